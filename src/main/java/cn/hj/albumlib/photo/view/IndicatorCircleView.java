/*
 * Draws a filled circle sized to the view with a number centered on it in white. setCount stores
 * the value and calls invalidate, so onDraw repaints with it; onSizeChanged records the view size
 * that onDraw uses for the circle's center and radius.
 */
package cn.hj.albumlib.photo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.teldaro.guesthouse.utils.DensityUtil;

public class IndicatorCircleView extends View {

    private Paint mPaint;
    private int canvasWidth;
    private int canvasHeight;
    private int count = 0;

    public IndicatorCircleView(Context context) {
        super(context);
        init();
    }

    public IndicatorCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IndicatorCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    //init data
    private void init() {
        // Stroke width and text size are given in dp and converted to pixels for the current
        // screen.
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(DensityUtil.dip2px(getContext(), 2));
        mPaint.setTextSize(DensityUtil.dip2px(getContext(), 14));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        canvasHeight = h;
        canvasWidth = w;
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setCount(int count) {
        this.count = count;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Zero and nonzero counts get different fill colors; the color is set again before every
        // draw because the same Paint is switched to white for the text.
        if (count == 0) {
            mPaint.setColor(Color.parseColor("#468864"));
        } else {
            mPaint.setColor(Color.parseColor("#04b72a"));
        }
        //圆形填充
        int max = Math.min(canvasWidth, canvasHeight) / 2;
        // The radius is half the shorter side, so e.g. a 100x60 view gets a circle of radius 30
        // centered at (50, 30).
        canvas.drawCircle(canvasWidth / 2, canvasHeight / 2, max, mPaint);
        Paint.FontMetricsInt fontMetricsInt = mPaint.getFontMetricsInt();
        RectF rect = new RectF(canvasWidth / 2 - max, canvasHeight / 2 - max, canvasWidth / 2 + max, canvasHeight / 2 + max);
        int baseline = (int) (rect.bottom + fontMetricsInt.bottom - fontMetricsInt.top);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setColor(Color.WHITE);
        // Text y is the center minus the midpoint of the font's top and bottom offsets; e.g. top
        // -20 and bottom 6 give center + 7, which puts the glyphs' middle on the circle's center.
        canvas.drawText(count + "", canvasWidth / 2, canvasHeight / 2 - (fontMetricsInt.bottom + fontMetricsInt.top) / 2f, mPaint);

    }

    /**
     * 获得字体高度
     *
     * @param paint
     * @return
     */
    public float getFontHeight(Paint paint) {
        // Ascent is negative, so descent minus ascent is the full text height in pixels.
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        return fontMetrics.descent - fontMetrics.ascent;
    }

}
