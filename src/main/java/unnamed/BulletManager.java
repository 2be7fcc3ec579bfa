/*
 * Pools the player's shots and missiles for a shooter loop. There are three rows of 30 bullet
 * sprites, one row per weapon type, and six missile sprites; all are created hidden and reused by
 * toggling visibility. draw pins the muzzle sprite fireEffect to the hero and paints the current
 * weapon's live bullets plus every missile. update spawns shots at fireEffect's point, tests hits
 * against stage enemies and boss parts, moves everything, and hides what has expired or left the
 * screen. Because spawns read fireEffect's position, draw should run before update each frame, and
 * every choice keys off the static Config weapon and missile fields and Midlet.canvas.frameCount.
 */
package unnamed;

import com.main.Midlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BulletManager {

    private Midlet midlet;
    /**
     * Four shared images: indexes 0 to 2 back the three bullet rows and index 3 backs every
     * missile, so the 30 sprites of a row share one Image.
     */
    private Image[] bulletImages;
    /**
     * Indexed as [Config.weaponType][slot]; a slot is free while hidden, so a full row means no
     * new shot until one expires.
     */
    private GameSprite[][] bullets;
    /**
     * Muzzle sprite whose action mirrors Config.weaponType; its reference point 0 is where bullets
     * spawn, and its Y is the base for missile spawn heights.
     */
    public GameSprite fireEffect;
    /**
     * Six slots; missile levels 1, 2 and 3 use the first 2, the first 4 and all 6, and a new
     * volley starts only when every slot of that level is hidden.
     */
    private GameSprite[] missiles;
    //导弹等级伤害
    private int[][] missileDamage = {
        {10, 10, 10, 10},
        {10, 10, 10, 10},
        {10, 10, 10, 10}};
    //武器等级伤害
    private int[][] bulletDamage = {
        {10, 10, 10},
        {15, 20, 10},
        {10, 10, 15}};

    /**
     * Loads the four images once and builds every sprite up front, so firing never allocates;
     * bullets and missiles all start hidden, which marks them free for fireBullet and the missile
     * volleys.
     */
    public BulletManager(Midlet midlet) {
        this.midlet = midlet;
        this.bulletImages = new Image[4];
        this.bullets = new GameSprite[3][30];
        this.missiles = new GameSprite[6];
        bulletImages[0] = Config.loadImage("bullet/sandan");
        bulletImages[1] = Config.loadImage("bullet/dianliu");
        bulletImages[2] = Config.loadImage("bullet/jiguang");
        bulletImages[3] = Config.loadImage("bullet/daodan");

        // Each row gets its own sprite definition, while its sprites share the image loaded above.
        for (int i = 0; i < bullets[0].length; i++) {
            bullets[0][i] = new GameSprite("/bullet/sandan.sprite", bulletImages[0]);
            bullets[0][i].setVisible(false);
        }

        for (int i = 0; i < bullets[1].length; i++) {
            bullets[1][i] = new GameSprite("/bullet/dianliu.sprite", bulletImages[1]);
            bullets[1][i].setVisible(false);
        }

        for (int i = 0; i < bullets[2].length; i++) {
            bullets[2][i] = new GameSprite("/bullet/jiguang.sprite", bulletImages[2]);
            bullets[2][i].setVisible(false);
        }

        // The muzzle sprite is built from a PNG path rather than a shared Image, and starts on the
        // action matching the weapon selected at construction time.
        fireEffect = new GameSprite("/bullet/fire.sprite", "/bullet/fire.png");
        fireEffect.setAction((byte) Config.weaponType);

        // Missiles share image 3 and one sprite definition; their look per type comes from
        // setAction at launch.
        for (int i = 0; i < missiles.length; i++) {
            missiles[i] = new GameSprite("/bullet/daodan.sprite", bulletImages[3]);
            missiles[i].setVisible(false);
        }
    }

    /**
     * Spawns one batch of shots for the current Config.weaponType and weaponLevel at fireEffect's
     * point 0; update calls it only on frames its rate check allows. Combinations with no branch,
     * such as type 1 or 2 at level 0, fire nothing. A spawned bullet gets an action that picks its
     * animation, an angle that update uses for movement, and visibility, which claims the slot.
     */
    private void fireBullet() {
        switch (Config.weaponType) {
            case 0:
                switch (Config.weaponLevel) {
                    case 0:
                        // Spread shot, one bullet per angle 80, 90 and 100. For each angle the
                        // inner loop claims the first hidden slot and breaks; the claim makes that
                        // slot visible, so the next angle takes the next slot, and when the row is
                        // full the remaining angles are dropped.
                        for (int h = 80; h < 110; h += 10) {
                            for (int i = 0; i < bullets[0].length; i++) {
                                // The frame check sits inside the slot loop, so on frames where
                                // frameCount % 3 is not 0 every slot is skipped and the whole
                                // batch fires nothing.
                                if (bullets[0][i].isVisible() || Midlet.canvas.frameCount % 3 != 0) {
                                    continue;
                                }

                                // Angle to action pairing: 80 uses action 4, 90 action 0 and 100
                                // action 1; levels 1 and 2 extend the same pairing outward with
                                // actions 5 and 2, then 6 and 3.
                                switch (h) {
                                    case 80:
                                        bullets[0][i].setAction((byte) 4);
                                        break;
                                    case 90:
                                        bullets[0][i].setAction((byte) 0);
                                        break;
                                    case 100:
                                        bullets[0][i].setAction((byte) 1);
                                        break;
                                    default:
                                        break;
                                }

                                // The flight loop in update reads angle each step, moving the
                                // bullet by the cosine and sine of it scaled by 20.
                                bullets[0][i].angle = h;
                                bullets[0][i].setPosition(fireEffect.getPointX(0), fireEffect.getPointY(0));
                                bullets[0][i].setVisible(true);
                                break;
                            }
                        }

                        break;

                    case 1:
                        // Level 1 widens the fan to five bullets from 70 to 110 in steps of 10,
                        // needing five free slots per batch.
                        for (int h = 70; h < 120; h += 10) {
                            for (int i = 0; i < bullets[0].length; i++) {
                                if (bullets[0][i].isVisible() || Midlet.canvas.frameCount % 3 != 0) {
                                    continue;
                                }

                                switch (h) {
                                    case 70:
                                        bullets[0][i].setAction((byte) 5);
                                        break;
                                    case 80:
                                        bullets[0][i].setAction((byte) 4);
                                        break;
                                    case 90:
                                        bullets[0][i].setAction((byte) 0);
                                        break;
                                    case 100:
                                        bullets[0][i].setAction((byte) 1);
                                        break;
                                    case 110:
                                        bullets[0][i].setAction((byte) 2);
                                        break;
                                    default:
                                        break;
                                }

                                bullets[0][i].angle = h;
                                bullets[0][i].setPosition(fireEffect.getPointX(0), fireEffect.getPointY(0));
                                bullets[0][i].setVisible(true);
                                break;
                            }
                        }
                        break;

                    case 2:
                        // Level 2 fires seven bullets from 60 to 120; if only k slots are free,
                        // the first k angles fire, so 120 and then 110 are the first to be
                        // dropped.
                        for (int h = 60; h < 130; h += 10) {
                            for (int i = 0; i < bullets[0].length; i++) {
                                if (bullets[0][i].isVisible() || Midlet.canvas.frameCount % 3 != 0) {
                                    continue;
                                }

                                switch (h) {
                                    case 60:
                                        bullets[0][i].setAction((byte) 6);
                                        break;
                                    case 70:
                                        bullets[0][i].setAction((byte) 5);
                                        break;
                                    case 80:
                                        bullets[0][i].setAction((byte) 4);
                                        break;
                                    case 90:
                                        bullets[0][i].setAction((byte) 0);
                                        break;
                                    case 100:
                                        bullets[0][i].setAction((byte) 1);
                                        break;
                                    case 110:
                                        bullets[0][i].setAction((byte) 2);
                                        break;
                                    case 120:
                                        bullets[0][i].setAction((byte) 3);
                                        break;
                                    default:
                                        break;
                                }

                                bullets[0][i].angle = h;
                                bullets[0][i].setPosition(fireEffect.getPointX(0), fireEffect.getPointY(0));
                                bullets[0][i].setVisible(true);
                                break;
                            }
                        }
                        break;

                    default:
                        break;
                }
                break;

            case 1:
                switch (Config.weaponLevel) {
                    case 1:
                    case 2:
                        // Weapon type 1 fires one straight bullet at angle 90 per call, only at
                        // levels 1 and 2. Its action is weaponLevel - 1, so level 1 uses action 0
                        // and level 2 action 1. The slot search runs from the end of the row
                        // downward and takes the first hidden slot.
                        for (int i = bullets[1].length - 1; i > 0; i--) {
                            if (!bullets[1][i].isVisible()) {
                                bullets[1][i].setAction((byte) (Config.weaponLevel - 1));
                                bullets[1][i].angle = 90;
                                bullets[1][i].setPosition(fireEffect.getPointX(0), fireEffect.getPointY(0));
                                bullets[1][i].setVisible(true);
                                break;
                            }
                        }
                        break;

                    default:
                        break;
                }
                break;

            case 2:
                switch (Config.weaponLevel) {
                    case 1:
                        // Type 2 follows the same pattern as type 1: one bullet at angle 90,
                        // action 0 at level 1 and action 1 at level 2, with level 0 firing
                        // nothing.
                        for (int i = bullets[2].length - 1; i > 0; i--) {
                            if (!bullets[2][i].isVisible()) {
                                bullets[2][i].setAction((byte) 0);
                                bullets[2][i].angle = 90;
                                bullets[2][i].setPosition(fireEffect.getPointX(0), fireEffect.getPointY(0));
                                bullets[2][i].setVisible(true);
                                break;
                            }
                        }
                        break;

                    case 2:
                        for (int i = bullets[2].length - 1; i > 0; i--) {
                            if (!bullets[2][i].isVisible()) {
                                bullets[2][i].setAction((byte) 1);
                                bullets[2][i].angle = 90;
                                bullets[2][i].setPosition(fireEffect.getPointX(0), fireEffect.getPointY(0));
                                bullets[2][i].setVisible(true);
                                break;
                            }
                        }
                        break;

                    default:
                        break;
                }
                break;

            default:
                break;
        }
    }

    /**
     * Paints nothing while the hero is dead. Otherwise it first moves fireEffect onto the hero
     * sprite's reference point 1, so fireBullet, called from update, reads the muzzle position set
     * by the latest draw.
     */
    public final void draw(Graphics g) {
        if (midlet.getHero().dead) {
            return;
        }

        fireEffect.setPosition(midlet.getHero().sprite.getPointX(1), midlet.getHero().sprite.getPointY(1));

        // Keeps the muzzle action in step when the weapon type changes during play; the comparison
        // means setAction runs only on such a change.
        if (fireEffect.getAction() != Config.weaponType) {
            fireEffect.setAction((byte) Config.weaponType);
        }

        // Only the current weapon type's row is advanced and painted; bullets left in other rows
        // still move and expire in update but are not drawn.
        for (int i = 0; i < bullets[Config.weaponType].length; i++) {
            if (bullets[Config.weaponType][i].isVisible()) {
                bullets[Config.weaponType][i].nextFrame();
                bullets[Config.weaponType][i].paint(g);
            }
        }

        // Every missile is advanced one animation frame and painted on each draw with no
        // visibility test, unlike the bullet loop above. The missile expiry in update waits for
        // the last frame, which only this advance reaches.
        for (int i = 0; i < missiles.length; i++) {
            missiles[i].nextFrame();
            missiles[i].paint(g);
        }
    }

    /**
     * Runs one game step. While the hero lives and the stage is not finished, it fires bullets at
     * a rate set per weapon, applies bullet and missile hits, and launches missile volleys. After
     * that, whatever those states are, it moves every live bullet and missile and hides expired or
     * off-screen ones.
     */
    public final void update() {
        if (!midlet.getHero().dead && !midlet.getStage().finished) {
            //按武器控制射速
            switch (Config.weaponType) {
                case 0:
                    // Type 0 passes only frames where frameCount % 5 is not 0, and fireBullet also
                    // needs % 3 to be 0. Together they fire on frames 3, 6, 9, 12, 18 and so on,
                    // skipping multiples of 15.
                    if (Midlet.canvas.frameCount % 5 != 0) {
                        fireBullet();
                    }
                    break;

                case 1:
                    // Type 1 fires every 8th frame at level 1 and every 4th at level 2; at level 0
                    // nothing is called, matching fireBullet, which has no level 0 branch for this
                    // type.
                    switch (Config.weaponLevel) {
                        case 1:
                            if (Midlet.canvas.frameCount % 8 == 0) {
                                fireBullet();
                            }
                            break;
                        case 2:
                            if (Midlet.canvas.frameCount % 4 == 0) {
                                fireBullet();
                            }
                            break;
                        default:
                            break;
                    }
                    break;

                case 2:
                    // Type 2 calls fireBullet on every even frame at any level, but only levels 1
                    // and 2 spawn anything.
                    if (Midlet.canvas.frameCount % 2 == 0) {
                        fireBullet();
                    }
                    break;

                default:
                    break;
            }

            // Tests the current weapon's visible bullets against every visible enemy that has at
            // least one collision box, comparing each bullet box k with the enemy's box 0. Damage
            // is subtracted for each overlapping bullet box, and again on each update while the
            // bullet stays visible, including while its hit animation plays.
            for (int i = 0; i < bullets[Config.weaponType].length; i++) {
                if (bullets[Config.weaponType][i].isVisible()) {
                    for (int j = 0; j < midlet.getStage().enemies.length; j++) {
                        if (bullets[Config.weaponType][i].getBoxCount() > 0 && midlet.getStage().enemies[j].getBoxCount() > 0 && midlet.getStage().enemies[j].isVisible()) {
                            for (int k = 0; k < bullets[Config.weaponType][i].getBoxCount(); k++) {
                                if (GameSprite.collides(bullets[Config.weaponType][i], (byte) k, midlet.getStage().enemies[j], (byte) 0)) {
                                    // The hit action freezes the bullet in the flight loop and is
                                    // what the expiry loop waits for; the action check means
                                    // setAction runs only on the first overlap, not on later ones.
                                    switch (Config.weaponType) {
                                        case 0:
                                            if (bullets[0][i].getAction() != 7) {
                                                bullets[0][i].setAction((byte) 7);
                                            }
                                            break;

                                        case 1:
                                            if (bullets[1][i].getAction() != 2) {
                                                bullets[1][i].setAction((byte) 2);
                                            }
                                            break;

                                        case 2:
                                            if (bullets[2][i].getAction() != 2) {
                                                bullets[2][i].setAction((byte) 2);
                                            }
                                            break;

                                        default:
                                            break;
                                    }

                                    // Damage comes from bulletDamage[weaponType][weaponLevel]; for
                                    // example, type 1 at level 1 subtracts 20, and type 0 at level
                                    // 2 subtracts 10.
                                    midlet.getStage().enemies[j].hp -= bulletDamage[Config.weaponType][Config.weaponLevel];
                                    // The killed flag limits the score award to one per enemy,
                                    // even though hp keeps falling below 0 on further hits; the
                                    // score added is column 1 of the enemy's EnemyTable row.
                                    if (midlet.getStage().enemies[j].hp <= 0 && !midlet.getStage().enemies[j].killed) {
                                        Config.score += EnemyTable.data[midlet.getStage().enemies[j].type][1];
                                        midlet.getStage().enemies[j].killed = true;
                                    }
                                }
                            }
                        }
                    }

                    //boss部件
                    if (midlet.getStage().boss.parts != null) {
                        // Boss parts are checked only while visible and in action 1, and only
                        // against bullet box 0. A hit switches the part to action 4, which also
                        // ends further checks because action 1 is required. No hp is removed here,
                        // and the bullet's action is left unchanged, so it keeps flying.
                        for (int j = 0; j < midlet.getStage().boss.parts.length; j++) {
                            if (midlet.getStage().boss.parts[j].isVisible() && midlet.getStage().boss.parts[j].getAction() == 1) {
                                if (bullets[Config.weaponType][i].getBoxCount() > 0 && midlet.getStage().boss.parts[j].getBoxCount() > 0) {
                                    if (GameSprite.collides(bullets[Config.weaponType][i], (byte) 0, midlet.getStage().boss.parts[j], (byte) 0)) {
                                        if (midlet.getStage().boss.parts[j].getAction() != 4) {
                                            midlet.getStage().boss.parts[j].setAction((byte) 4);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Missile hits follow the bullet rules: each missile box is tested against enemy box
            // 0, action 7 is set on the first overlap, damage comes from
            // missileDamage[missileType][missileLevel] (10 in every cell), and the killed flag
            // gives a single score award.
            for (int i = 0; i < missiles.length; i++) {
                if (missiles[i].isVisible()) {
                    for (int j = 0; j < midlet.getStage().enemies.length; j++) {
                        if (missiles[i].getBoxCount() > 0 && midlet.getStage().enemies[j].getBoxCount() > 0 && midlet.getStage().enemies[j].isVisible()) {
                            for (int k = 0; k < missiles[i].getBoxCount(); k++) {
                                if (GameSprite.collides(missiles[i], (byte) k, midlet.getStage().enemies[j], (byte) 0)) {
                                    if (missiles[i].getAction() != 7) {
                                        missiles[i].setAction((byte) 7);
                                    }

                                    midlet.getStage().enemies[j].hp -= missileDamage[Config.missileType][Config.missileLevel];
                                    if (midlet.getStage().enemies[j].hp <= 0 && !midlet.getStage().enemies[j].killed) {
                                        Config.score += EnemyTable.data[midlet.getStage().enemies[j].type][1];
                                        midlet.getStage().enemies[j].killed = true;
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Level 0 never launches. Higher levels launch a full volley only when every slot the
            // level uses is hidden, so two volleys never share the pool.
            switch (Config.missileType) {
                case 0:
                    switch (Config.missileLevel) {
                        case 0:
                            break;
                        case 1:
                            // Type 0 volley: the angle field stores the slot index, and its parity
                            // later picks the side, with even slots drifting left and odd slots
                            // right.
                            if (!missiles[0].isVisible() && !missiles[1].isVisible()) {
                                for (int i = 0; i < 2; i++) {
                                    if (!missiles[i].isVisible()) {
                                        missiles[i].setAction((byte) 0);
                                        missiles[i].angle = i;
                                        missiles[i].type = Config.missileType;

                                        if (i % 2 == 0) {
                                            // Even slot i starts (i << 2) pixels left of the
                                            // hero's X, and its Y is the muzzle Y plus one missile
                                            // height plus i * 10; at level 1, slot 0 starts at the
                                            // hero's X. Its leftLimit lies half the hero width
                                            // plus half the missile width plus 8 to the left of
                                            // the hero.
                                            missiles[i].setPosition(midlet.getHero().sprite.getX() - (i << 2), fireEffect.getY() + missiles[i].getHeight() + i * 10);
                                            missiles[i].leftLimit = midlet.getHero().sprite.getX() - (midlet.getHero().sprite.getWidth() >> 1) - (missiles[i].getWidth() >> 1) - 8;
                                        } else {
                                            // Odd slot i mirrors slot i - 1 on the right at the
                                            // same Y, and its rightLimit is the matching distance
                                            // to the right of the hero.
                                            missiles[i].setPosition(midlet.getHero().sprite.getX() + ((i - 1) << 2), fireEffect.getY() + missiles[i].getHeight() + (i - 1) * 10);
                                            missiles[i].rightLimit = midlet.getHero().sprite.getX() + (midlet.getHero().sprite.getWidth() >> 1) + (missiles[i].getWidth() >> 1) + 8;
                                        }
                                        // accel restarts at 0, so the climb after reaching the
                                        // limit starts at 5 pixels per update.
                                        missiles[i].accel = 0;
                                        missiles[i].setVisible(true);
                                    }
                                }
                            }
                            break;

                        case 2:
                            // Level 2 uses four slots, and offsets grow with each pair: slot 2
                            // starts 8 left and 20 lower, slot 3 8 right and 20 lower.
                            if (!missiles[0].isVisible() && !missiles[1].isVisible() && !missiles[2].isVisible() && !missiles[3].isVisible()) {
                                for (int i = 0; i < 4; i++) {
                                    if (!missiles[i].isVisible()) {
                                        missiles[i].setAction((byte) 0);
                                        missiles[i].angle = i;
                                        missiles[i].type = Config.missileType;

                                        if (i % 2 == 0) {
                                            missiles[i].setPosition(midlet.getHero().sprite.getX() - (i << 2), fireEffect.getY() + missiles[i].getHeight() + i * 10);
                                            // Here the extra margin is i << 3 instead of 8, so
                                            // slot 0 turns at the combined half widths with no
                                            // margin, and slot 2 16 pixels further out. With a
                                            // 30-wide hero and a 10-wide missile, slot 2 turns at
                                            // hero X minus 36.
                                            missiles[i].leftLimit = midlet.getHero().sprite.getX() - (midlet.getHero().sprite.getWidth() >> 1) - (missiles[i].getWidth() >> 1) - (i << 3);
                                        } else {
                                            missiles[i].setPosition(midlet.getHero().sprite.getX() + ((i - 1) << 2), fireEffect.getY() + missiles[i].getHeight() + (i - 1) * 10);
                                            missiles[i].rightLimit = midlet.getHero().sprite.getX() + (midlet.getHero().sprite.getWidth() >> 1) + (missiles[i].getWidth() >> 1) + ((i - 1) << 3);
                                        }
                                        missiles[i].accel = 0;
                                        missiles[i].setVisible(true);
                                    }
                                }
                            }
                            break;

                        case 3:
                            // Level 3 uses all six slots; slots 4 and 5 start 16 pixels out and 40
                            // lower, and turn 32 pixels beyond the half widths.
                            if (!missiles[0].isVisible() && !missiles[1].isVisible() && !missiles[2].isVisible() && !missiles[3].isVisible() && !missiles[4].isVisible() && !missiles[5].isVisible()) {
                                for (int i = 0; i < missiles.length; i++) {
                                    if (!missiles[i].isVisible()) {
                                        missiles[i].setAction((byte) 0);
                                        missiles[i].angle = i;
                                        missiles[i].type = Config.missileType;

                                        if (i % 2 == 0) {
                                            missiles[i].setPosition(midlet.getHero().sprite.getX() - (i << 2), fireEffect.getY() + missiles[i].getHeight() + i * 10);
                                            missiles[i].leftLimit = midlet.getHero().sprite.getX() - (midlet.getHero().sprite.getWidth() >> 1) - (missiles[i].getWidth() >> 1) - (i << 3);
                                        } else {
                                            missiles[i].setPosition(midlet.getHero().sprite.getX() + ((i - 1) << 2), fireEffect.getY() + missiles[i].getHeight() + (i - 1) * 10);
                                            missiles[i].rightLimit = midlet.getHero().sprite.getX() + (midlet.getHero().sprite.getWidth() >> 1) + (missiles[i].getWidth() >> 1) + ((i - 1) << 3);
                                        }

                                        missiles[i].accel = 0;
                                        missiles[i].setVisible(true);
                                    }
                                }
                            }
                            break;

                        default:
                            break;
                    }
                    break;

                case 1:
                    switch (Config.missileLevel) {
                        case 0:
                            break;
                        case 1:
                            // Type 1 volleys fly straight along fixed angles; at level 1, slot 0
                            // takes angle 105 with action 1 and slot 1 takes angle 75 with action
                            // 4.
                            if (!missiles[0].isVisible() && !missiles[1].isVisible()) {
                                for (int i = 0; i < 2; i++) {
                                    if (!missiles[i].isVisible()) {
                                        if (i == 0) {
                                            missiles[i].angle = 105;
                                            missiles[i].setAction((byte) 1);
                                        } else {
                                            missiles[i].angle = 75;
                                            missiles[i].setAction((byte) 4);
                                        }

                                        missiles[i].type = Config.missileType;
                                        // All missiles of a type 1 volley share one start point,
                                        // the hero's X and one missile height past the muzzle Y,
                                        // so only the angle spreads them.
                                        missiles[i].setPosition(midlet.getHero().sprite.getX(), fireEffect.getY() + missiles[i].getHeight());
                                        missiles[i].setVisible(true);
                                    }
                                }
                            }
                            break;

                        case 2:
                            if (!missiles[0].isVisible() && !missiles[1].isVisible() && !missiles[2].isVisible() && !missiles[3].isVisible()) {
                                // Level 2 adds angle 120 with action 2 and angle 60 with action 5;
                                // the order from slot to angle differs from level 1, so slot 1 now
                                // flies at 120 rather than 75.
                                for (int i = 0; i < 4; i++) {
                                    if (!missiles[i].isVisible()) {
                                        switch (i) {
                                            case 0:
                                                missiles[i].angle = 105;
                                                missiles[i].setAction((byte) 1);
                                                break;
                                            case 1:
                                                missiles[i].angle = 120;
                                                missiles[i].setAction((byte) 2);
                                                break;
                                            case 2:
                                                missiles[i].angle = 75;
                                                missiles[i].setAction((byte) 4);
                                                break;
                                            case 3:
                                                missiles[i].angle = 60;
                                                missiles[i].setAction((byte) 5);
                                                break;
                                            default:
                                                break;
                                        }
                                        missiles[i].type = Config.missileType;
                                        missiles[i].setPosition(midlet.getHero().sprite.getX(), fireEffect.getY() + missiles[i].getHeight());
                                        missiles[i].setVisible(true);
                                    }
                                }
                            }
                            break;

                        case 3:
                            if (!missiles[0].isVisible() && !missiles[1].isVisible() && !missiles[2].isVisible() && !missiles[3].isVisible() && !missiles[4].isVisible() && !missiles[5].isVisible()) {
                                // Level 3 assigns angles 105, 120 and 135, then 75, 60 and 45 to
                                // slots 0 through 5, with actions 1 to 6 following slot order.
                                for (int i = 0; i < missiles.length; i++) {
                                    if (!missiles[i].isVisible()) {
                                        switch (i) {
                                            case 0:
                                                missiles[i].angle = 105;
                                                missiles[i].setAction((byte) 1);
                                                break;
                                            case 1:
                                                missiles[i].angle = 120;
                                                missiles[i].setAction((byte) 2);
                                                break;
                                            case 2:
                                                missiles[i].angle = 135;
                                                missiles[i].setAction((byte) 3);
                                                break;
                                            case 3:
                                                missiles[i].angle = 75;
                                                missiles[i].setAction((byte) 4);
                                                break;
                                            case 4:
                                                missiles[i].angle = 60;
                                                missiles[i].setAction((byte) 5);
                                                break;
                                            case 5:
                                                missiles[i].angle = 45;
                                                missiles[i].setAction((byte) 6);
                                                break;
                                            default:
                                                break;
                                        }
                                        missiles[i].type = Config.missileType;
                                        missiles[i].setPosition(midlet.getHero().sprite.getX(), fireEffect.getY() + missiles[i].getHeight());
                                        missiles[i].leftLimit = midlet.getHero().sprite.getX() - (midlet.getHero().sprite.getWidth() >> 1) - (missiles[i].getWidth() >> 1) - (i + 1) * 10;
                                        missiles[i].rightLimit = midlet.getHero().sprite.getX() + (midlet.getHero().sprite.getWidth() >> 1) + (missiles[i].getWidth() >> 1) + (i + 1) * 10;
                                        missiles[i].accel = 0;
                                        missiles[i].setVisible(true);
                                    }
                                }
                            }
                            break;

                        default:
                            break;
                    }
                    break;

                case 2:
                    switch (Config.missileLevel) {
                        case 0:
                            break;
                        case 1:
                            // Type 2 stores in each missile the enemy index findTarget returns,
                            // and update steers toward it. Launch X is (i + 1) * 5 off the hero,
                            // left for even slots and right for odd, so level 1 puts slot 0 5
                            // pixels left and slot 1 10 pixels right.
                            if (!missiles[0].isVisible() && !missiles[1].isVisible()) {
                                for (int i = 0; i < 2; i++) {
                                    if (!missiles[i].isVisible()) {
                                        missiles[i].setAction((byte) 0);
                                        missiles[i].angle = i;
                                        missiles[i].type = Config.missileType;

                                        if (i % 2 == 0) {
                                            missiles[i].setPosition(midlet.getHero().sprite.getX() - (i + 1) * 5, fireEffect.getY() + missiles[i].getHeight() + i * 10);
                                        } else {
                                            missiles[i].setPosition(midlet.getHero().sprite.getX() + (i + 1) * 5, fireEffect.getY() + missiles[i].getHeight() + (i - 1) * 10);
                                        }

                                        // Each slot of a volley calls findTarget separately; a
                                        // target of -1 makes the flight code climb straight up.
                                        missiles[i].target = midlet.getStage().findTarget();
                                        missiles[i].accel = 0;
                                        missiles[i].setVisible(true);
                                    }
                                }
                            }
                            break;

                        case 2:
                            // Level 2 repeats the homing launch for four slots; slot 2 starts 15
                            // left and 20 lower, and slot 3 20 right and 20 lower.
                            if (!missiles[0].isVisible() && !missiles[1].isVisible() && !missiles[2].isVisible() && !missiles[3].isVisible()) {
                                for (int i = 0; i < 4; i++) {
                                    if (!missiles[i].isVisible()) {
                                        missiles[i].setAction((byte) 0);
                                        missiles[i].angle = i;
                                        missiles[i].type = Config.missileType;

                                        if (i % 2 == 0) {
                                            missiles[i].setPosition(midlet.getHero().sprite.getX() - (i + 1) * 5, fireEffect.getY() + missiles[i].getHeight() + i * 10);
                                        } else {
                                            missiles[i].setPosition(midlet.getHero().sprite.getX() + (i + 1) * 5, fireEffect.getY() + missiles[i].getHeight() + (i - 1) * 10);
                                        }

                                        missiles[i].target = midlet.getStage().findTarget();
                                        missiles[i].accel = 0;
                                        missiles[i].setVisible(true);
                                    }
                                }
                            }
                            break;

                        case 3:
                            // Level 3 adds slot 4, 25 left and 40 lower, and slot 5, 30 right and
                            // 40 lower.
                            if (!missiles[0].isVisible() && !missiles[1].isVisible() && !missiles[2].isVisible() && !missiles[3].isVisible() && !missiles[4].isVisible() && !missiles[5].isVisible()) {
                                for (int i = 0; i < missiles.length; i++) {
                                    if (!missiles[i].isVisible()) {
                                        missiles[i].setAction((byte) 0);
                                        missiles[i].angle = i;
                                        missiles[i].type = Config.missileType;

                                        if (i % 2 == 0) {
                                            missiles[i].setPosition(midlet.getHero().sprite.getX() - (i + 1) * 5, fireEffect.getY() + missiles[i].getHeight() + i * 10);
                                        } else {
                                            missiles[i].setPosition(midlet.getHero().sprite.getX() + (i + 1) * 5, fireEffect.getY() + missiles[i].getHeight() + (i - 1) * 10);
                                        }

                                        missiles[i].target = midlet.getStage().findTarget();
                                        missiles[i].accel = 0;
                                        missiles[i].setVisible(true);
                                    }
                                }
                            }
                            break;

                        default:
                            break;
                    }
                    break;

                default:
                    break;
            }
        }

        //飞行
        for (int i = 0; i < bullets[0].length; i++) {
            // Movement runs even after death or stage end, so shots already in the air finish. One
            // loop over row 0's length serves all three rows, which holds because every row has 30
            // slots. A bullet in its hit action stays in place until its animation ends.
            if (bullets[0][i].getAction() != 7 && bullets[0][i].isVisible()) {
                // Each step is the speed times Config.cos or Config.sin of the angle, shifted
                // right by 20; rows 0 and 1 use speed 20 and row 2 speed 30, so at the same angle
                // row 2 moves half again as far.
                bullets[0][i].move((Config.cos(bullets[0][i].angle) * 20) >> 20, (Config.sin(bullets[0][i].angle) * 20) >> 20);
            }

            if (bullets[2][i].getAction() != 2 && bullets[2][i].isVisible()) {
                bullets[2][i].move((Config.cos(bullets[2][i].angle) * 30) >> 20, (Config.sin(bullets[2][i].angle) * 30) >> 20);
            }

            // Row 1 treats both action 2, set on a hit, and action 3 as stopped.
            if (bullets[1][i].getAction() != 2 && bullets[1][i].getAction() != 3 && bullets[1][i].isVisible()) {
                if (bullets[1][i].isVisible()) {
                    bullets[1][i].move((Config.cos(bullets[1][i].angle) * 20) >> 20, (Config.sin(bullets[1][i].angle) * 20) >> 20);
                }
            }
        }

        for (int i = 0; i < missiles.length; i++) {
            if (missiles[i].isVisible()) {
                // Missiles not in hit action 7 move by their type, which was copied at launch, so
                // a later change to Config.missileType does not alter missiles already flying.
                if (missiles[i].getAction() != 7) {
                    switch (missiles[i].type) {
                        case 0:
                            // Type 0: the parity of the slot index held in angle picks the side. A
                            // missile slides 4 pixels per update until it reaches its limit, then
                            // climbs by 5 + accel as accel grows each update, so the first three
                            // climbing steps are 5, 6 and 7 pixels, 18 in total.
                            if (missiles[i].angle % 2 == 0) {
                                if (missiles[i].getX() > missiles[i].leftLimit) {
                                    missiles[i].move(-4, 0);
                                } else {
                                    missiles[i].move(0, -5 - missiles[i].accel);
                                    missiles[i].accel++;
                                }
                            } else {
                                if (missiles[i].getX() < missiles[i].rightLimit) {
                                    missiles[i].move(4, 0);
                                } else {
                                    missiles[i].move(0, -5 - missiles[i].accel);
                                    missiles[i].accel++;
                                }
                            }
                            break;

                        case 1:
                            // Type 1 moves 10 times the cosine and sine of its fixed angle,
                            // shifted right by 20, with no acceleration.
                            missiles[i].move((Config.cos(missiles[i].angle) * 10) >> 20, (Config.sin(missiles[i].angle) * 10) >> 20);
                            break;

                        case 2:
                            // Type 2 homing: each update it moves 5 pixels sideways toward a point
                            // 5 pixels left of the target enemy's X while climbing by 5 + accel;
                            // without a target it only climbs.
                            if (missiles[i].target != -1) {
                                if (missiles[i].getX() > midlet.getStage().enemies[missiles[i].target].getX() - 5) {
                                    missiles[i].move(-5, -5 - missiles[i].accel);
                                } else {
                                    missiles[i].move(5, -5 - missiles[i].accel);
                                }
                            } else {
                                missiles[i].move(0, -5 - missiles[i].accel);
                            }

                            // accel grows in both branches, so homing missiles speed up vertically
                            // whether or not they have a target.
                            missiles[i].accel++;
                            break;

                        default:
                            break;
                    }
                } else {
                    // A missile in hit action 7 is freed once its animation shows the last frame,
                    // and that frame is reached only through the advance in draw.
                    if (missiles[i].getFrame() == missiles[i].getFrameCount() - 1) {
                        missiles[i].setVisible(false);
                    }
                }
            }
        }

        // Expiry covers all rows, hidden or not. A bullet whose X or Y is at or below 0, or at or
        // beyond the screen width or height, is hidden, and a bullet in its row's hit action is
        // hidden on that animation's last frame.
        for (int i = 0; i < bullets.length; i++) {
            for (int j = 0; j < bullets[i].length; j++) {
                if (bullets[i][j].getY() <= 0 || bullets[i][j].getX() <= 0 || bullets[i][j].getX() >= Config.screenWidth || bullets[i][j].getY() >= Config.screenHeight) {
                    bullets[i][j].setVisible(false);
                }

                switch (i) {
                    case 0:
                        if (bullets[i][j].getAction() == 7 && bullets[i][j].getFrame() == bullets[i][j].getFrameCount() - 1) {
                            bullets[i][j].setVisible(false);
                        }
                        break;

                    case 1:
                        if (bullets[1][j].getAction() == 2 || bullets[1][j].getAction() == 3) {
                            if (bullets[i][j].getFrame() == bullets[i][j].getFrameCount() - 1) {
                                bullets[i][j].setVisible(false);
                            }
                        }
                        break;

                    case 2:
                        if (bullets[i][j].getAction() == 2 && bullets[i][j].getFrame() == bullets[i][j].getFrameCount() - 1) {
                            bullets[i][j].setVisible(false);
                        }
                        break;

                    default:
                        break;
                }
            }
        }

        // A missile is freed only after moving a full sprite size beyond an edge, and the bottom
        // edge uses Config.viewHeight rather than screenHeight.
        for (int i = 0; i < missiles.length; i++) {
            if (missiles[i].isVisible()) {
                if (missiles[i].getX() > Config.screenWidth + missiles[i].getWidth() || missiles[i].getX() < 0 - missiles[i].getWidth() || missiles[i].getY() > Config.viewHeight + missiles[i].getHeight() || missiles[i].getY() < 0 - missiles[i].getHeight()) {
                    missiles[i].setVisible(false);
                }
            }
        }
    }
}
