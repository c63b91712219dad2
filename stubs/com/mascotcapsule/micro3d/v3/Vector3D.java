/*
 * Stand-in for the phone's 3D renderer (Micro3D v3): only the members the game calls.
 */
package com.mascotcapsule.micro3d.v3;

public class Vector3D {
	public int x, y, z;

	public Vector3D() {
	}

	public Vector3D(int x, int y, int z) {
		set(x, y, z);
	}

	public void set(int x, int y, int z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}
}
