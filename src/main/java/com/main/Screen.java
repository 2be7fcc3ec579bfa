package com.main;

import javax.microedition.lcdui.Graphics;

/**
 * 一个界面：GameCanvas 每帧调用 update 和 render，并把按键转给它。
 */
public interface Screen {
    void update();

    void render(Graphics g);

    void keyPressed(int keyCode);

    void keyReleased(int keyCode);
}
