/*
 * Stand-in for the phone's 3D renderer (Micro3D v3): only the members the game calls. It reads
 * its resource and throws IOException when the resource is absent.
 */
package com.mascotcapsule.micro3d.v3;

import java.io.IOException;

public class Figure {
	private Texture texture;

	public Figure(String name) throws IOException {
		Texture.read(name);
	}

	public void setTexture(Texture texture) {
		this.texture = texture;
	}

	public void dispose() {
		texture = null;
	}
}
