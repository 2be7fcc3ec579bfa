/*
 * Returns a new Settings with default values on every call.
 */
package xunyang;

/**
 * 创建游戏设置
 */
public class SettingsFactory {
    public static Settings create() {
        return new Settings();
    }
}
