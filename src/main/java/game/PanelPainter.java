/*
 * Static drawing helpers for framed panels and text. They cover a clipped blit that takes one cell
 * out of a sprite sheet, a nine-slice frame painter, a sideways-scrolling text field, and two
 * vertically scrolling text boxes with a scroll bar. The vertical helpers take the current scroll
 * offset, change it by 8 pixels while UP or DOWN is held, clamp it to the wrapped text height and
 * return it. The caller must store that value and pass it back on the next frame. Font clip
 * regions are enabled for drawing and disabled again before each text helper returns.
 */
package game;

import app.engine.Screen;
import app.keys.KeyInput;
import app.font.BitmapFont;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class PanelPainter {
    /**
     * Clips to the destination rectangle and shifts the whole image so that source point (clipX,
     * clipY) lands at (drawX, drawY). The clip is left in place afterwards.
     */
    public static void drawImageClipped(Graphics g, Image image, int clipX, int clipY, int clipW, int clipH, int drawX, int drawY) {
        g.setClip(drawX, drawY, clipW, clipH);
        g.drawImage(image, drawX - clipX, drawY - clipY, 0);
    }

    /**
     * Treats frameImg as a 3x3 grid of corners, edges and a centre. The centre is replaced by a
     * bgColor fill inset 4 pixels.
     */
    public static void drawFramedPanel(Graphics g, int x, int y, int width, int height, Image frameImg, int bgColor) {
        g.setClip(0, 0, Screen.width, Screen.height);
        g.setColor(bgColor);
        g.fillRect(x + 4, y + 4, width - 8, height - 8);
        int cellWidth = frameImg.getWidth() / 3;
        int cellHeight = frameImg.getHeight() / 3;
        // Tiles the top and bottom edges between the corners. Example: width 100 with 16-pixel
        // cells gives 100/16 = 6, so tiles 1-4 cover x+16 to x+79.
        for (int horizontalIndex = 1; horizontalIndex < width / cellWidth - 1; horizontalIndex++) {
            drawImageClipped(g, frameImg, cellWidth, 0, cellWidth, cellHeight, x + cellWidth * horizontalIndex, y);
            drawImageClipped(g, frameImg, cellWidth, cellHeight << 1, cellWidth, cellHeight, x + cellWidth * horizontalIndex, y + height - cellHeight);
        }
        // One more edge tile ends where the right corner starts (x+68 to x+83 in the example). It
        // covers the remainder that the integer division left open.
        drawImageClipped(g, frameImg, cellWidth, 0, cellWidth, cellHeight, x + width - (cellWidth << 1), y);
        drawImageClipped(g, frameImg, cellWidth, cellHeight << 1, cellWidth, cellHeight, x + width - (cellWidth << 1), y + height - cellHeight);
        for (int verticalIndex = 1; verticalIndex < height / cellHeight - 1; verticalIndex++) {
            drawImageClipped(g, frameImg, 0, cellHeight, cellWidth, cellHeight, x, y + cellHeight * verticalIndex);
            drawImageClipped(g, frameImg, cellWidth << 1, cellHeight, cellWidth, cellHeight, x + width - cellWidth, y + cellHeight * verticalIndex);
        }
        // Fills the same kind of gap on the side edges, but only when the panel is taller than its
        // two corners.
        if (height > cellHeight << 1) {
            drawImageClipped(g, frameImg, 0, cellHeight, cellWidth, cellHeight, x, y + height - (cellHeight << 1));
            drawImageClipped(g, frameImg, cellWidth << 1, cellHeight, cellWidth, cellHeight, x + width - cellWidth, y + height - (cellHeight << 1));
        }
        // Corners are drawn last so they sit over any edge tile that overlapped them.
        drawImageClipped(g, frameImg, 0, 0, cellWidth, cellHeight, x, y);
        drawImageClipped(g, frameImg, cellWidth << 1, 0, cellWidth, cellHeight, x + width - cellWidth, y);
        drawImageClipped(g, frameImg, 0, cellHeight << 1, cellWidth, cellHeight, x, y + height - cellHeight);
        drawImageClipped(g, frameImg, cellWidth << 1, cellHeight << 1, cellWidth, cellHeight, x + width - cellWidth, y + height - cellHeight);
    }

    /**
     * Marquee text. posInfo[0] holds the horizontal offset kept between calls, and posInfo[1]
     * receives the width returned by drawMixedString.
     */
    public static void drawTextField(Graphics g, BitmapFont font, BitmapFont tagFont, String text, int[] posInfo, int x, int y, int limit, int height, int width) {
        font.setClipRegion(true, x, y - 10, width, height + 20);
        tagFont.setClipRegion(true, x, y - 10, width, height + 20);
        int textWidth;
        // When the text is wider than limit, it moves left 3 pixels per call. A second copy is
        // drawn 10 pixels after the first once that position lies before limit.
        if ((textWidth = font.drawMixedString(g, text, x + posInfo[0], y, 0, tagFont)) > limit) {
            if (x + posInfo[0] + textWidth + 10 < limit) {
                font.drawMixedString(g, text, x + posInfo[0] + textWidth + 10, y, 0, tagFont);
            }
            posInfo[0] -= 3;
            // When the second copy's end also passes limit, the offset is reset. The first copy
            // then ends 10 pixels before limit and the second starts at limit.
            if (x + posInfo[0] + textWidth + 10 + textWidth + 10 < limit) {
                posInfo[0] = limit - x - textWidth - 10;
            }
        } else {
            // Text that fits stays at offset 0.
            posInfo[0] = 0;
        }
        posInfo[1] = textWidth;
        font.setClipRegion(false, 0, 0, 0, 0);
        tagFont.setClipRegion(false, 0, 0, 0, 0);
    }

    /**
     * Wraps the text inside a 10-pixel inset of the framed panel and leaves 10 more pixels on the
     * right for the scroll bar. It returns the updated scroll, capped at 5 at the top; more
     * negative values mean further down.
     */
    public static int drawFramedScrollList(Graphics g, BitmapFont font, BitmapFont tagFont, Image frameImg, int bgColor, char[] text, short[][] wrappedLines, int scroll, int x, int y, int width, int height, boolean autoScroll) {
        drawFramedPanel(g, x, y, width, height + 2, frameImg, bgColor);
        font.setClipRegion(true, x + 10, y + 10, width - 10 - 10, height - 10 - 10);
        tagFont.setClipRegion(true, x + 10, y + 10, width - 10 - 10, height - 10 - 10);
        int lineHeight = font.getAscent() + font.getLineSpacing();
        short[][] lines;
        if ((lines = font.drawWrappedLines(g, text, wrappedLines, x + 10, y + 10, width - 10 - 10 - 10, height, scroll, tagFont, false)).length > 0) {
            int totalHeight;
            // The bar appears only when the wrapped lines are taller than the inner height, which
            // is height minus 20.
            if ((totalHeight = lines.length * lineHeight) > height - 10 - 10) {
                g.setClip(x, y, width, height);
                g.setColor(16173175);
                g.drawLine(x + width - 9, y + 10, x + width - 9, y + height - 10);
                int scrollBarHeight;
                // Bar length is the inner height scaled by the visible share. Example: lineHeight
                // 12, height 100 (inner 80) and 10 lines give totalHeight 120 and a bar of
                // 80*80/120 = 53.
                if ((scrollBarHeight = (height - 10 - 10) * (height - 10 - 10) / totalHeight) + lineHeight > totalHeight) {
                    scrollBarHeight = totalHeight - lineHeight;
                }
                // Bar position is -scroll scaled the same way. At scroll -48 in the example it is
                // 32, and since 32+10+53+10 exceeds 100, the bar is cut to 100-20-32 = 48.
                int scrollBarY = -(scroll * (height - 10 - 10) / totalHeight);
                g.setColor(16163641);
                if (scrollBarY < 0) {
                    scrollBarY = 0;
                }
                if (scrollBarY + 10 + scrollBarHeight + 10 > height) {
                    scrollBarHeight = height - 10 - 10 - scrollBarY;
                }
                g.fillRect(x + width - 10, y + 10 + scrollBarY, 3, scrollBarHeight);
                if (autoScroll) {
                    if (KeyInput.isHeld(GameCanvas.UP)) {
                        scroll += 8;
                        if (scroll > 5) {
                            scroll = 5;
                        }
                    } else if (KeyInput.isHeld(GameCanvas.DOWN)) {
                        scroll -= 8;
                        int remainder;
                        // The deepest scroll is the overflow rounded up to whole lines. Overflow
                        // 40 with lineHeight 12 leaves remainder 4, so the limit is -(12-4+40) =
                        // -48, exactly four lines.
                        if ((remainder = (totalHeight - (height - 10 - 10)) % lineHeight) > 0) {
                            remainder = lineHeight - remainder + (totalHeight - (height - 10 - 10));
                        } else {
                            remainder = totalHeight - (height - 10 - 10);
                        }
                        int maxScroll = -remainder;
                        if (scroll < maxScroll) {
                            scroll = maxScroll;
                        }
                    }
                }
            } else {
                // If the text now fits, a negative offset left from earlier is reset to the top
                // value 5.
                if (scroll < 0) {
                    scroll = 5;
                }
            }
        }
        font.setClipRegion(false, 0, 0, 0, 0);
        tagFont.setClipRegion(false, 0, 0, 0, 0);
        return scroll;
    }

    /**
     * Unframed form of drawFramedScrollList. It uses the whole rectangle as the viewport, wraps to
     * width minus 10, always reacts to UP and DOWN, and passes centered on to the wrapper.
     */
    public static int drawScrollableText(Graphics g, BitmapFont font, BitmapFont tagFont, char[] text, short[][] wrappedLines, int scroll, int x, int y, int width, int height, boolean allowScroll, boolean centered) {
        font.setClipRegion(true, x, y - 2, width, height + 4);
        // The font, unlike the tag font, gets 2 extra pixels above and below, presumably for glyphs
        // that reach past the line.
        tagFont.setClipRegion(true, x, y, width, height);
        int lineHeight = font.getAscent() + font.getLineSpacing();
        short[][] lines;
        if ((lines = font.drawWrappedLines(g, text, null, x, y, width - 10, height, scroll, tagFont, centered)).length > 0) {
            int totalHeight;
            if ((totalHeight = lines.length * lineHeight) > height) {
                g.setClip(x, y, width, height);
                g.setColor(16173175);
                g.drawLine(x + width - 9, y, x + width - 9, y + height);
                int scrollBarHeight;
                if ((scrollBarHeight = height * height / totalHeight) + lineHeight > totalHeight) {
                    scrollBarHeight = totalHeight - lineHeight;
                }
                int scrollBarY = -(scroll * height / totalHeight);
                g.setColor(16163641);
                if (scrollBarY < 0) {
                    scrollBarY = 0;
                }
                if (scrollBarY + scrollBarHeight > height) {
                    scrollBarHeight = height - scrollBarY;
                }
                g.fillRect(x + width - 10, y + scrollBarY, 3, scrollBarHeight);
                if (KeyInput.isHeld(GameCanvas.UP)) {
                    scroll += 8;
                    if (scroll > 5) {
                        scroll = 5;
                    }
                } else if (KeyInput.isHeld(GameCanvas.DOWN)) {
                    scroll -= 8;
                    int remainder;
                    // Uses the same whole-line rounding as drawFramedScrollList, measured against
                    // height instead of the inset height.
                    if ((remainder = (totalHeight - height) % lineHeight) > 0) {
                        remainder = lineHeight - remainder + (totalHeight - height);
                    } else {
                        remainder = totalHeight - height;
                    }
                    int maxScroll = -remainder;
                    if (scroll < maxScroll) {
                        scroll = maxScroll;
                    }
                }
            } else {
                if (scroll < 0) {
                    scroll = 5;
                }
            }
        }
        font.setClipRegion(false, 0, 0, 0, 0);
        tagFont.setClipRegion(false, 0, 0, 0, 0);
        return scroll;
    }
}
