/*
 * A button that wraps each background in a stateful layer: the layer is greyed while pressed and
 * faded while disabled. The label is shown without any text transformation. The layer reads the
 * enabled and pressed flags on every state change and sets its color filter and alpha to match.
 */
package com.lorlabex.connect;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class BgButtonStyle extends AppCompatButton {

    public BgButtonStyle(Context context) {
        super(context);
        // A null transformation method shows the label exactly as set, with no theme-applied
        // all-caps.
        this.setTransformationMethod(null);
    }

    public BgButtonStyle(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setTransformationMethod(null);
    }

    public BgButtonStyle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setTransformationMethod(null);
    }

    @Override
    public void setBackground(Drawable d) {
        // Each call wraps the drawable it is given, so every background set this way gets the
        // pressed and disabled handling.
        Drawable selector = new BgButtonStyleBackgroundDrawable(d);
        super.setBackground(selector);
    }

    //Create drawable for button to take care of pressed and disabled states
    private class BgButtonStyleBackgroundDrawable extends LayerDrawable {
        /**
         * An alpha of 100 out of 255 is about 39% opacity.
         */
        final int _disabledAlpha = 100;
        final ColorFilter _pressedFilter;

        private BgButtonStyleBackgroundDrawable(Drawable d) {
            super(new Drawable[] { d });

            //Make background grey when pressed
            _pressedFilter = new LightingColorFilter(0xFFCCCCCC, 0x00000001);
        }

        @Override
        protected boolean onStateChange(int[] states) {
            boolean enabled = false;
            boolean pressed= false;

            for (int state : states) {
                if (state == android.R.attr.state_enabled) {
                    enabled = true;
                } else if (state == android.R.attr.state_pressed) {
                    pressed = true;
                }
            }

            // mutate keeps the filter and alpha changes from reaching other drawables that share
            // the same constant state.
            mutate();

            if(enabled && pressed) {
                setColorFilter(_pressedFilter);
                setAlpha(255);
            }
            else if(!enabled){
                setColorFilter(null);
                setAlpha(_disabledAlpha);
            }
            else {
                setColorFilter(null);
                setAlpha(255);
            }

            invalidateSelf();
            // The superclass result reports whether the wrapped layer's own state changed.
            return super.onStateChange(states);
        }

        @Override
        public boolean isStateful() {
            // Returning true makes the view pass state changes to onStateChange.
            return true;
        }
    }
}
