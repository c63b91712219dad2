/*
 * Appearance backed by a micro3d Texture and Effect3D. Textures are loaded once per name into a
 * class-wide cache shared by every instance, and each instance gets its own light. The shade mode
 * becomes flag bits that meshes OR into their render flags.
 */
package app.render;

import app.engine.Appearance;
import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Light;
import com.mascotcapsule.micro3d.v3.Texture;
import com.mascotcapsule.micro3d.v3.Vector3D;

import java.util.Hashtable;

public final class TexturedAppearance extends Appearance {
	private static Hashtable textureCache = new Hashtable(10);
	protected Texture texture;
	private Effect3D effect;
	private int shadeMode;

	public TexturedAppearance(int unused, String name, int unused1,
			int shade, int unused2) {
		Texture texture = null;
		// A null name leaves it untextured; a failed load is logged and not cached, so a later
		// appearance with that name retries.
		if (name != null) {
			try {
				if ((texture = (Texture) textureCache.get(name)) == null) {
					texture = new Texture(name, true);
					textureCache.put(name, texture);
				}
			} catch (Exception e) {
				System.out.println(new StringBuffer().append(
						"LQ: Could not create texture. Error: ").append(
						name).toString());
				e.printStackTrace();
				texture = null;
			}
		}
		this.texture = texture;
		Vector3D lightDir = new Vector3D(-4096, -4096, 6144);
		Light light = new Light(lightDir, 4096, 2048);
		effect = new Effect3D(light, 0, true, null);
		shadeMode = shade;
	}

	public final Effect3D getEffect() {
		return effect;
	}

	public final int getShadeFlags() {
		int flags;
		// Modes 3 and 4 share a value; mode 1 and any unlisted mode give the default.
		switch (shadeMode) {
		case 1:
			flags = 16;
			break;
		case 2:
			flags = 64;
			break;
		case 3:
		case 4:
			flags = 96;
			break;
		case 5:
			flags = 40;
			break;
		default:
			flags = 16;
			break;
		}
		return flags;
	}
}
