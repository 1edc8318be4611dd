/*
 * Inflates the chat_bubbles layout without a parent, measures it unconstrained, lays it out at its
 * measured size and draws it onto a bitmap canvas. It then reads the path draws back from the
 * shadow canvas. Each bubble adds two draws in a fixed order, a fill and then a border stroke, so
 * bubble i owns history entries 2i and 2i+1. The drawn helper checks those paints and returns the
 * recorded points, which the test uses to check where the tail tip lands, the padding kept for it
 * and the tail-less right bubble.
 */
package cn.jiguang.imui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.jiguang.imui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowPath;
import org.robolectric.shadows.ShadowPath.Point;

import java.util.Arrays;
import java.util.List;

/**
 * The chat bubbles of a layout (200 x 100 px each at density 1), a received and a sent
 * message and a right bubble, inflated, laid out and drawn through their parent as a window
 * draws them. The legacy canvas records each filled and stroked path with its paint (native
 * graphics, which would give pixels, has no Linux Arm runtime).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "mdpi")
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class ChatBubbleTest {
    /**
     * Compared as an ARGB int with the fill paint colour of the second and third bubbles.
     */
    private static final int RED = Color.parseColor("#f35a5a");
    /**
     * Every bubble's stroke paint must carry this colour; drawn checks it at entry 2i+1.
     */
    private static final int BORDER = Color.parseColor("#e5e5e5");

    @Test
    public void layoutDrawsEachBubbleWithItsTailSide() {
        ViewGroup parent = (ViewGroup) LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.chat_bubbles, null);
        // UNSPECIFIED on both axes lets each child take its own size, so the parent measures as
        // the stacked bubbles and no screen size clips them.
        parent.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        parent.layout(0, 0, parent.getMeasuredWidth(), parent.getMeasuredHeight());
        // The bitmap only gives the canvas a target. In legacy mode nothing is rasterised, so the
        // assertions read the recorded path history instead.
        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888));
        parent.draw(canvas);
        ShadowCanvas shadow = shadowOf(canvas);
        // Three bubbles times a fill and a stroke. An extra or missing draw would shift every
        // index drawn uses, and this check fails before those do.
        assertEquals(6, shadow.getPathPaintHistoryCount());

        // The tail tip sits on the edge, 20dp down (base 10dp, 15dp from the top).
        Point left = new Point(0, 20, Point.Type.LINE_TO);
        // An x of 200 is the full bubble width at mdpi, so this point is a tip on the right edge.
        Point right = new Point(200, 20, Point.Type.LINE_TO);
        // Entry 0 is the received bubble with a white fill. Its tip must be on the left edge and
        // never on the right.
        List<Point> in = drawn(shadow, 0, Color.WHITE);
        assertTrue(in.contains(left));
        assertFalse(in.contains(right));
        // The left padding keeps the content clear of the tail on the side where it is drawn.
        assertEquals(5, parent.getChildAt(0).getPaddingLeft());

        // Entry 1 is the sent bubble, filled with RED, whose tip must be on the right edge only.
        List<Point> out = drawn(shadow, 1, RED);
        assertTrue(out.contains(right));
        assertFalse(out.contains(left));
        assertEquals(5, parent.getChildAt(1).getPaddingRight());
        // A zero left padding shows that the tail room moved to the right side and was not added
        // on both sides.
        assertEquals(0, parent.getChildAt(1).getPaddingLeft());

        // The right bubble: top edge to the top-right corner, then back to the top-left corner's
        // start; no tail.
        assertEquals(Arrays.asList(new Point(190, 0, Point.Type.LINE_TO), new Point(0, 5, Point.Type.LINE_TO)),
                drawn(shadow, 2, RED));

        // Built from an empty attribute set, the view reports the received side by default.
        assertTrue(new ChatContentBgView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build()).isReceive());
    }

    /** Checks the fill and border paints of the bubble drawn index-th and returns its path's line points. */
    private static List<Point> drawn(ShadowCanvas shadow, int index, int fill) {
        // Entry 2*index is the fill of bubble index, because each bubble draws its fill before its
        // stroke; for example, index 1 reads entries 2 and 3.
        assertEquals(Paint.Style.FILL, shadow.getDrawnPathPaint(2 * index).getStyle());
        assertEquals(fill, shadow.getDrawnPathPaint(2 * index).getColor());
        assertEquals(Paint.Style.STROKE, shadow.getDrawnPathPaint(2 * index + 1).getStyle());
        assertEquals(BORDER, shadow.getDrawnPathPaint(2 * index + 1).getColor());
        // Only the fill path's points are returned. For the stroke, the test checks the paint but
        // not the path.
        return ((ShadowPath) Shadow.extract(shadow.getDrawnPath(2 * index))).getPoints();
    }
}
