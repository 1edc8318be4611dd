/*
 * A view with centred white text on an oval background whose fill colour can change after
 * creation.
 */
package com.teldaro.guesthouse.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The round sign button shown by the SignRoundButton view manager: centred text on a round
 * background of the base colour.
 */
public class RNSignTextView extends TextView {

    /**
     * Kept so that setBaseColor recolours the same drawable in place; the oval is a circle only
     * when the view is square.
     */
    private GradientDrawable background;

    public RNSignTextView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        setBackground(background);
    }

    /**
     * Colours the button with a colour text such as "#1E90FF" or "red". Null keeps the current
     * colour.
     */
    public void setBaseColor(String baseColor) {
        if (baseColor == null) {
            return;
        }
        // parseColor throws IllegalArgumentException for colour text it does not know.
        background.setColor(Color.parseColor(baseColor));
    }
}
