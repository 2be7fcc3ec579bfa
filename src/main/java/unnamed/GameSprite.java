/*
 * Loads a sprite from a .sprite file of whitespace-separated integers and an image strip. It then
 * tracks a center position, the current action and frame, and visibility. It draws the current
 * tile and tests whether collision boxes overlap. The constructor reads the numbers in a fixed
 * order through readInts. Each action lists tile numbers into a single horizontal strip, and boxes
 * and attach points are offsets from the position. The public int and boolean fields are never
 * touched by this class; they carry per-object game data for other classes.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * 游戏精灵：从 .sprite 文件读帧、动作、碰撞框和挂点，位置是帧的中心。
 * .sprite 文件是空白分隔的整数：帧宽 帧高、动作数、每个动作的帧数和各帧的图块号、
 * 碰撞框数和每框的 x y w h、挂点数和每点的 x y（都相对精灵位置）。
 */
public final class GameSprite {
    private Image image;
    private int frameWidth, frameHeight;
    private int[][] actions; // 每个动作的图块号
    private int[][] boxes; // 碰撞框 x y w h
    private int[][] points; // 挂点 x y
    private int x, y;
    private boolean visible = true;
    private byte action;
    private int frame;

    public int angle, type, leftLimit, rightLimit, accel, target, hp, bulletType, pattern, startAngle, kind,
            subtype, delay, owner, velocityX, velocityY, markedY;
    public boolean killed;

    /**
     * Delegates with a null image so the .sprite data is parsed first, then loads the image. If
     * loading throws, the stack trace is printed and image stays null.
     */
    public GameSprite(String spriteFile, String imageFile) {
        this(spriteFile, (Image) null);
        try {
            this.image = Image.createImage(imageFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Numbers are consumed strictly in file order through the cursor p, so a wrong count shifts
     * every later field. For example, "16 16 1 2 0 1 1 -4 -4 8 8 0" gives a 16x16 frame, one
     * action with tiles 0 and 1, one box at (-4,-4) sized 8x8, and no points.
     */
    public GameSprite(String spriteFile, Image image) {
        this.image = image;
        int[] data = readInts(spriteFile);
        int p = 0;
        frameWidth = data[p++];
        frameHeight = data[p++];
        actions = new int[data[p++]][];
        for (int i = 0; i < actions.length; i++) {
            actions[i] = new int[data[p++]];
            for (int j = 0; j < actions[i].length; j++) {
                actions[i][j] = data[p++];
            }
        }
        boxes = new int[data[p++]][4];
        for (int i = 0; i < boxes.length; i++) {
            for (int j = 0; j < 4; j++) {
                boxes[i][j] = data[p++];
            }
        }
        points = new int[data[p++]][2];
        for (int i = 0; i < points.length; i++) {
            points[i][0] = data[p++];
            points[i][1] = data[p++];
        }
    }

    /** 读出资源里所有空白分隔的整数 */
    private int[] readInts(String file) {
        // Starts with 64 slots and doubles whenever the buffer is full; the result is trimmed to
        // the real count at the end.
        int[] values = new int[64];
        int count = 0;
        try {
            InputStream in = getClass().getResourceAsStream(file);
            int value = 0, sign = 1;
            boolean inNumber = false;
            // End of stream reads as -1 and falls into the separator branch, so the last number is
            // stored before the loop breaks.
            for (int c = in.read(); ; c = in.read()) {
                // A minus applies to the digits that follow it, and the sign is reset at every
                // separator.
                if (c == '-') {
                    sign = -1;
                } else if (c >= '0' && c <= '9') {
                    value = value * 10 + c - '0';
                    inNumber = true;
                } else {
                    if (inNumber) {
                        if (count == values.length) {
                            int[] bigger = new int[count * 2];
                            System.arraycopy(values, 0, bigger, 0, count);
                            values = bigger;
                        }
                        // For example, "-12 " gives sign -1 and value 12, so -12 is stored.
                        values[count++] = sign * value;
                    }
                    value = 0;
                    sign = 1;
                    inNumber = false;
                    if (c < 0) {
                        break;
                    }
                }
            }
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // On an IOException, only the numbers read before the failure are returned.
        int[] result = new int[count];
        System.arraycopy(values, 0, result, 0, count);
        return result;
    }

    public final void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public final void move(int dx, int dy) {
        x += dx;
        y += dy;
    }

    public final int getX() {
        return x;
    }

    public final int getY() {
        return y;
    }

    public final int getWidth() {
        return frameWidth;
    }

    public final int getHeight() {
        return frameHeight;
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    public final boolean isVisible() {
        return visible;
    }

    /** 换动作并从第 0 帧开始 */
    public final void setAction(byte action) {
        // The frame is reset because the new action may have fewer frames than the current index.
        this.action = action;
        this.frame = 0;
    }

    public final byte getAction() {
        return action;
    }

    public final int getFrame() {
        return frame;
    }

    /** 当前动作的帧数 */
    public final int getFrameCount() {
        return actions[action].length;
    }

    /** 下一帧，最后一帧之后回到第 0 帧 */
    public final void nextFrame() {
        // With 4 frames, frame 3 becomes (3+1)%4 = 0.
        frame = (frame + 1) % getFrameCount();
    }

    public final void reset() {
        frame = 0;
    }

    public final void setFrame(byte frame) {
        this.frame = frame;
    }

    /** 可见时把当前帧的图块画在以位置为中心的地方 */
    public final void paint(Graphics g) {
        if (visible) {
            // The source x is the tile number times frameWidth at y 0, so tiles sit in one row of
            // the image. The anchor centers the tile on (x, y).
            g.drawRegion(image, actions[action][frame] * frameWidth, 0, frameWidth, frameHeight, Sprite.TRANS_NONE,
                    x, y, Graphics.HCENTER | Graphics.VCENTER);
        }
    }

    public final int getBoxCount() {
        return boxes.length;
    }

    /** a 的第 boxA 个框和 b 的第 boxB 个框放到各自位置后是否重叠；没有这个框时为 false */
    public static boolean collides(GameSprite a, byte boxA, GameSprite b, byte boxB) {
        // An out-of-range box index gives false instead of throwing.
        if (boxA < 0 || boxA >= a.boxes.length || boxB < 0 || boxB >= b.boxes.length) {
            return false;
        }
        int[] ra = a.boxes[boxA];
        int[] rb = b.boxes[boxB];
        int ax = a.x + ra[0], ay = a.y + ra[1];
        int bx = b.x + rb[0], by = b.y + rb[1];
        // Strict comparisons mean boxes that only touch edges do not collide. For example, a box
        // at x 0 with width 10 and one at x 10 fail the test because 10 < 0+10 is false.
        return ax < bx + rb[2] && bx < ax + ra[2] && ay < by + rb[3] && by < ay + ra[3];
    }

    public final int getPointX(int i) {
        return x + points[i][0];
    }

    public final int getPointY(int i) {
        return y + points[i][1];
    }
}
