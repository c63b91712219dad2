/*
 * Draws figures and meshes through one micro3d Graphics3D. bindGraphics sets a clip and binds a
 * Graphics target, the render calls draw with the current camera's layout, and flush and release
 * finish the frame. Each render call briefly replaces the layout's transform with camera times
 * object transform, then puts the camera transform back so objects never inherit one another's
 * placement. setCamera must come before any render call.
 */
package app.render;

import app.engine.Camera;
import app.engine.FigureSource;
import app.engine.MeshSource;
import app.engine.Screen;
import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Figure;
import com.mascotcapsule.micro3d.v3.FigureLayout;
import com.mascotcapsule.micro3d.v3.Graphics3D;

import javax.microedition.lcdui.Graphics;

public final class Renderer {
	private Graphics3D renderer;
	private Graphics graphics;
	private Camera camera;
	private AffineTrans tmpTransform;

	public Renderer() {
		renderer = new Graphics3D();
		tmpTransform = new AffineTrans();
		tmpTransform.setIdentity();
	}

	public final void bindGraphics(Object target, boolean partial) {
		graphics = (Graphics) target;
		// partial limits drawing to the view strip starting at viewTop; otherwise the whole screen
		// is the clip.
		if (partial) {
			graphics.setClip(0, Screen.viewTop, Screen.viewWidth,
					Screen.viewHeight);
		} else {
			graphics.setClip(0, 0, Screen.width, Screen.height);
		}
		renderer.bind(graphics);
	}

	public final void flush() {
		renderer.flush();
	}

	public final void release() {
		renderer.release(graphics);
	}

	public final void renderFigure(FigureSource source, Transform transform) {
		FigureLayout layout;
		AffineTrans affineTrans = (layout = (FigureLayout) camera.getLayout())
				.getAffineTrans();
		if (transform != null) {
			// Camera transform on the left, so the object's own transform is applied to its
			// vertices first; tmpTransform is reused by every call.
			tmpTransform.setIdentity();
			tmpTransform.mul(affineTrans,
					(AffineTrans) transform.getMatrix());
			layout.setAffineTrans(tmpTransform);
		}
		renderer.renderFigure((Figure) source.getFigure(), 0, 0,
				layout, ((TexturedAppearance) source.getAppearance()).getEffect());
		layout.setAffineTrans(affineTrans);
	}

	public final void renderMesh(MeshSource source, Transform transform) {
		FigureLayout layout;
		AffineTrans affineTrans = (layout = (FigureLayout) camera.getLayout())
				.getAffineTrans();
		MeshData data = (MeshData) source.getMesh();
		if (transform != null) {
			tmpTransform.setIdentity();
			tmpTransform.mul(affineTrans,
					(AffineTrans) transform.getMatrix());
			layout.setAffineTrans(tmpTransform);
		}
		// The source must be a MeshNode; getRenderFlags also ORs its bits into the mesh's flag
		// word, where they stay.
		int renderFlags = ((MeshNode) source).getRenderFlags();
		renderer.renderPrimitives(
				((TexturedAppearance) source.getAppearance()).texture, 0, 0,
				layout, ((TexturedAppearance) source.getAppearance())
						.getEffect(), renderFlags, data.count,
				data.vertices, data.normals, data.texCoords, data.colors);
		layout.setAffineTrans(affineTrans);
	}

	public final void setCamera(Camera camera) {
		this.camera = camera;
	}

	public final Camera getCamera() {
		return camera;
	}
}
