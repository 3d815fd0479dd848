/*
 * An empty INativePreset implementation with no fields or methods of its own.
 */
package com.dc.angry.facade;

public class PresetObject implements INativePreset {
}
