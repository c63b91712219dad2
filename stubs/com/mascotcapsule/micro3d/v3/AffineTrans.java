/*
 * Stand-in for the phone's 3D renderer (Micro3D v3), which no registry serves: only the members
 * the game calls. A 3x4 fixed-point matrix, 4096 = 1.0, 4096 angle units a turn.
 */
package com.mascotcapsule.micro3d.v3;

public class AffineTrans {
	public int m00, m01, m02, m03;
	public int m10, m11, m12, m13;
	public int m20, m21, m22, m23;

	public AffineTrans() {
	}

	public AffineTrans(AffineTrans a) {
		set(a);
	}

	public void setIdentity() {
		set(4096, 0, 0, 0, 0, 4096, 0, 0, 0, 0, 4096, 0);
	}

	public void set(int a00, int a01, int a02, int a03, int a10, int a11, int a12, int a13,
			int a20, int a21, int a22, int a23) {
		m00 = a00; m01 = a01; m02 = a02; m03 = a03;
		m10 = a10; m11 = a11; m12 = a12; m13 = a13;
		m20 = a20; m21 = a21; m22 = a22; m23 = a23;
	}

	public void set(AffineTrans a) {
		set(a.m00, a.m01, a.m02, a.m03, a.m10, a.m11, a.m12, a.m13, a.m20, a.m21, a.m22, a.m23);
	}

	/** Row-major: m00, m01, m02, m03, m10, ... m23. */
	public void get(int[] out) {
		out[0] = m00; out[1] = m01; out[2] = m02; out[3] = m03;
		out[4] = m10; out[5] = m11; out[6] = m12; out[7] = m13;
		out[8] = m20; out[9] = m21; out[10] = m22; out[11] = m23;
	}

	/** this = this * b */
	public void mul(AffineTrans b) {
		mul(this, b);
	}

	/** this = a * b, the translation column of b taken through a; products are rounded. */
	public void mul(AffineTrans a, AffineTrans b) {
		set((a.m00 * b.m00 + a.m01 * b.m10 + a.m02 * b.m20 + 2048) >> 12,
			(a.m00 * b.m01 + a.m01 * b.m11 + a.m02 * b.m21 + 2048) >> 12,
			(a.m00 * b.m02 + a.m01 * b.m12 + a.m02 * b.m22 + 2048) >> 12,
			((a.m00 * b.m03 + a.m01 * b.m13 + a.m02 * b.m23 + 2048) >> 12) + a.m03,
			(a.m10 * b.m00 + a.m11 * b.m10 + a.m12 * b.m20 + 2048) >> 12,
			(a.m10 * b.m01 + a.m11 * b.m11 + a.m12 * b.m21 + 2048) >> 12,
			(a.m10 * b.m02 + a.m11 * b.m12 + a.m12 * b.m22 + 2048) >> 12,
			((a.m10 * b.m03 + a.m11 * b.m13 + a.m12 * b.m23 + 2048) >> 12) + a.m13,
			(a.m20 * b.m00 + a.m21 * b.m10 + a.m22 * b.m20 + 2048) >> 12,
			(a.m20 * b.m01 + a.m21 * b.m11 + a.m22 * b.m21 + 2048) >> 12,
			(a.m20 * b.m02 + a.m21 * b.m12 + a.m22 * b.m22 + 2048) >> 12,
			((a.m20 * b.m03 + a.m21 * b.m13 + a.m22 * b.m23 + 2048) >> 12) + a.m23);
	}

	private static int sin(int angle) {
		return (int) Math.round(Math.sin(angle * Math.PI / 2048) * 4096);
	}

	private static int cos(int angle) {
		return sin(angle + 1024);
	}

	public void rotationX(int angle) {
		int s = sin(angle), c = cos(angle);
		set(4096, 0, 0, 0, 0, c, -s, 0, 0, s, c, 0);
	}

	public void rotationY(int angle) {
		int s = sin(angle), c = cos(angle);
		set(c, 0, s, 0, 0, 4096, 0, 0, -s, 0, c, 0);
	}

	public void rotationZ(int angle) {
		int s = sin(angle), c = cos(angle);
		set(c, -s, 0, 0, s, c, 0, 0, 0, 0, 4096, 0);
	}

	/** A view matrix for an eye at pos looking along look (both unit vectors scaled by 4096). */
	public void lookAt(Vector3D pos, Vector3D look, Vector3D up) {
		int zx = -look.x, zy = -look.y, zz = -look.z;
		int xx = (up.y * zz - up.z * zy) >> 12, xy = (up.z * zx - up.x * zz) >> 12, xz = (up.x * zy - up.y * zx) >> 12;
		int yx = (zy * xz - zz * xy) >> 12, yy = (zz * xx - zx * xz) >> 12, yz = (zx * xy - zy * xx) >> 12;
		set(xx, xy, xz, -((xx * pos.x + xy * pos.y + xz * pos.z) >> 12),
			yx, yy, yz, -((yx * pos.x + yy * pos.y + yz * pos.z) >> 12),
			zx, zy, zz, -((zx * pos.x + zy * pos.y + zz * pos.z) >> 12));
	}
}
