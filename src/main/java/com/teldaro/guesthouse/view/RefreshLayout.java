/*
 * A pull-to-refresh container that also loads more rows when the user drags up at the end of its
 * list. On first layout it finds the child list with id lv_refresh, attaches a hidden footer, and
 * installs the stored adapter and item click listener. Touch tracking in dispatchTouchEvent and
 * scroll callbacks both feed canLoad; when it passes, the footer is shown and the OnLoadListener
 * fires. Callers must call setLoading(false) when a load ends and report page sizes through
 * setResultSize or setLoadFull to stop further loads.
 */
package com.teldaro.guesthouse.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.teldaro.guesthouse.R;
import com.teldaro.guesthouse.utils.DensityUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class RefreshLayout extends SwipeRefreshLayout implements
        AbsListView.OnScrollListener {

    //view
    private ListView mListView;
    /**
     * Inflated once in the constructor and added to the list as a non-selectable footer; holds a
     * text prompt and a progress bar.
     */
    private View mListViewFooter;
    private TextView textView_footer;
    private ProgressBar progressBar_footer;
    //misc
    private int mYDown;
    private int mLastY;
    private int mTouchSlop;
    private ListAdapter mAdapter;
    private OnLoadListener mOnLoadListener;
    private AdapterView.OnItemClickListener mOnItemClickListener;

    /**
     * Set through setLoading; blocks another load until the caller clears it.
     */
    private boolean isLoading = false;
    private boolean isReady = false;
    private boolean isVisible = true;
    /**
     * True once all results are in, which stops further automatic loads.
     */
    private boolean isLoadFull = false;
    private boolean isScroll = false;
    private boolean isAreadyAdd = false;

    private Context mContext;

    public RefreshLayout(Context context) {
        this(context, null);
    }

    @SuppressLint("InflateParams")
    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        mListViewFooter = LayoutInflater.from(context).inflate(R.layout.layout_footer, null, false);
        textView_footer = mListViewFooter.findViewById(R.id.textView_footer);
        progressBar_footer = mListViewFooter.findViewById(R.id.progressBar_footer);
        // Tapping the footer text switches it to the progress bar and calls the load listener
        // directly, without going through loadData, so isLoading is not set here.
        textView_footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setState(1);
                mOnLoadListener.onLoad();
            }
        });
    }

    /**
     * 显示底部
     */
    private void FootViewShow() {
        mListViewFooter.setVisibility(VISIBLE);
        mListViewFooter.setPadding(0, 0, 0, 0);
    }

    /**
     * 隐藏底部
     */
    private void FootViewHide() {
        mListViewFooter.setVisibility(GONE);
        // Besides GONE, a negative top padding of 48dp is applied, pulling the footer's space up
        // out of view.
        mListViewFooter.setPadding(0, -DensityUtil.dip2px(mContext, 48.0F), 0, 0);
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The list is located lazily because children declared in XML only exist after inflation;
        // once found, later layouts skip the lookup.
        if (null == mListView) {
            getListView();
        }
    }

    /**
     * @Description 获取listview
     */
    private void getListView() {
        int childs = getChildCount();
        if (childs > 0) {
            View childView = findViewById(R.id.lv_refresh);
            if (childView instanceof ListView) {
                mListView = (ListView) childView;
                // 设置滚动监听器给ListView,使得滚动的情况发生改变的时候回调
                mListView.setOnScrollListener(this);
                // isReady makes the footer, adapter and click listener go in only once. setAdapter
                // and setItemClickListener must be called before the first layout, since only the
                // stored values are read here.
                if (!isReady) {
                    isReady = true;
                    // The footer is added before setAdapter, which older Android releases require
                    // for footer views to appear.
                    mListView.addFooterView(mListViewFooter, null, false);
                    mListView.setAdapter(mAdapter);
                    if (null != mOnItemClickListener) {
                        mListView.setOnItemClickListener(mOnItemClickListener);
                    }
                    FootViewHide();
                }
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Positions are recorded and checked here, and the event is always passed on to super so
        // the refresh gesture still works.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mYDown = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                mLastY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                if (canLoad()) {
                    loadData();
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 是否可以加载更多
     */
    private boolean canLoad() {
        // All six conditions must hold: list at its last row, no load running, an upward drag
        // beyond touch slop, content taller than one screen, more data to fetch, and isScroll
        // false.
        return isBottom()
                && !isLoading
                && isPullUp()
                && !isVisible
                && !isLoadFull
                && !isScroll;
    }

    /**
     * 判断是否到了最底部
     */
    private boolean isBottom() {
        // getAdapter returns the wrapping adapter, so the count includes headers and the footer;
        // with 20 rows and the footer, count is 21 and the bottom is reached when the last visible
        // position is 20.
        return mListView != null && mListView.getAdapter() != null && mListView.getLastVisiblePosition() == mListView.getAdapter().getCount() - 1;
    }

    /**
     * 判断上拉
     */
    private boolean isPullUp() {
        // For example, a press at y=800 and a move to y=760 with a touch slop of 24 gives 40 >=
        // 24, so it counts as a pull-up.
        return (mYDown - mLastY) >= mTouchSlop;
    }

    /**
     * 加载数据
     */
    private void loadData() {
        if (null != mOnLoadListener) {
            setLoading(true);
            mOnLoadListener.onLoad();
        }
    }

    /**
     * @Description 设置状态
     */
    public void setLoading(boolean loading) {
        isLoading = loading;
        if (isLoading) {
            mListView.getFooterViewsCount();
            FootViewShow();
        } else {
            boolean hasAdd = mListView.getAdapter() instanceof HeaderViewListAdapter;
            FootViewHide();
            // Resetting both Y values makes isPullUp false (0 >= slop fails for a positive slop)
            // until a new gesture records fresh positions.
            mYDown = 0;
            mLastY = 0;
        }
    }

    /**
     * @Description 是否正在加载
     */
    public boolean isLoading() {
        return isLoading;
    }

    /**
     * @Description 设置adapter
     */
    public void setAdapter(ListAdapter adapter) {
        mAdapter = adapter;
    }

    /**
     * @Description 设置点击事件
     */
    public void setItemClickListener(AdapterView.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * @Description 设置滚动条的位置
     */
    public void setSelection(int position) {
        // Uses smoothScrollToPosition on API 8 and above and jumps directly on older releases.
        mListView.setSelected(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            mListView.smoothScrollToPosition(position);
        } else {
            mListView.setSelection(position);
        }
    }

    /**
     * 刷新加载接口
     */
    public interface OnLoadListener {
        void onLoad();
    }

    /**
     * @Description 设置加载监听事件
     */
    public void setOnLoadListener(OnLoadListener loadListener) {
        mOnLoadListener = loadListener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // This is the only place isScroll is set; canLoad requires it to be false.
            isScroll = true;
        } else {
            isScroll = false;
        }
    }

    /**
     * 根据totalItemCount是否大于visibleItemCount判断列表是否超出一屏，满足条件时加载更多。
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // When every item fits on screen (total <= visible), isVisible stays true and canLoad
        // refuses to load.
        if (totalItemCount > visibleItemCount) {
            isVisible = false;
        } else {
            isVisible = true;
        }
        if (canLoad()) {
            loadData();
        }
    }

    public void setResultSize(int size, int total) {
        // For example, size 20 with total 20 marks the list full, while size 10 with total 20
        // leaves loading enabled.
        if (size >= total) {
            isLoadFull = true;
        } else {
            isLoadFull = false;
        }
    }

    public void setLoadFull(boolean loadFull) {
        isLoadFull = loadFull;
    }

    /**
     * 设置底部状态：0 显示文字，其他值显示进度条
     */
    public void setState(int state) {
        // 0 shows the tap-to-load text; any other value shows the progress bar instead.
        if (state == 0) {
            progressBar_footer.setVisibility(GONE);
            textView_footer.setVisibility(VISIBLE);
        } else {
            progressBar_footer.setVisibility(VISIBLE);
            textView_footer.setVisibility(GONE);
        }

    }

    /**
     * 设置头部视图
     *
     * @param isOnce 为true时只添加一次
     */
    public void setHeader(View view, boolean isOnce) {
        if (isOnce) {
            // Nothing is added and the flag stays unset while the list is not yet found, so this
            // must run after the first layout.
            if (mListView != null && !isAreadyAdd) {
                isAreadyAdd = true;
                mListView.addHeaderView(view);
            }
        } else if (mListView != null) {
            mListView.addHeaderView(view);
        }
    }

    public static void setRefreshing(SwipeRefreshLayout swipeRefreshLayout, boolean isVisable, boolean isShowProgress) {

        Class<? extends SwipeRefreshLayout> swipeRefreshLayoutCls = swipeRefreshLayout.getClass(); //默认的SwipeRefreshLayout布局对应的Class类型
        if (swipeRefreshLayoutCls != null) {
            try {
                // The method is looked up by name on the runtime class through reflection and made
                // accessible before it is invoked; any lookup, access or invocation failure is
                // only printed, leaving the refresh state unchanged.
                Method setRefreshing = swipeRefreshLayoutCls.getDeclaredMethod("setRefresh", boolean.class, boolean.class); //获取对应的私有方法setRefresh
                setRefreshing.setAccessible(true); //允许获取私有对象
                setRefreshing.invoke(swipeRefreshLayout, isVisable, isShowProgress); //设置显示状态：显示/结束

            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }
}
