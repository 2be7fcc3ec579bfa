/*
 * Checks the main menu's continue entry in a fresh JVM. With no save, selecting it leaves the menu
 * in place. After a save of level 3, it opens the new-game screen and then level 3.
 */
package com.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.Config;
import unnamed.GameScreen;
import unnamed.IntroScreen;
import unnamed.NewGameScreen;

/** Its own JVM, so the record store starts empty. */
public class ContinueTest {
    @Test
    public void continueStartsAtTheSavedLevelAndWithoutASaveDoesNothing() {
        Midlet midlet = Phone.start();
        Phone.waitScreen(IntroScreen.class);
        Phone.tap(Phone.DOWN);
        Phone.tap(Phone.FIRE);
        // Three updates give the menu time to react, showing that nothing happens without a save.
        Phone.waitUpdates(3);
        assertTrue(Phone.screen() instanceof IntroScreen);
        // The selection still rests on the continue row, so one FIRE selects it again.
        Config.saveData = 3;
        Midlet.saveGame();
        Phone.tap(Phone.FIRE);
        Phone.waitScreen(NewGameScreen.class);
        assertEquals(3, midlet.state);
        Phone.waitScreen(GameScreen.class);
        assertEquals(3, midlet.level.getIndex());
    }
}
