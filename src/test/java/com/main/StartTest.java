/*
 * Drives the phone host from startup: the splash screen must give way to the intro screen with
 * screen id 2, whose menu selection wraps from 3 to 0.
 */
package com.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.Config;
import unnamed.IntroScreen;
import unnamed.SplashScreen;

public class StartTest {
    @Test
    public void splashLeadsToMainMenuWhoseSelectionWraps() {
        Phone.start();
        assertTrue(Phone.screen() instanceof SplashScreen);
        Phone.waitScreen(IntroScreen.class);
        assertEquals(2, Config.screenId);
        Screen menu = Phone.screen();
        // Pressing up wraps the selection to the last entry, 3; pressing down from there wraps to
        // 0.
        Phone.tap(Phone.UP);
        assertEquals(3, Phone.field(menu, "selected"));
        Phone.tap(Phone.DOWN);
        assertEquals(0, Phone.field(menu, "selected"));
    }
}
