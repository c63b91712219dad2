package app.font;

import static org.junit.Assert.assertEquals;

import java.io.DataInputStream;

import org.junit.Test;

public class BitmapFontTest {

	@Test
	public void aFirstWordWiderThanTheLineKeepsAllItsCharacters() {
		// No device runs here, so the atlas image is not made (the constructor prints why); wrapping
		// needs only the metrics.
		BitmapFont font = new BitmapFont(new DataInputStream(getClass().getResourceAsStream("/res/common/font0.fnt")));
		char[] text = "Extraordinary day".toCharArray();
		// Width 30 is narrower than "Extraordinary", so the first word alone overflows the line.
		short[][] lines = font.wrapLines(text, 30);
		// the callers draw each row of non-zero width from its first to its last index
		StringBuffer drawn = new StringBuffer();
		for (int i = 0; i < lines.length; i++)
			if (lines[i][2] != 0)
				drawn.append(text, lines[i][0], lines[i][1] + 1 - lines[i][0]);
		assertEquals("Extraordinary day", drawn.toString());
	}
}
