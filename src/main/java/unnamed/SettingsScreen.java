/*
 * Two-row settings menu: row 0 switches the music and row 1 goes back. The selection moves through
 * IntroScreen.moveSelection, and each render rebuilds the first label from Midlet.settings.sound,
 * so it always shows the current state.
 */
package unnamed;

import com.main.Midlet;
import com.main.Screen;

import javax.microedition.lcdui.Graphics;

/**
 * 游戏设置：开关背景音乐，返回主菜单。画法和按键同 MenuScreen。
 */
public final class SettingsScreen implements Screen {
    private Midlet midlet;
    private int selected; // 已选中的菜单项

    public SettingsScreen(Midlet midlet) {
        this.midlet = midlet;
    }

    public final void keyPressed(int keyCode) {
        selected = IntroScreen.moveSelection(keyCode, selected, 2);
        // Key -7, which the tests call RIGHT_SOFT, leaves from either row. A select key leaves
        // only when row 1 is selected.
        if (keyCode == -7 || IntroScreen.isSelect(keyCode) && selected == 1) { // 返回
            midlet.resetGame();
        } else if (IntroScreen.isSelect(keyCode)) { // 音乐开关
            // The flag is flipped first and its new value passed on. The tests show that off
            // closes the music player and on starts a new one.
            Midlet.settings.sound = !Midlet.settings.sound;
            Midlet.canvas.playMusic(Midlet.settings.sound);
        }
    }

    public final void keyReleased(int keyCode) {
    }

    public final void render(Graphics g) {
        IntroScreen.drawMenu(g, new String[] { Midlet.settings.sound ? "音乐：开" : "音乐：关", "返回" }, selected);
    }

    public final void update() {
    }
}
