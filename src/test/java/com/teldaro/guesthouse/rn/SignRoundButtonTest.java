/*
 * Builds the SignRoundButton view through the activity's view manager and feeds it props as JS
 * would. It checks the label, the background colour and the toast that each basecolor update
 * shows.
 */
package com.teldaro.guesthouse.rn;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.GradientDrawable;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.teldaro.guesthouse.MainActivity;
import com.teldaro.guesthouse.view.RNSignTextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SignRoundButtonTest extends RnHostTest {

    @Test
    @SuppressWarnings("unchecked")
    public void propsColourAndLabelTheButton() {
        MainActivity activity = start();
        ViewManager<RNSignTextView> manager = activity.getViewManager("SignRoundButton");
        RNSignTextView button = manager.createView(new ThemedReactContext(activity.getReactContext(), activity));
        manager.updateProperties(button, js("basecolor", "#1E90FF", "text", "签到"));
        assertEquals("签到", button.getText().toString());
        // The hex string has no alpha, so the colour comes out fully opaque: 0xFF1E90FF.
        assertEquals(0xFF1E90FF, colour(button));
        assertEquals("#1E90FF", ShadowToast.getTextOfLatestToast());
        // a null colour keeps the button's colour
        manager.updateProperties(button, js("basecolor", null));
        assertEquals(0xFF1E90FF, colour(button));
        // A null basecolor still shows a toast, with "color" in place of a value.
        assertEquals("color", ShadowToast.getTextOfLatestToast());
    }

    private static int colour(RNSignTextView button) {
        // The background must be a GradientDrawable. getColor gives its ColorStateList, whose
        // default colour is the fill.
        return ((GradientDrawable) button.getBackground()).getColor().getDefaultColor();
    }
}
