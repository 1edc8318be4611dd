/*
 * A month calendar widget that inflates a grid of day cells, fills it for the month held in
 * mCalendar, and lets the user change the month with arrows or with a year and month wheel dialog.
 * initUI collects every cell into blockList and attaches a tap handler. refreshBlock then tags
 * each cell with a BlockModel, pads the grid with days from the neighbouring months, records
 * day-to-cell indices in postionMap, and re-applies markers and the default selection. A marker
 * from setMarkDayList takes effect only where its date string equals a postionMap key such as
 * "2024-3-5". Every month change first moves mCalendar and then calls refreshBlock, and year
 * navigation stays within 2000 to 2049.
 */
package com.teldaro.guesthouse.view.calender;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldaro.guesthouse.R;
import com.teldaro.guesthouse.bean.SignCalenderInfo;
import com.teldaro.guesthouse.view.Loopview.LoopView;
import com.teldaro.guesthouse.view.Loopview.OnItemSelectedListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class CalenderView extends RelativeLayout {

    private Context mContext;
    private LayoutInflater mInflater;
    private LinearLayout linearBlockContent;
    /**
     * Every day cell, in the order initUI walks the rows and then their cells. A cell's index here
     * is the position stored in its BlockModel and in postionMap.
     */
    private ArrayList<LinearLayout> blockList = new ArrayList<>();
    /**
     * Maps unpadded "year-month-day" strings, e.g. "2024-3-5", to the blockList index of that day
     * in the month on show. It is rebuilt by each refreshBlock.
     */
    private HashMap<String, Integer> postionMap = new HashMap<>();
    /**
     * Marker lookup by SignCalenderInfo.date, rebuilt from scratch by setMarkDayList. When two
     * entries share a date, the later one wins.
     */
    private HashMap<String, SignCalenderInfo> markDayMap = new HashMap<>();
    private List<SignCalenderInfo> markDayList;
    private TextView titleView_month, titleView_year;
    private ImageView imgLeft, imgRight;
    private Calendar mCalendar;
    private Calendar todayMonthCalendar;
    private OnCalenderMonthChangeListner monthChangeListner;
    private OnBlockClickListner lBlockClickListner;
    // 设置年 控制日历翻页
    private int controlStartYear = 2000;
    private static int rangeYear = 50;
    /**
     * The right arrow stops while the year stays below this (2050), so December 2049, the wheel's
     * last year, is the last month it reaches.
     */
    private int controlEndYear = controlStartYear + rangeYear;

    /**
     * Labels "2000年" to "2049年". A label's index equals its year minus controlStartYear, which the
     * title tap and the wheel dialog rely on.
     */
    private ArrayList<String> yearsArrayList = new ArrayList<>();
    private Dialog lvDg;
    private PopupWindow popupWindow = null;


    private SelectYear.OnYearChange mOnYearChange;
    private View ll_calender_title;


    public CalenderView(Context context) {
        super(context);
        initUI(context);
    }

    public CalenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI(context);
    }

    public CalenderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initUI(context);
    }


    public void setMonthChangeListner(OnCalenderMonthChangeListner monthChangeListner) {
        this.monthChangeListner = monthChangeListner;
    }

    public void setOnYearChange(SelectYear.OnYearChange mOnYearChange) {
        this.mOnYearChange = mOnYearChange;
    }

    /**
     * A null value is ignored. Otherwise this same Calendar object is kept, so later arrow and
     * dialog moves also change the caller's instance, and no month listener is called.
     */
    public void setCalendar(Calendar mCalendar) {
        if (null == mCalendar) {
            return;
        }
        this.mCalendar = mCalendar;
        refreshBlock();
    }

    /**
     * The year and month picked in the wheel dialog, as digit strings without the 年 or 月 suffix.
     * Confirm reads them.
     */
    private String year = "";
    private String month = "";

    /**
     * Empties the list object last given to setMarkDayList. markDayMap and the drawn cells stay as
     * they are until the next refresh.
     */
    public void clearMarkDayList() {
        markDayList.clear();
    }

    /**
     * 设置标记显示SignCalenderInfo集合
     *
     * @param markDayList
     */
    public void setMarkDayList(List<SignCalenderInfo> markDayList, String defalutDate) {
        // A null date keeps the previous default. A new default is applied only by the
        // refreshBlock call below, which a null list skips.
        if (null != defalutDate) {
            this.defaultDate = defalutDate;
        }
        if (null == markDayList) {
            return;
        }
        markDayMap.clear();
        for (SignCalenderInfo info : markDayList) {
            markDayMap.put(info.date, info);
        }
        this.markDayList = markDayList;
        refreshBlock();
    }


    public void setlBlockClickListner(OnBlockClickListner lBlockClickListner) {
        this.lBlockClickListner = lBlockClickListner;
    }

    private void initUI(Context context) {
        // In the layout editor nothing is inflated or added, so every view field stays null.
        if (this.isInEditMode()) {
            return;
        }
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        View view = mInflater.inflate(R.layout.layout_of_calender, null);

        // mCalendar has no value yet when a constructor calls this method, so the widget starts on
        // the current month.
        if (null == mCalendar) {
            mCalendar = Calendar.getInstance();
        }
        todayMonthCalendar = (Calendar) mCalendar.clone();
        initYears(mCalendar.get(Calendar.YEAR));
        ll_calender_title = view.findViewById(R.id.ll_calender_title);

        titleView_month = view.findViewById(R.id.tv_calender_title_month);
        titleView_year = view.findViewById(R.id.tv_calender_title_year);
        imgLeft = view.findViewById(R.id.img_calender_left);
        imgRight = view.findViewById(R.id.img_calender_right);
        initImgEvent();
        linearBlockContent = view.findViewById(R.id.linear_dayofmonth_content);
        // Starts at Sunday of the current week and steps one day per header, so the headers read
        // Sunday to Saturday in the default locale. Removing 周 shortens Chinese short names such
        // as 周一 to a single character.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        TextView tvDayofweek1 = view.findViewById(R.id.tv_dayofweek1);
        tvDayofweek1.setText(c.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault()).replace("周", ""));
        c.add(Calendar.DAY_OF_WEEK, 1);
        TextView tvDayofweek2 = view.findViewById(R.id.tv_dayofweek2);
        tvDayofweek2.setText(c.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault()).replace("周", ""));
        c.add(Calendar.DAY_OF_WEEK, 1);
        TextView tvDayofweek3 = view.findViewById(R.id.tv_dayofweek3);
        tvDayofweek3.setText(c.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault()).replace("周", ""));
        c.add(Calendar.DAY_OF_WEEK, 1);
        TextView tvDayofweek4 = view.findViewById(R.id.tv_dayofweek4);
        tvDayofweek4.setText(c.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault()).replace("周", ""));
        c.add(Calendar.DAY_OF_WEEK, 1);
        TextView tvDayofweek5 = view.findViewById(R.id.tv_dayofweek5);
        tvDayofweek5.setText(c.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault()).replace("周", ""));
        c.add(Calendar.DAY_OF_WEEK, 1);
        TextView tvDayofweek6 = view.findViewById(R.id.tv_dayofweek6);
        tvDayofweek6.setText(c.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault()).replace("周", ""));
        c.add(Calendar.DAY_OF_WEEK, 1);
        TextView tvDayofweek7 = view.findViewById(R.id.tv_dayofweek7);
        tvDayofweek7.setText(c.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault()).replace("周", ""));
        // The casts expect each row and each cell of the content layout to be a LinearLayout.
        // Cells are appended row by row, which fixes their blockList index.
        for (int i = 0; i < linearBlockContent.getChildCount(); i++) {
            LinearLayout linearChild = (LinearLayout) linearBlockContent.getChildAt(i);
            for (int j = 0; j < linearChild.getChildCount(); j++) {
                LinearLayout relaChild = (LinearLayout) linearChild.getChildAt(j);
                relaChild.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // The tag is the BlockModel set by refreshBlock, which runs at the end of
                        // initUI before any tap can arrive.
                        Calendar tempC = ((BlockModel) v.getTag()).getDate();
                        // Resets every cell, re-applies the markers, then marks the tapped cell,
                        // in that order.
                        ColorUtils.setDefaultState(blockList);
                        // The key uses the same unpadded form as postionMap, e.g. "2024-3-5". info
                        // is null when no marker has exactly that date string.
                        SignCalenderInfo info = markDayMap.get(tempC.get(Calendar.YEAR) + "-" + (tempC.get(Calendar.MONTH) + 1) + "-" + tempC.get(Calendar.DAY_OF_MONTH));
                        markerListNotice(markDayList);
                        ColorUtils.setSelectItem(blockList, ((BlockModel) v.getTag()).getPosition());
                        if (null != lBlockClickListner) {
                            lBlockClickListner.OnBlockClick((BlockModel) v.getTag(), v, info);
                        }
                        // Clearing the default stops later refreshes, e.g. after a month change,
                        // from selecting it again.
                        defaultDate = "";
                    }
                });
                blockList.add(relaChild);
            }
        }
        this.addView(view);
        refreshBlock();
    }


    /**
     * Writes content into the tv_number child when content is not null, and always blanks tv_time.
     * Only direct TextView children are checked.
     */
    private void setContent(LinearLayout linear, String content) {
        for (int i = 0; i < linear.getChildCount(); i++) {
            View chilView = linear.getChildAt(i);
            if (chilView instanceof TextView) {
                if (null != content) {
                    if (chilView.getId() == R.id.tv_number) {
                        ((TextView) chilView).setText(content);
                    }
                }
                if (chilView.getId() == R.id.tv_time) {
                    ((TextView) chilView).setText("");
                }
            }
        }
    }


    /**
     * Appends rangeYear labels starting at controlStartYear. A second call would append them
     * again.
     */
    private void initYears(int year) {
        for (int j = 0; j < rangeYear; j++) {
            yearsArrayList.add(String.valueOf(controlStartYear + j) + "年");
        }
    }

    /***
     * 标记list操作并刷新标记页面
     *
     * @param markerDaylist
     */
    public void markerListNotice(List<SignCalenderInfo> markerDaylist) {
        if (null == markerDaylist) {
            return;
        }

        // Only markers whose date is a key in postionMap, that is a day of the shown month, are
        // styled. The others are kept and are used once their month is shown.
        for (SignCalenderInfo info : markerDaylist) {
            if (postionMap.containsKey(info.date)) {
                ColorUtils.setAttandanceState(blockList.get(postionMap.get(info.date)), info.tags, info.type);
            }
        }
    }

    private void initImgEvent() {
        imgLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps back a month, then undoes the step if the year has fallen below
                // controlStartYear, so January 2000 is the earliest month. The listener receives a
                // 1-based month.
                mCalendar.add(Calendar.MONTH, -1);
                int year = mCalendar.get(Calendar.YEAR);
                if (controlStartYear > year) {
                    mCalendar.add(Calendar.MONTH, 1);
                } else {
                    refreshBlock();
                    if (null != monthChangeListner) {
                        monthChangeListner.onChange(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH) + 1);
                    }
                }

            }
        });
        imgRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern going forward: a step that reaches controlEndYear is undone before
                // anything is redrawn or reported.
                mCalendar.add(Calendar.MONTH, 1);
                int year = mCalendar.get(Calendar.YEAR);
                if (controlEndYear > year) {
                    refreshBlock();
                    if (null != monthChangeListner) {
                        monthChangeListner.onChange(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH) + 1);
                    }
                } else {
                    mCalendar.add(Calendar.MONTH, -1);
                }

            }
        });

        ll_calender_title.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes zero-based indices to the two wheels. For March 2024 these are year index
                // 24 and month index 2.
                showLoopViewDialog(yearsArrayList,
                        mCalendar.get(Calendar.YEAR) - controlStartYear,
                        (mCalendar.get(Calendar.MONTH) + 1 - 1));
            }
        });
    }

    public void hideSelectYear() {
        if (null != popupWindow) {
            popupWindow.dismiss();
        }
    }

    private void updateTittle(String dateString) {
        // Expects "yyyy-MM". "2024-03" gives "3月" and "2024", while "2024-10" keeps "10月" because
        // only a leading 0 is removed.
        String month = dateString.substring(dateString.indexOf("-") + 1, dateString.length());
        month = (month.indexOf("0") == 0 ? month.substring(1, month.length()) : month) + "月";
        String year = dateString.substring(0, dateString.indexOf("-"));
        titleView_month.setText(month);
        titleView_year.setText(year);
    }

    /**
     * Lays out, in order, leading padding blocks for the weekdays before the 1st, one visible
     * block per day, trailing blocks up to Saturday, and hidden blocks for the rest. It then
     * rebuilds all cell styling.
     */
    private void refreshBlock() {
        int position = 0;
        int selectedPostion = -1;
        updateTittle(new SimpleDateFormat("yyyy-MM", Locale.getDefault()).format(mCalendar.getTime()));
        Calendar afterCalendarTemp = null;
        Calendar todayCalendar = null;
        if (null != mCalendar) {
            todayCalendar = (Calendar) mCalendar.clone();
        } else {
            todayCalendar = Calendar.getInstance();
        }
        todayCalendar.set(Calendar.DAY_OF_MONTH, 1);
        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so a month that starts on a Wednesday
        // (4) needs 3 leading blocks.
        int startSize = calculateNeedBlockStart(todayCalendar.get(Calendar.DAY_OF_WEEK));
        if (startSize > 0) {
            afterCalendarTemp = (Calendar) todayCalendar.clone();
            afterCalendarTemp.add(Calendar.MONTH, -1);
            // Begins at the previous month's last startSize days, e.g. day 29 for three blocks
            // after a 31-day month. These blocks are invisible and have empty text.
            afterCalendarTemp.set(Calendar.DAY_OF_MONTH, afterCalendarTemp.getActualMaximum(Calendar.DAY_OF_MONTH) - startSize + 1);
            for (int i = 0; i < startSize; i++, position++) {
                LinearLayout marker = blockList.get(position);
                marker.setVisibility(View.INVISIBLE);
                marker.setTag(new BlockModel("", false, afterCalendarTemp, position));
                setContent(marker, ((BlockModel) marker.getTag()).getContent());
                afterCalendarTemp.add(Calendar.DAY_OF_MONTH, 1);
            }
        }


        // start is 1 here, because the day of month was set to 1 above.
        int start = todayCalendar.get(Calendar.DAY_OF_MONTH);
        todayCalendar.set(Calendar.DAY_OF_MONTH, todayCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        int endsize = todayCalendar.get(Calendar.DAY_OF_MONTH);
        postionMap.clear();
        // 需要显示的日期
        for (int i = start; i < (1 + endsize); i++, position++) {
            // Setting day i-1 and then adding one gives day i. For i = 1, a lenient Calendar (the
            // default) resolves day 0 to the previous month's last day, and adding one lands on
            // the 1st.
            todayCalendar.set(Calendar.DAY_OF_MONTH, i - 1);
            afterCalendarTemp = (Calendar) todayCalendar.clone();
            afterCalendarTemp.add(Calendar.DAY_OF_MONTH, 1);
            LinearLayout block = blockList.get(position);
            block.setVisibility(View.VISIBLE);
            block.setClickable(true);
            block.setTag(new BlockModel(afterCalendarTemp.get(Calendar.DAY_OF_MONTH) + "", true, afterCalendarTemp, position));
            setContent(block, ((BlockModel) block.getTag()).getContent());
            // Registers the day under its unpadded key, so markers and taps can find its block.
            postionMap.put(afterCalendarTemp.get(Calendar.YEAR) + "-" + (afterCalendarTemp.get(Calendar.MONTH) + 1) + "-" + afterCalendarTemp.get(Calendar.DAY_OF_MONTH), position);
            // 定位默认选中状态
            if (defaultDate != null && !defaultDate.equals("")) {
                // defaultDate needs three "-" parts. A two-character month or day loses its
                // leading zero, so "2024-03-05" matches the block for 2024-3-5.
                String[] defaultDates = this.defaultDate.split("-");
                String yearInd = defaultDates[0];
                String monthInd = defaultDates[1];
                if (monthInd.length() == 2 && monthInd.indexOf("0") == 0) {
                    monthInd = monthInd.substring(1, 2);
                }
                String dayInd = defaultDates[2];
                if (dayInd.length() == 2 && dayInd.indexOf("0") == 0) {
                    dayInd = dayInd.substring(1, 2);
                }
                if (yearInd.equals(afterCalendarTemp.get(Calendar.YEAR) + "") && monthInd.equals((afterCalendarTemp.get(Calendar.MONTH) + 1) + "") && dayInd.equals(afterCalendarTemp.get(Calendar.DAY_OF_MONTH) + "")) {
                    selectedPostion = position;
                }
            }
        }

        if (null != mCalendar) {
            todayCalendar = (Calendar) mCalendar.clone();
        } else {
            todayCalendar = Calendar.getInstance();
        }
        todayCalendar.set(Calendar.DAY_OF_MONTH, todayCalendar.getActualMaximum(Calendar.DATE));
        // A month whose last day is a Tuesday (3) gets 4 trailing blocks; one ending on a Saturday
        // gets none.
        int endSize = calculateNeedBlockEnd(todayCalendar.get(Calendar.DAY_OF_WEEK));
        if (endSize > 0) {
            for (int i = 0; i < endSize; i++, position++) {
                LinearLayout block = blockList.get(position);
                block.setVisibility(View.INVISIBLE);
                block.setTag(new BlockModel("", false, todayCalendar, position));
                setContent(block, ((BlockModel) block.getTag()).getContent());
                todayCalendar.add(Calendar.DAY_OF_MONTH, 1);
            }
        }
        // Cells past the trailing blocks are set GONE, so they take no space.
        if (position < blockList.size()) {
            for (; position < blockList.size(); position++) {
                LinearLayout block = blockList.get(position);
                block.setVisibility(View.GONE);
            }
        }
        // Styling is rebuilt in the same order as a tap: reset, then markers, then the default
        // selection if this month contains it. Errors from that last step are printed and ignored.
        ColorUtils.setDefaultState(blockList);
        markerListNotice(markDayList);
        if (-1 != selectedPostion) {
            try {
                ColorUtils.setSelectItem(blockList, selectedPostion);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Recomputed only when the bounds change: the width minus 9dp per column, split over 7.
        // For example, 1080px at density 3 gives (1080 - 7*27)/7 = 127px.
        if (changed) {
            int blockHeight = ((right - left) - dip2px(
                    mContext, 9) * 7) / 7;
            Iterator<LinearLayout> iter = blockList.iterator();
            while (iter.hasNext()) {
                iter.next().getLayoutParams().height = blockHeight;
            }
        }
    }

    /**
     * Adds 0.5 before truncating, which rounds to the nearest pixel. For example, 9dp at density
     * 2.75 gives 24.75 + 0.5 = 25.25, so 25.
     */
    public static int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }


    /**
     * A dialog anchored to the bottom that closes on a tap outside it. The width in the window
     * attributes is set to the display's pixel width.
     */
    public Dialog getBottomShowDialog(Context c, View v) {
        Dialog dialog = new Dialog(c, R.style.BottomShowDialog);
        dialog.getWindow().getAttributes();
        dialog.setContentView(v, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        dialog.setCanceledOnTouchOutside(true);
        Window win = dialog.getWindow();
        win.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = win.getAttributes();

        lp.width = getDeviceWidth(c);

        return dialog;
    }

    public int getDeviceWidth(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    private void showLoopViewDialog(final List<String> yearList, int yearIndex, int monthIndex) {
        final List<String> list = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            list.add(i + "月");
        }
        // Seeds the picked year and month by dropping the suffix character, e.g. "2024年" becomes
        // "2024" and "3月" becomes "3". Confirming without scrolling therefore keeps the current
        // month.
        year = yearList.get(yearIndex).substring(0, yearList.get(yearIndex).length() - 1);
        month = list.get(monthIndex).substring(0, list.get(monthIndex).length() - 1);
        View view = View.inflate(mContext, R.layout.dialog_selectdate_loopview, null);
        LoopView yearLoopView = view.findViewById(R.id.loopview_left);
        LoopView monthLoopView = view.findViewById(R.id.loopview_right);
        ImageView ivCancel = view.findViewById(R.id.tv_cancel);
        View tvSubmit = view.findViewById(R.id.tv_confirm);
        tvSubmit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only while the dialog is showing. The month is padded to two digits before
                // being parsed back into a number.
                if (null != lvDg && lvDg.isShowing()) {
                    if (month.length() < 2) {
                        month = "0" + month;
                    }
                    lvDg.dismiss();
                    // Any exception, such as a value that is not numeric, is swallowed after the
                    // dialog has closed, and the listener is then not called.
                    try {
                        int year = mCalendar.get(Calendar.YEAR);
                        // Moves by differences instead of setting fields. From 2024-03 to 2019-11
                        // it adds -5 years and then 8 months. Calendar.add pins a day past the new
                        // month's end to that month's last day.
                        mCalendar.add(Calendar.YEAR, Integer.valueOf(CalenderView.this.year) - year);
                        mCalendar.add(Calendar.MONTH,
                                Integer.valueOf(month) - (mCalendar.get(Calendar.MONTH) + 1));
                        refreshBlock();
                        if (null != monthChangeListner) {
                            monthChangeListner.onChange(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH) + 1);
                        }
                    } catch (Exception e) {

                    }
                }
            }
        });
        ivCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != lvDg && lvDg.isShowing()) {
                    lvDg.dismiss();
                }
            }
        });
        // Each wheel writes its pick into year or month as the user scrolls. The calendar does not
        // move until confirm.
        yearLoopView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                CalenderView.this.year =
                        yearList.get(index).substring(0, yearList.get(index).length() - 1);

            }
        });

        monthLoopView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                CalenderView.this.month =
                        list.get(index).substring(0, list.get(index).length() - 1);
            }
        });

        yearLoopView.setViewPadding(20, 10, 20, 10);
        yearLoopView.setColorGray(this.getResources()
                .getColor(R.color.gray_600));
        yearLoopView.setColorLightGray(this
                .getResources().getColor(R.color.gray_400));
        yearLoopView.setItemsVisible(6);
        yearLoopView.setSelectedItem(yearIndex);
        yearLoopView.setItems(yearList, 0, yearList);
        yearLoopView.setInitPosition(yearIndex);
        monthLoopView.setViewPadding(20, 10, 20, 10);
        monthLoopView.setColorGray(this.getResources()
                .getColor(R.color.gray_600));
        monthLoopView.setColorLightGray(this
                .getResources().getColor(R.color.gray_400));
        monthLoopView.setItemsVisible(6);
        monthLoopView.setSelectedItem(monthIndex);
        monthLoopView.setItems(list, 2, yearList);
        monthLoopView.setInitPosition(monthIndex);
        // A new dialog and view are built on every title tap. lvDg keeps the latest one for the
        // confirm and cancel handlers.
        lvDg = getBottomShowDialog(mContext, view);
        lvDg.show();
    }

    /**
     * Moves mCalendar to year y and 1-based month m in the same way as the dialog confirm, but
     * redraws without calling monthChangeListner. A parse error is swallowed, and refreshBlock is
     * then skipped.
     */
    public void change(String y, String m) {
        if (m.length() < 2) {
            m = "0" + m;
        }
        try {
            int year = mCalendar.get(Calendar.YEAR);
            mCalendar.add(Calendar.YEAR, Integer.valueOf(y) - year);
            mCalendar.add(Calendar.MONTH,
                    Integer.valueOf(m) - (mCalendar.get(Calendar.MONTH) + 1));
            refreshBlock();
        } catch (Exception e) {
        }

    }

    /**
     * Trailing padding count from the last day's DAY_OF_WEEK: 7 minus the day, so Saturday (7)
     * gives 0.
     */
    private int calculateNeedBlockEnd(int currentDay) {
        if (7 == currentDay) {
            return 0;
        }

        return 7 - currentDay;
    }

    /**
     * Leading padding count: Sunday (1) gives 0 and Saturday (7) gives 6.
     */
    private int calculateNeedBlockStart(int currentDay) {
        return currentDay - 1;
    }

    /**
     * Receives a 1-based month after arrow moves and dialog confirms. setCalendar and change do
     * not call it.
     */
    public interface OnCalenderMonthChangeListner {
        void onChange(int year, int month);
    }

    /**
     * An empty string means no default selection. It is set through setMarkDayList and cleared by
     * the first cell tap.
     */
    private String defaultDate = "";
}
