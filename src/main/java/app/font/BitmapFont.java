/*
 * Loads a bitmap font from a binary stream (glyph rectangles, metrics, a sorted character table
 * and a trailing atlas image) and draws text by clipping the atlas to each glyph's cell. Every
 * drawing path goes through drawChar, which binary-searches the character table and draws each of
 * the character's glyphs through drawGlyph. wrapLines splits text into line records of start
 * index, inclusive end index and pixel width, which drawCenteredLines and drawWrappedLines then
 * lay out. Text between '<' and '>' markers, or the two alternate marker characters handled the
 * same way, is drawn with a second font. That state is tracked in the inTag flag, which persists
 * across calls on the same instance.
 */
package app.font;

import app.engine.Screen;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BitmapFont {
   private int ascent;
   private int letterSpacing;
   private int lineSpacing;
   private int spaceWidth;
   private int glyphCount;
   private int charCount;
   /**
    * Six values per glyph: atlas x and y, width, height, and signed x and y offsets that drawGlyph
    * subtracts from the pen position.
    */
   private short[][] glyphs;
   /**
    * Must be sorted ascending, because findCharIndex binary-searches it; charGlyphIndex is
    * parallel to it, entry for entry.
    */
   private char[] charKeys;
   /**
    * One or more glyph indices per character, all drawn at the same origin.
    */
   private short[][] charGlyphIndex;
   private Image image;
   /**
    * Font-level clip region that drawGlyph intersects with each glyph's rectangle; it is separate
    * from any clip the caller set on Graphics.
    */
   private boolean clipEnabled;
   private int clipX;
   private int clipY;
   private int clipWidth;
   private int clipHeight;
   /**
    * Set on an opening marker and cleared on a closing one while drawing mixed text. Only
    * drawWrappedLines resets it, so a tag left open by drawMixedString or drawLastSegment carries
    * into the next call.
    */
   private boolean inTag = false;

   protected BitmapFont() {
   }

   /**
    * Reads the sections in a fixed order and takes all remaining bytes as the atlas image. Any
    * failure is printed and swallowed, leaving the font partly filled, for example with a null
    * image; the stream is closed only on success.
    */
   public BitmapFont(DataInputStream stream) {
      try {
         // header byte, skipped
         stream.readByte();
         this.glyphCount = stream.readUnsignedByte();
         this.glyphs = new short[this.glyphCount][6];

         int index;
         for(index = 0; index < this.glyphCount; ++index) {
            this.glyphs[index][0] = (short)stream.readUnsignedByte();
            this.glyphs[index][1] = (short)stream.readUnsignedByte();
            this.glyphs[index][2] = (short)stream.readUnsignedByte();
            this.glyphs[index][3] = (short)stream.readUnsignedByte();
            this.glyphs[index][4] = (short)stream.readByte();
            this.glyphs[index][5] = (short)stream.readByte();
         }

         this.ascent = stream.readUnsignedByte();
         this.letterSpacing = stream.readByte();
         // The stored line spacing is widened by 3 pixels.
         this.lineSpacing = stream.readUnsignedByte() + 3;
         this.spaceWidth = stream.readUnsignedByte();
         this.charCount = stream.readUnsignedByte();
         this.charKeys = new char[this.charCount];
         this.charGlyphIndex = new short[this.charCount][];

         for(index = 0; index < this.charCount; ++index) {
            this.charKeys[index] = stream.readChar();
            // Each character can map to several glyphs, up to 255, since the count is an unsigned
            // byte.
            int symbolCount = stream.readUnsignedByte();
            this.charGlyphIndex[index] = new short[symbolCount];

            for(int symbol = 0; symbol < symbolCount; ++symbol) {
               this.charGlyphIndex[index][symbol] = (short)stream.readUnsignedByte();
            }
         }

         ByteArrayOutputStream output = new ByteArrayOutputStream();
         byte[] data = new byte[1024];
         // The image data is read in pieces to the end of the stream.
         for(int count; (count = stream.read(data)) != -1; ) {
            output.write(data, 0, count);
         }
         data = output.toByteArray();
         this.image = Image.createImage(data, 0, data.length);
         output.close();
         stream.close();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public final void setClipRegion(boolean enabled, int x, int y, int width, int height) {
      this.clipEnabled = enabled;
      this.clipX = x;
      this.clipY = y;
      this.clipWidth = width;
      this.clipHeight = height;
   }

   /**
    * Measures with the first glyph only, whereas drawChar advances by the widest of a character's
    * glyphs. Markers report 0 because mixed-text drawing skips them. A space missing from the
    * table falls back to spaceWidth; any other unknown character is logged and counts as 0.
    */
   public final int getCharWidth(char ch) {
      if (ch != '<' && ch != '>' && ch != 12297 && ch != 12296) {
         short[] glyph = this.getFontGlyph(ch, 0);
         if (glyph == null) {
            if (ch == ' ') {
               return this.spaceWidth;
            }

            System.out.println("Character " + ch + " not found");
            return 0;
         }

         return glyph[2];
      } else {
         return 0;
      }
   }

   /**
    * Recursive binary search over charKeys[low..high]; returns -1 once the range is empty.
    */
   private int findCharIndex(char ch, int low, int high) {
      if (high < low) {
         return -1;
      } else {
         int mid;
         return this.charKeys[mid = (low + high) / 2] == ch ? mid : (ch < this.charKeys[mid] ? this.findCharIndex(ch, low, mid - 1) : this.findCharIndex(ch, mid + 1, high));
      }
   }

   /**
    * A space advances by spaceWidth without a lookup, even when the table has its own space entry.
    * Any other character draws every one of its glyphs at (x, y) and returns the widest advance;
    * an unknown character draws nothing and returns 0.
    */
   private int drawChar(Graphics g, char ch, int x, int y) {
      if (ch == ' ') {
         return this.spaceWidth;
      } else {
         int charIndex;
         if ((charIndex = this.findCharIndex(ch, 0, this.charKeys.length - 1)) == -1) {
            return 0;
         } else if (charIndex >= 0 && charIndex < this.charGlyphIndex.length) {
            short[] symbols = this.charGlyphIndex[charIndex];
            if (symbols[0] >= 0 && symbols[0] < this.glyphs.length) {
               int width = this.drawGlyph(g, this.glyphs[symbols[0]], x, y);

               for(int symbol = 1; symbol < symbols.length; ++symbol) {
                  width = Math.max(width, this.drawGlyph(g, this.glyphs[symbols[symbol]], x, y));
               }

               return width;
            } else {
               System.out.println("numSymbol out " + ch);
               return 0;
            }
         } else {
            System.out.println("charIndex out " + ch);
            return 0;
         }
      }
   }

   /**
    * Sums the character widths plus one letterSpacing between each pair, with none trailing;
    * widths 5, 5, 5 with spacing 1 give 17.
    */
   private int measureChars(char[] chars) {
      int width = 0;
      if (chars.length < 1) {
         return 0;
      } else {
         width += this.getCharWidth(chars[0]);

         for(int i = 1; i < chars.length; ++i) {
            width += this.getCharWidth(chars[i]) + this.letterSpacing;
         }

         return width;
      }
   }

   /**
    * Returns the measured width when anchored RIGHT or HCENTER. When left-anchored it returns the
    * accumulated advance, which includes a trailing letterSpacing: widths 5 and 5 with spacing 1
    * give 12, not 11.
    */
   public final int drawString(Graphics g, String text, int x, int y, int anchor) {
      char[] chars = text.toCharArray();
      // The y passed to drawChar is the baseline, so TOP adds the full ascent. For example, with
      // ascent 10, VCENTER shifts y down by 5.
      y = (anchor & Graphics.BOTTOM) != 0 ? y - this.lineSpacing : ((anchor & Graphics.VCENTER) != 0 ? y + this.ascent / 2 : y + this.ascent);
      int width = 0;
      if ((anchor & Graphics.RIGHT) != 0) {
         x -= width = this.measureChars(chars);
      } else if ((anchor & Graphics.HCENTER) != 0) {
         width = this.measureChars(chars);
         x -= width / 2;
      }

      // A width of zero means nothing was measured, so the left-aligned path uses width itself as
      // the running advance. The measured path advances x instead, so the returned value stays the
      // measured width.
      if (width == 0) {
         for(int i = 0; i < chars.length; ++i) {
            width += this.drawChar(g, chars[i], x + width, y) + this.letterSpacing;
         }
      } else {
         for(int i = 0; i < chars.length; ++i) {
            x += this.drawChar(g, chars[i], x, y) + this.letterSpacing;
         }
      }

      return width;
   }

   /**
    * Wraps the text to the box width and fits as many whole lines as the height allows, at least
    * one and at most the wrapped count. It centers the block vertically and each line
    * horizontally. Lines beyond the fit are not drawn, but the returned records still give the
    * caller the full count.
    */
   public final short[][] drawCenteredLines(Graphics g, String text, int x, int y, int width, int height, int anchor) {
      short[][] lines = this.wrapLines(text.toCharArray(), width);
      int visibleLines;
      if ((visibleLines = height / (this.ascent + this.lineSpacing)) < 1) {
         visibleLines = 1;
      }

      if (lines.length < visibleLines) {
         visibleLines = lines.length;
      }

      // A single line takes only the ascent; more lines take ascent plus lineSpacing each. With
      // height 40, ascent 10 and lineSpacing 5, two lines fit, the block is 30 high and the first
      // baseline falls at y + 10 + 5.
      int blockHeight = visibleLines == 1 ? visibleLines * this.ascent : visibleLines * (this.lineSpacing + this.ascent);
      int lineY = y + this.ascent + (height - blockHeight >> 1);
      int centerX = x + width / 2;

      for(int lineIndex = 0; lineIndex < visibleLines; ++lineIndex) {
         // Zero-width records, such as blank lines, are skipped but still advance lineY.
         if (lines[lineIndex][2] != 0) {
            char[] chars = text.toCharArray();
            short[] line = lines[lineIndex];
            int lineX = centerX - line[2] / 2;

            for(int i = line[0]; i < line[1] + 1; ++i) {
               lineX += this.drawChar(g, chars[i], lineX, lineY) + this.letterSpacing;
            }
         }

         lineY += this.lineSpacing + this.ascent;
      }

      return lines;
   }

   public final int getAscent() {
      return this.ascent;
   }

   public final int getLineSpacing() {
      return this.lineSpacing;
   }

   /**
    * Positions the glyph by subtracting its offsets, then narrows the Graphics clip to the glyph
    * cell, intersected with the font clip when that is enabled. It then draws the whole atlas
    * shifted so that the cell lands at the pen. The Graphics clip is left at the last glyph's
    * rectangle, so a caller that needs its own clip must set it again afterwards.
    */
   private int drawGlyph(Graphics g, short[] glyph, int x, int y) {
      x -= glyph[4];
      y -= glyph[5];
      // A glyph fully outside the clip region is skipped but still reports its advance, its width.
      if (this.clipEnabled) {
         if (x + glyph[2] <= this.clipX) {
            return glyph[2];
         }

         if (x >= this.clipX + this.clipWidth) {
            return glyph[2];
         }

         if (y + glyph[3] <= this.clipY) {
            return glyph[2];
         }

         if (y >= this.clipY + this.clipHeight) {
            return glyph[2];
         }
      }

      // Reaching here means the rectangles overlap, so right is greater than left and bottom
      // greater than top.
      if (this.clipEnabled) {
         int left = x < this.clipX ? this.clipX : x;
         int top = y < this.clipY ? this.clipY : y;
         int right = x + glyph[2] > this.clipX + this.clipWidth ? this.clipX + this.clipWidth : x + glyph[2];
         int bottom = y + glyph[3] > this.clipY + this.clipHeight ? this.clipY + this.clipHeight : y + glyph[3];
         g.setClip(left, top, right - left, bottom - top);
      } else {
         g.setClip(x, y, glyph[2], glyph[3]);
      }

      // Indices 0 and 1 are the glyph's position in the atlas.
      g.drawImage(this.image, x - glyph[0], y - glyph[1], Graphics.TOP | Graphics.LEFT);
      return glyph[2];
   }

   /**
    * Returns the glyph record for one of a character's glyph slots. It returns null when the
    * character, the slot or the glyph index is out of range.
    */
   private short[] getFontGlyph(char ch, int symbolIndex) {
      int charIndex;
      if ((charIndex = this.findCharIndex(ch, 0, this.charKeys.length - 1)) == -1) {
         return null;
      } else if (charIndex >= 0 && charIndex < this.charGlyphIndex.length) {
         if (symbolIndex >= this.charGlyphIndex[charIndex].length) {
            System.out.println("numSymbol out " + ch);
            return null;
         } else if (this.charGlyphIndex[charIndex][symbolIndex] >= 0 && this.charGlyphIndex[charIndex][symbolIndex] < this.glyphs.length) {
            return this.glyphs[this.charGlyphIndex[charIndex][symbolIndex]];
         } else {
            System.out.println("letterSymbols[charIndex][numSymbol] " + ch);
            return null;
         }
      } else {
         System.out.println("charIndex out " + ch);
         return null;
      }
   }

   /**
    * Walks backward from the end, adding widths until maxWidth is reached, so only the tail of the
    * text that fits is drawn. Characters are placed from 15 pixels plus the running advance, on
    * baseline y + ascent.
    */
   public final int drawLastSegment(Graphics g, String text, int x, int y, int maxWidth, BitmapFont tagFont) {
      char[] chars = text.toCharArray();
      int baseline = y + this.ascent;
      if (chars.length < 1) {
         return 0;
      } else {
         int start = chars.length - 1;
         int width = this.getCharWidth(chars[start]);
         int lastSpace = 0;

         for(start = chars.length - 1 - 1; start >= 0; --start) {
            width += this.getCharWidth(chars[start]) + this.letterSpacing;
            if (chars[start] == ' ') {
               lastSpace = start;
            }

            if (width >= maxWidth) {
               break;
            }
         }

         // A start below zero means the whole text fit, so all of it is drawn. Otherwise the start
         // moves past the leftmost space in the scanned range, which drops a cut-off first word:
         // for "aa bb cc" cut at index 1, the start becomes 3 and "bb cc" is drawn.
         if (start < 0) {
            start = 0;
         } else if (start <= lastSpace) {
            start = lastSpace + 1;
         }

         int drawn = 0;

         for(int i = start; i < chars.length; ++i) {
            if (chars[i] != '<' && chars[i] != 12296) {
               if (chars[i] != '>' && chars[i] != 12297) {
                  drawn += this.selectFont(chars[i], tagFont).drawChar(g, chars[i], drawn + 15, baseline) + this.letterSpacing;
               } else {
                  this.inTag = false;
               }
            } else {
               this.inTag = true;
            }
         }

         return drawn;
      }
   }

   /**
    * Inside a tag the tag font is used, except that '#' stays in this font when Screen.width is
    * below 240.
    */
   private BitmapFont selectFont(char ch, BitmapFont tagFont) {
      return this.inTag && (Screen.width >= 240 || ch != '#') ? tagFont : this;
   }

   /**
    * Draws left to right from x on baseline y + ascent, switching fonts at markers, which take no
    * space. Spacing always uses this font's letterSpacing, and the returned advance includes a
    * trailing letterSpacing.
    */
   public final int drawMixedString(Graphics g, String text, int x, int y, int width, BitmapFont tagFont) {
      char[] chars = text.toCharArray();
      int baseline = y + this.ascent;
      int drawn = 0;

      for(int i = 0; i < chars.length; ++i) {
         if (chars[i] != '<' && chars[i] != 12296) {
            if (chars[i] != '>' && chars[i] != 12297) {
               drawn += this.selectFont(chars[i], tagFont).drawChar(g, chars[i], x + drawn, baseline) + this.letterSpacing;
            } else {
               this.inTag = false;
            }
         } else {
            this.inTag = true;
         }
      }

      return drawn;
   }

   /**
    * Passing precomputed lines skips rewrapping, and the returned records can be reused for later
    * calls. A negative scrollOffset scrolls by whole lines only: with ascent 10 and lineSpacing 5,
    * an offset of -35 skips 2 lines and the 5-pixel remainder is dropped. A positive offset moves
    * the block down by that many pixels.
    */
   public final short[][] drawWrappedLines(Graphics g, char[] chars, short[][] lines, int x, int y, int width, int height, int scrollOffset, BitmapFont tagFont, boolean centered) {
      this.inTag = false;
      if (lines == null) {
         lines = this.wrapLines(chars, width);
      }

      int visibleLines = height / (this.ascent + this.lineSpacing);
      int skippedLines = 0;
      if (scrollOffset < 0) {
         skippedLines = -scrollOffset / (this.ascent + this.lineSpacing);
         // Extending the end keeps the same number of lines on screen after skipping.
         visibleLines += skippedLines;
      } else {
         y += scrollOffset;
      }

      if (visibleLines < 1) {
         visibleLines = 1;
      }

      if (lines.length < visibleLines) {
         visibleLines = lines.length;
      }

      if (skippedLines > visibleLines) {
         skippedLines = visibleLines;
      }

      // Skipped lines are not drawn, so the first drawn line sits on this top baseline.
      int lineY = y + this.ascent;

      // replay tag state of the lines scrolled out of view
      for(int lineIndex = 0; lineIndex < skippedLines; ++lineIndex) {
         if (lines[lineIndex][2] != 0) {
            short[] line = lines[lineIndex];

            for(int i = line[0]; i < line[1] + 1; ++i) {
               if (chars[i] != '<' && chars[i] != 12296) {
                  if (chars[i] == '>' || chars[i] == 12297) {
                     this.inTag = false;
                  }
               } else {
                  this.inTag = true;
               }
            }
         }
      }

      for(int lineIndex = skippedLines; lineIndex < visibleLines; ++lineIndex) {
         if (lines[lineIndex][2] != 0) {
            short[] line = lines[lineIndex];
            int anchor = centered ? Graphics.HCENTER : 0;
            int lineX = x + (centered ? width >> 1 : 0);
            // The anchor is only ever 0 or HCENTER here, so the RIGHT branch is never taken.
            if ((anchor & Graphics.RIGHT) != 0) {
               lineX -= line[2];
            } else if ((anchor & Graphics.HCENTER) != 0) {
               lineX -= line[2] / 2;
            }

            for(int i = line[0]; i < line[1] + 1; ++i) {
               if (chars[i] != '<' && chars[i] != 12296) {
                  if (chars[i] != '>' && chars[i] != 12297) {
                     lineX += this.selectFont(chars[i], tagFont).drawChar(g, chars[i], lineX, lineY) + this.letterSpacing;
                  } else {
                     this.inTag = false;
                  }
               } else {
                  this.inTag = true;
               }
            }
         }

         lineY += this.lineSpacing + this.ascent;
      }

      return lines;
   }

   /**
    * Same rule as measureChars, applied to a String.
    */
   public final int measureString(String text) {
      int width = 0;
      int length;
      if ((length = text.length()) < 1) {
         return 0;
      } else {
         width += this.getCharWidth(text.charAt(0));

         for(int i = 1; i < length; ++i) {
            width += this.getCharWidth(text.charAt(i)) + this.letterSpacing;
         }

         return width;
      }
   }

   /**
    * Returns one record per line: start index, inclusive end index, and pixel width without
    * trailing spacing. A record left all zero marks an empty line, for example from consecutive
    * newlines, and the drawing methods skip it. With character width 5, letterSpacing 1,
    * spaceWidth 3 and maxWidth 15, "ab cd" gives [0,1,11] and [3,4,15]: the space pushes the width
    * to 16, which breaks after "ab". Indices are stored as shorts.
    */
   public final short[][] wrapLines(char[] chars, int maxWidth) {
      Vector lines = new Vector();
      int lineStart = 0;
      // -1 before any line end, so the check below also catches a long first word.
      int lineEnd = -1;
      int lineWidth = 0;
      boolean newLine = true;
      int wordStart = 0;
      int width = 0;
      // state: 67 = inside a word, 83 = after a space, 78 = line break
      int state = 48;

      for(int i = 0; i < chars.length; ++i) {
         switch(chars[i]) {
         case '\n':
            lineEnd = i - 1;
            lineWidth = width - this.letterSpacing;
            state = 78;
            break;
         case ' ':
            if (state == 67) {
               lineEnd = i - 1;
               lineWidth = width - this.letterSpacing;
            }

            width += this.spaceWidth + this.letterSpacing;
            state = 83;
            break;
         default:
            // The first character after a break that is not a space or newline starts the next
            // line, so leading spaces are not part of it.
            if (newLine) {
               lineStart = i;
               newLine = false;
            }

            // A word starts after a space or a line break; the initial state counts as neither, so
            // the first word keeps wordStart 0.
            if (state == 83) {
               wordStart = i;
            } else {
               if (state == 78) {
                  wordStart = i;
               }
            }

            width += this.getCharWidth(chars[i]) + this.letterSpacing;
            state = 67;
         }

         // The last character forces a break so that the remaining text is emitted as a line.
         if (i == chars.length - 1) {
            lineEnd = i;
            lineWidth = width - this.letterSpacing;
            state = 78;
         }

         if (width >= maxWidth || state == 78) {
            // On overflow inside a word that is not the line's first, the word's widths are
            // removed and i rewinds, so the word is scanned again onto the next line.
            if (width > maxWidth && wordStart > lineStart) {
               for(int j = wordStart; j <= i; ++j) {
                  width -= this.getCharWidth(chars[j]) + this.letterSpacing;
               }

               lineWidth = width;
               i = wordStart - 1;
               lineEnd = wordStart - 1;
            }

            // A line that fills up exactly before a newline consumes that newline, so it does not
            // also produce an empty line.
            if (width >= maxWidth && i + 1 < chars.length && chars[i + 1] == '\n') {
               ++i;
               state = 78;
               lineEnd = i;
               lineWidth = width - this.letterSpacing;
               wordStart = i + 1;
            }

            // There is no earlier break point, as with one word longer than maxWidth, so the line
            // is cut at the current character.
            if (lineEnd < lineStart) {
               lineEnd = i;
               lineWidth = width;
            }

            short[] line = new short[3];
            if (!newLine) {
               line[0] = (short)lineStart;
               line[1] = (short)lineEnd;
               line[2] = (short)lineWidth;
            }

            lines.addElement(line);
            // If the pending word already ended on this line, the next visible character starts a
            // fresh line; otherwise the rewound word begins it.
            if (wordStart <= lineEnd) {
               newLine = true;
            } else {
               lineStart = wordStart;
               width -= (wordStart - lineEnd) * this.spaceWidth - 2;
            }

            // The width carried over is only what lies past the emitted line, such as the space
            // after it.
            width -= lineWidth + this.letterSpacing;
         }
      }

      short[][] result = new short[lines.size()][];
      Enumeration elements = lines.elements();

      for(int i = 0; i < result.length; ++i) {
         result[i] = (short[])elements.nextElement();
      }

      return result;
   }
}
