/*
 * Hosts three child screens switched by a radio group, plus a date bar whose day can be stepped,
 * picked in a popup calendar, and marked from a server response. Setup registers for EventBus,
 * builds the shared date state and the popup, re-finds children restored by tag, shows the first
 * tab and requests the month's marks. Every date change goes through the shared calendar field and
 * setDataTv, which recomputes dataStr and isToday. Handler messages debounce child reloads and
 * month requests. onDestroy unregisters, drops pending messages and cancels requests tagged with
 * this fragment.
 */
package com.zennotro.fragment.main;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;
import com.zennotro.R;
import com.zennotro.activity.home.NavigationActivity;
import com.zennotro.base.BaseFragment;
import com.zennotro.callback.JsonCallback;
import com.zennotro.fragment.home.HomePlanFragment;
import com.zennotro.fragment.home.HomePostFragment;
import com.zennotro.fragment.home.HomeTrackerFragment;
import com.zennotro.utils.Config;
import com.zennotro.utils.DeviceTools;
import com.zennotro.utils.EventBusContract;
import com.zennotro.utils.I18NUtils;
import com.zennotro.utils.PreferenceUtils;
import com.zennotro.utils.StrUtil;
import com.zennotro.widget.EventDecorator;
import com.zennotro.widget.OneDayDecorator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HomeFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener, PopupWindow.OnDismissListener {
    @BindView(R.id.home_plan_rb)
    RadioButton homePlanRb;
    @BindView(R.id.home_post_rb)
    RadioButton homePostRb;
    @BindView(R.id.home_tracker_rb)
    RadioButton homeTrackerRb;
    @BindView(R.id.home_rg)
    RadioGroup homeRg;
    @BindView(R.id.home_container)
    FrameLayout homeContainer;
    @BindView(R.id.plan_index_tv)
    TextView planIndexTv;
    @BindView(R.id.tracker_index_tv)
    TextView trackerIndexTv;
    @BindView(R.id.post_index_tv)
    TextView postIndexTv;
    @BindView(R.id.nav_sign_iv)
    ImageView navSignIv;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.nav_left_iv)
    ImageView navLeftIv;
    @BindView(R.id.date_tv)
    TextView dateTv;
    @BindView(R.id.nav_right_iv)
    ImageView navRightIv;
    @BindView(R.id.organ_iv)
    ImageView organIv;

    /**
     * True when calendar equals today to the millisecond. It is set by setDataTv, handed to the
     * tracker child, and gates tracker reloads.
     */
    private boolean isToday = true;
    /**
     * Current tab: 0 plan, 1 tracker, 2 post. planRefresh and refreshTracker act only while their
     * own tab is current.
     */
    private int index = 0;
    public FragmentManager fm;
    private FragmentTransaction transaction;//事务

    public HomePlanFragment mPlanFragment;
    private HomeTrackerFragment mTrackerFragment;
    private HomePostFragment mPostFragment;

    /**
     * The same tags are used when adding children and when re-finding them after recreation, so
     * the two must stay identical.
     */
    private static final String TAG_PLAN = "mPlanFragment";
    private static final String TAG_TRACKER = "mTrackerFragment";
    private static final String TAG_POST = "mPostFragment";

    private DatePickerDialog dateDialog;
    private PopupWindow popDate;

    private MaterialCalendarView calendarView;
    /**
     * calendar is the selected day at midnight and today is creation day at midnight. firstDay and
     * lastDay bracket the month shown in the popup. For example, created on 15 March, they hold 1
     * March 00:00 and 1 April 00:00.
     */
    public Calendar calendar;
    public Calendar firstDay;
    public Calendar lastDay;
    public Calendar today;
    private EventDecorator eventDecorator;
    /**
     * Days drawn with the green marker. It starts with today and is only appended to in this
     * class, by each successful status response.
     */
    private ArrayList<CalendarDay> days;

    /**
     * Selected day formatted for display, copied into the plan child.
     */
    private String dataStr;

    /**
     * what 1 reloads the plan and tracker children for the current calendar. what 2 re-requests
     * month marks. Senders remove pending messages of the same what before posting a delayed one,
     * so a burst collapses into its last event. For example, three taps on next within 500 ms give
     * one reload.
     */
    public Handler mHanlder = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                mPlanFragment.getData();
                if (mTrackerFragment != null) {
                    mTrackerFragment.setCalendar(calendar, isToday);
                    mTrackerFragment.getData();
                }
            } else if (msg.what == 2) {
                getCalendarStatus();
            }
        }
    };

    @Override
    public int getContentViewId() {
        return R.layout.fragment_main_home;
    }

    @Override
    protected void initAllMembersView(Bundle savedInstanceState) {
        // Unregistered in onDestroy, which keeps the pair balanced across the fragment's life.
        EventBus.getDefault().register(this);
        // Must run before initPopDate, which reads calendar to position the popup and then
        // replaces it with the popup's selection.
        getCalendar();
        initPopDate();
        fm = getChildFragmentManager();
        // After recreation the child manager already holds the children, so re-finding them by tag
        // stops onTabSelected from adding second copies. index is not restored, so the first tab
        // is shown again.
        if (savedInstanceState != null) {
            mPlanFragment = (HomePlanFragment) fm.findFragmentByTag(TAG_PLAN);
            mTrackerFragment = (HomeTrackerFragment) fm.findFragmentByTag(TAG_TRACKER);
            mPostFragment = (HomePostFragment) fm.findFragmentByTag(TAG_POST);
        }
        homeRg.setOnCheckedChangeListener(this);
        onTabSelected(index);
        onIndexSelected(index);
        // Fetches marks for the current month straight away; later months are fetched on swipe.
        getCalendarStatus();
    }

    /**
     * Colours the chosen tab's indicator green and the other two white. Tab 2 swaps the date
     * controls for the title, and any other value changes nothing.
     */
    public void onIndexSelected(int index) {
        switch (index) {
            case 0:
                planIndexTv.setBackgroundColor(getResources().getColor(R.color.green));
                trackerIndexTv.setBackgroundColor(getResources().getColor(R.color.white));
                postIndexTv.setBackgroundColor(getResources().getColor(R.color.white));

                titleTv.setVisibility(View.GONE);
                navLeftIv.setVisibility(View.VISIBLE);
                dateTv.setVisibility(View.VISIBLE);
                navRightIv.setVisibility(View.VISIBLE);
                break;
            case 1:
                planIndexTv.setBackgroundColor(getResources().getColor(R.color.white));
                trackerIndexTv.setBackgroundColor(getResources().getColor(R.color.green));
                postIndexTv.setBackgroundColor(getResources().getColor(R.color.white));

                titleTv.setVisibility(View.GONE);
                navLeftIv.setVisibility(View.VISIBLE);
                dateTv.setVisibility(View.VISIBLE);
                navRightIv.setVisibility(View.VISIBLE);
                break;
            case 2:
                planIndexTv.setBackgroundColor(getResources().getColor(R.color.white));
                trackerIndexTv.setBackgroundColor(getResources().getColor(R.color.white));
                postIndexTv.setBackgroundColor(getResources().getColor(R.color.green));

                titleTv.setVisibility(View.VISIBLE);
                navLeftIv.setVisibility(View.GONE);
                dateTv.setVisibility(View.GONE);
                navRightIv.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.home_plan_rb:
                index = 0;
                break;
            case R.id.home_tracker_rb:
                index = 1;
                break;
            case R.id.home_post_rb:
                index = 2;
                break;
        }
        onTabSelected(index);
        onIndexSelected(index);
    }

    public void planRefresh() {
        if (index == 0 && mPlanFragment != null) {
            mPlanFragment.onRefresh();
        }
    }

    /**
     * Reloads only when the tracker tab is visible and the selected day is today.
     */
    public void refreshTracker() {
        if (index == 1 && mTrackerFragment != null && isToday) {
            mTrackerFragment.getData();
        }
    }

    /**
     * In one transaction it hides every existing child, then shows the chosen one, or creates it
     * with the current date and adds it by tag. An existing tracker reloads only when showing
     * today. commitAllowingStateLoss lets this run after state is saved, at the cost of the change
     * being absent from any saved state.
     */
    public void onTabSelected(int index) {
        transaction = fm.beginTransaction();
        hideFragments();
        switch (index) {
            case 0:
                if (mPlanFragment == null) {
                    mPlanFragment = new HomePlanFragment();
                    // dataStr is already filled, because initPopDate calls setDataTv before the
                    // first tab is selected.
                    mPlanFragment.setDateStr(dataStr);
                    transaction.add(R.id.home_container, mPlanFragment, TAG_PLAN);
                } else {
                    transaction.show(mPlanFragment);
                }
                break;
            case 1:
                if (mTrackerFragment == null) {
                    mTrackerFragment = new HomeTrackerFragment();
                    mTrackerFragment.setCalendar(calendar, isToday);
                    transaction.add(R.id.home_container, mTrackerFragment, TAG_TRACKER);
                } else {
                    if (isToday) {
                        mTrackerFragment.getData();
                    }
                    transaction.show(mTrackerFragment);
                }
                break;
            case 2:
                if (mPostFragment == null) {
                    mPostFragment = new HomePostFragment();
                    transaction.add(R.id.home_container, mPostFragment, TAG_POST);
                } else {
                    transaction.show(mPostFragment);
                }
                break;
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Writes into the current transaction, so it must run after beginTransaction in onTabSelected.
     */
    private void hideFragments() {
        if (mPlanFragment != null) {
            transaction.hide(mPlanFragment);
        }
        if (mTrackerFragment != null) {
            transaction.hide(mTrackerFragment);
        }
        if (mPostFragment != null) {
            transaction.hide(mPostFragment);
        }
    }

    /**
     * Left and right move calendar by one day with Calendar.add, which rolls over month and year,
     * so 1 March minus one day gives the last day of February. The popup selection and label are
     * kept in sync, and the child reload waits 500 ms.
     */
    @OnClick({R.id.nav_sign_iv, R.id.nav_left_iv, R.id.date_tv, R.id.nav_right_iv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.nav_sign_iv:
                Intent signIntent = new Intent(mContext, NavigationActivity.class);
                signIntent.putExtra("index", 0);
                startActivity(signIntent);
                break;
            case R.id.nav_left_iv:
                calendar.add(Calendar.DATE, -1);
                calendarView.setSelectedDate(calendar);
                setDataTv();
                mHanlder.removeMessages(1);
                mHanlder.sendEmptyMessageDelayed(1, 500);
                break;
            case R.id.date_tv:
                popDate.showAsDropDown(view);
                // Dims the window to half alpha; onDismiss restores full alpha when the popup
                // closes by any path.
                DeviceTools.setBgAlpha(getActivity(), 0.5f);
                break;
            case R.id.nav_right_iv:
                calendar.add(Calendar.DATE, 1);
                calendarView.setSelectedDate(calendar);
                setDataTv();
                mHanlder.removeMessages(1);
                mHanlder.sendEmptyMessageDelayed(1, 500);
                break;
        }
    }

    /**
     * Midnight is forced so the exact-millisecond comparison with today in setDataTv can match.
     */
    public void getCalendar() {
        calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    public void initPopDate() {
        today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);

        firstDay = Calendar.getInstance();
        // Day 1 of the current month at midnight.
        firstDay.set(Calendar.DATE, 1);
        firstDay.set(Calendar.HOUR_OF_DAY, 0);
        firstDay.set(Calendar.MINUTE, 0);
        firstDay.set(Calendar.SECOND, 0);
        firstDay.set(Calendar.MILLISECOND, 0);

        lastDay = Calendar.getInstance();
        lastDay.set(Calendar.DATE, 1);
        // Day 1 plus one month gives the first instant of the next month, which is the exclusive
        // end of the range.
        lastDay.add(Calendar.MONTH, 1);
        lastDay.set(Calendar.HOUR_OF_DAY, 0);
        lastDay.set(Calendar.MINUTE, 0);
        lastDay.set(Calendar.SECOND, 0);
        lastDay.set(Calendar.MILLISECOND, 0);

        View view = LayoutInflater.from(mContext).inflate(R.layout.pop_home_date, null);
        calendarView = (MaterialCalendarView) view.findViewById(R.id.calendar_view);
        Button doneBtn = (Button) view.findViewById(R.id.done_btn);

        String weekStart = PreferenceUtils.getString(mContext, "weekStart");
        // Applies the stored week start by calling the subscriber directly; later events reuse the
        // same method.
        eventCalendarFirst(new EventBusContract.HomeCalendarFirstEvent(weekStart));
        calendarView.addDecorator(new OneDayDecorator(mContext));

        days = new ArrayList<>();
        // Today is marked before any server data arrives.
        days.add(CalendarDay.from(today));
        eventDecorator = new EventDecorator(mContext.getResources().getColor(R.color.green), days);
        calendarView.addDecorator(eventDecorator);

        calendarView.setCurrentDate(calendar);
        calendarView.setSelectedDate(calendar);

        // A swipe moves firstDay and lastDay to the new month while keeping day 1. If calendarDay
        // maps to June, they become 1 June and 1 July. The request is delayed 2 s and restarted on
        // each swipe, so fast paging sends one request.
        calendarView.setOnMonthChangedListener(new OnMonthChangedListener() {
            @Override
            public void onMonthChanged(MaterialCalendarView materialCalendarView, CalendarDay calendarDay) {
                firstDay.set(Calendar.YEAR, calendarDay.getYear());
                firstDay.set(Calendar.MONTH, calendarDay.getMonth());

                lastDay.set(Calendar.YEAR, calendarDay.getYear());
                lastDay.set(Calendar.MONTH, calendarDay.getMonth());
                lastDay.add(Calendar.MONTH, 1);

                mHanlder.removeMessages(2);
                mHanlder.sendEmptyMessageDelayed(2, 2000);
            }
        });

        doneBtn.setOnClickListener(mOnClickListener);

        popDate = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popDate.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
        popDate.setFocusable(true);
        popDate.setOutsideTouchable(false);
        popDate.setOnDismissListener(this);

        // Takes calendar back from the popup's selection so the field and popup start out
        // agreeing, then refreshes the label.
        calendar = calendarView.getSelectedDate().getCalendar();
        setDataTv();
    }

    /**
     * Only the exact string "Monday" picks Monday; any other value, including null, picks Sunday.
     */
    @Subscribe
    public void eventCalendarFirst(EventBusContract.HomeCalendarFirstEvent event) {
        if ("Monday".equals(event.weekStart)) {
            calendarView.state().edit().setFirstDayOfWeek(Calendar.MONDAY).commit();
        } else {
            calendarView.state().edit().setFirstDayOfWeek(Calendar.SUNDAY).commit();
        }
    }

    /**
     * Done adopts the popup's selection as the new day and reloads the children at once, without
     * the 500 ms debounce.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            calendar = calendarView.getSelectedDate().getCalendar();
            setDataTv();
            popDate.dismiss();
            mPlanFragment.getData();
            if (mTrackerFragment != null) {
                mTrackerFragment.setCalendar(calendar, isToday);
                mTrackerFragment.getData();
            }
        }
    };

    /**
     * The format follows the device country. For example, 5 March 2024 gives "2024-03-05" for CN
     * and "03-05-2024" elsewhere. On today the label shows the today string, though dataStr still
     * holds the formatted date. The plan child is updated only if it exists.
     */
    private void setDataTv() {
        if ("CN".equals(DeviceTools.getCountry(mContext))) {
            dataStr = StrUtil.formatCalendarStr(calendar, "yyyy-MM-dd");
        } else {
            dataStr = StrUtil.formatCalendarStr(calendar, "MM-dd-yyyy");

        }
        if (calendar.getTime().getTime() == today.getTime().getTime()) {
            isToday = true;
            dateTv.setText(R.string.home_date_today);
        } else {
            isToday = false;
            dateTv.setText(dataStr);
        }
        if (mPlanFragment != null) {
            mPlanFragment.setDateStr(dataStr);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onDismiss() {
        DeviceTools.setBgAlpha(getActivity(), 1f);
    }

    /**
     * Loads the linked organisation's thumbnail only when every link in the chain is present and
     * the URL is non-empty; otherwise the image is left as it is.
     */
    public void setOgranIv() {
        if (Config.getInstance().userDetail.getLinkedOrganization() != null &&
                Config.getInstance().userDetail.getLinkedOrganization().getAvatar() != null &&
                !StrUtil.isEmpty(Config.getInstance().userDetail.getLinkedOrganization().getAvatar().getThumbnailUrl())) {
            Glide.with(mContext).load(Config.getInstance().userDetail.getLinkedOrganization().getAvatar().getThumbnailUrl()).into(organIv);
        }
    }

    /**
     * Switches to the plan tab without changing the radio group's checked button, then forwards
     * the action to the plan child.
     */
    public void addActivity() {
        onTabSelected(0);
        onIndexSelected(0);
        mPlanFragment.onViewClicked();
    }

    public void getCalendarStatus() {
        // Year and month are copied before the request, so a swipe that moves firstDay meanwhile
        // cannot shift where this response's days land.
        final int reqYear = firstDay.get(Calendar.YEAR);
        final int reqMonth = firstDay.get(Calendar.MONTH);
        // Tagged with this fragment so onDestroy can cancel it. timeEnd is one second before the
        // next month starts, so a March request ends at 31 March 23:59:59.
        OkGo.<ArrayList<Integer>>get("https://api.service.example/v2/plans/calendar")
                .tag(this)
                .params("timeStart", firstDay.getTimeInMillis())
                .params("timeEnd", lastDay.getTimeInMillis() - 1000)
                .params("timeZoneId", I18NUtils.getCurrentTimeZoneId())
                .execute(new JsonCallback<ArrayList<Integer>>(mContext, new TypeToken<List<Integer>>() {
                }.getType()) {

                    @Override
                    public void onSuccess(Response<ArrayList<Integer>> response) {
                        Integer oneDay;
                        ArrayList<Integer> status = response.body();
                        // Entry i stands for day i + 1 of the requested month; only a value of 1
                        // marks that day.
                        for (int i = 0; i < status.size(); i++) {
                            oneDay = status.get(i);
                            if (oneDay == 1) {
                                Calendar calendarOne = Calendar.getInstance();
                                calendarOne.set(Calendar.YEAR, reqYear);
                                calendarOne.set(Calendar.MONTH, reqMonth);
                                calendarOne.set(Calendar.DATE, (i + 1));
                                days.add(CalendarDay.from(calendarOne));
                            }
                        }
                        // Hands over the grown list and re-adds the decorator so the calendar
                        // redraws with the new marks.
                        eventDecorator.setDates(days);
                        calendarView.addDecorator(eventDecorator);

                    }

                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Passing null clears both what-1 and what-2 messages, so no delayed reload or request
        // runs after destruction.
        mHanlder.removeCallbacksAndMessages(null);
        OkGo.getInstance().cancelTag(this);
    }
}
