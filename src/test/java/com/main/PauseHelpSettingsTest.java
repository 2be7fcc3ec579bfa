/*
 * Covers pausing, help and music through the running MIDlet. The right soft key or hiding the
 * canvas pauses play, and resuming returns the same GameScreen. The help screen scrolls one row
 * per key within the text and returns to where it was opened. TextSplitter keeps empty lines, and
 * the music toggle closes the player and then starts a new one.
 */
package com.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.Before;
import org.junit.Test;

import unnamed.Config;
import unnamed.GameScreen;
import unnamed.HelpScreen;
import unnamed.IntroScreen;
import unnamed.MenuScreen;
import unnamed.PagedText;
import unnamed.SettingsScreen;
import unnamed.TextSplitter;

public class PauseHelpSettingsTest {
    private Midlet midlet;

    @Before
    public void mainMenu() {
        midlet = Phone.mainMenu();
    }

    @Test
    public void theSoftKeyOrHidingPausesAndTheMenuResumesTheSameGame() {
        Phone.continueAt(0);
        midlet.gameScreen.shielded = true;
        Phone.waitForPlay();
        GameScreen game = midlet.gameScreen;
        Phone.tap(Phone.RIGHT_SOFT);
        Phone.waitScreen(MenuScreen.class);
        // The hero must not move while paused, showing that updates no longer reach the game.
        int y = midlet.hero.sprite.getY();
        Phone.waitUpdates(3);
        assertEquals(y, midlet.hero.sprite.getY());
        Phone.tap(Phone.FIRE); // 返回游戏
        Phone.waitScreen(GameScreen.class);
        // Resuming gives back the very same GameScreen object, not a new game.
        assertSame(game, Phone.screen());

        // Hiding the canvas also pauses play and leaves game.image set.
        Phone.hide();
        assertTrue(Phone.screen() instanceof MenuScreen);
        assertNotNull(game.image);
        Midlet.canvas.showNotify();
        // From that pause menu, the right soft key resumes as well.
        Phone.tap(Phone.RIGHT_SOFT);
        Phone.waitScreen(GameScreen.class);
        assertSame(game, Phone.screen());
        assertEquals(3, Config.screenId);

        Phone.quitToMenu(); // 返回主菜单
        assertNull(midlet.getGameScreen());
    }

    @Test
    public void helpScrollsARowAtATimeWithinTheTextAndGoesBackWhereItCameFrom() {
        Phone.tap(Phone.UP); // wraps to 游戏帮助
        Phone.tap(Phone.FIRE);
        Phone.waitScreen(HelpScreen.class);
        PagedText text = (PagedText) Phone.field(Phone.screen(), "text");
        String[] lines = (String[]) Phone.field(text, "lines");
        assertTrue(lines.length > 5);
        // Two updates let the help screen lay out its text. linesPerPage is then the number of
        // whole rows that fit in 150 pixels.
        Phone.waitUpdates(2);
        assertEquals(150 / Config.lineHeight, Phone.field(text, "linesPerPage"));
        // Up at the top keeps pageTop at 0.
        Phone.tap(Phone.UP);
        assertEquals(0, Phone.field(text, "pageTop"));
        int rows = 0;
        // Presses down until pageTop stops growing. Each press must move it by exactly one row,
        // and the final value is the furthest the text can scroll.
        while (true) {
            Phone.tap(Phone.DOWN);
            Phone.waitUpdates(2);
            int top = (Integer) Phone.field(text, "pageTop");
            if (top == rows) {
                break;
            }
            assertEquals(++rows, top);
        }
        // The text must need some scrolling, but fewer than 20 rows.
        assertTrue(rows > 0 && rows < 20);
        for (int i = rows; i > 0; i--) {
            Phone.tap(Phone.UP);
            assertEquals(i - 1, Phone.field(text, "pageTop"));
        }
        // Up at the top stays clamped at 0.
        Phone.tap(Phone.UP);
        assertEquals(0, Phone.field(text, "pageTop"));
        // When help was opened from the main menu, the right soft key returns there.
        Phone.tap(Phone.RIGHT_SOFT);
        Phone.waitScreen(IntroScreen.class);

        Phone.continueAt(0);
        Phone.tap(Phone.RIGHT_SOFT);
        Phone.waitScreen(MenuScreen.class);
        Phone.tap(Phone.UP); // wraps to 游戏帮助
        Phone.tap(Phone.FIRE);
        Phone.waitScreen(HelpScreen.class);
        // When help was opened from the pause menu, FIRE returns to that menu, and from there to
        // the game.
        Phone.tap(Phone.FIRE);
        Phone.waitScreen(MenuScreen.class);
        Phone.tap(Phone.FIRE); // 返回游戏
        Phone.waitScreen(GameScreen.class);
        Phone.quitToMenu();
    }

    @Test
    public void textIsSplitAtEachNewlineKeepingEmptyLines() {
        // Covers an empty line between two newlines, a dropped final newline and a last line with
        // no newline.
        assertArrayEquals(new String[] { "操作", "", "得分" }, TextSplitter.split("操作\n\n得分\n"));
        assertArrayEquals(new String[] { "" }, TextSplitter.split("\n"));
        assertArrayEquals(new String[] { "a", "b" }, TextSplitter.split("a\nb"));
    }

    @Test
    public void theMusicSettingSwitchesThePlayerOffAndOn() {
        Phone.tap(Phone.DOWN);
        Phone.tap(Phone.DOWN); // 游戏设置
        Phone.tap(Phone.FIRE);
        Phone.waitScreen(SettingsScreen.class);
        assertTrue(Midlet.settings.sound); // 音乐：开
        // The canvas keeps its player in the private field music, which the test reads by
        // reflection.
        Player music = (Player) Phone.field(Midlet.canvas, "music");
        assertNotNull(music);
        Phone.tap(Phone.FIRE);
        assertFalse(Midlet.settings.sound); // 音乐：关
        assertNull(Phone.field(Midlet.canvas, "music"));
        // Off closes the old player and clears the field. On builds a new player and starts it.
        assertEquals(Player.CLOSED, music.getState());
        Phone.tap(Phone.FIRE);
        assertTrue(Midlet.settings.sound);
        Player again = (Player) Phone.field(Midlet.canvas, "music");
        assertNotSame(music, again);
        assertEquals(Player.STARTED, again.getState());

        // Hiding drops the player, and showNotify builds one again while sound is on.
        Phone.hide();
        assertNull(Phone.field(Midlet.canvas, "music"));
        Midlet.canvas.showNotify();
        assertNotNull(Phone.field(Midlet.canvas, "music"));
        Phone.tap(Phone.DOWN); // 返回
        Phone.tap(Phone.FIRE);
        Phone.waitScreen(IntroScreen.class);
    }
}
