package cn.jiguang.imui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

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
 * J28: the chat bubbles laid out and drawn (200 x 100 px at density 1) for a received and a sent
 * message. The legacy canvas records the filled and the stroked path with their paints (native
 * graphics, which would give pixels, has no Linux Arm runtime).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "mdpi")
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class ChatBubbleTest {
    private static final int RED = Color.parseColor("#f35a5a");
    private static final int BORDER = Color.parseColor("#e5e5e5");

    @Test
    public void contentBubbleTailSideFollowsIsReceive() {
        // The tail tip sits on the edge, 20dp down (base 10dp, 15dp from the top).
        Point left = new Point(0, 20, Point.Type.LINE_TO);
        Point right = new Point(200, 20, Point.Type.LINE_TO);
        ChatContentBgView receive = new ChatContentBgView(RuntimeEnvironment.getApplication(), attrs("true"));
        List<Point> in = drawn(receive, Color.WHITE);
        assertTrue(in.contains(left));
        assertFalse(in.contains(right));
        assertEquals(5, receive.getPaddingLeft());

        ChatContentBgView send = new ChatContentBgView(RuntimeEnvironment.getApplication(), attrs("false"));
        List<Point> out = drawn(send, RED);
        assertTrue(out.contains(right));
        assertFalse(out.contains(left));
        assertEquals(5, send.getPaddingRight());
        assertEquals(0, send.getPaddingLeft());

        assertTrue(new ChatContentBgView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build()).isReceive());
    }

    @Test
    public void rightBubbleIsARedRoundedBoxEitherWay() {
        // Top edge to the top-right corner, then back to the top-left corner's start; no tail.
        List<Point> box = Arrays.asList(new Point(190, 0, Point.Type.LINE_TO), new Point(0, 5, Point.Type.LINE_TO));
        assertEquals(box, drawn(new ChatRightBgView(RuntimeEnvironment.getApplication(), attrs("true")), RED));
        assertEquals(box, drawn(new ChatRightBgView(RuntimeEnvironment.getApplication(), attrs("false")), RED));
    }

    private static AttributeSet attrs(String isReceive) {
        return Robolectric.buildAttributeSet().addAttribute(R.attr.isReceive, isReceive).build();
    }

    /** Lays the view out, draws it, checks the fill and border paints and returns the path's line points. */
    private static List<Point> drawn(View view, int fill) {
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 200, 100);
        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        ShadowCanvas shadow = shadowOf(canvas);
        assertEquals(2, shadow.getPathPaintHistoryCount());
        assertEquals(Paint.Style.FILL, shadow.getDrawnPathPaint(0).getStyle());
        assertEquals(fill, shadow.getDrawnPathPaint(0).getColor());
        assertEquals(Paint.Style.STROKE, shadow.getDrawnPathPaint(1).getStyle());
        assertEquals(BORDER, shadow.getDrawnPathPaint(1).getColor());
        return ((ShadowPath) Shadow.extract(shadow.getDrawnPath(0))).getPoints();
    }
}
