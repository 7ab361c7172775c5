package org.symebex.android;

/**
 * Attribute arrays that custom views read by index.
 */
public final class Styleables {
    /**
     * PanelView's attributes: 0 text size, 1 text, 2 active colour, 3 text colour, 4 tick count,
     * 5 knob colour.
     */
    public static final int[] PanelView = R.styleable.PanelView;
}
