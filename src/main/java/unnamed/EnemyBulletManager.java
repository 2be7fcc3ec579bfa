/*
 * Fires, moves, hit-tests and draws enemy and boss bullets held in reusable sprite pools.
 * spawnBullet reads the firing enemy's bulletType and pattern from the stage. It fills free slots
 * with a start point on the enemy, a kind, a subtype and either an aim velocity or an angle.
 * updateBullets later switches on that kind and subtype to move each visible bullet.
 * checkCollisions hides bullets that leave the screen or strike the hero and sets the game
 * screen's heroHit flag, while drawBullets paints ready bullets and counts down the delay that
 * keeps staggered shots still and unpainted. Visibility is the only mark of a used slot, and all
 * four steps rely on it.
 */
package unnamed;

import com.main.Midlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Holds two fixed pools of bullet sprites: one for ordinary enemies and one for the boss. Sprites
 * are only created in the constructor. A shot takes the lowest hidden slot in its pool. When no
 * slot is free, that shot is dropped without notice.
 */
public final class EnemyBulletManager {
    /**
     * Gives access to the game state number, the stage's enemies and boss, and the game screen's
     * hero and hit flags; every method reads through it.
     */
    private Midlet midlet;
    private Image enemyBulletImage;
    /**
     * Ten slots normally, one in states 4 and 8. Filled once in the constructor, so the slot count
     * never changes afterwards.
     */
    public GameSprite[] enemyBullets;
    /**
     * Thirty sprites in states 4 and 8, null otherwise.
     */
    public GameSprite[] bossBullets;
    private Image bossBulletImage;

    public EnemyBulletManager(Midlet m) {
        midlet = m;
        // States 4 and 8 get a 30-slot boss pool and a single enemy slot; any other state gets ten
        // enemy slots and no boss pool.
        if (midlet.state == 4 || midlet.state == 8) {
            bossBullets = new GameSprite[30];

            // One image is shared by all 30 boss sprites, which start hidden so every slot is
            // free.
            bossBulletImage = Config.loadImage("bullet/boss1bullet");
            for (int i = 0; i < bossBullets.length; i++) {
                bossBullets[i] = new GameSprite("/bullet/boss1bullet.sprite", bossBulletImage);
                bossBullets[i].setVisible(false);
            }
            // With one slot, only one ordinary enemy bullet can be in flight in these states, so
            // fans and streams from types 0 to 7 shrink to their first shot.
            enemyBullets = new GameSprite[1];

            if (enemyBulletImage == null) {
                enemyBulletImage = Config.loadImage("bullet/enemybullet");
            }
            for (int i = 0; i < enemyBullets.length; i++) {
                enemyBullets[i] = new GameSprite("/bullet/enemybullet.sprite", enemyBulletImage);
            }
        } else {
            // bossBullets stays null on this path. The boss loops in updateBullets,
            // checkCollisions and drawBullets run only behind a non-null boss.pattern check, and
            // that check is all that keeps them off the null pool here.
            enemyBullets = new GameSprite[10];

            if (enemyBulletImage == null) {
                enemyBulletImage = Config.loadImage("bullet/enemybullet");
            }
            for (int i = 0; i < enemyBullets.length; i++) {
                enemyBullets[i] = new GameSprite("/bullet/enemybullet.sprite", enemyBulletImage);
            }
        }
    }

    private int getBulletType(int rootUnitId) {
        // -1 stands for a caller with no enemy entry and maps to type 9. spawnBullet has no case
        // 9, so such a call spawns nothing. Any other id must be a valid index into the stage's
        // enemies array.
        return rootUnitId == -1 ? 9 : midlet.getStage().enemies[rootUnitId].bulletType;
    }

    /**
     * Dispatches on the firing enemy's bullet type, then within some types on its pattern. Every
     * branch repeats one slot search: find the first hidden sprite, fill it, make it visible and
     * break, so each requested shot uses one slot. kind is set to the bullet type so updateBullets
     * can pick the matching motion, and subtype mostly carries the pattern for the same purpose.
     */
    public final void spawnBullet(int rootEnemyId) {
        switch (getBulletType(rootEnemyId)) {
            case 0:
                for (int i = 0; i < enemyBullets.length; i++) {
                    if (!enemyBullets[i].isVisible()) {
                        enemyBullets[i].setAction((byte) 0);
                        // The muzzle is the enemy's point 1. Position is set before aiming because
                        // aimBullet measures from the bullet's current position to the hero.
                        enemyBullets[i].setPosition(midlet.getStage().enemies[rootEnemyId].getPointX(1), midlet.getStage().enemies[rootEnemyId].getPointY(1));
                        enemyBullets[i].kind = getBulletType(rootEnemyId);
                        enemyBullets[i].delay = 0;
                        // Speed 1 gives a step of 7 on the longer axis toward where the hero is at
                        // this moment; the velocity is stored once, so the bullet does not follow
                        // the hero afterwards.
                        aimBullet(i, 1);
                        enemyBullets[i].setVisible(true);
                        break;
                    }
                }
                break;
            case 1:
                for (int i = 0; i < enemyBullets.length; i++) {
                    if (!enemyBullets[i].isVisible()) {
                        enemyBullets[i].setAction((byte) 1);
                        enemyBullets[i].setPosition(midlet.getStage().enemies[rootEnemyId].getPointX(1), midlet.getStage().enemies[rootEnemyId].getPointY(1));
                        enemyBullets[i].kind = getBulletType(rootEnemyId);
                        // Type 1 also records the enemy's pattern, but kind 1 motion in
                        // updateBullets uses only the velocity.
                        enemyBullets[i].subtype = midlet.getStage().enemies[rootEnemyId].pattern;
                        enemyBullets[i].delay = 0;
                        aimBullet(i, 1);
                        enemyBullets[i].setVisible(true);
                        break;
                    }
                }
                break;
            case 2:
                // Seven shots at 225, 240, 255, 270, 285, 300 and 315 degrees; 330 fails the
                // bound. Each angle runs its own slot search, so with five of ten slots busy only
                // the first five angles fit and 300 and 315 are dropped.
                for(int i=225;i<330;i+=15){
                    for (int j = 0; j < enemyBullets.length; j++) {
                        if (!enemyBullets[j].isVisible()) {
                            enemyBullets[j].setAction((byte) 1);
                            enemyBullets[j].setPosition(midlet.getStage().enemies[rootEnemyId].getPointX(1), midlet.getStage().enemies[rootEnemyId].getPointY(1));
                            enemyBullets[j].kind = getBulletType(rootEnemyId);
                            enemyBullets[j].subtype = midlet.getStage().enemies[rootEnemyId].pattern;
                            // The fan is driven by angle; kind 2 motion reads only angle, so
                            // aimBullet is not called here.
                            enemyBullets[j].angle = i;
                            enemyBullets[j].delay = 0;
                            enemyBullets[j].setVisible(true);
                            break;
                        }
                    }
                }

                break;
            case 3:
                // Pattern 2 fires a five-shot fan from 240 to 300 degrees in 15-degree steps,
                // moved by angle through subtype 2 in updateBullets; every other pattern fires the
                // aimed stream below.
                if (midlet.getStage().enemies[rootEnemyId].pattern == 2) {
                    for(int i=240;i<315;i+=15){
                        for (int j = 0; j < enemyBullets.length; j++) {
                            if (!enemyBullets[j].isVisible()) {
                                enemyBullets[j].setAction((byte) 1);
                                enemyBullets[j].setPosition(midlet.getStage().enemies[rootEnemyId].getPointX(1), midlet.getStage().enemies[rootEnemyId].getPointY(1));
                                enemyBullets[j].kind = getBulletType(rootEnemyId);
                                enemyBullets[j].subtype = midlet.getStage().enemies[rootEnemyId].pattern;
                                enemyBullets[j].angle = i;
                                enemyBullets[j].delay = 0;
                                enemyBullets[j].setVisible(true);
                                break;
                            }
                        }
                    }
                } else {
                    // Eight aimed shots from one point at one moment share the same velocity.
                    // Their delays 2 to 9 hold each one still and unpainted for one more draw than
                    // the shot before, so they leave as a stream along one line.
                    for (int i = 0; i < 8; i++) {
                        for (int j = 0; j < enemyBullets.length; j++) {
                            if (!enemyBullets[j].isVisible()) {
                                enemyBullets[j].setAction((byte) 1);
                                enemyBullets[j].setPosition(midlet.getStage().enemies[rootEnemyId].getPointX(1), midlet.getStage().enemies[rootEnemyId].getPointY(1));
                                enemyBullets[j].kind = getBulletType(rootEnemyId);
                                enemyBullets[j].subtype = midlet.getStage().enemies[rootEnemyId].pattern;
                                enemyBullets[j].delay = i + 2;
                                aimBullet(j, 1);
                                enemyBullets[j].setVisible(true);
                                break;
                            }
                        }
                    }
                }

                break;
            case 4:
                int angle;
                // The pattern picks the heading in 30-degree steps: pattern 1 gives 210, pattern 3
                // gives 270, pattern 5 gives 330.
                angle = 210 + ((midlet.getStage().enemies[rootEnemyId].pattern - 1) * 30);
                for (int i = 0; i < 5; i++) {
                    for (int j = 0; j < enemyBullets.length; j++) {
                        if (!enemyBullets[j].isVisible()) {
                            enemyBullets[j].setAction((byte) 3);
                            enemyBullets[j].setPosition(midlet.getStage().enemies[rootEnemyId].getPointX(1), midlet.getStage().enemies[rootEnemyId].getPointY(1));
                            enemyBullets[j].kind = getBulletType(rootEnemyId);
                            enemyBullets[j].subtype = midlet.getStage().enemies[rootEnemyId].pattern;
                            enemyBullets[j].angle = angle;
                            // Delays 2 to 6 release the five shots one draw apart along the same
                            // heading, because kind 4 motion waits for delay 0.
                            enemyBullets[j].delay = i + 2;
                            enemyBullets[j].setVisible(true);
                            break;
                        }
                    }
                }
                break;
            case 5:
                for (int i = 0; i < enemyBullets.length; i++) {
                    if (!enemyBullets[i].isVisible()) {
                        enemyBullets[i].setAction((byte) 4);
                        enemyBullets[i].setPosition(midlet.getStage().enemies[rootEnemyId].getPointX(1), midlet.getStage().enemies[rootEnemyId].getPointY(1));
                        enemyBullets[i].kind = getBulletType(rootEnemyId);
                        enemyBullets[i].subtype = midlet.getStage().enemies[rootEnemyId].pattern;
                        enemyBullets[i].delay = 0;
                        // Speed 2 doubles the aim step to 14 on the longer axis.
                        aimBullet(i, 2);
                        enemyBullets[i].setVisible(true);
                        break;
                    }
                }

                break;
            case 6:
                // Patterns 1 to 5 fire a delayed aimed stream and pattern 6 a fixed fan; any other
                // pattern fires nothing.
                switch (midlet.getStage().enemies[rootEnemyId].pattern) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        // Six aimed shots with delays 2 to 7, released one draw apart.
                        for (int i = 0; i < 6; i++) {
                            for (int j = 0; j < enemyBullets.length; j++) {
                                if (!enemyBullets[j].isVisible()) {
                                    enemyBullets[j].setAction((byte) 5);
                                    enemyBullets[j].setPosition(midlet.getStage().enemies[rootEnemyId].getPointX(1), midlet.getStage().enemies[rootEnemyId].getPointY(1));
                                    enemyBullets[j].kind = getBulletType(rootEnemyId);
                                    enemyBullets[j].subtype = midlet.getStage().enemies[rootEnemyId].pattern;
                                    enemyBullets[j].delay = i + 2;
                                    aimBullet(j, 1);
                                    enemyBullets[j].setVisible(true);
                                    break;
                                }
                            }
                        }
                        break;
                    case 6:
                        // Five shots at 210, 240, 270, 300 and 330 degrees. With subtype 6 and
                        // delay 0, updateBullets moves them by angle from the first update.
                        for(int i=210;i<360;i+=30){
                            for (int j = 0; j < enemyBullets.length; j++) {
                                if (!enemyBullets[j].isVisible()) {
                                enemyBullets[j].setAction((byte) 5);
                                enemyBullets[j].setPosition(midlet.getStage().enemies[rootEnemyId].getPointX(1), midlet.getStage().enemies[rootEnemyId].getPointY(1));
                                enemyBullets[j].kind = getBulletType(rootEnemyId);
                                enemyBullets[j].subtype = midlet.getStage().enemies[rootEnemyId].pattern;
                                enemyBullets[j].angle = i;
                                enemyBullets[j].delay = 0;
                                enemyBullets[j].setVisible(true);
                                break;
                            }
                        }
                        }
                        break;
                }
                break;
            case 7:
                // The same six-shot delayed stream as type 6 patterns 1 to 5, but with action 6,
                // and each shot also stores the firing enemy's index in owner.
                for (int i = 0; i < 6; i++) {
                    for (int j = 0; j < enemyBullets.length; j++) {
                        if (!enemyBullets[j].isVisible()) {
                            enemyBullets[j].setAction((byte) 6);
                            enemyBullets[j].setPosition(midlet.getStage().enemies[rootEnemyId].getPointX(1), midlet.getStage().enemies[rootEnemyId].getPointY(1));
                            enemyBullets[j].kind = getBulletType(rootEnemyId);
                            enemyBullets[j].subtype = midlet.getStage().enemies[rootEnemyId].pattern;
                            enemyBullets[j].delay = i + 2;
                            enemyBullets[j].owner = rootEnemyId;
                            aimBullet(j, 1);
                            enemyBullets[j].setVisible(true);
                            break;
                        }
                    }

                }

                break;
            case 8:
                // Boss type 8: each pattern chooses a gun point and a shot shape. Every search
                // here starts at slot 1, so type 8 never takes slot 0. Types 8 and 10 use
                // bossBullets with no null check, so they rely on the pool built in states 4 and
                // 8.
                switch (midlet.getStage().enemies[rootEnemyId].pattern) {
                    case 1:

                        // Pattern 1 fires one aimed shot from point 2.
                        for (int i = 1; i < bossBullets.length; i++) {
                            if (!bossBullets[i].isVisible()) {
                                bossBullets[i].setAction((byte) 0);
                                bossBullets[i].setPosition(midlet.getStage().enemies[rootEnemyId].getPointX(2), midlet.getStage().enemies[rootEnemyId].getPointY(2));
                                bossBullets[i].kind = getBulletType(rootEnemyId);
                                bossBullets[i].subtype = midlet.getStage().enemies[rootEnemyId].pattern;
                                bossBullets[i].delay = 0;
                                aimBossBullet(i, 1);
                                bossBullets[i].setVisible(true);
                                break;
                            }
                        }

                        break;
                    case 2:
                        for (int i = 1; i < bossBullets.length; i++) {
                            if (!bossBullets[i].isVisible()) {

                                bossBullets[i].setAction((byte) 2);
                                // Patterns 2 to 4 place a stationary animated shot at a gun point.
                                // Frame 0 restarts the animation of a reused sprite, and
                                // updateBullets hides the shot when its last frame shows. No
                                // velocity is set, and that branch of updateBullets never moves
                                // it.
                                bossBullets[i].setFrame((byte) 0);
                                // Pattern 2 uses point 5; patterns 3 and 4 below use points 4 and
                                // 3.
                                bossBullets[i].setPosition(midlet.getStage().enemies[rootEnemyId].getPointX(5), midlet.getStage().enemies[rootEnemyId].getPointY(5));
                                bossBullets[i].kind = getBulletType(rootEnemyId);
                                bossBullets[i].subtype = midlet.getStage().enemies[rootEnemyId].pattern;
                                bossBullets[i].delay = 0;
                                bossBullets[i].setVisible(true);
                                break;
                            }
                        }

                        break;
                    case 3:
                        for (int i = 1; i < bossBullets.length; i++) {
                            if (!bossBullets[i].isVisible()) {

                                bossBullets[i].setAction((byte) 2);
                                bossBullets[i].setFrame((byte) 0);
                                bossBullets[i].setPosition(midlet.getStage().enemies[rootEnemyId].getPointX(4), midlet.getStage().enemies[rootEnemyId].getPointY(4));
                                bossBullets[i].kind = getBulletType(rootEnemyId);
                                bossBullets[i].subtype = midlet.getStage().enemies[rootEnemyId].pattern;
                                bossBullets[i].delay = 0;
                                bossBullets[i].setVisible(true);
                                break;
                            }
                        }


                        break;
                    case 4:
                        for (int i = 1; i < bossBullets.length; i++) {
                            if (!bossBullets[i].isVisible()) {

                                bossBullets[i].setAction((byte) 2);
                                bossBullets[i].setFrame((byte) 0);
                                bossBullets[i].setPosition(midlet.getStage().enemies[rootEnemyId].getPointX(3), midlet.getStage().enemies[rootEnemyId].getPointY(3));
                                bossBullets[i].kind = getBulletType(rootEnemyId);
                                bossBullets[i].subtype = midlet.getStage().enemies[rootEnemyId].pattern;
                                bossBullets[i].delay = 0;
                                bossBullets[i].setVisible(true);
                                break;
                            }
                        }

                        break;
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                    case 14:
                        // Patterns 5 to 14 share pattern 1's single aimed shot from point 2.
                        for (int i = 1; i < bossBullets.length; i++) {
                            if (!bossBullets[i].isVisible()) {
                                bossBullets[i].setAction((byte) 0);
                                bossBullets[i].setPosition(midlet.getStage().enemies[rootEnemyId].getPointX(2), midlet.getStage().enemies[rootEnemyId].getPointY(2));
                                bossBullets[i].kind = getBulletType(rootEnemyId);
                                bossBullets[i].subtype = midlet.getStage().enemies[rootEnemyId].pattern;
                                bossBullets[i].delay = 0;
                                aimBossBullet(i, 1);
                                bossBullets[i].setVisible(true);
                                // return leaves spawnBullet at once; nothing follows the switch,
                                // so this ends the call just as break would.
                                return;
                            }
                        }

                        break;
                    case 15:
                        // six staggered aimed shots from each of guns 3 to 6
                        for (int j = 3; j < 7; j++) {
                            for (int i = 0; i < 6; i++) {

                                // Four guns times six shots ask for 24 of the 29 slots this search
                                // can use; shots already in flight reduce what fits.
                                for (int k = 1; k < bossBullets.length; k++) {
                                    if (!bossBullets[k].isVisible()) {
                                        bossBullets[k].setAction((byte) 1);
                                        bossBullets[k].setPosition(midlet.getStage().enemies[rootEnemyId].getPointX(j), midlet.getStage().enemies[rootEnemyId].getPointY(j));
                                        bossBullets[k].kind = getBulletType(rootEnemyId);
                                        bossBullets[k].subtype = midlet.getStage().enemies[rootEnemyId].pattern;
                                        // Delay 2i+2 gives 2, 4, 6, 8, 10 and 12, so each gun's
                                        // shots leave two draws apart.
                                        bossBullets[k].delay = i + 2 + i;
                                        aimBossBullet(k, 1);
                                        bossBullets[k].setVisible(true);
                                        break;
                                    }
                                }

                            }

                        }
                        break;

                    case 16:
                        // A ring of shots 60 degrees apart from the enemy's startAngle while below
                        // 370. startAngle 10 gives 10, 70 through 310 (six shots), while
                        // startAngle 0 gives seven, both 0 and 360.
                        for(int i=midlet.getStage().enemies[rootEnemyId].startAngle;i<370;i+=60){
                            for (int j = 1; j < bossBullets.length; j++) {
                                if (!bossBullets[j].isVisible()) {
                                bossBullets[j].setAction((byte) 0);
                                bossBullets[j].setPosition(midlet.getStage().enemies[rootEnemyId].getPointX(1), midlet.getStage().enemies[rootEnemyId].getPointY(1));
                                bossBullets[j].kind = getBulletType(rootEnemyId);
                                bossBullets[j].subtype = midlet.getStage().enemies[rootEnemyId].pattern;
                                bossBullets[j].angle = i;
                                bossBullets[j].delay = 0;
                                bossBullets[j].setVisible(true);
                                break;
                            }
                        }
                        }
                        break;
                }
                break;
            case 10:
                // Boss type 10 tests the pattern from the highest range down: above 17 an angled
                // column, 13 to 17 twin fans, 12 a dropping shot that bursts, 7 to 11 twin aimed
                // shots, and 6 or below a single shot moving straight down. These searches start
                // at slot 0.
                if (midlet.getStage().enemies[rootEnemyId].pattern > 17) {
                    angle = 210;
                    if (midlet.getStage().enemies[rootEnemyId].pattern > 22) {
                        // The heading is 210 plus 30 for each step away from 22: pattern 24 gives
                        // 270, pattern 19 gives 300, and pattern 22 keeps 210.
                        angle += ((midlet.getStage().enemies[rootEnemyId].pattern - 22) * 30);
                    } else if (midlet.getStage().enemies[rootEnemyId].pattern < 22 && midlet.getStage().enemies[rootEnemyId].pattern > 17) {
                        angle += ((22 - midlet.getStage().enemies[rootEnemyId].pattern) * 30);
                    }
                    for (int i = 0; i < 5; i++) {
                        for (int j = 0; j < bossBullets.length; j++) {
                            if (!bossBullets[j].isVisible()) {
                                bossBullets[j].setAction((byte) 0);
                                bossBullets[j].setPosition(midlet.getStage().enemies[rootEnemyId].getPointX(1), midlet.getStage().enemies[rootEnemyId].getPointY(1));
                                bossBullets[j].kind = getBulletType(rootEnemyId);
                                bossBullets[j].subtype = midlet.getStage().enemies[rootEnemyId].pattern;
                                bossBullets[j].angle = angle;
                                // Delays 2, 4, 6, 8 and 10 release the five shots two draws apart
                                // along one heading.
                                bossBullets[j].delay = i * 2 + 2;
                                bossBullets[j].setVisible(true);
                                break;
                            }
                        }
                    }
                    return;
                } else if (midlet.getStage().enemies[rootEnemyId].pattern > 12) {
                    // Two five-shot fans from 240 to 300 degrees, one from point 2 and one from
                    // point 3, ten slots in all.
                    for (int i = 240; i < 315; i += 15) {
                        for (int j = 0; j < bossBullets.length; j++) {
                            if (!bossBullets[j].isVisible()) {
                                bossBullets[j].setAction((byte) 1);
                                bossBullets[j].setPosition(midlet.getStage().enemies[rootEnemyId].getPointX(2), midlet.getStage().enemies[rootEnemyId].getPointY(2));
                                bossBullets[j].kind = getBulletType(rootEnemyId);
                                bossBullets[j].subtype = midlet.getStage().enemies[rootEnemyId].pattern;
                                bossBullets[j].angle = i;
                                bossBullets[j].delay = 0;
                                bossBullets[j].setVisible(true);
                                break;
                            }
                        }
                    }
                    for (int i = 240; i < 315; i += 15) {
                        for (int j = 0; j < bossBullets.length; j++) {
                            if (!bossBullets[j].isVisible()) {
                                bossBullets[j].setAction((byte) 1);
                                bossBullets[j].setPosition(midlet.getStage().enemies[rootEnemyId].getPointX(3), midlet.getStage().enemies[rootEnemyId].getPointY(3));
                                bossBullets[j].kind = getBulletType(rootEnemyId);
                                bossBullets[j].subtype = midlet.getStage().enemies[rootEnemyId].pattern;
                                bossBullets[j].angle = i;
                                bossBullets[j].delay = 0;
                                bossBullets[j].setVisible(true);
                                break;
                            }
                        }
                    }
                } else if (midlet.getStage().enemies[rootEnemyId].pattern > 11) {
                    // One shot from each of points 2 and 3. updateBullets drops it by 4 per update
                    // and bursts it into a ring once it is more than 60 below markedY.
                    for (int i = 2; i < 4; i++) {
                        for (int j = 0; j < bossBullets.length; j++) {
                            if (!bossBullets[j].isVisible()) {
                                bossBullets[j].setAction((byte) 6);
                                bossBullets[j].setPosition(midlet.getStage().enemies[rootEnemyId].getPointX(i), midlet.getStage().enemies[rootEnemyId].getPointY(i));
                                bossBullets[j].kind = getBulletType(rootEnemyId);
                                bossBullets[j].subtype = midlet.getStage().enemies[rootEnemyId].pattern;
                                bossBullets[j].angle = 275;
                                bossBullets[j].delay = 0;
                                // remembered so the bullet can burst after travelling a set distance
                                bossBullets[j].markedY = bossBullets[j].getY();
                                bossBullets[j].setVisible(true);
                                break;
                            }
                        }
                    }
                } else if (midlet.getStage().enemies[rootEnemyId].pattern > 6) {
                    // One aimed shot from each of points 4 and 5. aimBossBullet runs after
                    // setPosition, so each shot is aimed from its own gun.
                    for (int k = 4; k < 6; k++) {
                        for (int i = 0; i < bossBullets.length; i++) {
                            if (!bossBullets[i].isVisible()) {
                                bossBullets[i].setAction((byte) 0);
                                bossBullets[i].setPosition(midlet.getStage().enemies[rootEnemyId].getPointX(k), midlet.getStage().enemies[rootEnemyId].getPointY(k));
                                bossBullets[i].kind = getBulletType(rootEnemyId);
                                bossBullets[i].subtype = midlet.getStage().enemies[rootEnemyId].pattern;
                                aimBossBullet(i, 1);
                                bossBullets[i].delay = 0;
                                bossBullets[i].setVisible(true);
                                break;
                            }
                        }
                    }
                } else {
                    // Pattern 6 or below fires one shot that updateBullets moves straight down by
                    // 4; no velocity is set.
                    for (int i = 0; i < bossBullets.length; i++) {
                        if (!bossBullets[i].isVisible()) {
                            bossBullets[i].setAction((byte) 5);
                            // Even patterns fire from point 2 and odd ones from point 3.
                            if (midlet.getStage().enemies[rootEnemyId].pattern % 2 == 0) {
                                bossBullets[i].setPosition(midlet.getStage().enemies[rootEnemyId].getPointX(2), midlet.getStage().enemies[rootEnemyId].getPointY(2));
                            } else {
                                bossBullets[i].setPosition(midlet.getStage().enemies[rootEnemyId].getPointX(3), midlet.getStage().enemies[rootEnemyId].getPointY(3));
                            }
                            bossBullets[i].kind = getBulletType(rootEnemyId);
                            bossBullets[i].subtype = midlet.getStage().enemies[rootEnemyId].pattern;
                            bossBullets[i].delay = 0;
                            bossBullets[i].setVisible(true);
                            break;
                        }
                    }
                }
        break;
        }
    }


    /**
     * Moves each visible bullet one step by its kind and subtype. Several kinds stand still until
     * delay is 0, and delay is only decremented in drawBullets, so a delayed bullet moves only
     * while drawBullets keeps being called. Leaving the screen is handled in checkCollisions; here
     * only finished animations and burst shots are hidden.
     */
    public final void updateBullets() {

        for (int i = 0; i < enemyBullets.length; i++) {
            if (enemyBullets[i].isVisible()) {
                switch (enemyBullets[i].kind) {
                    case 0:
                        // Kinds 0, 1 and 5 are spawned with delay 0, so they move from the first
                        // update without a delay check.
                        enemyBullets[i].move(enemyBullets[i].velocityX, enemyBullets[i].velocityY);
                        break;
                    case 1:
                        enemyBullets[i].move(enemyBullets[i].velocityX, enemyBullets[i].velocityY);
                        break;
                    case 2:
                        // Angle-driven step: Config.cos and Config.sin of the angle, times 10,
                        // shifted right by 20 bits. The other angled kinds use the same form with
                        // factors 5 and 8.
                        enemyBullets[i].move((Config.cos(enemyBullets[i].angle) * 10) >> 20, (Config.sin(enemyBullets[i].angle) * 10) >> 20);
                        break;
                    case 3:
                        switch(enemyBullets[i].subtype){
                            case 2:
                                enemyBullets[i].move((Config.cos(enemyBullets[i].angle) * 10) >> 20, (Config.sin(enemyBullets[i].angle) * 10) >> 20);
                                break;
                            default:
                                // The aimed stream from type 3 waits here until drawBullets has
                                // counted its delay down to 0.
                                if (enemyBullets[i].delay == 0) {
                                    enemyBullets[i].move(enemyBullets[i].velocityX, enemyBullets[i].velocityY);
                                }
                                break;
                        }
                            break;
                        case 4:
                            // The type 4 column moves along its shared heading only once its delay
                            // reaches 0.
                            if (enemyBullets[i].delay == 0) {
                            enemyBullets[i].move(((Config.cos(enemyBullets[i].angle)*10)>>20), (Config.sin(enemyBullets[i].angle)*10)>>20);
                            }
                        break;
                        case 5:
                            enemyBullets[i].move(enemyBullets[i].velocityX, enemyBullets[i].velocityY);
                        break;
                    case 6:
                    // Subtypes up to 5 are the delayed aimed stream and wait for delay 0; subtype
                    // 6 is the fixed fan and moves by angle at once.
                    switch(enemyBullets[i].subtype){
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        if (enemyBullets[i].delay == 0) {
                            enemyBullets[i].move(enemyBullets[i].velocityX, enemyBullets[i].velocityY);
                        }
                        break;
                        case 6:
                            enemyBullets[i].move((Config.cos(enemyBullets[i].angle) * 10) >> 20, (Config.sin(enemyBullets[i].angle) * 10) >> 20);
                            break;
                    }
                        break;
                    case 7:
                        // Type 7 shots follow their aim velocity once released.
                        if (enemyBullets[i].delay == 0) {
                            enemyBullets[i].move(enemyBullets[i].velocityX, enemyBullets[i].velocityY);
                        }
                        break;
                }
            }

        }
        // The boss pool exists only in states 4 and 8; this check on boss.pattern is what keeps
        // the loop off a null pool in other states.
        if (midlet.getStage().boss.pattern != null) {
            for (int i = 0; i < bossBullets.length; i++) {
                if (bossBullets[i].isVisible()) {
                    switch(bossBullets[i].kind){
                        case 8:
                            switch(bossBullets[i].subtype){
                                case 2:
                                case 3:
                                case 4:
                                    // Subtypes 2 to 4 are not moved here; each bullet lives until
                                    // its animation shows its last frame.
                                    if (bossBullets[i].getFrame() == bossBullets[i].getFrameCount() - 1)                                  //remove after anim end
                    bossBullets[i].setVisible(false);
                    break;
        case 1:
        case 5:
        case 6:
        case 7:
        case 8:
        case 9:
        case 10:
        case 11:
        case 12:
        case 13:
        case 14:
                // Aimed boss shots from patterns 1 and 5 to 14 move by their stored velocity every
                // update.
                bossBullets[i].move(bossBullets[i].velocityX, bossBullets[i].velocityY);
                        break;
                                    case 15:
                            // Pattern 15 shots wait at their gun until their delay reaches 0.
                            if (bossBullets[i].delay == 0) {
                            bossBullets[i].move(bossBullets[i].velocityX, bossBullets[i].velocityY);
                        }
        break;
        case 16:
                // Ring shots from pattern 16 move along their angle with factor 5, half the factor
                // 10 of the enemy fans.
                bossBullets[i].move(((Config.cos(bossBullets[i].angle)*5)>>20), (Config.sin(bossBullets[i].angle)*5)>>20);
        break;
                            }



    break;
                        case 10:
                            // Type 10 motion mirrors the spawn ranges, checked from the highest
                            // pattern down.
                            if (bossBullets[i].subtype > 17) {
                if (bossBullets[i].delay == 0) {
                                    bossBullets[i].move(((Config.cos(bossBullets[i].angle) * 10) >> 20), (Config.sin(bossBullets[i].angle) * 10) >> 20);
                                }
                                break;
            } else if(bossBullets[i].subtype > 12){
                                // Shifting left by 3 multiplies by 8, so the twin fans move at a
                                // factor between the rings' 5 and the column's 10.
                                bossBullets[i].move(((Config.cos(bossBullets[i].angle) << 3) >> 20), (Config.sin(bossBullets[i].angle) << 3) >> 20);
                                break;
            } else if(bossBullets[i].subtype > 11){
                                // Moves down 4 each update. The burst test needs a drop of more
                                // than 60, so it fires on the sixteenth update after spawn (16 x 4
                                // = 64), not the fifteenth (exactly 60).
                                bossBullets[i].move(0, 4);
                    // after falling far enough the bullet bursts into a ring of bullets
                    if (bossBullets[i].getY() - bossBullets[i].markedY > 60) {
                        // Fifteen bullets at 0, 24, ... 336 degrees. The falling bullet is still
                        // visible during the search, so its own slot is never taken. Ring bullets
                        // placed in slots above i are reached later in this same loop and move
                        // once this update.
                        for (int j = 0; j < 360; j += 24) {
                        // This search starts at slot 0, so ring shots can also fill slot 0 and any
                        // free slot below i.
                        for (int k = 0; k < bossBullets.length; k++) {
                            if (!bossBullets[k].isVisible()) {
                                bossBullets[k].setAction((byte) 1);
                                // Every ring shot starts where the dropping shot is at the moment
                                // of the burst.
                                bossBullets[k].setPosition(bossBullets[i].getX(), bossBullets[i].getY());
                                bossBullets[k].angle = j;
                                // Kind 200 matches only the ring case below, which moves the
                                // bullet along its angle. Subtype is left as the slot last
                                // had it; delay starts at 0, so the bullet is drawn at once.
                                bossBullets[k].kind = 200;
                                bossBullets[k].delay = 0;
                                bossBullets[k].setVisible(true);

                                break;
                            }
                        }
                        }

                    // Hiding the dropping shot after the ring search ends it. If fewer than
                    // fifteen slots were free, the ring is partial, and nothing records the shots
                    // that were not placed.
                    bossBullets[i].setVisible(false);
                    }
                        break;
            } else if(bossBullets[i].subtype > 6){
                // Patterns 7 to 11 are the twin aimed shots and follow their stored velocity.
                bossBullets[i].move(bossBullets[i].velocityX, bossBullets[i].velocityY);
                } else {
                // Pattern 6 or below moves straight down by 4 each update.
                bossBullets[i].move(0, 4);
            }
        break;
        case 200:
        // Ring shots from a burst move along their angle with factor 5.
        bossBullets[i].move(((Config.cos(bossBullets[i].angle)*5)>>20), (Config.sin(bossBullets[i].angle)*5)>>20);
        break;
                    }
            }
        }
        }

    }

    private void aimBullet(int bulletId, int speed) {
        // Aims from wherever the bullet now sits to the hero's current position. The result is
        // stored in the sprite and never recomputed by updateBullets.
        int[] v = computeVelocity(enemyBullets[bulletId].getX(), enemyBullets[bulletId].getY(), midlet.getGameScreen().hero.getX(), midlet.getGameScreen().hero.getY(), speed);
        enemyBullets[bulletId].velocityX = v[0];
        enemyBullets[bulletId].velocityY = v[1];

    }

    private void aimBossBullet(int bulletId, int speed) {
        // Same as aimBullet, but for the boss pool.
        int[] v = computeVelocity(bossBullets[bulletId].getX(), bossBullets[bulletId].getY(), midlet.getGameScreen().hero.getX(), midlet.getGameScreen().hero.getY(), speed);
        bossBullets[bulletId].velocityX = v[0];
        bossBullets[bulletId].velocityY = v[1];

    }

    // Velocity towards (x2, y2): 7 along the longer axis, proportional along the other, times speed.
    private static int[] computeVelocity(int x1, int y1, int x2, int y2, int speed) {
        int vx = 0;
        int vy = 0;
        // The divisor is always the strictly larger of the two distances, so it is at least 1 and
        // the division cannot be by zero.
        if (Math.abs(x1 - x2) > Math.abs(y1 - y2)) {
            vx = x2 < x1 ? -7 : 7;
            vy = y2 < y1 ? -((Math.abs(y1 - y2) * 7) / Math.abs(x1 - x2)) : ((Math.abs(y1 - y2) * 7) / Math.abs(x1 - x2));
        } else if (Math.abs(x1 - x2) < Math.abs(y1 - y2)) {
            vy = y2 < y1 ? -7 : 7;
            vx = x2 < x1 ? -((Math.abs(x1 - x2) * 7) / Math.abs(y1 - y2)) : ((Math.abs(x1 - x2) * 7) / Math.abs(y1 - y2));
        } else {
            vy = y2 < y1 ? -7 : 7;
            vx = x2 < x1 ? -7 : 7;
        }
        // speed scales both parts: speed 2 turns (5, 7) into (10, 14).
        return new int[]{vx * speed, vy * speed};
    }

    /**
     * Clears both pools on a level reset or a cleared screen, hides bullets outside the screen,
     * and turns contact with the hero into a hit through markPlayerHit.
     */
    public final void checkCollisions() {


        // When either flag is set every bullet is hidden, and the loops below then find nothing
        // visible.
        if (midlet.getStage().levelReset || midlet.getGameScreen().cleared) {
            for (int i = 0; i < enemyBullets.length; i++) {
                enemyBullets[i].setVisible(false);
            }
            if (midlet.getStage().boss.pattern != null) {
                for (int i = 0; i < bossBullets.length; i++) {
                    bossBullets[i].setVisible(false);
                }
            }
        }


        for (int i = 0; i < enemyBullets.length; i++) {
            if (enemyBullets[i].isVisible()) {
                // The screen test is strict: a bullet at x 0 or y 0, or at exactly screenWidth or
                // screenHeight, counts as off screen and is hidden. Only the sprite's position is
                // tested, not its size.
                if (enemyBullets[i].getY() > 0 && enemyBullets[i].getX() > 0 && enemyBullets[i].getX() < Config.screenWidth && enemyBullets[i].getY() < Config.screenHeight) {
                    // Each collision box of the bullet is tested. After markPlayerHit sets heroHit,
                    // the remaining boxes fail the !heroHit test, so one bullet registers at most
                    // one hit per call.
                    for (int j = 0; j < enemyBullets[i].getBoxCount(); j++) {
                        // While shielded is set no test passes, so bullets move through the hero
                        // and stay visible.
                        if (!midlet.getGameScreen().heroHit && !midlet.getGameScreen().shielded && GameSprite.collides(enemyBullets[i], (byte) j, midlet.getGameScreen().hero, (byte) 0)) {
                            markPlayerHit();
                            // An enemy bullet that hits is always hidden.
                            enemyBullets[i].setVisible(false);
                    }
                }
                } else {
                    enemyBullets[i].setVisible(false);
                }

            }
        }
        if (midlet.getStage().boss.pattern != null) {
            for (int i = 0; i < bossBullets.length; i++) {
                if (bossBullets[i].isVisible()) {
                    // Boss bullets use the same strict on-screen bounds as enemy bullets.
                    if (bossBullets[i].getY() > 0 && bossBullets[i].getX() > 0 && bossBullets[i].getX() < Config.screenWidth && bossBullets[i].getY() < Config.screenHeight) {
                        for (int j = 0; j < bossBullets[i].getBoxCount(); j++) {
                            if (!midlet.getGameScreen().heroHit && !midlet.getGameScreen().shielded && GameSprite.collides(bossBullets[i], (byte) j, midlet.getGameScreen().hero, (byte) 0)) {
                                markPlayerHit();
                                // A boss bullet that hits is removed only when midlet.state is 1
                                // and its action is neither 2 nor 3. In every other case it stays
                                // visible after the hit.
                                switch (midlet.state) {
                                    case 1:
                                    if(bossBullets[i].getAction()!=3&&bossBullets[i].getAction()!=2){
                                        bossBullets[i].setVisible(false);
                                    }
                                        break;
                                }

                            }
                        }
                    } else {
                        // A boss bullet off screen is hidden in every state, whatever its action.
                        bossBullets[i].setVisible(false);
                    }

                    // Action-4 boss bullets also end on the last frame of their animation, whether
                    // or not they hit.
                    if (bossBullets[i].getAction() == 4) {
                        if (bossBullets[i].getFrame() == bossBullets[i].getFrameCount() - 1) {                                  //remove after anim end
                            bossBullets[i].setVisible(false);
                        }
                    }
                }

            }

        }
    }

    /**
     * A hit is signalled only by setting the game screen's heroHit flag. While it is set, every
     * collision test in checkCollisions is skipped.
     */
    private void markPlayerHit() {
          if (!midlet.getGameScreen().heroHit) {
                    midlet.getGameScreen().heroHit = true;
              }
    }

    /**
     * Paints visible bullets whose delay has run out and counts down the rest. This is the only
     * place delay decreases, so a shot with delay n stays unpainted for n calls and is painted
     * from the call after that.
     */
    public final void drawBullets(Graphics g) {
        for (int i = 0; i < enemyBullets.length; i++) {
            if (enemyBullets[i].isVisible()) {
                    // A delayed sprite is neither animated nor painted, so staggered shots stay
                    // unseen at their gun until released.
                    if (enemyBullets[i].delay == 0) {
                    enemyBullets[i].nextFrame();
                    enemyBullets[i].paint(g);
                } else {
                    enemyBullets[i].delay--;
                }
            }
        }
        // The boss pool is drawn only behind the same boss.pattern check used in updateBullets and
        // checkCollisions, since it is null outside states 4 and 8.
        if (midlet.getStage().boss.pattern != null) {
            for (int i = 0; i < bossBullets.length; i++) {
                if (bossBullets[i].isVisible()) {
                    if (bossBullets[i].delay == 0) {
                        bossBullets[i].nextFrame();
                    bossBullets[i].paint(g);
                } else {
                    bossBullets[i].delay--;
                }
                }

            }

        }
    }
}
