/*
 * Runs one level's enemies. The constructor fills five sprite slots, plus a sixth slot and two
 * part sprites when midlet.state is 4 or 8. Each update credits killed enemies, moves and fires
 * the rest, pins the boss parts to the boss, and places the next wave from midlet.getLevel().waves
 * once nothing is left on screen. Per-type numbers come from EnemyTable.data[type]: index 0 is hp,
 * 2 bullet type, 3 pattern, 4 the firing interval in frames and 5 the downward step. One
 * EnemyBulletManager, addressed by slot index, handles every shot and its collisions.
 */
package unnamed;

import com.main.Midlet;

import javax.microedition.lcdui.Graphics;

/**
 * 关卡舞台：按关卡的波次放出敌机和 boss，移动它们、开火，击毁时计入道具和 boss 数，
 * 并通过 EnemyBulletManager 管理敌弹。
 */
public final class Stage {
    private Midlet midlet;
    public GameSprite[] enemies; // 5 架敌机，boss 关最后再加 boss
    public Boss boss;
    public boolean finished; // 最后一波已打完
    public boolean levelReset; // 本帧放出了新一波
    private EnemyBulletManager bullets;
    private int wave; // 下一波的序号
    private int patternIndex; // boss 下一次用的弹幕

    public Stage(Midlet midlet) {
        this.midlet = midlet;
        // Only states 4 and 8 get the sixth slot, the pattern list and the parts. Elsewhere update
        // and render skip the parts when boss.parts is null.
        boolean hasBoss = midlet.state == 4 || midlet.state == 8;
        this.enemies = new GameSprite[hasBoss ? 6 : 5];
        for (int i = 0; i < 5; i++) {
            enemies[i] = new GameSprite("/enemy.sprite", "/enemy.png");
            enemies[i].setVisible(false);
        }
        this.boss = new Boss();
        if (hasBoss) {
            enemies[5] = new GameSprite("/boss.sprite", "/boss.png");
            enemies[5].setVisible(false);
            // The boss takes one entry per shot, in order and wrapping: seven entries in state 4
            // and nine in state 8.
            boss.pattern = midlet.state == 4 ? new int[] {2, 5, 3, 15, 4, 16, 9}
                    : new int[] {1, 8, 12, 14, 18, 20, 22, 24, 26};
            boss.parts = new GameSprite[2];
            for (int i = 0; i < 2; i++) {
                boss.parts[i] = new GameSprite("/bosspart.sprite", "/bosspart.png");
                // Parts rest in action 1, and update puts them back there once action 4 reaches
                // its last frame.
                boss.parts[i].setAction((byte) 1);
                boss.parts[i].setVisible(false);
            }
        }
        this.bullets = new EnemyBulletManager(midlet);
    }

    public final void update() {
        // levelReset is cleared at the start of every update. It stays true only from the update
        // that ran placeWave until the next one.
        levelReset = false;
        boolean anyVisible = false;
        for (int i = 0; i < enemies.length; i++) {
            GameSprite enemy = enemies[i];
            if (!enemy.isVisible()) {
                continue;
            }
            int[] row = EnemyTable.data[enemy.type];
            // Types 10 and above are bosses, which placeWave always puts in the last slot.
            boolean isBoss = enemy.type >= 10;
            // A kill is credited in the update after killed is set: a boss adds to Config.count
            // and any other enemy to Config.coins. The slot is then freed without moving or
            // firing.
            if (enemy.killed) {
                enemy.setVisible(false);
                if (isBoss) {
                    Config.count++;
                } else {
                    Config.coins++;
                }
                continue;
            }
            if (!isBoss) {
                enemy.move(0, row[5]);
                // y is the sprite's centre, so the enemy leaves once its top edge is below the
                // screen. For example, height 20 on a 320-high screen hides it when y exceeds 330.
                // Enemies that leave this way add nothing to count or coins.
                if (enemy.getY() - (enemy.getHeight() >> 1) > Config.screenHeight) {
                    enemy.setVisible(false);
                    continue;
                }
            } else if (enemy.getY() < 60) {
                enemy.move(0, row[5]);
            } else {
                // 在 50 和 screenWidth - 50 之间左右摇摆
                if (enemy.getX() <= 50) {
                    // velocityX is kept between updates and flips only at the edges. On a 240-wide
                    // screen, for example, it flips at x 190 and at x 50.
                    enemy.velocityX = 2;
                } else if (enemy.getX() >= Config.screenWidth - 50) {
                    enemy.velocityX = -2;
                }
                enemy.move(enemy.velocityX, 0);
            }
            // anyVisible is set only for enemies still on screen after moving. A wave that is all
            // killed or has flown off therefore lets placeWave run in this same update.
            anyVisible = true;
            // An enemy fires every row[4] frames, and only once y is positive, so enemies still
            // entering above the top stay silent. For example, row[4] = 30 fires on frames 0, 30
            // and 60.
            if (enemy.getY() > 0 && Midlet.canvas.frameCount % row[4] == 0) {
                if (isBoss) {
                    // The pattern is set before spawnBullet, so the shot uses the new entry.
                    // patternIndex wraps: with seven entries, index 6 goes back to 0.
                    enemy.pattern = boss.pattern[patternIndex];
                    patternIndex = (patternIndex + 1) % boss.pattern.length;
                }
                bullets.spawnBullet(i);
                // After each pattern-16 volley the start angle steps 0, 20, 40 and back to 0, so
                // each later 16 volley is turned 20 from the last.
                if (isBoss && enemy.pattern == 16) {
                    enemy.startAngle = (enemy.startAngle + 20) % 60;
                }
            }
        }
        if (boss.parts != null) {
            // The last slot holds the boss whenever parts exist. Parts take their positions from
            // the boss sprite's points 3 and 4 and copy its visibility.
            GameSprite body = enemies[enemies.length - 1];
            for (int i = 0; i < boss.parts.length; i++) {
                GameSprite part = boss.parts[i];
                part.setPosition(body.getPointX(3 + i), body.getPointY(3 + i));
                part.setVisible(body.isVisible());
                if (part.getAction() == 4 && part.getFrame() == part.getFrameCount() - 1) {
                    part.setAction((byte) 1);
                }
            }
        }
        // A new wave is placed only when nothing of the old one remains. Bullets are still moved
        // and checked afterwards in the same call.
        if (!anyVisible) {
            placeWave();
        }
        bullets.updateBullets();
        bullets.checkCollisions();
    }

    /** 放出下一波：普通敌机在前几格横向均分，boss 在最后一格正中，都在屏幕顶上方 */
    private void placeWave() {
        // wave counts the waves placed so far. Once it equals the number of waves, finished is set
        // and every later update returns here without placing anything.
        byte[][] waves = midlet.getLevel().waves;
        if (wave == waves.length) {
            finished = true;
            return;
        }
        // Ordinary type k goes to slot k, so a wave can hold at most five ordinary types. A boss
        // type needs a stage built with the sixth slot.
        byte[] types = waves[wave++];
        for (int k = 0; k < types.length; k++) {
            int type = types[k];
            int[] row = EnemyTable.data[type];
            boolean isBoss = type >= 10;
            GameSprite enemy = enemies[isBoss ? enemies.length - 1 : k];
            enemy.type = type;
            enemy.hp = row[0];
            enemy.bulletType = row[2];
            enemy.pattern = row[3];
            enemy.killed = false;
            enemy.velocityX = 2; // boss 摇摆时先向右
            // Ordinary enemies use their type as the action and a boss uses type minus 10, so boss
            // type 10 shows action 0.
            enemy.setAction((byte) (isBoss ? type - 10 : type));
            // Slot k sits at (k+1)/(n+1) of the width, so three enemies on a 240-wide screen stand
            // at x 60, 120 and 180. All start with their bottom edge at y 0, just above view.
            enemy.setPosition(isBoss ? Config.screenWidth >> 1 : (k + 1) * Config.screenWidth / (types.length + 1),
                    -(enemy.getHeight() >> 1));
            enemy.setVisible(true);
        }
        levelReset = true;
    }

    public final void render(Graphics g) {
        for (int i = 0; i < enemies.length; i++) {
            if (enemies[i].isVisible()) {
                // Animation advances only here, one frame per draw.
                enemies[i].nextFrame();
                enemies[i].paint(g);
            }
        }
        if (boss.parts != null) {
            for (int i = 0; i < boss.parts.length; i++) {
                boss.parts[i].nextFrame();
                boss.parts[i].paint(g);
            }
        }
        // Enemy bullets are painted after the enemies and parts, so they appear on top.
        bullets.drawBullets(g);
    }

    /** 第一个还没被击毁的可见敌机，没有时为 -1 */
    public final int findTarget() {
        // The scan runs from slot 0, so ordinary enemies are chosen before a boss in the last
        // slot.
        for (int i = 0; i < enemies.length; i++) {
            if (enemies[i].isVisible() && !enemies[i].killed) {
                return i;
            }
        }
        return -1;
    }
}
