/*
 * A card-sized quad set at one board slot that, while moving is true, tips about its X axis one
 * step per advance call until 105 degrees are used up, then shows the dropUv texture region; stop
 * turns back whatever rotation has built up and restores restUv.
 */
package game;

import app.engine.MeshSource;
import app.engine.Meshes;
import app.render.Renderer;
import app.render.Transform;

public final class CardLift {

	private static short[] restUv = {
	    255, 111,
		224, 111,
	    255, 64,
		224, 64
	};
	
	private static short[] dropUv = {
	    255, 158,
		224, 158,
	    255, 111,
		224, 111
	};

	protected static short[] liftUv = {
	    224, 204,
		255, 204,
		224, 159,
		255, 159
	};

	private Transform transform = new Transform();
	MeshSource mesh;

	int liftOffset;
	boolean moving = false;

	public CardLift(int i) {
		transform.setUnitScale();

		transform.setTranslation(0, 0, -1536);
		transform.rotateY(180.0f);
		// Indexes from 24 up sit in one line at z 405; lower ones form a six-column grid, e.g. i =
		// 7 gives x = -384 + 128 + 12 = -244 and z = -384 + 192 = -192.
		if(i >= 24)
		  transform.setTranslation(128 + ((i - 24) << 7), 0, 405);
		else
		  transform.setTranslation(-384 + 128*(i % 6) + 12, 0, -6*32*2 + 6*32*(i / 6));
		transform.rotateX(-15);
		
		liftOffset = 105;
		mesh = buildMesh();
	}

	public final void stop(boolean setDefaultUv) {
		moving = false;
		if(liftOffset < 105) {
			// Turns back by the angle already applied, which is 105 minus the remaining offset.
			transform.rotateX(liftOffset - 105);
			liftOffset = 105;
			mesh.setTexCoords(restUv);
			return;
		}
		if(setDefaultUv)
			// revert Uv
			mesh.setTexCoords(restUv);
	}

	public final void draw(Renderer r) {
		r.renderMesh(mesh, transform);
	}

	public final void advance() {
		if(moving && liftOffset > 0) {
			int a;
			// The last step is clamped: with speed 30 the offset goes 105, 75, 45, 15, 0, and the
			// final turn is 15.
			if(liftOffset - GameData.speed < 0)
				a = liftOffset;
			else
				a = GameData.speed;
			liftOffset -= a;
			transform.rotateX(a);
			if(liftOffset <= 0) {
				moving = false;
			    mesh.setTexCoords(dropUv);
			}
		}
	}

	private static MeshSource buildMesh() {
		int[] vSource = {
		     0,          0, 0,
		     CardRow.cardWidth, 0, 0,
		     0,          CardRow.cardHeight, 0,
		     CardRow.cardWidth, CardRow.cardHeight, 0
		};
		short[] vertices = new short[vSource.length];
		for(int i = 0; i < vSource.length; ++i)
		  vertices[i] = Meshes.toFixed(vSource[i]);

		// Uses whatever CardRow.loadAssets has stored in images[0] as the material.
		return Meshes.createMesh(vertices, null, null, restUv, CardRow.images[0]);
	}
}
