/*
 * Draws a list of strings as a vertical wheel picker: rows are projected onto a rotating cylinder,
 * and the row lying wholly inside the band between firstLineY and secondLineY becomes selectedItem
 * and is drawn red. setItems resets state through initLoopView, stores the list, sizes the wheel
 * in remeasure from the largest text bounds, clears isInit and starts a short MessageHandler
 * redraw burst; onDraw draws nothing before that. Touch moves change totalScrollY, which onDraw
 * turns into a start index and a sub-row offset. Snapping and flings run as tasks on mExecutor,
 * and each new task replaces the previous one through cancelFuture.
 */
package com.teldaro.guesthouse.view.Loopview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.teldaro.guesthouse.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class LoopView extends View {
    /**
     * Largest text skew, reached by rows farthest from the band; onDraw scales it by a distance
     * ratio for each row.
     */
    private float maxIncline;
    /**
     * Largest horizontal shift of a row in pixels (15 dp); getTextX moves rows by a fraction of
     * it, and remeasure adds it to measuredWidth so the shift fits.
     */
    private int maxLeft;
    private float scaleX = 1.05F;
    /**
     * Per-row skew and shift, recomputed in onDraw just before each row is drawn; getTextX reads
     * tPaddingLeft, so it must run after they are set.
     */
    private float skewX;
    private float tPaddingLeft;
    /**
     * Whole rows scrolled: totalScrollY divided by row height, truncated toward zero, set in
     * onDraw.
     */
    int change;
    Context context;
    private DisplayMetrics dm;
    int firstLineY;
    private GestureDetector gestureDetector;
    /**
     * Set by remeasure: half the cylinder's circumference equals itemsVisible row heights, and
     * radius is that length divided by pi.
     */
    int halfCircumference;
    Handler handler;
    /**
     * Index shown at the middle slot when totalScrollY is 0; onDraw adds the whole rows scrolled
     * to it.
     */
    int initPosition;
    private boolean isSingleColumn;
    private ScheduledFuture<?> mFuture;
    int maxTextHeight;
    int maxTextWidth;
    int measuredHeight;
    int measuredWidth;
    OnItemSelectedListener onItemSelectedListener;
    Paint paintCenterText;
    Paint paintIndicator;
    /**
     * Index at the middle slot of visibleItems in the last drawn frame.
     */
    int preCurrentIndex;
    private float previousY;
    int radius;
    int secondLineY;
    /**
     * Pixels scrolled since the last reset; positive values move toward later indexes, because
     * ACTION_MOVE adds upward finger travel.
     */
    int totalScrollY;
    /**
     * A single background thread, so the scroll tasks it runs never overlap each other.
     */
    ScheduledExecutorService mExecutor = Executors.newSingleThreadScheduledExecutor();
    public List<String> items = new ArrayList<>();
    /**
     * What measureTextWidthHeight sizes: the same list as items, or items plus the extra list of
     * the three-argument setItems.
     */
    private List<String> mesItems = new ArrayList<>();
    int textSize = 18;
    int colorGray = getResources().getColor(R.color.gray_600);
    /**
     * Opaque red, as for the selected item and the left bar.
     */
    int colorRed = Color.RED;
    int colorLightGray = getResources().getColor(R.color.gray_400);
    /**
     * Row height is maxTextHeight times this, so a text 20 px tall gives rows of 50 px.
     */
    float lineSpacingMultiplier = 2.5F;
    boolean isLoop = true;
    boolean isLeft = true;
    /**
     * Changed by onDraw through items.indexOf for the row inside the band; read by getSelectedItem
     * and by the row colouring.
     */
    private int selectedItem = 0;
    int itemsVisible = 9;
    int paddingLeft = 20;
    int paddingRight = 20;
    /**
     * Pixels the next SmoothScrollTimerTask receives; smoothScroll sets it for FLING and DAGGLE,
     * onTouchEvent for CLICK.
     */
    private int mOffset = 0;
    long startTime = 0L;
    private Rect tempRect = new Rect();
    private boolean justShowSymbol = false;
    /**
     * While true, onDraw returns before drawing anything; setItems clears it and reInit sets it
     * again.
     */
    boolean isInit = true;
    public LoopView(Context context)
    {
        super(context);
        initLoopView(context);
    }
    public LoopView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initLoopView(context);
    }

    public LoopView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initLoopView(context);
    }
    /**
     * Stops drawing until the next setItems clears the flag.
     */
    public void reInit(){
        isInit=true;
    }

    /**
     * Resets scroll, selection, geometry and paints. setItems calls it first, so setInitPosition
     * and setViewPadding must be called after setItems for their values to survive. isLoop, isLeft
     * and justShowSymbol are not touched here and carry over between setItems calls.
     */
    private void initLoopView(Context context)
    {
        this.context = context;
        // Each call builds a new MessageHandler; the removeMessages calls in setItems reach only
        // this newest one.
        this.handler = new MessageHandler(this);
        gestureDetector = new GestureDetector(context, new LoopViewGestureListener(this));
        gestureDetector.setIsLongpressEnabled(false);

        totalScrollY = 0;
        initPosition = -1;
        maxLeft = dip2px(15.0F);
        maxIncline = 0.15F;
        startTime = 0L;
        firstLineY=0;
        secondLineY=0;
        totalScrollY=0;
        initPosition=0;
        selectedItem=0;
        preCurrentIndex=0;
        change=0;
        measuredHeight=0;
        measuredWidth=0;
        paddingLeft =20;
         paddingRight =20;
         halfCircumference =0;
         radius =0;
         mOffset =0;
         previousY =0;
        // Runs last so the new paints take the current colorGray, scaleX and textSize.
        initPaints();
    }
    /**
     * Converts dp to pixels with the display density, rounding half up: at density 2.0, 15 dp
     * gives (int)(0.5 + 30) = 30. The metrics are read once and cached in dm.
     */
    private int dip2px(float dp)
    {
        if (this.dm == null)
        {
            this.dm = new DisplayMetrics();
            WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(this.dm);
        }
        return (int)(0.5F + dp * this.dm.density);
    }

    private void initPaints()
    {
        this.paintCenterText = new Paint();
        this.paintCenterText.setColor(this.colorGray);
        this.paintCenterText.setAntiAlias(true);
        this.paintCenterText.setTextScaleX(scaleX);
        this.paintCenterText.setTypeface(Typeface.MONOSPACE);
        // textSize is in dp; settexts changes the size later, but row height follows only at the
        // next remeasure.
        this.paintCenterText.setTextSize(dip2px(this.textSize));
        this.paintIndicator = new Paint();
        this.paintIndicator.setColor(Color.parseColor("#f6f6f6"));
        this.paintIndicator.setAntiAlias(true);
        this.paintIndicator.setStyle(Paint.Style.FILL);
        // This view draws without hardware acceleration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
    }
    public void settexts(int size){
        this.paintCenterText.setTextSize(dip2px(size));
        invalidate();
    }
    /**
     * Derives wheel size from text bounds. With maxTextHeight 20, multiplier 2.5 and 9 visible
     * rows: halfCircumference 450, measuredHeight (int)(900 / pi) = 286, radius 143. The band then
     * runs from (286 - 50) / 2 = 118 to (286 + 50) / 2 = 168, one row tall and centred.
     */
    private void remeasure()
    {
        if ((this.items == null) || (this.mesItems == null))
        {
            return;
        }
        measureTextWidthHeight();
        halfCircumference = ((int)(maxTextHeight * lineSpacingMultiplier * itemsVisible));
        measuredHeight = ((int)(halfCircumference * 2 / Math.PI));
        radius = ((int)(halfCircumference / Math.PI));
        measuredWidth =maxTextWidth+ paddingLeft + paddingRight+maxLeft;

        firstLineY = ((int)((measuredHeight - maxTextHeight * lineSpacingMultiplier) / 2.0F));
        secondLineY = ((int)((measuredHeight + maxTextHeight * lineSpacingMultiplier) / 2.0F));


        if (initPosition == -1)
        {
            if (isLoop)
            {
                initPosition = ((items.size() + 1) / 2);
            }
            else
            {
                initPosition = 0;
            }
        }
        // preCurrentIndex starts at initPosition until onDraw recomputes it.
        this.preCurrentIndex = this.initPosition;
    }

    /**
     * Takes the widest scaled width and tallest height over mesItems, using the paint's current
     * size and skew, then adds 100 px of width. An 80 px string gives (int)(80 * 1.05) = 84, then
     * 184. An empty list leaves height 0 and width 100.
     */
    private void measureTextWidthHeight()
    {
        maxTextWidth=0;
        maxTextHeight=0;
        for (int i = 0; i < mesItems.size(); i++)
        {
            // tempRect is reused for every string; getTextX overwrites it as well.
            Rect bounds = tempRect;
            String str = this.mesItems.get(i);

            paintCenterText.getTextBounds(str, 0, str.length(), bounds);
            int width = bounds.width();

            if ((int)(width * scaleX) > maxTextWidth)
            {
                    maxTextWidth=((int)(width * scaleX)) ;
            }
            int height = bounds.height()  ;
            if (height > maxTextHeight)
            {
                maxTextHeight = height;
            }
        }
        maxTextWidth=maxTextWidth+100;
    }

    /**
     * For FLING and DAGGLE, rounds totalScrollY to the nearest row boundary: with rows of 50, a
     * remainder of 30 gives mOffset 20 (130 on to 150), 10 gives -10 (back to 100), and -30 gives
     * -20 (-130 on to -150). CLICK keeps the mOffset onTouchEvent set. The task then starts at
     * once and repeats every 10 ms.
     */
    public void smoothScroll(ACTION action)
    {
        cancelFuture();
        if ((action == ACTION.FLING) || (action == ACTION.DAGGLE))
        {
            float itemHeight = maxTextHeight * lineSpacingMultiplier;
            // Java's % keeps the sign of totalScrollY, hence the separate negative case.
            float remainder = totalScrollY % itemHeight;
            float half = itemHeight / 2.0F;
            if (remainder > half) {
                mOffset=((int)(itemHeight - remainder));
            } else if ((remainder < 0.0F) && (Math.abs(remainder) > half)) {
                mOffset=(-(int)(itemHeight + remainder));
            } else {
                mOffset=(-(int)(remainder));
            }
        }
        this.mFuture = this.mExecutor.scheduleWithFixedDelay(new SmoothScrollTimerTask(this, this.mOffset), 0L, 10L, TimeUnit.MILLISECONDS);
    }

    /**
     * Called from LoopViewGestureListener.onFling with the fling's vertical velocity, which
     * InertiaTimerTask receives; the task repeats every 10 ms.
     */
    protected final void scrollBy(float velocityY)
    {
        cancelFuture();
        mFuture = mExecutor.scheduleWithFixedDelay(new InertiaTimerTask(this, velocityY), 0L, 10, TimeUnit.MILLISECONDS);
    }

    /**
     * cancel(true) also interrupts a running task; clearing mFuture lets the next call return
     * early.
     */
    public void cancelFuture()
    {
        if ((this.mFuture == null) || (this.mFuture.isCancelled())) {
            return;
        }
        this.mFuture.cancel(true);
        this.mFuture = null;
    }

    /**
     * initLoopView does not reset isLoop, so this holds across later setItems calls; non-loop mode
     * blanks slots past either end and clamps scrolling.
     */
    public final void setNotLoop()
    {
        this.isLoop = false;
    }

    /**
     * Negative values become 0; a position at or past items.size() is ignored and the old value
     * kept. setItems resets initPosition to 0, so call this afterwards.
     */
    public void setInitPosition(int position)
    {
        if (position < 0) {
            this.initPosition = 0;
        } else if ((items != null) && (this.items.size() > position)) {
            this.initPosition = position;
        }
        invalidate();
    }

    public final void setListener(OnItemSelectedListener listener)
    {
        this.onItemSelectedListener = listener;
    }

    /**
     * Alignment 0 and 2 set isLeft and opposite skews, and 1 turns on symbol mode with black text
     * and a disabled view; other values change neither. The skew set here is in force when
     * remeasure measures bounds, while onDraw sets its own skew for each row.
     */
    public final void setItems(List<String> list, int alignment) {//0 居左、1 仅显示符号、2 居右
        initLoopView(context);

        this.items = list;
        // items and mesItems share one list here, so sizing uses exactly the drawn strings.
        mesItems = list;
        switch (alignment){
            case 0:
                isLeft = true;
                paintCenterText.setTextSkewX(0.15F);
                break;
            case 1:
                justShowSymbol = true;
                paintCenterText.setColor(Color.BLACK);
                setEnabled(false);
                break;
            case 2:
                isLeft = false;
                paintCenterText.setTextSkewX(-0.15F);
                break;
        }
        // With isSingleColumn false, onMeasure reports the computed text width instead of the
        // parent's, unless symbol mode is on.
        isSingleColumn = false;

        remeasure();

        isInit = false;
        invalidate();

        // WHAT_KEEP_INVALIDATING redraws every 2 ms, and WHAT_STOP_INVALIDATING stops that after
        // about 100 ms. This gives the wheel repeated redraws right after new items arrive.
        handler.removeMessages(MessageHandler.WHAT_KEEP_INVALIDATING);
        handler.sendEmptyMessageDelayed(MessageHandler.WHAT_KEEP_INVALIDATING, 1);
        handler.removeMessages(MessageHandler.WHAT_STOP_INVALIDATING);
        handler.sendEmptyMessageDelayed(MessageHandler.WHAT_STOP_INVALIDATING, 100);
    }
    /**
     * Draws only list but sizes the wheel over list plus adsItems, so rows get the same height and
     * width whichever list holds the larger text; isSingleColumn makes onMeasure take the parent's
     * width.
     */
    public final void setItems(List<String> list, int alignment, List<String> adsItems) {
        initLoopView(context);

        items = list;
        switch (alignment){
            case 0:
                isLeft = true;
                paintCenterText.setTextSkewX(0.15F);
                break;
            case 1:
                justShowSymbol = true;
                paintCenterText.setColor(Color.BLACK);
                setEnabled(false);
                break;
            case 2:
                isLeft = false;
                paintCenterText.setTextSkewX(-0.15F);
                break;
        }
        isSingleColumn = true;

        // 测量宽高时同时考虑两组数据
        mesItems = new ArrayList<>();
        mesItems.addAll(list);
        mesItems.addAll(adsItems);

        remeasure();

        isInit = false;
        invalidate();

        handler.removeMessages(MessageHandler.WHAT_KEEP_INVALIDATING);
        handler.sendEmptyMessageDelayed(MessageHandler.WHAT_KEEP_INVALIDATING, 1);
        handler.removeMessages(MessageHandler.WHAT_STOP_INVALIDATING);
        handler.sendEmptyMessageDelayed(MessageHandler.WHAT_STOP_INVALIDATING, 100);



    }

    /**
     * Leaves isLeft and justShowSymbol as earlier calls set them, and takes its width from the
     * parent as the three-argument form does.
     */
    public final void setItems(List<String> list) {//一个参数，仅仅是列表
        initLoopView(context);

        items = list;
        mesItems = list;
        isSingleColumn = true;
        isInit=false;
        maxIncline = 0.15f;

        remeasure();

        invalidate();

        handler.removeMessages(MessageHandler.WHAT_KEEP_INVALIDATING);
        handler.sendEmptyMessageDelayed(MessageHandler.WHAT_KEEP_INVALIDATING, 1);
        handler.removeMessages(MessageHandler.WHAT_STOP_INVALIDATING);
        handler.sendEmptyMessageDelayed(MessageHandler.WHAT_STOP_INVALIDATING, 100);
    }
    /**
     * These replace View's padding getters and return only the values from setViewPadding or the
     * default 20.
     */
    public int getPaddingLeft()
    {
        return this.paddingLeft;
    }

    public int getPaddingRight()
    {
        return this.paddingRight;
    }

    /**
     * Only left and right are stored, and initLoopView resets both to 20, so call this after
     * setItems.
     */
    public void setViewPadding(int left, int top, int right, int bottom)
    {
        this.paddingLeft = left;
        this.paddingRight = right;
    }

    public final int getSelectedItemId()
    {
        return this.selectedItem;
    }

    /**
     * Returns the string at the index onDraw last found inside the band; an empty list gives an
     * empty string.
     */
    public String getSelectedItem()
    {
        if ((this.items == null) || (this.items.size() == 0)) {
            return "";
        }
        return this.items.get(this.selectedItem);
    }

    /**
     * Posts OnItemSelectedRunnable on the view's queue 200 ms later, only when a listener is set.
     */
    protected final void onItemSelected()
    {
        if (this.onItemSelectedListener != null) {
            postDelayed(new OnItemSelectedRunnable(this), 200L);
        }
    }

    /**
     * Replaces View.setScaleX without calling it, so the view itself is not transformed. The
     * factor feeds measurement and getTextX at once, but reaches the paint only when initPaints
     * runs, which setItems causes.
     */
    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    /**
     * Draws one frame from totalScrollY. With no items it re-posts an invalidate every 100 ms,
     * polling until items arrive; ACTION_DOWN removes that pending message. Otherwise it fills
     * visibleItems around preCurrentIndex, paints the band, and places each slot on the cylinder.
     */
    protected void onDraw(Canvas canvas) {
        if ((this.items == null) || (this.items.size() == 0)) {
            handler.sendEmptyMessageDelayed(MessageHandler.WHAT_INVALIDATE_LOOP_VIEW, 100);
            return;
        }

        if (isInit) {
            return;
        }

        canvas.drawColor(Color.WHITE);

        if (this.items == null) {
            return;
        }

        String[] visibleItems = new String[this.itemsVisible];

        // With rows of 50, totalScrollY 130 gives change 2 and -130 gives -2, since the int cast
        // truncates toward zero.
        this.change = ((int)(this.totalScrollY / (this.lineSpacingMultiplier * this.maxTextHeight)));
        this.preCurrentIndex = (this.initPosition + this.change % this.items.size());

        if (!this.isLoop) {
            if (this.preCurrentIndex < 0) {
                this.preCurrentIndex = 0;
            }
            if (this.preCurrentIndex > this.items.size() - 1) {
                this.preCurrentIndex = (this.items.size() - 1);
            }
        } else {
            if (this.preCurrentIndex < 0) {
                this.preCurrentIndex += this.items.size();
            }
            if (this.preCurrentIndex > this.items.size() - 1) {
                this.preCurrentIndex -= this.items.size();
            }
        }

        // Sub-row offset, with the same sign as totalScrollY; it shifts every slot's angle below.
        int scrollOffset = (int)(this.totalScrollY % (this.lineSpacingMultiplier * this.maxTextHeight));//余数
        for (int i = 0; i < this.itemsVisible; i++) {
            // Slot itemsVisible / 2 (slot 4 of 9) holds preCurrentIndex, and slot i holds that
            // index plus i - 4. Loop mode wraps; otherwise slots out of range get an empty string.
            int index = this.preCurrentIndex - (this.itemsVisible / 2 - i);
            if (this.isLoop) {
                while (index < 0) {
                    index += this.items.size();
                }
                while (index > this.items.size() - 1) {
                    index -= this.items.size();
                }
                visibleItems[i] = this.items.get(index);
            } else if (index < 0) {
                visibleItems[i] = "";
            } else if (index > this.items.size() - 1) {
                visibleItems[i] = "";
            } else {
                visibleItems[i] = this.items.get(index);
            }
        }

        Rect indicatorRect = new Rect();
        indicatorRect.top = this.firstLineY;
        indicatorRect.bottom = this.secondLineY;
        indicatorRect.left = 0;
        indicatorRect.right = this.measuredWidth;

        this.paintIndicator.setStrokeWidth(1.0F);
        this.paintIndicator.setColor(Color.parseColor("#f6f6f6"));

        // The band fill is drawn before any text so rows appear on top of it.
        canvas.drawRect(indicatorRect, this.paintIndicator);

        // Symbol mode centres '~' between the band lines and returns without drawing any row.
        if (this.justShowSymbol) {
            Rect symbolRect = new Rect();
            this.paintCenterText.getTextBounds("~", 0, 1, symbolRect);
            Paint.FontMetricsInt symbolMetrics = this.paintCenterText.getFontMetricsInt();
            int symbolBaseline = (this.firstLineY + this.secondLineY - symbolMetrics.bottom + symbolMetrics.top) / 2 - symbolMetrics.top;
            canvas.drawText("~", getTextX("~", this.paintCenterText, this.tempRect), symbolBaseline, this.paintCenterText);
            return ;
        }

        // A red bar 15 dp wide along the left edge, spanning the band, marks left alignment.
        if (this.isLeft) {
            this.paintIndicator.setStrokeWidth(dip2px(15.0F));
            this.paintIndicator.setColor(Color.RED);
            canvas.drawLine(0.0F, this.firstLineY, 0.0F, this.secondLineY, this.paintIndicator);
        }
        for (int position = 0; position < this.itemsVisible; position++) {
            canvas.save();
            Rect textRect = new Rect();
            this.paintCenterText.getTextBounds(visibleItems[position], 0, visibleItems[position].length(), textRect);

            Paint.FontMetricsInt fontMetrics = this.paintCenterText.getFontMetricsInt();
            // Baseline that centres the text vertically in a box maxTextHeight tall at the row's
            // translated origin.
            int baseline = (this.maxTextHeight - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;

            // 按圆柱投影计算每一项的角度与位置
            float itemHeight = this.maxTextHeight * this.lineSpacingMultiplier;
            // halfCircumference equals itemsVisible row heights, so each slot advances the angle
            // by pi / itemsVisible, 20 degrees for 9. Slots whose angle leaves the open range 0 to
            // pi (degree reaching plus or minus 90) are skipped.
            double angle = (itemHeight * position - scrollOffset) * Math.PI / this.halfCircumference;
            float degree = (float)(90.0D - 180.0D * (angle / Math.PI));
            if ((degree >= 90.0F) || (degree <= -90.0F)) {
                canvas.restore();
            } else {
                // Projects the row onto the cylinder: with radius 143, text 20 and angle pi / 2
                // (slot 5 with scrollOffset 25), translateY is 143 - 0 - 10 = 133. Scaling y by
                // sin(angle) then flattens rows near the top and bottom.
                int translateY = (int)(this.radius - Math.cos(angle) * this.radius - Math.sin(angle) * this.maxTextHeight / 2.0D);
                canvas.translate(0.0F, translateY);
                canvas.scale(1.0F, (float)Math.sin(angle));
                float unit = 1.0F;
                float base = 0.05F;
                float distance = Math.abs(translateY - (this.firstLineY + this.secondLineY) / 2) * unit / (this.firstLineY + this.secondLineY);
                float ratio = base + 1.2F * distance;
                if (ratio > 1.0F) {
                    ratio = 1.0F;
                }
                tPaddingLeft = (maxLeft * ratio);
                skewX = (maxIncline * ratio);
                // Every branch below sets the same value, negative skew when isLeft and positive
                // otherwise; the row equal to selectedItem is then straightened to zero skew.
                if (isLeft) {//左对齐
                    if (items.indexOf(visibleItems[position]) < selectedItem) {
                        if (this.selectedItem == this.items.indexOf(visibleItems[position])) {
                            this.paintCenterText.setTextSkewX(-skewX);
                        } else {
                            this.paintCenterText.setTextSkewX(-skewX);
                        }
                    } else {
                        if (selectedItem == items.indexOf(visibleItems[position])) {
                            paintCenterText.setTextSkewX(-skewX);
                        } else {
                            paintCenterText.setTextSkewX(-skewX);
                        }
                    }
                } else {
                    if (items.indexOf(visibleItems[position]) < selectedItem) {
                        if (selectedItem == items.indexOf(visibleItems[position])) {
                            paintCenterText.setTextSkewX(skewX);
                        } else {
                            paintCenterText.setTextSkewX(skewX);
                        }
                    } else {
                        if (selectedItem == items.indexOf(visibleItems[position])) {
                            paintCenterText.setTextSkewX(skewX);
                        } else {
                            paintCenterText.setTextSkewX(skewX);
                        }
                    }
                }
                if (selectedItem == items.indexOf(visibleItems[position])) {
                    paintCenterText.setTextSkewX(0f);
                }
                // Rows crossing firstLineY are drawn twice, clipped above and below the line, in
                // one colour: red for selectedItem, grey otherwise. Neighbours are found by index
                // arithmetic, so in loop mode the first and last items do not count as neighbours.
                if ((translateY <= this.firstLineY) && (this.maxTextHeight + translateY >= this.firstLineY)) {
                    if (selectedItem==items.indexOf(visibleItems[position])) {
                        this.paintCenterText.setColor(Color.RED);
                    } else {
                        this.paintCenterText.setColor(this.colorGray);
                    }
                    if ((selectedItem == this.items.indexOf(visibleItems[position]) - 1) || (this.selectedItem == this.items.indexOf(visibleItems[position]) + 1)) {
                        this.paintCenterText.setColor(this.colorGray);
                    }
                    canvas.save();
                    canvas.clipRect(0, 0, this.measuredWidth, this.firstLineY - translateY);
                    canvas.drawText(visibleItems[position], getTextX(visibleItems[position], this.paintCenterText, this.tempRect), baseline, this.paintCenterText);
                    canvas.restore();
                    canvas.save();
                    canvas.clipRect(0, this.firstLineY - translateY, this.measuredWidth, (int)(itemHeight));
                    canvas.drawText(visibleItems[position], getTextX(visibleItems[position], this.paintCenterText, this.tempRect), baseline, this.paintCenterText);
                    canvas.restore();

                } else if ((translateY <= this.secondLineY) && (this.maxTextHeight + translateY >= this.secondLineY)) {
                    if (selectedItem == items.indexOf(visibleItems[position])) {
                        this.paintCenterText.setColor(Color.RED);
                    } else {
                        this.paintCenterText.setColor(this.colorGray);
                    }
                    if ((this.selectedItem == this.items.indexOf(visibleItems[position]) - 1) || (this.selectedItem == this.items.indexOf(visibleItems[position]) + 1)) {
                        this.paintCenterText.setColor(this.colorGray);
                    }
                    canvas.save();
                    canvas.clipRect(0, 0, this.measuredWidth, this.secondLineY - translateY);
                    canvas.drawText(visibleItems[position], getTextX(visibleItems[position], this.paintCenterText, this.tempRect), baseline, this.paintCenterText);
                    canvas.restore();
                    canvas.save();
                    canvas.clipRect(0, this.secondLineY - translateY, this.measuredWidth, (int)(itemHeight));
                    canvas.drawText(visibleItems[position], getTextX(visibleItems[position], this.paintCenterText, this.tempRect), baseline, this.paintCenterText);

                    canvas.restore();
                } else if ((translateY >= this.firstLineY) && (this.maxTextHeight + translateY <= this.secondLineY)) {
                    this.selectedItem = this.items.indexOf(visibleItems[position]);
                    this.paintCenterText.setColor(Color.RED);
                    canvas.clipRect(0, 0, this.measuredWidth, (int)itemHeight);
                    canvas.drawText(visibleItems[position], getTextX(visibleItems[position], this.paintCenterText, this.tempRect), baseline, this.paintCenterText);
                } else {
                    paintCenterText.setColor(colorLightGray);
                    if ((selectedItem == items.indexOf(visibleItems[position]) - 1) || (selectedItem == items.indexOf(
                            visibleItems[position]) + 1)) {
                        paintCenterText.setColor(colorGray);
                    }
                    if (selectedItem == items.indexOf(visibleItems[position])) {
                        paintCenterText.setColor(colorRed);
                    }
                    canvas.clipRect(0, 0, measuredWidth, (int) (itemHeight));
                    canvas.drawText(visibleItems[position], getTextX(visibleItems[position], paintCenterText, tempRect), baseline, paintCenterText);
                }
                canvas.restore();
            }
        }
    }

    public void setSelectedItem(int selectedItem)
    {
        this.selectedItem = selectedItem;
    }

    /**
     * Centres the scaled text width, then shifts left-aligned rows right by tPaddingLeft and
     * right-aligned rows by maxLeft minus it. With measuredWidth 300, width 84 and tPaddingLeft
     * 1.4: left gives 108 + 1.4 = 109.4, right 108 + maxLeft - 1.4. The halving is integer
     * division, and rect is overwritten.
     */
    private float getTextX(String text, Paint paint, Rect rect) {
        paint.getTextBounds(text, 0, text.length(), rect);
        int width = (int)(scaleX * rect.width());
        if (this.isLeft) {
            return (this.measuredWidth - width) / 2 + tPaddingLeft;
        }
        return (this.measuredWidth - width) / 2 + maxLeft - tPaddingLeft;
    }

    /**
     * remeasure runs first because it rewrites measuredHeight and measuredWidth. Single-column
     * forms take widthMeasureSpec as passed and copy the result into measuredWidth so getTextX
     * centres across it; otherwise symbol mode does the same and adds both paddings, and the
     * remaining case reports its own text-based width.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        remeasure();

        if (isSingleColumn) {
            setMeasuredDimension(widthMeasureSpec, this.measuredHeight);
            measuredWidth = getMeasuredWidth();
        } else if (justShowSymbol) {
            setMeasuredDimension(widthMeasureSpec, this.measuredHeight);
            measuredWidth = (getMeasuredWidth() + paddingLeft + paddingRight);
        } else {
            setMeasuredDimension(this.measuredWidth, this.measuredHeight);
        }
    }

    /**
     * Feeds every event to gestureDetector first, so a fling on release has already started
     * scrollBy and comes back handled. It returns true for every event so the whole gesture stays
     * with this view, and invalidates after each.
     */
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = this.gestureDetector.onTouchEvent(event);
        float itemHeight = maxTextHeight * this.lineSpacingMultiplier;

        // Everything but down and move, including up and cancel, falls to default.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.handler.removeMessages(MessageHandler.WHAT_INVALIDATE_LOOP_VIEW);
                this.startTime = System.currentTimeMillis();
                cancelFuture();
                this.previousY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A finger moving up makes dy positive and advances totalScrollY toward later
                // items.
                float dy = this.previousY - event.getRawY();
                this.previousY = event.getRawY();
                this.totalScrollY = ((int)(dy + totalScrollY));

                // Without looping, scrolling is clamped so initPosition plus the rows scrolled
                // stays inside the list: initPosition 0, 10 items and rows of 50 allow 0 to 450.
                if (!isLoop) {
                    float minScrollY = -initPosition * itemHeight;
                    float maxScrollY = (items.size() - 1 - initPosition) * itemHeight;
                    if (totalScrollY < minScrollY) {
                        totalScrollY = ((int)minScrollY);
                    } else if (totalScrollY > maxScrollY) {
                        this.totalScrollY = ((int)maxScrollY);
                    }
                }
                break;
            default:
                if (!handled) {
                    float y = event.getY();
                    // Turns touch y into arc length along the cylinder, then rounds to a slot:
                    // radius 143 and y 143 give acos(0) * 143 ≈ 224.6, and (224.6 + 25) / 50 =
                    // 4.99, slot 4. mOffset is that slot's distance from the middle slot in rows,
                    // minus the current remainder.
                    double arc = Math.acos((this.radius - y) / this.radius) * this.radius;
                    int clickedIndex = (int)((arc + itemHeight / 2.0F) / itemHeight);
                    float remainder = this.totalScrollY % itemHeight;
                    float offset = remainder % itemHeight;
                    mOffset = ((int)((clickedIndex - this.itemsVisible / 2) * itemHeight - offset));
                    long now = System.currentTimeMillis();
                    // A touch held longer than 120 ms counts as a drag, whose DAGGLE snap replaces
                    // this mOffset with the nearest boundary; a quicker release is a tap and
                    // scrolls by the computed mOffset.
                    if (now - this.startTime > 120L) {
                        smoothScroll(ACTION.DAGGLE);
                    } else {
                        smoothScroll(ACTION.CLICK);
                    }
                }
        }
        invalidate();

        return true;
    }

    /**
     * Stops any scroll task and returns totalScrollY to 0, so the next frame puts initPosition at
     * the middle slot; the non-loop clamp repeats the limits used in ACTION_MOVE.
     */
    public void reDraw(){
        float itemHeight = maxTextHeight * this.lineSpacingMultiplier;

        cancelFuture();
        previousY=0;
        this.totalScrollY = 0;
        if (!isLoop) {
            float minScrollY = -initPosition * itemHeight;
            float maxScrollY = (items.size() - 1 - initPosition) * itemHeight;
            if (totalScrollY < minScrollY) {
                totalScrollY = ((int)minScrollY);
            } else if (totalScrollY > maxScrollY) {
                this.totalScrollY = ((int)maxScrollY);
            }
        }
        invalidate();
    }

    public int getColorGray() {
        return colorGray;
    }

    /**
     * onDraw reads it for each row, so it takes effect at the next frame.
     */
    public void setColorGray(int colorGray) {
        this.colorGray = colorGray;
    }

    public int getColorLightGray() {
        return colorLightGray;
    }

    public void setColorLightGray(int colorLightGray) {
        this.colorLightGray = colorLightGray;
    }

    public int getItemsVisible() {
        return itemsVisible;
    }

    /**
     * Wheel geometry uses the new count only after the next remeasure, from setItems or onMeasure,
     * while onDraw sizes visibleItems from it at once.
     */
    public void setItemsVisible(int itemsVisible) {
        this.itemsVisible = itemsVisible;
    }

    /**
     * CLICK scrolls by the mOffset already set; FLING and DAGGLE make smoothScroll recompute
     * mOffset to the nearest row boundary.
     */
    public enum ACTION
    {
        CLICK, FLING, DAGGLE;
    }
}
