/*
 * Paints a plain rounded-rectangle background, with no pointer, behind the children of a
 * LinearLayout, using a fixed red fill and a light grey border. init sets up the paint and the
 * dp-based corner size, and onSizeChanged caches the view size. onDraw rebuilds the outline from
 * that size on every pass before filling and stroking it.
 */
package cn.jiguang.imui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import cn.jiguang.imui.utils.DisplayUtil;

public class ChatRightBgView extends LinearLayout {

    private Paint mPaint;
    private Path path;
    private int backgroundColor = Color.parseColor("#f35a5a");
    private int borderColor = Color.parseColor("#e5e5e5");
    private int width;
    private int height;
    private int radius;
    private int defRadius;
    private int triangleWidth;  // 三角形的高度
    private int defTriangleWidth;  // 三角形的高度
    private int triangleLeft; //三角形的左边距

    public ChatRightBgView(Context context) {
        super(context);
        init();
    }

    public ChatRightBgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChatRightBgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // LinearLayout, as a ViewGroup, skips onDraw by default; without this nothing would be
        // painted.
        setWillNotDraw(false);
        path = new Path();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(1.5f);
        triangleWidth = DisplayUtil.dp2px(getContext(), 5); // 三角形离边的距离
        radius = DisplayUtil.dp2px(getContext(), 10); //圆角的弧度

        defTriangleWidth = DisplayUtil.dp2px(getContext(), 5); // 三角形离边的距离
        defRadius = DisplayUtil.dp2px(getContext(), 10); //圆角的弧度
        // Width and height are still 0 at construction, so the outline that counts is the one
        // onDraw rebuilds after layout.
        getRound();
    }

    public void setLeftLenght(int leftLenght) {
        triangleLeft = leftLenght;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        width = w;
        height = h;
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Traces the rectangle clockwise from the left end of the top-left corner, using corner ovals
     * that are radius on a side. For a 200 × 60 view with radius 10, the straight top edge runs
     * from (5,0) to (195,0).
     */
    private void getRound() {
        path.reset();
        RectF oval;
        oval = new RectF(0, 0, radius, radius);
        path.arcTo(oval, 180, 90);  //第一个圆角
        path.lineTo(width - radius, 0);

        oval.left = width - radius;
        oval.top = 0;
        oval.right = width;
        oval.bottom = radius;
        path.arcTo(oval, 270, 90);  //第二个圆角

        oval.left = width - radius;
        oval.top = height - radius;
        oval.right = width;
        oval.bottom = height;
        path.arcTo(oval, 0, 90);

        oval.left = 0;
        oval.top = height - radius;
        oval.right = radius;
        oval.bottom = height;
        path.arcTo(oval, 90, 90);
        // Returns to (0, radius / 2), where the first arc started, so the outline meets itself.
        path.lineTo(0, radius / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is rebuilt on every draw so it follows the latest size from onSizeChanged.
        getRound();
        drawBackground(canvas);
        super.onDraw(canvas);
    }

    private void drawBackground(Canvas canvas) {
        // 清空画布
        canvas.drawColor(Color.TRANSPARENT);
        // 填充背景
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(backgroundColor);
        canvas.drawPath(path, mPaint);

        // 只画边框
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(borderColor);
        canvas.drawPath(path, mPaint);
    }

}
