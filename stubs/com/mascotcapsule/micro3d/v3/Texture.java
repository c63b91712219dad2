/*
 * Stand-in for the phone's 3D renderer (Micro3D v3): only the members the game calls. It reads
 * its resource and throws IOException when the resource is absent.
 */
package com.mascotcapsule.micro3d.v3;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Texture {
	public Texture(String name, boolean forModel) throws IOException {
		read(name);
	}

	static byte[] read(String name) throws IOException {
		InputStream in = Texture.class.getResourceAsStream(name);
		if (in == null)
			throw new IOException("resource not found: " + name);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		for (int n; (n = in.read(buf)) > 0; )
			out.write(buf, 0, n);
		in.close();
		return out.toByteArray();
	}
}
