/*
 * Shows /sp.png centred on white for the first 30 frames; update counts frames and, once the count
 * passes 30, calls Midlet.resetGame, which replaces this screen with the intro.
 */
package unnamed;

import com.main.Midlet;
import com.main.Screen;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashScreen implements Screen {
    private Midlet midlet;
    private Image image;
    private int frames;

    public SplashScreen(Midlet midlet) {
        this.midlet = midlet;
        try {
            this.image = Image.createImage("/sp.png"); // 加载开场画面
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final void keyPressed(int key) {
    }

    public final void keyReleased(int key) {
    }

    public final void render(Graphics g) {
        if (frames < 30) {
            g.setColor(0xffffff);
            g.fillRect(0, 0, Config.screenWidth, Config.canvasHeight);
            g.drawImage(image, Config.screenWidth >> 1, Config.canvasHeight >> 1, Graphics.VCENTER | Graphics.HCENTER);
        }// 屏幕中间显示
    }

    public final void update() {
        // update runs before each repaint in the canvas loop, so render sees counts from 1; at
        // count 30 nothing is drawn, and the next update switches screens.
        frames++;
        if (frames > 30) {
            midlet.resetGame();// 重置游戏
        }
    }

}
