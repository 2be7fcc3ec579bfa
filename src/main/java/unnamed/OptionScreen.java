/*
 * Screen shown between levels. The select key cycles the weapon or missile choice kept in Config,
 * or starts the next level from midlet.state.
 */
package unnamed;

import com.main.Midlet;
import com.main.Screen;

import javax.microedition.lcdui.Graphics;

/**
 * 关间选项：选武器、选导弹，出击进入下一关。画法和按键同 MenuScreen。
 */
public final class OptionScreen implements Screen {
    private static final String[] WEAPONS = { "散弹", "电流", "激光" };
    private static final String[] MISSILES = { "侧翼导弹", "扇形导弹", "跟踪导弹" };
    private Midlet midlet;
    private int selected; // 已选中的菜单项

    public OptionScreen(Midlet midlet) {
        this.midlet = midlet;
    }

    public final void keyPressed(int keyCode) {
        selected = IntroScreen.moveSelection(keyCode, selected, 3);
        if (!IntroScreen.isSelect(keyCode)) {
            return;
        }
        switch (selected) {
            case 0: // 武器
                // Cycles 0, 1, 2, then back to 0.
                Config.weaponType = (Config.weaponType + 1) % WEAPONS.length;
                break;
            case 1: // 导弹
                Config.missileType = (Config.missileType + 1) % MISSILES.length;
                break;
            case 2: // 出击
                // The next level is whatever midlet.state holds, which Hero.endLevel has already
                // advanced.
                midlet.openNewGame();
                break;
        }
    }

    public final void keyReleased(int keyCode) {
    }

    public final void render(Graphics g) {
        // Labels are rebuilt every frame, so a changed choice shows immediately.
        IntroScreen.drawMenu(g, new String[] { "武器：" + WEAPONS[Config.weaponType],
                "导弹：" + MISSILES[Config.missileType], "出击" }, selected);
    }

    public final void update() {
    }
}
