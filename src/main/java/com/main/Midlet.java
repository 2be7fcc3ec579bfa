/*
 * Starts the MIDlet and handles every screen change. The constructor builds the GameCanvas, whose
 * loop thread starts at once, and gives it the splash screen, and startApp puts that canvas on the
 * display. Each open or show method builds or picks a Screen and hands it to the canvas; several
 * also set Config.screenId, which GameCanvas.hideNotify reads so that hiding during play (id 3)
 * snapshots the world and opens the menu. saveGame and loadGame keep one int, Config.saveData, in
 * record 1 of the record store named saveGame.
 */
package com.main;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import unnamed.Config;
import unnamed.GameScreen;
import unnamed.HelpScreen;
import unnamed.Hero;
import unnamed.IntroScreen;
import unnamed.Level;
import unnamed.MenuScreen;
import unnamed.NewGameScreen;
import unnamed.OptionScreen;
import unnamed.ResultScreen;
import unnamed.ScoreScreen;
import unnamed.SettingsScreen;
import unnamed.SplashScreen;
import unnamed.Stage;

import xunyang.Settings;
import xunyang.SettingsFactory;

public class Midlet extends MIDlet {
    /**
     * Static so screens can reach the canvas as Midlet.canvas; it is assigned once, in the
     * constructor.
     */
    public static GameCanvas canvas;
    private Display display;
    public GameScreen gameScreen;
    public Level level;
    public byte state = 0;
    public Hero hero;
    public Stage stage;
    /**
     * Created once when the class loads; GameCanvas.showNotify reads its sound flag to decide
     * whether to restart music.
     */
    public static Settings settings = SettingsFactory.create();

    public Midlet() {
        this.display = Display.getDisplay(this);
        canvas = new GameCanvas(this);
        canvas.setScreen(new SplashScreen(this));
    }

    protected void destroyApp(boolean unconditional) {
    }

    protected void pauseApp() {
    }

    protected void startApp() {
        this.display.setCurrent(canvas);
    }

    public final GameScreen getGameScreen() {
        return this.gameScreen;
    }

    public final Hero getHero() {
        return this.hero;
    }

    public final void openNewGame() {
        canvas.setScreen(new NewGameScreen(this));
    }

    /**
     * Unlike openMenu, this leaves Config.screenId as it is, so a later hide still follows the
     * previous id.
     */
    public final void openPauseMenu() {
        canvas.setScreen(new MenuScreen(this));
    }

    public final Level getLevel() {
        return this.level;
    }

    public final void openScore() {
        // The score screen releases the world, so hiding the app from here on must not snapshot it.
        Config.screenId = 2;
        canvas.setScreen(new ScoreScreen(this));
    }

    /**
     * With screenId 2 a hide no longer tries to draw the world whose references are dropped below.
     */
    public final void resetGame() {
        Config.screenId = 2;
        canvas.setScreen(new IntroScreen(this));
        this.state = 0;
        this.gameScreen = null;
        this.level = null;
    }

    /**
     * Shows the GameScreen already held in gameScreen rather than a new one, so play resumes where
     * it stopped; id 3 lets hideNotify snapshot it.
     */
    public final void showGame() {
        Config.screenId = 3;
        canvas.setScreen(gameScreen);
    }

    public final void openOptions() {
        canvas.setScreen(new OptionScreen(this));
    }

    /**
     * Id 7 is not 3, so hiding while this menu is open does not open the menu again.
     */
    public final void openMenu() {
        Config.screenId = 7;
        canvas.setScreen(new MenuScreen(this));
    }

    public final void openSettings() {
        canvas.setScreen(new SettingsScreen(this));
    }

    public final void openHelp() {
        canvas.setScreen(new HelpScreen(this));
    }

    public final void openResult() {
        canvas.setScreen(new ResultScreen(this));
    }

    public final Stage getStage() {
        return this.stage;
    }

    /**
     * Errors are only printed; the caller gets no sign that saving failed.
     */
    public static void saveGame() {
        RecordStore rms = null;
        ByteArrayOutputStream baos = null;
        DataOutputStream dos = null;
        try {

            // Passing true creates the store on first use.
            rms = RecordStore.openRecordStore("saveGame", true);
            baos = new ByteArrayOutputStream();
            dos = new DataOutputStream(baos);
            dos.writeInt(Config.saveData);
            byte[] data = baos.toByteArray();

            // In a new record store the first added record gets ID 1, so later saves overwrite it
            // with setRecord(1, ...).
            if (rms.getNumRecords() == 0) {
                rms.addRecord(data, 0, data.length);
            } else {
                rms.setRecord(1, data, 0, data.length);
            }
            dos.close();
            rms.closeRecordStore();

        } catch (Exception e) {
            System.out.println("write save is Error:");
            e.printStackTrace();
        }
    }

    /**
     * 读取游戏存档
     */
    public static boolean loadGame() {
        RecordStore rms = null;
        DataInputStream dis = null;
        try {
            rms = RecordStore.openRecordStore("saveGame", true);
            // An empty store means nothing was saved yet; Config.saveData is left unchanged and
            // false returned.
            if (rms.getNumRecords() == 0) {
                rms.closeRecordStore();
                return false;
            }
            byte[] data = rms.getRecord(1);
            dis = new DataInputStream(new ByteArrayInputStream(data));
            // Reads back the single int written by saveGame; any failure returns false and leaves
            // Config.saveData as it was.
            Config.saveData = dis.readInt();
            dis.close();
            rms.closeRecordStore();
            System.gc();
            return true;
        } catch (Exception e) {
            System.out.println("load save is Error:");
            e.printStackTrace();
            return false;
        }
    }
}
