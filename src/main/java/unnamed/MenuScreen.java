/*
 * Shows the pause menu with three items: up and down move the selection with wraparound, select
 * runs the chosen item through Midlet, and key -7 returns straight to the game. render lists the
 * items around the screen centre, the selected one in red and the rest in yellow.
 */
package unnamed;

import com.main.Midlet;
import com.main.Screen;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class MenuScreen implements Screen {
    private Midlet midlet;
    private String[] items = { "返回游戏", "返回主菜单", "游戏帮助" };
    /**
     * Index into items, starting at 0 and kept within 0..items.length-1 by the wraparound in
     * keyPressed.
     */
    private int selected; // 已选中的菜单项

    public MenuScreen(Midlet midlet) {
        this.midlet = midlet;
    }

    public final void keyPressed(int keyCode) {
        switch (keyCode) {
            case -1: // 上键
            case Canvas.KEY_NUM2:
                // Moving up from the first item wraps to the last; for example from 0 it goes to
                // 2.
                if (selected == 0)
                    selected = items.length - 1;
                else
                    selected--;
                break;
            case -2: // 下
            case Canvas.KEY_NUM8:
                if (selected == items.length - 1)
                    selected = 0;
                else
                    selected++;
                break;
            case -5: // 选
            case Canvas.KEY_NUM5:
                switch (selected) {
                    case 0: // 返回游戏
                        midlet.showGame();
                        break;
                    case 1: // 返回主菜单
                        midlet.resetGame();
                        break;
                    case 2: // 游戏帮助
                        midlet.openHelp();
                        break;
                }
                break;
            case -7: // 右
                midlet.showGame();
                break;
        }
    }

    public final void keyReleased(int keys) { // nothing
    }

    public final void render(Graphics g) {
        g.setColor(81, 151, 153);
        g.fillRect(0, 0, Config.screenWidth, Config.screenHeight);
        for (int i = 0; i < items.length; i++) {
            if (selected == i)
                g.setColor(0xff0000);
            else
                g.setColor(0xffff00);
            // Each item sits lineHeight+5 below the one before, and the first starts two such rows
            // above the vertical centre; with screenHeight 320 and lineHeight 15 the rows land at
            // y 120, 140 and 160.
            g.drawString(items[i], (Config.screenWidth >> 1) - 2 * Config.charWidth,
                    (Config.screenHeight >> 1) - 2 * (Config.lineHeight + 5) + i * (Config.lineHeight + 5),
                    Graphics.TOP | Graphics.LEFT);
        }
    }

    public final void update() {
    }
}
