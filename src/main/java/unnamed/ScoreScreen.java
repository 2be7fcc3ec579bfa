/*
 * Shows the score tally after a level. The constructor loads the background, a digit image, a
 * times sign and two item sprites from the same files with actions 8 and 9, and fixes the score
 * from Config.coins and Config.count. Each render draws two rows of value times count and the
 * total below them; any key moves on to the options screen and adds the score to Config.score.
 */
package unnamed;

import com.main.Midlet;
import com.main.Screen;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 *         得分
 */
public final class ScoreScreen implements Screen {
    /** 主程序 */
    private Midlet midlet;
    /** 得分界面的背景图 */
    private Image background;
    /** 道具精灵 */
    private GameSprite[] sprites;
    /** 0~9的数字 */
    private Image digitImage;
    private Image xImage; // 乘号图像

    private int score; // 总得分

    public ScoreScreen(Midlet midlet) {
        this.midlet = midlet;
        this.background = Config.loadImage("lv/bj"); // 加载背景
        this.sprites = new GameSprite[2]; // 道具数组
        this.digitImage = Config.loadImage("ui/num"); // 加载数字图像
        this.xImage = Config.loadImage("ui/X"); // 加载乘号图像

        for (int i = 0; i < 2; i++) {
            this.sprites[i] = new GameSprite("/daoju.sprite", "/daoju.png"); // 加载道具精灵
            this.sprites[i].setAction((byte) (i + 8)); // 设置道具类型
        }

        // For example, 3 coins and count 1 give 3000 + 5000 = 8000.
        this.score = Config.coins * 1000 + Config.count * 5000; // 计算总得分
    }

    public final void render(Graphics g) {
        // The first render releases hero, stage and level from Midlet; later renders find hero
        // null and skip this.
        if (midlet.hero != null) {
            midlet.hero = null;
            midlet.stage = null;
            midlet.level = null;
        }
        g.drawImage(this.background, 0, 0, 0);
        g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
        this.sprites[0].reset();
        // Both sprites load the same files, so the width of sprites[0] places the second one too.
        this.sprites[0].setPosition(Config.screenWidth / 2 - this.sprites[0].getWidth(), 10);
        this.sprites[0].paint(g);
        this.sprites[1].reset();
        this.sprites[1].setPosition(Config.screenWidth / 2 - this.sprites[0].getWidth(),
                this.sprites[0].getHeight() + 30);
        this.sprites[1].paint(g);

        drawNumber(g, 1000, Config.screenWidth / 2 + 10, this.sprites[0].getHeight(), 10, 10, this.digitImage); // 绘制数字
        g.drawImage(this.xImage, Config.screenWidth / 2 + 10 + 40, this.sprites[0].getHeight(),
                Graphics.TOP | Graphics.LEFT); // 绘制乘号
                
        drawNumber(g, Config.coins, Config.screenWidth / 2 + 10 + 50, this.sprites[0].getHeight(), 10, 10,
                this.digitImage); // 绘制数字
        
        drawNumber(g, 5000, Config.screenWidth / 2 + 10, this.sprites[1].getY(), 10, 10, this.digitImage); // 绘制数字
        g.drawImage(this.xImage, Config.screenWidth / 2 + 10 + 40, this.sprites[1].getY(),
                Graphics.TOP | Graphics.LEFT); // 绘制乘号
        drawNumber(g, Config.count, Config.screenWidth / 2 + 10 + 50, this.sprites[1].getY(), 10, 10,
                this.digitImage); // 绘制数字

        drawNumber(g, this.score, Config.screenWidth / 2 + 10,
                this.sprites[1].getY() + 20 + 10, 10, 10, this.digitImage); // 绘制数字
    }

    private static void drawNumber(Graphics g, int value, int x, int y, int digitWidth, int digitHeight, Image image) {
        String s = String.valueOf(value);
        for (int i = 0; i < s.length(); i++) {
            int n = Integer.parseInt(s.substring(i, i + 1));
            // Digit i is placed at x plus (1 + 14i)/2, steps of about 7 px: 0, 7, 14, 21 for i
            // from 0 to 3; the 10 by 10 clip shows one cell of the digit image.
            g.setClip(x + (1 + i * 14) / 2, y, 10, 10); // 设置剪切区域
            // Shifting the image up by n times 10 brings digit n into the clip, so the image is
            // read as a column of 10 px cells with 0 at the top.
            g.drawImage(image, x + (1 + i * 14) / 2, y - n * 10, 0);
            g.setClip(0, 0, Config.screenWidth, Config.screenHeight); // 恢复剪切区域
        }
    }

    public final void keyPressed(int keyCode) {
        // The world is released by now, so the screens before the next level are not play.
        Config.screenId = 2;
        midlet.openOptions();
        // The score is added after the options screen has been set.
        Config.score += this.score;
    }

    public final void keyReleased(int keyCode) {
    }

    public final void update() {
    }
}
