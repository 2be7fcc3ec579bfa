/*
 * JUnit tests that check GameSprite against the game's sprite and image resources, with the phone
 * host started once before any test runs. Each test builds its own sprites and checks one
 * behaviour: loading every action, painting centred on the position, overlap of collision boxes,
 * stepping and wrapping frames, and points that follow the position.
 */
package com.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.GameSprite;

public class SpriteTest {
    @BeforeClass
    public static void startHost() {
        Phone.start();
    }

    @Test
    public void everySpriteTheGameLoadsHasTheActionsItIsGiven() {
        String[] files = { "hero", "enemy", "boss", "bosspart", "daoju", "bullet/sandan", "bullet/dianliu",
                "bullet/jiguang", "bullet/daodan", "bullet/fire", "bullet/enemybullet", "bullet/boss1bullet" };
        // The highest action index for each entry of files, in the same order; a nonzero frame
        // count after selecting it shows that the action was loaded.
        int[] highestAction = { 1, 9, 1, 4, 9, 7, 3, 2, 7, 2, 6, 6 };
        for (int i = 0; i < files.length; i++) {
            GameSprite sprite = new GameSprite("/" + files[i] + ".sprite", "/" + files[i] + ".png");
            sprite.setAction((byte) highestAction[i]);
            assertTrue(files[i], sprite.getFrameCount() > 0);
        }
    }

    @Test
    public void spriteIsDrawnCentredOnItsPosition() {
        GameSprite hero = new GameSprite("/hero.sprite", "/hero.png");
        hero.setPosition(50, 60);
        Image image = Image.createImage(100, 100);
        hero.paint(image.getGraphics());
        // A fresh mutable image is white, so blue at the centre and at 11 pixels up and left, but
        // white 13 pixels to the left, bounds where the hero is drawn.
        assertEquals(0x00a0ff, colourAt(image, 50, 60));
        assertEquals(0x00a0ff, colourAt(image, 39, 49));
        assertEquals(0xffffff, colourAt(image, 37, 60));
        // The hidden sprite leaves even its centre pixel white.
        hero.setVisible(false);
        Image hidden = Image.createImage(100, 100);
        hero.paint(hidden.getGraphics());
        assertEquals(0xffffff, colourAt(hidden, 50, 60));
    }

    @Test
    public void boxesCollideOnlyWhereTheyOverlap() {
        GameSprite hero = new GameSprite("/hero.sprite", "/hero.png");
        GameSprite laser = new GameSprite("/bullet/jiguang.sprite", "/bullet/jiguang.png");
        hero.setPosition(100, 100);
        laser.setPosition(100, 120); // upper box spans y 108..120, the hero's box y 92..108
        assertFalse(GameSprite.collides(laser, (byte) 0, hero, (byte) 0));
        // One pixel up, the laser box spans y 107..119 and overlaps the hero's box at y 107..108.
        laser.move(0, -1);
        assertTrue(GameSprite.collides(laser, (byte) 0, hero, (byte) 0));
        // Only box 0 of each sprite overlaps here; other box indexes on either side give no hit.
        assertFalse(GameSprite.collides(laser, (byte) 1, hero, (byte) 0));
        assertFalse(GameSprite.collides(laser, (byte) 2, hero, (byte) 0));
        assertFalse(GameSprite.collides(laser, (byte) 0, hero, (byte) 1));
        laser.setPosition(110, 100); // beside: x 108..112
        assertFalse(GameSprite.collides(laser, (byte) 0, hero, (byte) 0));
    }

    @Test
    public void actionsStartAtFrameZeroAndWrap() {
        GameSprite hero = new GameSprite("/hero.sprite", "/hero.png");
        hero.setAction((byte) 1);
        assertEquals(8, hero.getFrameCount());
        for (int i = 1; i < 8; i++) {
            hero.nextFrame();
            assertEquals(i, hero.getFrame());
        }
        // After frame 7, the last of 8, the next step wraps back to 0.
        hero.nextFrame();
        assertEquals(0, hero.getFrame());
        hero.nextFrame();
        // Changing action resets the frame to 0 even after the step above moved it to 1.
        hero.setAction((byte) 0);
        assertEquals(0, hero.getFrame());
        assertEquals(1, hero.getFrameCount());
    }

    @Test
    public void pointsMoveWithThePosition() {
        GameSprite boss = new GameSprite("/boss.sprite", "/boss.png");
        boss.setPosition(120, 60);
        // Point 3 lies at offset (-40, +16) from the position: 120-40=80 and 60+16=76. move(10,-5)
        // shifts it to 90 and 71.
        assertEquals(80, boss.getPointX(3));
        assertEquals(76, boss.getPointY(3));
        boss.move(10, -5);
        assertEquals(90, boss.getPointX(3));
        assertEquals(71, boss.getPointY(3));
    }

    static int colourAt(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        // The mask drops the alpha byte, so results compare as plain 0xRRGGBB.
        return rgb[0] & 0xffffff;
    }
}
