/*
 * Loads a Figure model from a resource path for the renderer; setMaterial puts the appearance's
 * texture on it and needs a TexturedAppearance.
 */
package app.render;

import app.engine.Appearance;
import app.engine.FigureSource;
import com.mascotcapsule.micro3d.v3.Figure;

import java.io.IOException;

public final class FigureNode extends FigureSource {
	private Figure figure;

	public FigureNode(String path) {
		if (figure != null) {
			figure.dispose();
		}
		figure = null;
		// On failure the trace is printed and figure stays null, so getFigure returns null.
		try {
			figure = new Figure(path);
			return;
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
	}

	public final Object getFigure() {
		return figure;
	}

	public final void setMaterial(Appearance material) {
		appearance = material;
		figure
				.setTexture(((TexturedAppearance) material).texture);
	}
}
