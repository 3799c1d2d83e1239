package org.r.lwm;

/**
 * Colour tables a TV can draw its radar with; the renderer picks the table by the constant's name.
 */
public enum ColorPalette {
    /**
     * The renderer looks tables up by constant name, so renaming a constant changes the table it
     * gets.
     */
    STANDARD,
    HIGH_CONTRAST,
    COLORBLIND,
    NWS_CLASSIC,
    MONOCHROME,
    RETRO
}
