package com.main;

import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import unnamed.EnemyBulletManager;
import unnamed.GameScreen;
import unnamed.GameSprite;
import unnamed.IntroScreen;
import unnamed.MenuScreen;

/**
 * Starts the real MIDlet in MicroEmulator's headless host once per test JVM and drives it as a
 * player would: keys go through Midlet.canvas, and each wait is bounded.
 */
public final class Phone {
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, RIGHT_SOFT = -7;
    private static Midlet midlet;

    public static synchronized Midlet start() {
        if (midlet == null) {
            Headless.main(new String[] { "--resizableDevice", "240", "320", "--appclassloader", "system",
                    "com.main.Midlet" });
            waitFor("the MIDlet to start", () -> MIDletBridge.getCurrentMIDlet() instanceof Midlet);
            midlet = (Midlet) MIDletBridge.getCurrentMIDlet();
        }
        return midlet;
    }

    /** Starts the host if need be and waits for the main menu. */
    public static Midlet mainMenu() {
        start();
        waitScreen(IntroScreen.class);
        return midlet;
    }

    /** From the main menu: saves the given level as the game does, then chooses 继续游戏. */
    public static Midlet continueAt(int state) {
        waitScreen(IntroScreen.class);
        unnamed.Config.saveData = state;
        Midlet.saveGame();
        tap(DOWN);
        tap(FIRE);
        waitScreen(GameScreen.class);
        return midlet;
    }

    /** From play: the pause menu's 返回主菜单. */
    public static void quitToMenu() {
        tap(RIGHT_SOFT);
        waitScreen(MenuScreen.class);
        tap(DOWN);
        tap(FIRE);
        waitScreen(IntroScreen.class);
    }

    /** Waits until the hero has flown in and the stage runs. */
    public static void waitForPlay() {
        waitFor("the hero to fly in", () -> midlet.hero != null && !midlet.hero.frozen);
    }

    /** Marks every visible enemy of the stage as hit to death. */
    public static void killWave() {
        for (GameSprite enemy : midlet.stage.enemies) {
            if (enemy.isVisible()) {
                enemy.killed = true;
            }
        }
    }

    /** The enemy types on screen, slot by slot (hidden slots left out). */
    public static String waveOnScreen() {
        StringBuilder types = new StringBuilder();
        for (GameSprite enemy : midlet.stage.enemies) {
            if (enemy.isVisible() && !enemy.killed) {
                types.append(types.length() == 0 ? "" : ",").append(enemy.type);
            }
        }
        return types.toString();
    }

    public static EnemyBulletManager enemyBullets() {
        return (EnemyBulletManager) field(midlet.stage, "bullets");
    }

    /** The screen the canvas updates and paints now. */
    public static Screen screen() {
        try {
            Field field = GameCanvas.class.getDeclaredField("screen");
            field.setAccessible(true);
            return (Screen) field.get(Midlet.canvas);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static Object field(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static void press(int key) {
        Midlet.canvas.keyPressed(key);
    }

    public static void release(int key) {
        Midlet.canvas.keyReleased(key);
    }

    public static void tap(int key) {
        press(key);
        release(key);
    }

    public static void hide() {
        Midlet.canvas.hideNotify();
    }

    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            sleep(5);
        }
    }

    public static void waitScreen(Class<? extends Screen> type) {
        waitFor(type.getSimpleName(), () -> type.isInstance(screen()));
    }

    /** Waits until the canvas thread has run n more updates. */
    public static void waitUpdates(int n) {
        int[] seen = { Midlet.canvas.frameCount };
        int[] count = { 0 };
        waitFor(n + " updates", () -> {
            if (Midlet.canvas.frameCount != seen[0]) {
                seen[0] = Midlet.canvas.frameCount;
                count[0]++;
            }
            return count[0] >= n;
        });
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
