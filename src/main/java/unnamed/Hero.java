/*
 * Drives the player's ship through four exclusive states: flying in (frozen), exploding (dead),
 * flying off after the stage ends, and free movement. Hit, clear and shield flags are shared with
 * GameScreen: a hit starts the explosion, and the end of the explosion costs a life and respawns
 * with a 75-frame shield. Held keys set dx and dy. Leaving the top edge saves the next level and
 * opens the score screen.
 */
package unnamed;

import com.main.Midlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * 主角：从屏幕下方飞入，方向键移动，自动开火；被击中后爆炸、减命、带护盾重新飞入；
 * 本关结束后飞出屏幕顶部。
 */
public final class Hero {
    private Midlet midlet;
    public GameSprite sprite;
    public Level level; // 当前关卡
    public boolean finished; // 已飞出屏幕，本关结束
    public boolean frozen; // 正在飞入，不能操作，关卡暂停
    public boolean dead; // 正在爆炸
    public int lives = 3;
    private BulletManager bullets;
    private int dx, dy; // 按住的方向
    private int shieldTime; // 护盾剩余帧数

    public Hero(Midlet midlet) {
        this.midlet = midlet;
        this.level = midlet.getLevel();
        this.sprite = new GameSprite("/hero.sprite", "/hero.png");
        this.bullets = new BulletManager(midlet);
        enter();
    }

    /** 回到屏幕下方正中，飞入 */
    private void enter() {
        sprite.setAction((byte) 0);
        // The center starts one sprite height below the bottom edge, so the ship begins fully off
        // screen.
        sprite.setPosition(Config.screenWidth >> 1, Config.screenHeight + sprite.getHeight());
        frozen = true;
    }

    public final void update() {
        GameScreen screen = midlet.getGameScreen();
        // The !dead guard keeps a hit during the explosion from restarting it.
        if (screen.heroHit && !dead) {
            // 被击中：爆炸，并清除敌弹
            dead = true;
            sprite.setAction((byte) 1);
            screen.cleared = true;
        }
        if (dead) {
            // A life is spent only on the explosion's last frame. Starting from 3 allows three
            // respawns; the fourth loss makes lives -1, opens the result screen and returns before
            // the bullets update.
            if (sprite.getFrame() == sprite.getFrameCount() - 1) {
                lives--;
                if (lives < 0) {
                    midlet.openResult();
                    return;
                }
                dead = false;
                enter();
                screen.heroHit = false;
                screen.cleared = false;
                screen.shielded = true;
                shieldTime = 75;
            } else {
                sprite.nextFrame();
            }
        } else if (frozen) {
            // Moves up 4 px per frame until the center reaches screenHeight-40. For example, with
            // screenHeight 320 and height 30 it starts at 350 and stops after 18 frames at 278.
            sprite.move(0, -4);
            if (sprite.getY() <= Config.screenHeight - 40) {
                frozen = false;
            }
        } else if (midlet.getStage().finished) {
            if (!finished) {
                sprite.move(0, -6);
                // The level ends only once the bottom edge has passed above the top of the screen.
                if (sprite.getY() + (sprite.getHeight() >> 1) < 0) {
                    finished = true;
                    endLevel();
                }
            }
        } else {
            // Clamps the center so the whole sprite stays on screen. For example, width 30 on a
            // 240-wide screen keeps x in 15..225.
            int halfWidth = sprite.getWidth() >> 1, halfHeight = sprite.getHeight() >> 1;
            sprite.setPosition(Math.max(halfWidth, Math.min(Config.screenWidth - halfWidth, sprite.getX() + dx)),
                    Math.max(halfHeight, Math.min(Config.screenHeight - halfHeight, sprite.getY() + dy)));
        }
        // The countdown runs in every state, and the shield flag is cleared only on the step that
        // reaches 0.
        if (shieldTime > 0 && --shieldTime == 0) {
            screen.shielded = false;
        }
        bullets.update();
    }

    /** 存下一关；最后一关之后回到第一关，由 GameScreen 重新开始 */
    private void endLevel() {
        // After the last level, state wraps to 0 and no score screen opens. Otherwise the saved
        // state is the next level's index.
        boolean last = level.getIndex() == level.getCount() - 1;
        midlet.state = last ? 0 : (byte) (midlet.state + 1);
        Config.saveData = midlet.state;
        Midlet.saveGame();
        if (!last) {
            midlet.openScore();
        }
    }

    public final void render(Graphics g) {
        // 护盾期间只在偶数帧画出，形成闪烁
        if (shieldTime == 0 || Midlet.canvas.frameCount % 2 == 0) {
            sprite.paint(g);
        }
        bullets.draw(g);
    }

    public final void keyPressed(int keyCode) {
        switch (keyCode) {
            case -1: // 上
            case Canvas.KEY_NUM2:
                // Speed stays at 5 while the key is held. Releasing either key on an axis zeroes
                // that axis.
                dy = -5;
                break;
            case -2: // 下
            case Canvas.KEY_NUM8:
                dy = 5;
                break;
            case -3: // 左
            case Canvas.KEY_NUM4:
                dx = -5;
                break;
            case -4: // 右
            case Canvas.KEY_NUM6:
                dx = 5;
                break;
            case -7: // 右软键：暂停
                midlet.openPauseMenu();
                break;
        }
    }

    public final void keyReleased(int keyCode) {
        switch (keyCode) {
            case -1:
            case -2:
            case Canvas.KEY_NUM2:
            case Canvas.KEY_NUM8:
                dy = 0;
                break;
            case -3:
            case -4:
            case Canvas.KEY_NUM4:
            case Canvas.KEY_NUM6:
                dx = 0;
                break;
        }
    }
}
