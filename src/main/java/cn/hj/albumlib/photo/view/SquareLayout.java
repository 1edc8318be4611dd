/*
 * A RelativeLayout that always measures as a square whose side is the width it is offered, so its
 * height follows its width whatever height the parent allows.
 */
package cn.hj.albumlib.photo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareLayout extends RelativeLayout {
    public SquareLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareLayout(Context context) {
        super(context);
    }
    @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            //根据宽度确定layout宽高。
            setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
            int childWidthSize = getMeasuredWidth();
            int childHeightSize = getMeasuredHeight();
            //高度和宽度一样
            heightMeasureSpec = widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
            // Both specs are EXACTLY the measured width, so the children are measured inside a
            // width-by-width box and the final size is that square.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

}
