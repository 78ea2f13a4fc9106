/*
 * Shows a year, month and day picker built from three wheels and posts the chosen values as
 * strings on the event bus when confirmed. Years run from the current year down to 1951. Months
 * stop at the current month when the current year is shown, and the day count follows the month
 * and the leap-year rule. Two sets of fields share the state: currentYear/Month/Day track the
 * wheels and drive list rebuilding, while selectedYear/Month/Day are what the confirm button
 * posts. Several helpers work through side effects on maxMonth and maxDay, so setDate or
 * updateDayCount must run before any fill call that parses them.
 */
package cn.com.dk.date.activity;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.com.dk.adapter.TextWheelAdapter;
import cn.com.dk.bean.DKYmdBean;
import cn.com.dk.city.citypicker.R;
import cn.com.dk.views.WheelView;
import cn.com.dk.views.OnWheelChangedListener;
import cn.com.dk.views.OnWheelScrollListener;

import com.dk.communal.activity.BaseActivity;
import com.dk.frame.even.EventBus;
import com.dk.life.module.common.appevenbus.bean.LifeEbSelYmd;

import java.util.ArrayList;
import java.util.Calendar;

/*
* 三个轮盘的年月日选择器
* selectedYear、selectedMonth、selectedDay 确认时传出去的值
* currentYear、currentMonth、currentDay 选定项的获取以及selectedYear等的赋值
* */

public class DKYmdPickerActivity extends BaseActivity implements View.OnClickListener {

    private Context context;

    /**
     * Date passed in the intent under "DK_Y_M_D"; when it is absent the picker opens on today.
     */
    DKYmdBean initialDate;
    private WheelView yearWheel;
    private WheelView monthWheel;
    private WheelView dayWheel;
    private TextWheelAdapter yearAdapter;
    private TextWheelAdapter monthAdapter;
    private TextWheelAdapter dayAdapter;
    /**
     * Backing lists handed to the adapters; fillMonths and fillDays clear and refill these same
     * list objects in place.
     */
    private ArrayList<String> years = new ArrayList<String>();
    private ArrayList<String> months = new ArrayList<String>();
    private ArrayList<String> days = new ArrayList<String>();

    private String selectedYear;
    private String selectedMonth;
    private String selectedDay;
    /**
     * Set from the calendar when the activity is constructed, then overwritten by setDate through
     * initDate.
     */
    private String currentYear = getCurrentYear();
    private String currentMonth = getCurrentMonth();
    private String currentDay = getCurrentDay();
    /**
     * Upper limits kept as strings. maxMonth is "12" or the current month, and maxDay is the
     * length of the month last passed to updateDayCount. The fill methods and scroll listeners
     * parse them.
     */
    private String maxMonth;
    private String maxDay;

    @Override
    public boolean isToolBarShown() {
        return false;
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    public boolean isCustomBackground() {
        return false;
    }

    /**
     * 获取布局文件的id
     *
     * @return 布局文件的id
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_date_ymd_picker_ly;
    }

    @Override
    public void initViews(View containerView) {
        context = this;
        initialDate = (DKYmdBean) getIntent().getSerializableExtra("DK_Y_M_D");
        // Must run before the fill calls below, since it sets the maxMonth and maxDay they parse.
        initDate();

        fillYears();
        fillMonths(Integer.parseInt(maxMonth));
        fillDays(Integer.parseInt(maxDay));
        containerView.findViewById(R.id.dk_ymd_dpicker_btn_cancel).setOnClickListener(this);
        containerView.findViewById(R.id.dk_ymd_dpicker_btn_sure).setOnClickListener(this);

        yearWheel = (WheelView) containerView.findViewById(R.id.dk_ymd_dpicker_year);
        monthWheel = (WheelView) containerView.findViewById(R.id.dk_ymd_dpicker_month);
        dayWheel = (WheelView) containerView.findViewById(R.id.dk_ymd_dpicker_day);

        //填充年月日信息
        yearAdapter = new TextWheelAdapter(context, years, getYearIndex(currentYear));
        yearWheel.setVisibleItems(5);
        yearWheel.setViewAdapter(yearAdapter);
        yearWheel.setCurrentItem(getYearIndex(currentYear));
        //滚动监听
        yearWheel.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheelView, int oldValue, int newValue) {
                // selectedYear changes on every step, but the month and day lists are rebuilt only
                // when scrolling stops.
                String currentText = (String) yearAdapter.getItemText(wheelView.getCurrentItem());
                selectedYear = currentText;
                //赋值给当前选中项
                currentYear = currentText;
                highlightItem(currentText, yearAdapter);
            }
        });
        //拖动监听

        yearWheel.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheelView) {

            }

            @Override
            public void onScrollingFinished(WheelView wheelView) {
                String currentText = (String) yearAdapter.getItemText(wheelView.getCurrentItem());

                highlightItem(currentText, yearAdapter);

                // 根据所选年份更新最大月份
                getYearIndex(currentYear);
                fillMonths(Integer.parseInt(maxMonth));
                // Moving to the current year can shorten the month list, so a later month is
                // clamped to the last allowed one.
                if (Integer.parseInt(currentMonth) > Integer.parseInt(maxMonth)) {
                    currentMonth = maxMonth;
                    selectedMonth = currentMonth;
                }
                // The day count for the new year is computed here and the day wheel is rebuilt.
                updateDayCount(currentYear, currentMonth);
                fillDays(Integer.parseInt(maxDay));
                // Example: day 29 in February of a leap year, then a non-leap year is chosen, so
                // maxDay is 28 and the day is clamped to 28.
                if (Integer.parseInt(currentDay) > Integer.parseInt(maxDay)) {
                    currentDay = maxDay;
                    selectedDay = currentDay;
                }
                // The day wheel gets a new adapter over the refilled list, positioned at the kept
                // day minus 1 because the list starts at day 1.
                dayAdapter = new TextWheelAdapter(context, days, Integer.parseInt(currentDay) - 1);
                dayWheel.setVisibleItems(5);
                dayWheel.setViewAdapter(dayAdapter);
                dayWheel.setCurrentItem(Integer.parseInt(currentDay) - 1);
                monthAdapter = null;
                monthAdapter = new TextWheelAdapter(context, months, Integer.parseInt(currentMonth) - 1);
                monthWheel.setVisibleItems(5);
                monthWheel.setViewAdapter(monthAdapter);
                // currentMonth was limited to maxMonth above, so the index stays inside the list.
                monthWheel.setCurrentItem(Integer.parseInt(currentMonth) - 1);

            }
        });

        monthAdapter = new TextWheelAdapter(context, months, Integer.parseInt(currentMonth) - 1);
        monthWheel.setVisibleItems(5);
        monthWheel.setViewAdapter(monthAdapter);
        monthWheel.setCurrentItem(Integer.parseInt(currentMonth) - 1);
        monthWheel.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheelView, int oldValue, int newValue) {
                String currentText = (String) monthAdapter.getItemText(wheelView.getCurrentItem());

                selectedMonth = currentText;
                currentMonth = currentText;

                highlightItem(currentText, monthAdapter);
            }

        });
        monthWheel.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheelView) {

            }

            @Override
            public void onScrollingFinished(WheelView wheelView) {
                String currentText = (String) monthAdapter.getItemText(wheelView.getCurrentItem());

                highlightItem(currentText, monthAdapter);
                // 根据所选月份更新当月天数
                getMonthIndex(currentMonth);

                fillDays(Integer.parseInt(maxDay));
                dayAdapter = null;
                // Unlike the year listener, a day beyond the new month's length resets to 1 rather
                // than to the last day. For example, day 31 followed by a move to a 30-day month
                // selects 1.
                currentDay = Integer.parseInt(currentDay) > Integer.parseInt(maxDay) ? "1" : currentDay;
                selectedDay = currentDay;
                dayAdapter = new TextWheelAdapter(context, days, Integer.parseInt(currentDay) - 1);
                dayWheel.setVisibleItems(5);
                dayWheel.setViewAdapter(dayAdapter);
                dayWheel.setCurrentItem(Integer.parseInt(currentDay) - 1);

            }
        });

        dayAdapter = new TextWheelAdapter(context, days, Integer.parseInt(currentDay) - 1);
        dayWheel.setVisibleItems(5);
        dayWheel.setViewAdapter(dayAdapter);
        dayWheel.setCurrentItem(Integer.parseInt(currentDay) - 1);
        dayWheel.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheelView, int oldValue, int newValue) {
                String currentText = (String) dayAdapter.getItemText(wheelView.getCurrentItem());

                highlightItem(currentText, dayAdapter);

                selectedDay = currentText;
                currentDay = currentText;

            }
        });
        dayWheel.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheelView) {

            }

            @Override
            public void onScrollingFinished(WheelView wheelView) {
                String currentText = (String) dayAdapter.getItemText(wheelView.getCurrentItem());
                highlightItem(currentText, dayAdapter);

            }
        });
    }

    /**
     * Uses the passed date when there is one, otherwise today, and routes both through setDate so
     * the limit fields get set.
     */
    public void initDate() {
        String year = getCurrentYear();
        String month = getCurrentMonth();
        String day = getCurrentDay();
        if (null != initialDate) {
            year = initialDate.getYear();
            month = initialDate.getMonth();
            day = initialDate.getDay();
        }
        setDate(year, month, day);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected int getStatusBarColor() {
        return getResources().getColor(R.color.life_transparence_act_bg_col);
    }

    /**
     * Each getter reads a fresh Calendar in the device's default zone. The month getter shifts
     * Calendar's 0-based MONTH to 1..12.
     */
    public String getCurrentYear() {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        return year + "";
    }

    public String getCurrentMonth() {
        Calendar c = Calendar.getInstance();
        int month = c.get(Calendar.MONTH) + 1;
        return month + "";
    }

    public String getCurrentDay() {
        Calendar c = Calendar.getInstance();
        int day = c.get(Calendar.DATE);
        return day + "";
    }


    /**
     * Sets both field sets to the same date and derives the limits from it. Example: an earlier
     * year with month "2" gives maxMonth "12" and maxDay "28" or "29".
     */
    public void setDate(String year, String month, String day) {
        selectedYear = year;
        selectedMonth = month;
        selectedDay = day;

        currentYear = year;
        currentMonth = month;
        currentDay = day;

        if (getCurrentYear().equals(year)) {
            maxMonth = getCurrentMonth();
        } else {
            maxMonth = "12";
        }
        updateDayCount(year, month);


    }

    /**
     * Walks the year list order from the current year downward, counting positions until mYear
     * matches, so the result is the current year minus mYear. A year of 1950 or earlier, or later
     * than now, yields the list length. It also resets maxMonth as a side effect.
     */
    public int getYearIndex(String mYear) {
        int k = 0;//委托这个变量来得到需要滚动的年份是第几项
        if (!mYear.equals(getCurrentYear())) {
            maxMonth = "12";
        } else {
            maxMonth = getCurrentMonth();
        }
        for (int i = Integer.parseInt(getCurrentYear()); i > 1950; i--) {
            if (i == Integer.parseInt(mYear)) {
                return k;
            }
            k++;
        }

        return k;
    }


    /**
     * Recomputes maxDay for mMonth, then returns mMonth minus 1 when that month is below maxMonth,
     * otherwise maxMonth minus 1.
     */
    public int getMonthIndex(String mMonth) {
        int k = 0;//委托这个变量来得到需要滚动的月份是第几项
        updateDayCount(currentYear, mMonth);
        for (int i = 1; i < Integer.parseInt(maxMonth); i++) {
            if (Integer.parseInt(mMonth) == i) {
                return k;
            }
            k++;
        }
        return k;
    }

    /**
     * The parameters shadow the fields of the same names. The loop overwrites maxDay for each
     * month from 1 up to currentMonth, so only the last month's length survives; for example,
     * month 4 leaves "30". A month of 0 or less leaves maxDay unchanged.
     */
    public void updateDayCount(String currentYear, String currentMonth) {
        boolean LY;
        if ((Integer.parseInt(currentYear) % 4 == 0) && (Integer.parseInt(currentYear) % 100 != 0)
                || Integer.parseInt(currentYear) % 400 == 0) {
            //能被4整除且不能被100整除，或能被400整除的是闰年
            LY = true;
        } else {
            //现实中的平年
            LY = false;
        }
        for (int i = 1; i <= Integer.parseInt(currentMonth); i++) {

            switch (i) {
                case 1:
                case 3:
                case 5:
                case 7:
                case 8:
                case 10:
                case 12:
                    maxDay = "31";
                    break;
                case 4:
                case 6:
                case 9:
                case 11:
                    maxDay = "30";
                    break;
                case 2:
                    if (LY) {
                        maxDay = "29";
                    } else {
                        maxDay = "28";
                    }
                    break;
            }
        }

    }


    /**
     * Filled once, in descending order, so index 0 is the current year and the last entry is 1951.
     */
    public void fillYears() {
        int currentYear = Integer.parseInt(getCurrentYear());
        for (int i = currentYear; i > 1950; i--) {
            years.add(String.valueOf(i));
        }
    }

    /**
     * Clears first because the same list is refilled on later scrolls; for example, monthSum 5
     * gives "1" through "5".
     */
    public void fillMonths(int monthSum) {
        months.clear();
        for (int i = 1; i <= monthSum; i++) {
            months.add(String.valueOf(i));
        }
    }

    public void fillDays(int days1) {
        days.clear();
        for (int i = 1; i <= days1; i++) {
            days.add(String.valueOf(i));
        }
    }

    /**
     * 设置选中item效果
     *
     * @param curriteItemText 当前选中的条目内容
     * @param adapter         适配器
     */
    public void highlightItem(String curriteItemText, TextWheelAdapter adapter) {
        ArrayList<View> arrayList = adapter.getItemViews();
        int size = arrayList.size();
        TextView textvew;
        String currentText;
        for (int i = 0; i < size; i++) {
            textvew = (TextView) arrayList.get(i);
            currentText = textvew.getText().toString();
            if (curriteItemText.equals(currentText)) {
                textvew.setTextSize(context.getResources().getDimension(R.dimen.wheelview_text_max_size));
                textvew.setTextColor(getResources().getColor(R.color.dk_ymd_txt_sel_col));
            } else {
                textvew.setTextSize(context.getResources().getDimension(R.dimen.wheelview_text_min_size));
                textvew.setTextColor(getResources().getColor(R.color.dk_ymd_txt_normal_col));
            }
        }
    }


    @Override
    public void onClick(View view) {
        // Cancel only closes the picker. Confirm posts the selected strings as the wheels or
        // setDate last assigned them.
        int id = view.getId();
        if (id == R.id.dk_ymd_dpicker_btn_cancel) {
            finish();
        } else if (id == R.id.dk_ymd_dpicker_btn_sure) {
            EventBus.getInstance().post(new LifeEbSelYmd(selectedYear, selectedMonth, selectedDay));
            finish();
        }
    }
}
