package unnamed;

/**
 * boss 的部件和依次使用的弹幕样式；没有 boss 的关卡两者都是 null。
 */
public final class Boss {
    public GameSprite[] parts;
    public int[] pattern;
}
