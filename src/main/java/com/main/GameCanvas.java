/*
 * Drives the game on a full-screen canvas. The constructor starts a thread whose loop updates the
 * current Screen, sleeps 40 ms, then repaints and waits for that paint; paint and key events go to
 * the same Screen, which Midlet swaps through setScreen. When the canvas is hidden, music is
 * released and, if Config.screenId is 3, the game world is snapshotted and the menu opened.
 * Showing the canvas again restarts music according to the sound setting.
 */
package com.main;

import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

import unnamed.Config;

public final class GameCanvas extends Canvas implements Runnable {
    private Midlet midlet;
    private Thread thread;
    private Screen screen;
    /**
     * Static and set true in the constructor; the loop in run keeps going only while it stays
     * true.
     */
    private static boolean running = false;
    /**
     * Counts loop passes and wraps: once the increment passes 10000 it drops to 0, so it stays
     * within 0..10000. GameScreen reads its parity to draw a white cross at a random spot on even
     * frames.
     */
    public int frameCount = 0;
    private Player music;
    private InputStream stream;
    private boolean hidden; // 是否隐藏

    public GameCanvas(Midlet midlet) {
        this.midlet = midlet;
        this.setFullScreenMode(true);
        Config.screenWidth = 240;
        Config.screenHeight = 320;
        Config.canvasHeight = 320;
        GameCanvas.running = true; // 游戏开始
        // The thread starts before Midlet calls setScreen, which is why run checks screen for
        // null.
        thread = new Thread(this);
        thread.start();
    }

    protected final void hideNotify()
    {
        this.hidden = true;
        if (this.music != null && this.stream != null) {
            this.music.close();
            this.music = null;
            this.stream = null;
            System.gc();
        }
        // screenId 3 is set only by Midlet.showGame, so this branch runs only while the game world
        // is on screen.
        if (Config.screenId == 3) {
            // The snapshot is drawn only when none exists yet; an existing image is kept as it is.
            if (midlet.getGameScreen().image == null) {
                midlet.getGameScreen().image = Image.createImage(Config.screenWidth, Config.screenHeight);
                Graphics g2 = midlet.getGameScreen().image.getGraphics();
                midlet.getGameScreen().drawWorld(g2);
            }
            midlet.openMenu();
        }
    }

    public final void showNotify()
    {
        this.hidden = false;
        playMusic(Midlet.settings.sound);
    }

    /**
     * 开关背景音乐：开且没有播放器时从 /music.mid 建一个循环播放；关且有播放器时关闭它。
     */
    public final void playMusic(boolean on) {
        if (on && this.music == null) {
            try {
                this.stream = getClass().getResourceAsStream("/music.mid");
                this.music = Manager.createPlayer(this.stream, "audio/midi");
                // A loop count of -1 makes the MIDI player repeat indefinitely.
                this.music.setLoopCount(-1);
                this.music.start();
            } catch (Exception e) {
                // 失败只记录，和 saveGame 一样
                System.out.println("play music is Error:");
                e.printStackTrace();
            }
        } else if (!on && this.music != null) {
            this.music.close();
            this.music = null;
            this.stream = null;
        }
    }

    public final void run() {
        while (GameCanvas.running) {
            if (screen != null) {
                screen.update();
            }
            if (++frameCount > 10000) {
                frameCount = 0;
            }

            try {
                // Each pass takes at least 40 ms, so updates come at most about 25 times per
                // second.
                Thread.sleep(40L);
            } catch (Exception e) {
                System.out.println("------------SLEEP ERROR--" + e);
            }

            this.repaint();
            this.serviceRepaints(); // process pending repaints now
        }
    }

    protected final void paint(Graphics g) {

        g.setFont(Config.font);

        screen.render(g);
    }

    public final void keyPressed(int keys) {
        screen.keyPressed(keys); // 转发到当前界面
    }

    protected final void keyReleased(int keys) {
        screen.keyReleased(keys); // 转发到当前界面
    }

    public final void setScreen(Screen scr) {
        this.screen = scr;
    }
}
