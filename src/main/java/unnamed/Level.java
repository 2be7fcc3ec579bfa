/*
 * A fixed table holds 9 levels, each a list of waves of enemy type numbers. A Level picks one row
 * by index.
 */
package unnamed;

/**
 * 关卡：共 9 关，每关若干波敌机，每波是一组敌机类型。
 */
public final class Level {
    private static final byte[][][] WAVES = {
        {{0, 0, 0}, {1, 1}, {0, 2, 0}},
        {{1, 0, 1}, {3, 3}, {2, 4, 2}},
        {{4, 1, 4}, {5, 5, 5}, {6, 0, 6}},
        {{7, 2, 7}, {8, 3, 8}, {9, 9}},
        {{0, 1, 0}, {4, 5}, {10}},
        {{2, 6, 2}, {7, 7}, {3, 9, 3}},
        {{5, 8, 5}, {6, 6, 6}, {9, 4, 9}},
        {{8, 7, 8}, {9, 2, 9}, {6, 3, 6, 3}},
        {{6, 7, 6}, {8, 9, 8}, {11}}};
    private int index;
    public byte[][] waves; // 本关的各波敌机

    public Level(int index) {
        this.index = index;
        // waves refers to the shared static row, not a copy. An index outside 0..8 throws.
        this.waves = WAVES[index];
    }

    public final int getIndex() {
        return index;
    }

    public final int getCount() {
        return WAVES.length;
    }
}
