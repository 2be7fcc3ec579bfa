/*
 * Shows fixed help text in a scrollable PagedText area. The select key or -7 leaves the screen,
 * and every other key is passed to the text.
 */
package unnamed;

import com.main.Midlet;
import com.main.Screen;

import javax.microedition.lcdui.Graphics;

/**
 * 游戏帮助：可上下滚动的说明文字；返回打开它的菜单。
 */
public final class HelpScreen implements Screen {
    private static final String TEXT = "操作：方向键或 2、4、6、8 移动战机，战机自动开火。\n"
            + "右软键暂停游戏，暂停菜单可返回游戏、回主菜单或看帮助。\n"
            + "\n"
            + "得分：击毁敌机得分并掉落道具，每个道具 1000 分；击毁 boss 另得 5000 分。\n"
            + "\n"
            + "武器：每关结束后可在散弹、电流、激光中选择，关卡越往后武器等级越高。\n"
            + "导弹：从第二关起自动发射，可选侧翼导弹、扇形导弹或跟踪导弹。\n"
            + "\n"
            + "战机有三次复活机会，被击中后会带护盾重新出现。第五关和第九关有 boss。\n";
    private Midlet midlet;
    private PagedText text = new PagedText(TEXT, 0, 30, 230, 150);

    public HelpScreen(Midlet midlet) {
        this.midlet = midlet;
    }

    public final void keyPressed(int keyCode) {
        // -7 is the key that Hero also treats as the right soft key.
        if (IntroScreen.isSelect(keyCode) || keyCode == -7) {
            // 从暂停菜单打开时回暂停菜单，否则回主菜单
            if (midlet.getGameScreen() != null) {
                midlet.openMenu();
            } else {
                midlet.resetGame();
            }
        } else {
            // Keys other than select and -7 go to PagedText, which handles the scrolling.
            text.handleKey(keyCode);
        }
    }

    public final void keyReleased(int keyCode) {
    }

    public final void render(Graphics g) {
        g.setColor(0);
        // The whole screen is cleared to black each frame before the title and text are drawn.
        g.fillRect(0, 0, Config.screenWidth, Config.screenHeight);
        g.setColor(0xffff00);
        g.drawString("游戏帮助", Config.screenWidth >> 1, 5, Graphics.TOP | Graphics.HCENTER);
        g.setColor(0xffffff);
        text.drawText(g);
    }

    public final void update() {
    }
}
