package app.engine;

/**
 * Material of a mesh or figure; app.render.TexturedAppearance holds the texture and effect.
 */
public abstract class Appearance {
}
