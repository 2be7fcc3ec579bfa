/*
 * Checks what follows the end of a level by driving the running MIDlet through Phone. It covers
 * the tally with its bonus, the save, the option screen that picks the next weapon and missile,
 * the restart after the last level, and the game-over screen. Each test starts at the main menu
 * and picks its level with Phone.continueAt.
 */
package com.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

import unnamed.Config;
import unnamed.GameScreen;
import unnamed.GameSprite;
import unnamed.IntroScreen;
import unnamed.NewGameScreen;
import unnamed.OptionScreen;
import unnamed.ResultScreen;
import unnamed.ScoreScreen;

public class BetweenLevelsTest {
    private Midlet midlet;

    @Before
    public void mainMenu() {
        midlet = Phone.mainMenu();
    }

    /** Clears every wave of the level by marking each one hit to death. */
    private void clearStage() {
        // Handles the stage wave by wave. It waits until a wave is on screen or the stage is done,
        // kills that wave, then lets one update pass so Stage.update credits the kills and places
        // the next wave.
        while (!midlet.stage.finished) {
            Phone.waitFor("a wave", () -> midlet.stage.finished || Phone.waveOnScreen().length() > 0);
            Phone.killWave();
            Phone.waitUpdates(1);
        }
    }

    @Test
    public void aClearedLevelIsSavedScoredAndLeadsThroughOptionsToTheNext() {
        Phone.continueAt(0);
        midlet.gameScreen.shielded = true;
        Phone.waitForPlay();
        clearStage();
        GameSprite hero = midlet.hero.sprite;
        // Once the stage is finished, the hero climbs 6 pixels per update.
        Phone.waitUpdates(1);
        int y = hero.getY();
        Phone.waitUpdates(1);
        assertEquals(y - 6, hero.getY());
        Phone.waitScreen(ScoreScreen.class);
        Image shot = Image.createImage(240, 320);
        Phone.screen().render(shot.getGraphics());
        GameSprite[] items = (GameSprite[]) Phone.field(Phone.screen(), "sprites");
        int[] sign = new int[1];
        // The pixel 175 across and 5 below the second item sprite's y falls in the row drawn
        // beside it.
        shot.getRGB(sign, 0, 1, 175, items[1].getY() + 5, 1, 1);
        assertEquals(0xffff00, sign[0] & 0xffffff); // the 5000 x count row beside the second item
        Phone.hide(); // a call comes in between levels
        // After the interruption, the score screen must still be current rather than a pause menu.
        Midlet.canvas.showNotify();
        assertTrue(Phone.screen() instanceof ScoreScreen);
        // The cleared level yields eight coins and a save at state 1, the next level.
        assertEquals(8, Config.coins);
        assertEquals(1, midlet.state);
        // loadGame reads the save back, so saveData 1 shows the level was stored.
        assertTrue(Midlet.loadGame());
        assertEquals(1, Config.saveData);
        int score = Config.score;
        // The screen's bonus of 8000 is only added to Config.score once FIRE leaves the screen.
        assertEquals(8000, Phone.field(Phone.screen(), "score"));
        Phone.tap(Phone.FIRE);
        Phone.waitScreen(OptionScreen.class);
        assertEquals(score + 8000, Config.score);
        Phone.hide();
        Midlet.canvas.showNotify();
        assertTrue(Phone.screen() instanceof OptionScreen);

        // FIRE on the first row changes Config.weaponType: one press gives 1, two more return to
        // 0, and a fourth gives 1 again.
        Phone.tap(Phone.FIRE);
        assertEquals(1, Config.weaponType);
        Phone.tap(Phone.FIRE);
        Phone.tap(Phone.FIRE);
        assertEquals(0, Config.weaponType);
        Phone.tap(Phone.FIRE);
        // The second row sets the missile type, which is 2 after two presses. The third row starts
        // the next level.
        Phone.tap(Phone.DOWN);
        Phone.tap(Phone.FIRE);
        Phone.tap(Phone.FIRE);
        assertEquals(2, Config.missileType);
        Phone.tap(Phone.DOWN);
        Phone.tap(Phone.FIRE);
        Phone.waitScreen(NewGameScreen.class);
        Phone.waitScreen(GameScreen.class);
        // The next level keeps the chosen weapon and missile, sets both levels to 1 and resets the
        // coins to 0.
        assertEquals(1, midlet.level.getIndex());
        assertEquals(1, Config.weaponType);
        assertEquals(2, Config.missileType);
        assertEquals(1, Config.weaponLevel);
        assertEquals(1, Config.missileLevel);
        assertEquals(0, Config.coins);
        Phone.quitToMenu();
    }

    @Test
    public void afterTheLastLevelTheGameStartsOverWithTheScoreKept() {
        // State 8 is the last level, with the boss in slot 5.
        Phone.continueAt(8);
        midlet.gameScreen.shielded = true;
        Phone.waitForPlay();
        GameSprite boss = midlet.stage.enemies[5];
        // Each poll marks every visible ordinary enemy killed, so waves pass quickly until only
        // boss type 11 is left.
        Phone.waitFor("the last boss", () -> {
            for (GameSprite enemy : midlet.stage.enemies) {
                enemy.killed = enemy.isVisible() && enemy.type < 10 || enemy.killed;
            }
            return "11".equals(Phone.waveOnScreen());
        });
        // The large hp keeps the boss alive until it has reached pattern 26, the last entry of its
        // list.
        boss.hp = 100000;
        Phone.waitFor("every pattern of the last boss", () -> boss.pattern == 26);
        clearStage();
        // Killing the boss adds exactly one to Config.count.
        assertEquals(1, Config.count);
        Phone.waitFor("the hero to fly off", () -> midlet.hero.finished);
        int score = Config.score;
        // After the last level the save returns to state 0, while Config.score is kept into the
        // new game.
        assertEquals(0, midlet.state);
        assertTrue(Midlet.loadGame());
        assertEquals(0, Config.saveData);
        assertTrue(Phone.screen() instanceof GameScreen);
        Phone.waitScreen(NewGameScreen.class);
        Phone.waitScreen(GameScreen.class);
        assertEquals(0, midlet.level.getIndex());
        assertEquals(score, Config.score);
        Phone.quitToMenu();
    }

    @Test
    public void gameOverShowsTheScoreAndAKeyOpensTheMainMenu() {
        Phone.continueAt(0);
        Phone.waitForPlay();
        // With no lives left, one hit ends the game.
        midlet.hero.lives = 0;
        Config.score = 1234;
        midlet.gameScreen.heroHit = true; // a hit
        Phone.waitScreen(ResultScreen.class);
        assertEquals(1234, Config.score);
        Phone.tap(Phone.FIRE);
        Phone.waitScreen(IntroScreen.class);
        // screenId 2 and a null game screen show that resetGame dropped the game.
        assertEquals(2, Config.screenId);
        assertFalse(midlet.getGameScreen() != null);
    }
}
