/*
 * Paints a chat-bubble background behind the children of a LinearLayout: a rounded rectangle with
 * a small triangular pointer on its left edge for received messages or its right edge for sent
 * ones. init reads the isReceive flag from the MessageList XML attributes, picks white or red fill
 * from it, and sizes the corners and pointer in dp. onSizeChanged caches the view size, and onDraw
 * rebuilds the outline from that size on every pass, fills it, strokes a border over it, then
 * calls the superclass draw.
 */
package cn.jiguang.imui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import cn.jiguang.imui.R;
import cn.jiguang.imui.utils.DisplayUtil;

public class ChatContentBgView extends LinearLayout {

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
    private int triangleHeight; //三角底边的长
    private int defTriangleHeight; //三角底边的长
    private int triangleTop = 0; //三角形离上边的距离
    private int defTriangleTop; //三角形离上边的距离
    private int triangleLeft; //三角形的左边距

    private boolean isReceive = true;

    public ChatContentBgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ChatContentBgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public void setBgColor(int color) {
        this.backgroundColor = color;
    }

    public boolean isReceive() {
        return isReceive;
    }

    public void setReceive(boolean isReceive) {
        this.isReceive = isReceive;
    }

    private void init(AttributeSet attrs) {
        // LinearLayout, as a ViewGroup, skips onDraw by default; without this the bubble would
        // never be painted.
        setWillNotDraw(false);
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.MessageList);
        isReceive = ta.getBoolean(R.styleable.MessageList_isReceive, true);
        ta.recycle();
        if (isReceive) {
            backgroundColor = Color.parseColor("#ffffff");
        } else {
            backgroundColor = Color.parseColor("#f35a5a");
        }
        path = new Path();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        // The 1.5 px width only affects the border pass in drawBackground, which strokes the same
        // path after the fill.
        mPaint.setStrokeWidth(1.5f);

        triangleWidth = DisplayUtil.dp2px(getContext(), 5); // 三角形离边的距离
        triangleHeight = DisplayUtil.dp2px(getContext(), 10);  //三角形底边的长度
        triangleTop = DisplayUtil.dp2px(getContext(), 5);  //三角形离上边的距离
        radius = DisplayUtil.dp2px(getContext(), 10); //圆角的弧度

        defTriangleWidth = DisplayUtil.dp2px(getContext(), 5); // 三角形离边的距离
        defRadius = DisplayUtil.dp2px(getContext(), 10); //圆角的弧度
        // Centres the pointer 20 dp from the top: with a 10 dp base, triangleTop is 20 − 5 = 15
        // dp, and the tip, drawn at triangleTop + triangleHeight / 2, lands at 20 dp.
        defTriangleTop = DisplayUtil.dp2px(getContext(), 20) - (triangleHeight / 2); //三角形离上边的距离
        triangleTop = defTriangleTop;
        // Width and height are still 0 here, so onDraw replaces this path after layout; what lasts
        // from this call is the padding set inside getRound.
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
     * Traces one outline clockwise, with the body inset by triangleWidth on the pointer side; each
     * corner oval is radius on a side, so corners curve with radius / 2. For example, with width
     * 200, height 60, triangleWidth 5, triangleHeight 10 and radius 10, the received outline
     * starts at (5,5), its top-left arc lies in (5,0,15,10), and the tip sits at (0, triangleTop +
     * 5).
     */
    private void getRound() {
        path.reset();
        RectF oval;
        if (isReceive) {
            // 保证绘制出来的背景，填充到子对象的内容区，但也不能低于默认的填充
            setPadding(Math.max(getPaddingLeft(), triangleWidth), getPaddingTop(), getPaddingRight(), getPaddingBottom());
            oval = new RectF(triangleWidth, 0, triangleWidth + radius, radius);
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
            path.arcTo(oval, 0, 90);  //第三个圆角

            oval.left = triangleWidth;
            oval.top = height - radius;
            oval.right = triangleWidth + radius;
            oval.bottom = height;
            path.arcTo(oval, 90, 90);  //第四个圆角

            // After the fourth arc the pen is at (triangleWidth, height − radius / 2); this line
            // runs up the left edge to the lower end of the pointer base.
            path.lineTo(triangleWidth, triangleHeight + triangleTop);

            path.lineTo(0, triangleTop + (triangleHeight / 2));
            path.lineTo(triangleWidth, triangleTop);

            // Ends where the first arc began, so the outline meets itself; the fill pass treats
            // the open path as closed.
            path.lineTo(triangleWidth, radius / 2);
        } else {
            setPadding(getPaddingLeft(), getPaddingTop(), Math.max(getPaddingRight(), triangleWidth), getPaddingBottom());
            oval = new RectF(0, 0, radius, radius);
            path.arcTo(oval, 180, 90);  //第一个圆角
            path.lineTo(width - radius - triangleWidth, 0);

            oval.left = width - radius - triangleWidth;
            oval.top = 0;
            oval.right = width - triangleWidth;
            oval.bottom = radius;
            path.arcTo(oval, 270, 90);  //第二个圆角
            // Pointer on the right: the path runs out to the tip at x = width, midway down the
            // base, and then back to the body edge.
            path.lineTo(width - triangleWidth, triangleTop);
            path.lineTo(width, triangleTop + (triangleHeight / 2));
            path.lineTo(width - triangleWidth, triangleTop + triangleHeight);
            path.lineTo(width - triangleWidth, height - radius);

            oval.left = width - radius - triangleWidth;
            oval.top = height - radius;
            oval.right = width - triangleWidth;
            oval.bottom = height;
            path.arcTo(oval, 0, 90);

            oval.left = 0;
            oval.top = height - radius;
            oval.right = radius;
            oval.bottom = height;
            path.arcTo(oval, 90, 90);
            path.lineTo(0, radius / 2);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rebuilding on every draw picks up the size from onSizeChanged and the current isReceive
        // side.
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
        // Stroking after the fill keeps the border line on top of the fill colour.
        canvas.drawPath(path, mPaint);
    }

}
