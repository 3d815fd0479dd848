package com.dc.angry.facade;

/**
 * What the native side presets for the game; bound through UnityCrossAdapter.
 */
public interface INativePreset {
}
