/*
 * Wraps and pages a block of text. The constructor splits it into lines with TextSplitter, and
 * drawText lays them out character by character, starting a new row whenever the next character
 * would pass width, skipping rows above pageTop and stopping after the rows that fit in height.
 * handleKey scrolls one row at a time by moving pageTop, bounded by totalLines as measured by
 * earlier draws, and drawText marks more text above or below with small red arrows.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class PagedText {
    /**
     * Computed from height and the font on each drawText, so it is 0 until the first draw.
     */
    private int linesPerPage = 0; // 每页行数
    /**
     * Index of the first row shown; rows before it are counted but not drawn.
     */
    private int pageTop = 0; // 首行偏移
    /**
     * Set when text runs past the page; nothing here sets it back to false, and handleKey scrolls
     * only once it is true.
     */
    private boolean overflow    = false; //是否有更多页
    private int totalLines    = 0; //总行数
    private String[] lines    = null; // 行
    private int margin         = 10; // 边距
    private int y            ;
    private int width        ;
    private int height        ;

    public PagedText(String text, int x, int y, int width, int height) {
        this.y = y; // 设置垂直位置
        this.width = width; // 设置文本宽度
        this.height = height; // 设置文本高度
        this.lines = TextSplitter.split(text);
    }

    // 绘制文本，并处理分页
    public final void drawText(Graphics g) {
    	g.setFont(Config.font);
        // Drawing starts 20 px from the left and 10 px below y, while the wrap test compares
        // against width from the left edge, so each row has width minus 20 px for text.
        int x=margin+10, y=this.y+10, width=this.width, height=this.height;
        String[] text = lines; // 文本行数组
        Font currentFont = g.getFont(); // 当前字体
        int lineHeight = currentFont.getHeight(); // 行高
        // For example, height 200 with a 16 px font gives 12 rows per page.
        linesPerPage = height / lineHeight; // 每页行数

        int currentX = x; // 当前绘制的x坐标
        int currentY = y; // 当前绘制的y坐标
        int maxWidth = width; // 最大宽度
        int lineIndex = 0; // 当前行号

        for (int i = 0; i < text.length; i++) {
            // 遍历每一行文本
            currentX = x; // 重置x坐标
            for (int j = 0; j < text[i].length(); j++) {
                // 遍历每一个字符
                char currentChar = text[i].charAt(j);
                int charWidth = currentFont.charWidth(currentChar);
                // 如果当前位置加上字符宽度超过最大宽度，则换行
                if (currentX + charWidth > maxWidth) {
                    lineIndex++;
                    // A wrapped row that would fall past the page ends this line; the outer loop
                    // then counts it and stops at the check below.
                    if (lineIndex - pageTop >= linesPerPage) {
                        // 如果当前行超出了每页行数，则设置溢出标志并跳出循环
                        overflow = true;
                        break;
                    }
                    currentX = x;
                }
                // Rows above pageTop still advance lineIndex, so wrapping is the same whichever
                // page is shown.
                if (lineIndex - pageTop >= 0) {
                  g.drawChar(currentChar, currentX, currentY + (lineIndex - pageTop) * lineHeight,
                                Graphics.TOP | Graphics.LEFT);
                }
                currentX += charWidth;
            }
            lineIndex++;
            if (lineIndex - pageTop >= linesPerPage && i + 1 < text.length) {
                // 如果后面还有行且超出了每页行数，则设置溢出标志，记下页后那一行，并跳出循环
                overflow = true;
                // With pageTop 0 and 12 rows per page this leaves lineIndex at 13, one past the
                // page, which is what makes the down arrow and the next scroll possible.
                lineIndex = pageTop + linesPerPage + 1;
                break;
            }
        }
        // totalLines only grows, and only up to the last row reached. When text goes on past the
        // page, drawing stops after counting the first row below it, so it is not the length of
        // the whole text.
        if (lineIndex > this.totalLines) {
            this.totalLines = lineIndex; // 更新总行数
        }
        if (overflow) {
            // 内容超出一页时绘制翻页箭头
            g.setColor(255, 0, 0);
            if (pageTop > 0) {
                // 如果不在顶部，则在上方绘制向上箭头
                g.drawLine(this.width / 2, this.y - 3, this.width / 2 - 2, this.y - 1);
                g.drawLine(this.width / 2, this.y - 3, this.width / 2 + 2, this.y - 1);
            }
            if (pageTop + linesPerPage < this.totalLines) {
                // 如果还有后续内容，则在下方绘制向下箭头
                g.drawLine(this.width / 2, this.y + this.height - 1, this.width / 2 - 2, this.y + this.height - 3);
                g.drawLine(this.width / 2, this.y + this.height - 1, this.width / 2 + 2, this.y + this.height - 3);
            }
        }
        // Leaves the colour at white for whatever is drawn next.
        g.setColor(0xFFFFFF);
    }

    // 处理按键事件
    public final void handleKey(int keyCode) {
        switch (keyCode) {
            case Canvas.KEY_NUM2:
            case -1: // 上
                // 向上滚动一行
                if (overflow && pageTop > 0) {
                    pageTop--;
                }
                break;
            case Canvas.KEY_NUM8:
            case -2: // 下
                // 向下滚动一行
                if (overflow && pageTop + linesPerPage < totalLines) {
                    pageTop++;
                }
                break;

        }
    }
}
