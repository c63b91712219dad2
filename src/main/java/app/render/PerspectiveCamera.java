/*
 * Camera built on a micro3d FigureLayout centred on the middle of the view area, oriented through
 * a Transform's lookAt, which also records the right and up axes that getXAxis and getYAxis copy
 * out.
 */
package app.render;

import app.engine.Camera;
import app.engine.Screen;
import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.FigureLayout;

public final class PerspectiveCamera extends Camera {
	private FigureLayout layout;
	private Transform transform = new Transform();

	public PerspectiveCamera() {
		layout = new FigureLayout(
				(AffineTrans) transform.getMatrix(), 0, 0, 0 + Screen.viewWidth / 2,
				Screen.viewTop + Screen.viewHeight / 2);
		// The default view looks from the origin down -Z with +Y as up.
		float[] eye = { 0.0F, 0.0F, 0.0F };
		float[] direction = { 0.0F, 0.0F, -1.0F };
		float[] up = { 0.0F, 1.0F, 0.0F };
		transform.lookAt(eye, direction, convertVector(up));
	}

	public final Object getLayout() {
		return layout;
	}

	public final void lookAt(float[] eye, float[] target, float[] up) {
		float[] upVector = convertVector(up);
		float[] direction = new float[3];
		// Transform.lookAt takes a direction, so the target becomes target minus eye.
		direction[0] = target[0] - eye[0];
		direction[1] = target[1] - eye[1];
		direction[2] = target[2] - eye[2];
		transform.lookAt(eye, direction, upVector);
	}

	public final void setFrustum(float near, float far) {
		// The near clip is fixed at 10; far is scaled by 4096/10 and kept between 11 and 32760, so
		// far 50 gives 20480.
		int nearClip = Math.max(1, 10);
		int farClip = Math.max(nearClip + 1,
				Math.min((int) (far / 10.0F * 4096.0F), 32760));
		layout.setPerspective(nearClip, farClip, 682);
	}

	public final void getYAxis(float[] out) {
		out[0] = transform.yAxis[0];
		out[1] = transform.yAxis[1];
		out[2] = transform.yAxis[2];
	}

	public final void getXAxis(float[] out) {
		out[0] = transform.xAxis[0];
		out[1] = transform.xAxis[1];
		out[2] = transform.xAxis[2];
	}
}
