/*
 * Holds static state shared across the game (screen sizes, current screen, saved stage, score,
 * weapon choices) plus small helpers: a random range, PNG loading from the resource root, and sine
 * and cosine scaled by 2^20, so callers multiply and then shift right by 20.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

/**
 * 全局配置和游戏数据，以及随机数、图片和定点三角函数工具。
 */
public final class Config {
    public static int screenWidth, screenHeight, canvasHeight;
    public static int viewHeight = 320;
    public static int screenId; // 2 主菜单和关卡之间，3 游戏中，7 暂停菜单
    public static int saveData; // 存档：下一关的序号
    public static int score, coins, count; // 总分、本关道具数、本关击毁的 boss 数
    public static int weaponType, weaponLevel, missileType, missileLevel;
    public static Font font = Font.getDefaultFont();
    public static int charWidth = font.charWidth('中');
    public static int lineHeight = font.getHeight();
    private static Random random = new Random();

    /** min 到 max 之间的随机数，含 min 不含 max */
    public static int randomBetween(int min, int max) {
        // nextInt needs a positive bound, so max must exceed min; randomBetween(3, 5) returns 3 or
        // 4.
        return min + random.nextInt(max - min);
    }

    /** 加载 /name.png，失败时打印错误并返回 null */
    public static Image loadImage(String name) {
        try {
            return Image.createImage("/" + name + ".png");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** 20 位小数的定点正弦，按屏幕坐标（y 向下），所以 90 度朝上为负 */
    public static int sin(int deg) {
        // Example: sin(90) is -1048576, meaning -1 in this scale; the cast truncates toward zero.
        return (int) (-Math.sin(Math.toRadians(deg)) * (1 << 20));
    }

    /** 20 位小数的定点余弦 */
    public static int cos(int deg) {
        return (int) (Math.cos(Math.toRadians(deg)) * (1 << 20));
    }
}
