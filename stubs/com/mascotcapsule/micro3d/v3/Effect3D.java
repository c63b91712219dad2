/*
 * Stand-in for the phone's 3D renderer (Micro3D v3): only the members the game calls.
 */
package com.mascotcapsule.micro3d.v3;

public class Effect3D {
	public Effect3D(Light light, int shading, boolean transparency, Texture sphereMap) {
	}
}
