/*
 * Keeps a micro3d AffineTrans in fixed point with 4096 as 1.0, built up by rotation and
 * translation steps or from a look-at basis. Rotations and setTranslation multiply a new step on
 * the right of the current matrix, while translate adds straight to the translation column. lookAt
 * also stores float right and up axes for the camera, and toMatrixArray turns the matrix back into
 * a float 4x4.
 */
package app.render;

import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Vector3D;

public final class Transform {
	private AffineTrans matrix;
	private Vector3D eye;
	private Vector3D up;
	private Vector3D target;
	float[] xAxis;
	float[] yAxis;

	public Transform() {
		eye = new Vector3D();
		up = new Vector3D();
		target = new Vector3D();
		xAxis = new float[3];
		yAxis = new float[3];
		matrix = new AffineTrans();
		matrix.setIdentity();
	}

	public final Object getMatrix() {
		return matrix;
	}

	public final void setUnitScale() {
		// Identity with 4096 on the diagonal and zero translation.
		matrix.set(4096, 0, 0, 0, 0, 4096, 0, 0, 0, 0, 4096, 0);
	}

	public final void mul(Transform other) {
		matrix.mul(other.matrix);
	}

	// angles are converted to micro3d units, 4096 per full turn
	public final void rotateX(float degrees) {
		// The current matrix is saved, swapped for a pure rotation and multiplied on the right, so
		// the rotation acts before the existing transform; 90 degrees gives (int)1024.00002 =
		// 1024, a quarter of 4096.
		AffineTrans trans = new AffineTrans(matrix);
		matrix.setIdentity();
		matrix.rotationX((int) (degrees * 11.377778F));
		trans.mul(matrix);
		matrix.set(trans);
	}

	public final void rotateY(float degrees) {
		AffineTrans trans = new AffineTrans(matrix);
		matrix.setIdentity();
		matrix.rotationY((int) (degrees * 11.377778F));
		trans.mul(matrix);
		matrix.set(trans);
	}

	public final void rotateZ(float degrees) {
		AffineTrans trans = new AffineTrans(matrix);
		matrix.setIdentity();
		matrix.rotationZ((int) (degrees * 11.377778F));
		trans.mul(matrix);
		matrix.set(trans);
	}

	public final void translate(float x, float y, float z) {
		// Adds in the parent's axes, unscaled, with fractions dropped.
		matrix.m03 += (int) x;
		matrix.m13 += (int) y;
		matrix.m23 += (int) z;
	}

	public final void setTranslation(float x, float y, float z) {
		// Unlike translate, the offset is multiplied on the right, so it is rotated by the current
		// matrix and added to the existing translation rather than replacing it.
		AffineTrans trans = new AffineTrans(matrix);
		matrix.setIdentity();
		matrix.m03 += (int) x;
		matrix.m13 += (int) y;
		matrix.m23 += (int) z;
		trans.mul(matrix);
		matrix.set(trans);
	}

	/**
	 * out needs at least 16 entries; rotation entries are divided by 4096, translation entries 3,
	 * 7 and 11 stay in integer units, and the last row becomes 0 0 0 1.
	 */
	public final void toMatrixArray(float[] out) {
		int[] raw = new int[12];
		matrix.get(raw);
		out[0] = raw[0] / 4096.0F;
		out[1] = raw[1] / 4096.0F;
		out[2] = raw[2] / 4096.0F;
		out[3] = raw[3];
		out[4] = raw[4] / 4096.0F;
		out[5] = raw[5] / 4096.0F;
		out[6] = raw[6] / 4096.0F;
		out[7] = raw[7];
		out[8] = raw[8] / 4096.0F;
		out[9] = raw[9] / 4096.0F;
		out[10] = raw[10] / 4096.0F;
		out[11] = raw[11];
		out[14] = 0.0F;
		out[13] = 0.0F;
		out[12] = 0.0F;
		out[15] = 1.0F;
	}

	public final String toString() {
		float[] values = new float[16];
		toMatrixArray(values);
		return new StringBuffer().append(values[0]).append(" ").append(
				values[1]).append(" ").append(values[2]).append(" ").append(
				values[3]).append("\n").append(values[4]).append(" ").append(
				values[5]).append(" ").append(values[6]).append(" ").append(
				values[7]).append("\n").append(values[8]).append(" ").append(
				values[9]).append(" ").append(values[10]).append(" ").append(
				values[11]).append("\n").append(values[12]).append(" ").append(
				values[13]).append(" ").append(values[14]).append(" ").append(
				values[15]).toString();
	}

	public final void lookAt(float[] eye, float[] direction, float[] up) {
		// A zero-length direction or up, or up parallel to direction, divides by zero and leaves
		// infinities or NaN rather than throwing.
		float dirInvLen = (float) (1.0 / Math.sqrt(direction[0]
				* direction[0] + direction[1] * direction[1] + direction[2]
				* direction[2]));
		float fx = direction[0] * dirInvLen;
		float fy = direction[1] * dirInvLen;
		float fz = direction[2] * dirInvLen;
		float upInvLen = (float) (1.0 / Math.sqrt(up[0] * up[0] + up[1]
				* up[1] + up[2] * up[2]));
		float ux = up[0] * upInvLen;
		float uy = up[1] * upInvLen;
		float uz = up[2] * upInvLen;
		// Right axis is forward cross up: forward (0,0,-1) and up (0,1,0) give (1,0,0).
		float cx = fy * uz - fz * uy;
		float cy = fz * ux - fx * uz;
		float cz = fx * uy - fy * ux;
		float crossInvLen = 1.0F / (float) Math.sqrt(cx * cx + cy * cy + cz
				* cz);
		float rx = cx * crossInvLen;
		float ry = cy * crossInvLen;
		float rz = cz * crossInvLen;
		xAxis[0] = rx;
		xAxis[1] = ry;
		xAxis[2] = rz;
		// Up is rebuilt as right cross forward so it is exactly perpendicular; the example gives
		// (0,1,0) again.
		float nx = ry * fz - rz * fy;
		float ny = rz * fx - rx * fz;
		float nz = rx * fy - ry * fx;
		yAxis[0] = nx;
		yAxis[1] = ny;
		yAxis[2] = nz;
		// The eye is only truncated to int, while forward and up are unit vectors scaled by 4096.
		this.eye.set((int) eye[0], (int) eye[1], (int) eye[2]);
		target.set((int) (fx * 4096.0F), (int) (fy * 4096.0F),
				(int) (fz * 4096.0F));
		this.up.set((int) (nx * 4096.0F), (int) (ny * 4096.0F),
				(int) (nz * 4096.0F));
		matrix.lookAt(this.eye, target, this.up);
	}
}
