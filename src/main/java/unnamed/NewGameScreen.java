/*
 * Shows the level title on black for 30 frames. It then resets the per-level counters, builds the
 * level, hero, stage and game screen for midlet.state, and switches to the game.
 */
package unnamed;

import com.main.Midlet;
import com.main.Screen;

import javax.microedition.lcdui.Graphics;

/**
 * 关卡开始：黑底显示“第 N 关”30 帧，然后建好关卡、主角和舞台，进入游戏。
 */
public final class NewGameScreen implements Screen {
    private Midlet midlet;
    private int frames;

    public NewGameScreen(Midlet midlet) {
        this.midlet = midlet;
    }

    public final void update() {
        frames++;
        // The check runs after the increment, so the switch happens on the 31st update.
        if (frames > 30) {
            Config.coins = 0;
            Config.count = 0;
            // Levels are capped by the level index; for example, state 5 gives weapon level 2 and
            // missile level 3.
            Config.weaponLevel = Math.min(midlet.state, 2);
            Config.missileLevel = Math.min(midlet.state, 3);
            midlet.level = new Level(midlet.state);
            midlet.hero = new Hero(midlet);
            midlet.stage = new Stage(midlet);
            midlet.gameScreen = new GameScreen(midlet);
            // The game screen gets the same sprite object the hero moves.
            midlet.gameScreen.hero = midlet.hero.sprite;
            midlet.showGame();
        }
    }

    public final void render(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, Config.screenWidth, Config.screenHeight);
        g.setColor(0xffffff);
        g.drawString("第 " + (midlet.state + 1) + " 关", Config.screenWidth >> 1, Config.screenHeight >> 1,
                Graphics.TOP | Graphics.HCENTER);
    }

    public final void keyPressed(int keyCode) {
    }

    public final void keyReleased(int keyCode) {
    }
}
