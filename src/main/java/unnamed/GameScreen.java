package unnamed;

import com.main.Midlet;
import com.main.Screen;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// 游戏主屏幕
public final class GameScreen implements Screen {
    public Image image; // 隐藏时保存的画面
    public GameSprite hero; // 主角精灵，建关时设置
    public boolean heroHit, shielded, cleared; // 被击中、护盾中、清除敌弹
    private Midlet midlet;
    private int counter = 1;

    public GameScreen(Midlet midlet) {
        this.midlet = midlet;
    }

    public final void drawWorld(Graphics g) {
        g.setClip(0, 0, Config.screenWidth, Config.canvasHeight);
        g.setColor(0);
        g.fillRect(0, 0, Config.screenWidth, Config.canvasHeight);
        // A small cross flickers at a random point, on even frames only.
        if (Midlet.canvas.frameCount % 2 == 0) {
            int x = Config.randomBetween(0, Config.screenWidth);
            int y = Config.randomBetween(0, Config.canvasHeight);
            g.setColor(0xffffff);
            g.drawLine(x - 2, y, x + 2, y);
            g.drawLine(x, y - 2, x, y + 2);
        }
        midlet.getStage().render(g);
        midlet.getHero().render(g);
    }

    public final void render(Graphics g) {
        // A count of 1 is cleared once the hero finishes, so the end check below can pass in the
        // same frame.
        if (Config.count == 1 && midlet.getHero().finished)
            Config.count = 0;

        // At the end of the last level the world is no longer drawn, and a new-game screen
        // opens every 40 calls. counter starts at 1 and goes back to 1, so each opening comes on the
        // 40th call.
        if (midlet.getHero().finished && Config.count == 0
                && midlet.getHero().level.getIndex() == midlet.getHero().level.getCount() - 1) {
            if (counter % 40 == 0) {
                midlet.openNewGame();
                counter = 1;
            } else
                counter++;
        } else {
            drawWorld(g);
        }
    }

    public final void keyPressed(int keys) {
        midlet.hero.keyPressed(keys);
    }

    public final void keyReleased(int keys) {
        midlet.hero.keyReleased(keys);
    }

    public final void update() {
        midlet.getHero().update();
        // The hero always updates; the stage is held still while the hero is frozen.
        if (!midlet.getHero().frozen) {
            midlet.getStage().update();
        }
    }
}
