package xunyang;

/**
 * 游戏设置
 */
public class Settings {
    public boolean sound = true; // 背景音乐开关
}
