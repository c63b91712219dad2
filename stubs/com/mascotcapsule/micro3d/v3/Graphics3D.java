/*
 * Stand-in for the phone's 3D renderer (Micro3D v3): only the members the game calls. It draws
 * nothing; the 2D screens are drawn on top as usual.
 */
package com.mascotcapsule.micro3d.v3;

import javax.microedition.lcdui.Graphics;

public class Graphics3D {
	public void bind(Graphics g) {
	}

	public void flush() {
	}

	public void release(Graphics g) {
	}

	public void renderFigure(Figure figure, int x, int y, FigureLayout layout, Effect3D effect) {
	}

	public void renderPrimitives(Texture texture, int x, int y, FigureLayout layout, Effect3D effect,
			int command, int count, int[] vertices, int[] normals, int[] texCoords, int[] colors) {
	}
}
