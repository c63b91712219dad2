/*
 * Draws one CardRow frame by frame to check that card 2 turns down while flagged and back up to 90
 * degrees once cleared, in the frames the step size allows.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import app.render.PerspectiveCamera;
import app.render.Renderer;

public class CardRowTest {

	@Test
	public void aCardTurnsDownAndBackUpAtMostSpeedDegreesAFrame() {
		CardRow.loadAssets();
		CardRow row = new CardRow(0);
		Renderer renderer = new Renderer();
		renderer.setCamera(new PerspectiveCamera());
		row.turning[2] = true;
		int lowered = 0;
		for (int n = 0; n < 10; n++) {
			row.draw(renderer);
			if (row.isLowered(2))
				lowered++;
		}
		assertEquals(1, lowered);
		row.turning[2] = false;
		int frames = 0;
		boolean raised = false;
		for (; frames < 10 && !raised; frames++) {
			row.draw(renderer);
			raised = row.isRaised(2);
		}
		// -45 to 90 in steps of 30: -15, 15, 45, 75, 90
		assertTrue(raised);
		assertEquals(4, frames);
		row.draw(renderer);
		// One draw later card 2 no longer reports raised, and card 1, never turned, does not
		// either.
		assertFalse(row.isRaised(2));
		assertFalse(row.isRaised(1));
	}
}
