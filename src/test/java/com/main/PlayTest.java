/*
 * Plays real levels through the headless MIDlet and checks what a player would see. It covers a
 * new game, moving with arrows and number keys, shots and kills, homing missiles, level 0's wave
 * order, a boss's sway and pattern cycle, and a hit with the hero's return. Each test starts at
 * the main menu, and the @After method quits any game still running so the next test finds the
 * menu again. Most tests set gameScreen.shielded before playing; the hit test leaves it off.
 */
package com.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import unnamed.Config;
import unnamed.GameScreen;
import unnamed.GameSprite;
import unnamed.NewGameScreen;

public class PlayTest {
    private Midlet midlet;

    @Before
    public void mainMenu() {
        midlet = Phone.mainMenu();
    }

    @After
    public void quit() {
        // Quits only when a game is on screen; tests that end elsewhere need nothing.
        if (Phone.screen() instanceof GameScreen) {
            Phone.quitToMenu();
        }
    }

    @Test
    public void newGameShowsLevelOneThenTheHeroFliesInWhileTheStageHolds() {
        Phone.tap(Phone.FIRE);
        Phone.waitScreen(NewGameScreen.class);
        assertEquals(0, midlet.state);
        Phone.waitScreen(GameScreen.class);
        GameSprite hero = midlet.hero.sprite;
        // The hero starts frozen and flies in from below at 4 pixels per update. No enemies appear
        // until it stops at or above screenHeight - 40.
        assertTrue(midlet.hero.frozen);
        Phone.waitUpdates(1);
        int y = hero.getY();
        assertTrue(y > Config.screenHeight - 40);
        Phone.waitUpdates(1);
        assertEquals(y - 4, hero.getY());
        assertEquals("", Phone.waveOnScreen());
        Phone.waitForPlay();
        assertTrue(hero.getY() <= Config.screenHeight - 40);
        assertEquals(3, Config.screenId);
        Phone.waitFor("the first wave", () -> Phone.waveOnScreen().length() > 0);
        // the hero, its shots and the enemies are drawn where they stand
        midlet.gameScreen.shielded = true;
        // Waits until slot 2 is well into view, so its centre pixel lies on the image.
        Phone.waitFor("an enemy on screen", () -> midlet.stage.enemies[2].getY() > 20);
        GameSprite enemy = midlet.stage.enemies[2];
        // Reads the hero's first row of shot sprites through two private fields.
        GameSprite[] shots = ((GameSprite[][]) Phone.field(Phone.field(midlet.hero, "bullets"), "bullets"))[0];
        Phone.waitUpdates(1);
        GameSprite shot = null;
        // Keeps the last shot that is visible and still on screen.
        for (GameSprite s : shots) {
            shot = s.isVisible() && s.getY() > 0 ? s : shot;
        }
        Image world = Image.createImage(240, 320);
        // drawWorld paints into an offscreen image, so each sprite's centre pixel can be checked:
        // blue for the hero, red for the enemy, white for the shot.
        midlet.gameScreen.drawWorld(world.getGraphics());
        assertEquals(0x00a0ff, SpriteTest.colourAt(world, hero.getX(), hero.getY()));
        assertEquals(0xdc2828, SpriteTest.colourAt(world, enemy.getX(), enemy.getY()));
        assertEquals(0xffffff, SpriteTest.colourAt(world, shot.getX(), shot.getY()));
    }

    @Test
    public void heldArrowsMoveTheHeroFivePixelsAnUpdateWithinTheScreen() {
        Phone.continueAt(0);
        midlet.gameScreen.shielded = true;
        Phone.waitForPlay();
        GameSprite hero = midlet.hero.sprite;
        Phone.waitUpdates(1);
        int x = hero.getX(), y = hero.getY();
        Phone.press(Phone.LEFT);
        // Holding left for four updates moves the hero 20 pixels, 5 per update, and releasing
        // stops it.
        Phone.waitUpdates(4);
        Phone.release(Phone.LEFT);
        assertEquals(x - 20, hero.getX());
        Phone.waitUpdates(2);
        assertEquals(x - 20, hero.getX());
        // KEY_NUM2 moves the hero up like the arrow: two updates give 10 pixels.
        Phone.press(Canvas.KEY_NUM2);
        Phone.waitUpdates(2);
        Phone.release(Canvas.KEY_NUM2);
        assertEquals(y - 10, hero.getY());
        Phone.press(Phone.RIGHT);
        // Holding right, x stops at screenWidth - 12 and goes no further.
        Phone.waitUpdates(30);
        assertEquals(Config.screenWidth - 12, hero.getX());
        Phone.release(Phone.RIGHT);
        Phone.press(Canvas.KEY_NUM8);
        // KEY_NUM8 moves the hero down until y stops at screenHeight - 12.
        Phone.waitUpdates(10);
        Phone.release(Canvas.KEY_NUM8);
        assertEquals(Config.screenHeight - 12, hero.getY());
    }

    @Test
    public void shotsTakeHpAndAKillScoresAndDropsACoin() {
        Phone.continueAt(0);
        midlet.gameScreen.shielded = true;
        // Level 0's first wave is three type-0 enemies.
        Phone.waitFor("the first wave", () -> "0,0,0".equals(Phone.waveOnScreen()));
        GameSprite[] enemies = midlet.stage.enemies;
        for (GameSprite enemy : enemies) {
            // High hp keeps the enemies alive while shots land, so the loss per hit can be
            // measured.
            enemy.hp = 1000;
        }
        Phone.waitFor("a shot to reach the middle enemy", () -> enemies[1].hp < 1000);
        assertEquals(0, (1000 - enemies[1].hp) % 10); // spread shot, level 0: 10 a hit
        int score = Config.score, coins = Config.coins;
        // With 1 hp the next hit kills. The kill shows once Stage credits the coin, and it adds
        // 100 to the score.
        enemies[1].hp = 1;
        Phone.waitFor("the kill to be credited", () -> Config.coins == coins + 1);
        assertFalse(enemies[1].isVisible());
        assertEquals(score + 100, Config.score);
    }

    @Test
    public void fromTheSecondLevelHomingMissilesFollowTheTarget() {
        // Continuing at level 1 gives both weapon level and missile level 1.
        Phone.continueAt(1);
        assertEquals(1, Config.missileLevel);
        assertEquals(1, Config.weaponLevel);
        midlet.gameScreen.shielded = true;
        Config.missileType = 2;
        GameSprite[] missiles = (GameSprite[]) Phone.field(Phone.field(midlet.hero, "bullets"), "missiles");
        // Waits for missile slot 0 to fly as a homing missile, type 2, with target holding an
        // index into stage.enemies.
        Phone.waitFor("a homing missile with a target",
                () -> missiles[0].isVisible() && missiles[0].type == 2 && missiles[0].target >= 0);
        GameSprite missile = missiles[0];
        GameSprite target = midlet.stage.enemies[missile.target];
        Phone.waitUpdates(1);
        // side is -5 when the missile is right of target x - 5, otherwise +5. With the target at x
        // 100, a missile at 96 moves left and one at 94 moves right, while also climbing.
        int x = missile.getX(), y = missile.getY(), side = x > target.getX() - 5 ? -5 : 5;
        Phone.waitUpdates(1);
        assertEquals(x + side, missile.getX());
        assertTrue(missile.getY() < y);
    }

    @Test
    public void wavesComeInTurnMoveDownFireAndFinishTheStage() {
        Phone.continueAt(0);
        midlet.gameScreen.shielded = true;
        Phone.waitFor("wave 1", () -> "0,0,0".equals(Phone.waveOnScreen()));
        GameSprite enemy = midlet.stage.enemies[2];
        enemy.hp = 1000;
        int y = enemy.getY();
        // Waits for a visible enemy bullet of kind 0 below the top. By then the wave has moved
        // down.
        Phone.waitFor("an aimed shot from the wave", () -> {
            for (GameSprite bullet : Phone.enemyBullets().enemyBullets) {
                if (bullet.isVisible() && bullet.getY() > 0 && bullet.kind == 0) {
                    return true;
                }
            }
            return false;
        });
        assertTrue(enemy.getY() > y);
        assertFalse(midlet.stage.finished);
        // Killing each wave brings the next: 1,1 and then 0,2,0. After that the stage is finished
        // and nothing remains.
        Phone.killWave();
        Phone.waitFor("wave 2", () -> "1,1".equals(Phone.waveOnScreen()));
        Phone.killWave();
        Phone.waitFor("wave 3", () -> "0,2,0".equals(Phone.waveOnScreen()));
        assertFalse(midlet.stage.finished);
        Phone.killWave();
        Phone.waitFor("the stage to finish", () -> midlet.stage.finished);
        assertEquals("", Phone.waveOnScreen());
    }

    @Test
    public void theBossSwaysCyclesItsPatternsFlashesItsPartsAndCounts() {
        Phone.continueAt(4);
        midlet.gameScreen.shielded = true;
        // Level 4's waves are 0,1,0, then 4,5, then boss type 10 alone in slot 5.
        Phone.waitFor("wave 1", () -> "0,1,0".equals(Phone.waveOnScreen()));
        Phone.killWave();
        Phone.waitFor("wave 2", () -> "4,5".equals(Phone.waveOnScreen()));
        Phone.killWave();
        GameSprite boss = midlet.stage.enemies[5];
        Phone.waitFor("the boss", () -> "10".equals(Phone.waveOnScreen()));
        boss.hp = 100000;
        // The boss is placed at the centre with action 0, which is type 10 minus 10.
        assertEquals(Config.screenWidth / 2, boss.getX());
        assertEquals(0, boss.getAction());
        // Once x leaves the centre, the boss has stopped descending. It stops at the first step
        // reaching y 60, which here lands below 64.
        Phone.waitFor("the boss to stop near the top", () -> boss.getX() != Config.screenWidth / 2);
        assertTrue(boss.getY() >= 60 && boss.getY() < 64);
        List<Integer> patterns = new ArrayList<>();
        // Records each change of pattern while checking that the sway stays between 50 and
        // screenWidth - 50. Eight entries show the seven-entry list wrapping back to 2.
        Phone.waitFor("eight shots", () -> {
            assertTrue(boss.getX() >= 50 && boss.getX() <= Config.screenWidth - 50);
            if (patterns.isEmpty() || patterns.get(patterns.size() - 1) != boss.pattern) {
                patterns.add(boss.pattern);
                // Pattern 4 comes before the first 16, so the start angle is still 0. After the 16
                // it is 20.
                if (boss.pattern == 4) {
                    assertEquals(0, boss.startAngle);
                } else if (boss.pattern == 9) {
                    assertEquals(20, boss.startAngle); // turned after the 16
                }
            }
            return patterns.size() == 8;
        });
        assertEquals(Arrays.asList(2, 5, 3, 15, 4, 16, 9, 2), patterns);
        Arrays.fill(midlet.stage.boss.pattern, 1); // the single aimed shot
        GameSprite[] aimed = new GameSprite[1];
        // Waits for a visible boss bullet of subtype 1, then checks that it moves down over two
        // updates.
        Phone.waitFor("an aimed shot", () -> {
            for (GameSprite shot : Phone.enemyBullets().bossBullets) {
                aimed[0] = shot.isVisible() && shot.subtype == 1 ? shot : aimed[0];
            }
            return aimed[0] != null;
        });
        int shotY = aimed[0].getY();
        Phone.waitUpdates(2);
        assertTrue(aimed[0].isVisible() && aimed[0].getY() > shotY);
        GameSprite part = midlet.stage.boss.parts[0];
        part.setPosition(midlet.hero.sprite.getX(), midlet.hero.sprite.getY() - 40);
        // Waits for part 0 to show action 4, then for Stage.update to return it to action 1 after
        // the last frame.
        Phone.waitFor("a part to flash", () -> part.getAction() == 4);
        Phone.waitFor("the part to recover", () -> part.getAction() == 1);
        // At hp 1 the next hit kills. Stage credits the boss to Config.count and hides it, and its
        // parts copy that visibility.
        boss.hp = 1;
        Phone.waitFor("the boss to fall", () -> Config.count == 1);
        assertFalse(boss.isVisible());
        assertFalse(part.isVisible());
    }

    @Test
    public void aHitExplodesTheHeroClearsBulletsAndItReturnsShielded() {
        Phone.continueAt(0);
        Phone.waitForPlay();
        GameScreen screen = midlet.gameScreen;
        // A still enemy bullet of kind 0, placed on the hero and made visible, causes the hit.
        GameSprite bullet = Phone.enemyBullets().enemyBullets[0];
        bullet.kind = 0;
        bullet.velocityX = 0;
        bullet.velocityY = 0;
        bullet.setPosition(midlet.hero.sprite.getX(), midlet.hero.sprite.getY());
        bullet.setVisible(true);
        Phone.waitFor("the hit", () -> midlet.hero.dead);
        // The hit sets heroHit and switches the hero sprite to action 1.
        assertTrue(screen.heroHit);
        assertEquals(1, midlet.hero.sprite.getAction());
        Phone.waitUpdates(2);
        // Two updates later, every enemy bullet is hidden.
        for (GameSprite enemyBullet : Phone.enemyBullets().enemyBullets) {
            assertFalse(enemyBullet.isVisible());
        }
        Phone.waitFor("the hero to come back", () -> !midlet.hero.dead);
        // The hero returns with 2 lives, frozen and shielded, with heroHit cleared.
        assertEquals(2, midlet.hero.lives);
        assertTrue(midlet.hero.frozen);
        assertTrue(screen.shielded);
        assertFalse(screen.heroHit);
        int start = Midlet.canvas.frameCount;
        Phone.waitFor("the shield to end", () -> !screen.shielded);
        int updates = Midlet.canvas.frameCount - start;
        // The shield ends 73 to 76 updates after the hero returns, counted with the canvas
        // frameCount. The range allows for updates that pass between polls.
        assertTrue(updates + " updates", updates >= 73 && updates <= 76);
    }
}
