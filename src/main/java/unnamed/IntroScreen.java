/*
 * Main menu with four items. It also holds the shared static helpers that OptionScreen and
 * HelpScreen use for selection wrap, select-key test and menu drawing.
 */
package unnamed;

import com.main.Midlet;
import com.main.Screen;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * 主菜单：开始游戏、继续游戏、游戏设置、游戏帮助。画法和按键同 MenuScreen。
 */
public final class IntroScreen implements Screen {
    private Midlet midlet;
    private String[] items = { "开始游戏", "继续游戏", "游戏设置", "游戏帮助" };
    private int selected; // 已选中的菜单项

    public IntroScreen(Midlet midlet) {
        this.midlet = midlet;
    }

    /** 上下键移动选中项，两端循环；返回新的选中项 */
    static int moveSelection(int keyCode, int selected, int count) {
        switch (keyCode) {
            case -1: // 上键
            case Canvas.KEY_NUM2:
                return selected == 0 ? count - 1 : selected - 1;
            case -2: // 下
            case Canvas.KEY_NUM8:
                return selected == count - 1 ? 0 : selected + 1;
        }
        return selected;
    }

    /** 选择键：-5 或 5 */
    static boolean isSelect(int keyCode) {
        return keyCode == -5 || keyCode == Canvas.KEY_NUM5;
    }

    /** 菜单背景和各项，选中项为红色 */
    static void drawMenu(Graphics g, String[] items, int selected) {
        g.setColor(81, 151, 153);
        g.fillRect(0, 0, Config.screenWidth, Config.screenHeight);
        for (int i = 0; i < items.length; i++) {
            g.setColor(selected == i ? 0xff0000 : 0xffff00);
            // Items start two character widths left of center and two rows above center, with rows
            // lineHeight+5 apart.
            g.drawString(items[i], (Config.screenWidth >> 1) - 2 * Config.charWidth,
                    (Config.screenHeight >> 1) - 2 * (Config.lineHeight + 5) + i * (Config.lineHeight + 5),
                    Graphics.TOP | Graphics.LEFT);
        }
    }

    public final void keyPressed(int keyCode) {
        // The selection moves before the select check, so arrow keys never trigger an item and the
        // select key acts on the current one.
        selected = moveSelection(keyCode, selected, items.length);
        if (!isSelect(keyCode)) {
            return;
        }
        switch (selected) {
            case 0: // 开始游戏
                start(0);
                break;
            case 1: // 继续游戏：没有存档时不动
                // If loadGame returns false, nothing happens. Otherwise the game starts at the
                // saved level index, which Hero.endLevel writes.
                if (Midlet.loadGame()) {
                    start(Config.saveData);
                }
                break;
            case 2: // 游戏设置
                midlet.openSettings();
                break;
            case 3: // 游戏帮助
                midlet.openHelp();
                break;
        }
    }

    /** 从第 state + 1 关开始新游戏 */
    private void start(int state) {
        // Score and both weapon choices are reset for every start, including a continued game.
        Config.score = 0;
        Config.weaponType = 0;
        Config.missileType = 0;
        midlet.state = (byte) state;
        midlet.openNewGame();
    }

    public final void keyReleased(int keyCode) {
    }

    public final void render(Graphics g) {
        drawMenu(g, items, selected);
    }

    public final void update() {
    }
}
