/*
 * Stand-in for the phone's 3D renderer (Micro3D v3): only the members the game calls.
 */
package com.mascotcapsule.micro3d.v3;

public class Light {
	public Light(Vector3D direction, int directionalIntensity, int ambientIntensity) {
	}
}
