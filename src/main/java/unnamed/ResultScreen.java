/*
 * Game-over screen. render fills the whole screen with black and centres a white heading above
 * Config.score. Any key press calls midlet.resetGame, whatever the key code, and update and
 * keyReleased do nothing.
 */
package unnamed;

import com.main.Midlet;
import com.main.Screen;

import javax.microedition.lcdui.Graphics;

/**
 * 游戏结束：显示得分，按任意键回主菜单。
 */
public final class ResultScreen implements Screen {
    private Midlet midlet;

    public ResultScreen(Midlet midlet) {
        this.midlet = midlet;
    }

    public final void render(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, Config.screenWidth, Config.screenHeight);
        g.setColor(0xffffff);
        // With the TOP anchor, the heading's top sits one lineHeight plus 5 pixels above the
        // vertical centre, where the score's top is. A heading one lineHeight tall therefore ends
        // 5 pixels above the score.
        g.drawString("游戏结束", Config.screenWidth >> 1, (Config.screenHeight >> 1) - Config.lineHeight - 5,
                Graphics.TOP | Graphics.HCENTER);
        g.drawString("得分 " + Config.score, Config.screenWidth >> 1, Config.screenHeight >> 1,
                Graphics.TOP | Graphics.HCENTER);
    }

    public final void keyPressed(int keyCode) {
        midlet.resetGame();
    }

    public final void keyReleased(int keyCode) {
    }

    public final void update() {
    }
}
