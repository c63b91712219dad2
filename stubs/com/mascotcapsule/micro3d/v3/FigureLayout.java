/*
 * Stand-in for the phone's 3D renderer (Micro3D v3): only the members the game calls. It keeps
 * the matrix it is given, not a copy.
 */
package com.mascotcapsule.micro3d.v3;

public class FigureLayout {
	private AffineTrans trans;

	public FigureLayout(AffineTrans trans, int scaleX, int scaleY, int centerX, int centerY) {
		this.trans = trans;
	}

	public AffineTrans getAffineTrans() {
		return trans;
	}

	public void setAffineTrans(AffineTrans trans) {
		this.trans = trans;
	}

	public void setPerspective(int near, int far, int angle) {
	}
}
