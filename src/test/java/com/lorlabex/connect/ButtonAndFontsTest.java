/*
 * Checks two small pieces of shared UI under Robolectric. BgButtonStyle should wrap the background
 * it is given in a LayerDrawable and then recolor or fade that drawable's first layer as its
 * pressed and enabled states change. FontClass should hand out a distinct, non-null typeface from
 * each of its two font getters.
 */
package com.lorlabex.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The project's button and its fonts.
 */
@RunWith(RobolectricTestRunner.class)
public class ButtonAndFontsTest {

    @Test
    public void theButtonDarkensWhenPressedAndFadesWhileDisabled() {
        // The button is built on the context that AppHost.globals() returns, so no activity has to
        // be started for this check.
        BgButtonStyle button = new BgButtonStyle(AppHost.globals());
        GradientDrawable blue = new GradientDrawable();
        blue.setColor(Color.BLUE);
        button.setBackground(blue);
        // setBackground must wrap the drawable it is given, so this cast fails the test if it does
        // not. Layer 0 is the drawable whose filter and alpha the states change.
        Drawable background = ((LayerDrawable) button.getBackground()).getDrawable(0);
        assertNull(background.getColorFilter());

        button.setPressed(true);
        assertTrue(background.getColorFilter() instanceof LightingColorFilter);
        button.setPressed(false);
        assertNull(background.getColorFilter());
        assertEquals(255, background.getAlpha());
        button.setEnabled(false);
        // While disabled, the layer is faded to an alpha of 100 out of 255. Enabling the button
        // again must restore full opacity.
        assertEquals(100, background.getAlpha());
        button.setEnabled(true);
        assertEquals(255, background.getAlpha());
    }

    @Test
    public void theFontsLoadFromTheAssets() {
        assertNotNull(FontClass.Arial(AppHost.globals()));
        assertNotNull(FontClass.Myriad(AppHost.globals()));
        // assertNotSame only compares references, so the two getters must return different
        // Typeface objects.
        assertNotSame(FontClass.Arial(AppHost.globals()), FontClass.Myriad(AppHost.globals()));
    }
}
