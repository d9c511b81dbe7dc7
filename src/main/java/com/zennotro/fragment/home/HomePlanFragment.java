/*
 * Shows one day's plan and log entries, loaded from the exercises API for the day held in the
 * parent HomeFragment's calendar, in a pull-to-refresh list inside a scroll view. Adding from the
 * inline text box, deleting after a confirm dialog and a HomePlanEvent on EventBus each end in
 * getData reloading the whole list. Checking or reverting an entry and a result from the details
 * screen instead replace one item in place. Positions from adapter callbacks index into planList,
 * so planList must match what the adapter shows. The fragment registers with EventBus when its
 * views are set up and unregisters in onDestroy.
 */
package com.zennotro.fragment.home;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.zennotro.R;
import com.zennotro.activity.home.HomeLogDetailsActivity;
import com.zennotro.activity.home.HomePersonalPlanActivity;
import com.zennotro.adapter.HomePlanAdapter;
import com.zennotro.base.BaseFragment;
import com.zennotro.bean.HomePlan;
import com.zennotro.callback.DialogCallback;
import com.zennotro.callback.JsonCallback;
import com.zennotro.fragment.main.HomeFragment;
import com.zennotro.utils.DeviceTools;
import com.zennotro.utils.EventBusContract;
import com.zennotro.utils.I18NUtils;
import com.zennotro.utils.StrUtil;
import com.zennotro.widget.CustomScrollView;
import com.zennotro.widget.CustomSwipeToRefresh;
import com.zennotro.widget.MyRecyclerView;
import com.valtavan.multalbum.utils.MyToast;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 首页 plan Log
 */

public class HomePlanFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, MyRecyclerView.onGetListener, HomePlanAdapter.MyBtnClickListener, TextView.OnEditorActionListener {
    @BindView(R.id.plan_rv) MyRecyclerView planRv;
    @BindView(R.id.plan_swipe) CustomSwipeToRefresh planSwipe;
    @BindView(R.id.plan_scroll) CustomScrollView planScroll;
    @BindView(R.id.activity_et) EditText activityEt;
    @BindView(R.id.add_tv) TextView addTv;

    private LinearLayoutManager manager;
    private HomePlanAdapter planAdapter;
    private ArrayList<HomePlan> planList;
    private AlertDialog.Builder delBuilder;
    private static final int REQUEST_LOG_DETAIL = 1;
    private static final int REQUEST_PLAN_DETAILS = 2;
    private String dateStr;//选中的时间
    /**
     * Index of the entry opened in HomeLogDetailsActivity, kept so onActivityResult replaces that
     * same entry.
     */
    private int position;
    private String activityStr;

    @Override
    public int getContentViewId() {
        return R.layout.fragment_home_plan;
    }


    @Override
    protected void initAllMembersView(Bundle savedInstanceState) {
        //小圆圈颜色变化
        planSwipe.setColorSchemeResources(android.R.color.holo_blue_bright,android.R.color.holo_green_light,android.R.color.holo_orange_light,android.R.color.holo_red_light);
        planSwipe.setOnRefreshListener(this);
        EventBus.getDefault().register(this);
        activityEt.setOnEditorActionListener(this);
        // initData must run before getData, because getData's success callback uses the
        // planAdapter that initData creates.
        initData();
        //显示圆圈加载状态
        planSwipe.setRefreshing(true);
        getData();//不调用，没有调用get方法前planList为空，
    }

    /**
     * 获取plan Log列表
     */
    public void getData() {
        // With no connection nothing is requested, so no onFinish will run, and the spinner
        // started in initAllMembersView is stopped here instead.
        if (!DeviceTools.isConnected(mContext)){
            MyToast.showToast(mContext,R.string.network_not_connection);
            planSwipe.setRefreshing(false);
        }else {
            // The window runs from the parent's calendar time to 24 * 3600 * 1000 = 86,400,000 ms
            // later, one day; both casts require the parent fragment to be a HomeFragment.
            OkGo.<List<HomePlan>>get("https://api.service.example/v2/exercises/self")
                    .tag(this)
                    .params("timeStart",((HomeFragment) HomePlanFragment.this.getParentFragment()).calendar.getTimeInMillis())//接收calendar时间，返回当天的数据
                    .params("timeEnd",((HomeFragment) getParentFragment()).calendar.getTimeInMillis() + 24 * 3600 * 1000)
                    .params("timeZoneId", I18NUtils.getCurrentTimeZoneId())
                    .execute(new JsonCallback<List<HomePlan>>(mContext, new TypeToken<List<HomePlan>>() {
                    }.getType()) {
                        @Override
                        public void onSuccess(Response<List<HomePlan>> response) {
                            // planList is replaced by the parsed body, so later position lookups
                            // read the newly loaded entries; the cast requires the body to be an
                            // ArrayList.
                            planList = (ArrayList<HomePlan>) response.body();
                            planAdapter.setNewData(planList);
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            //请求结束取消刷新状态
                            if (planSwipe != null && planSwipe.isRefreshing()){
                                planSwipe.setRefreshing(false);
                            }
                        }
                    });
        }
    }

    private void initData() {
        planList = new ArrayList<>();
        planAdapter = new HomePlanAdapter(mContext, planList);
        // The list reports that it cannot scroll vertically, leaving vertical scrolling to the
        // enclosing planScroll.
        manager = new LinearLayoutManager(mContext){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        planRv.setLayoutManager(manager);
        planRv.setAdapter(planAdapter);
        planAdapter.setOnBtnClickListener(this);
        // Routes item clicks from the list to getPosition.
        planRv.setListener(this);
    }

    @Override
    public void onRefresh() {
        ((HomeFragment) getParentFragment()).initPopDate();
        ((HomeFragment) getParentFragment()).getCalendarStatus();
        getData();
    }
    //popItem的点击事件，跳转个人plan页面
    @Override
    public void onPlanClick(View view, int postion) {
        planRv.recoverScroll();
        Intent intent = new Intent();
        intent.setClass(mContext, HomePersonalPlanActivity.class);
        intent.putExtra("planId", planList.get(postion).getPlanId());
        startActivity(intent);
    }

    @Override
    public void onDelClick(View view, final int position) {
        planRv.recoverScroll();
        // The builder is created once and keeps its title, message and cancel button across
        // clicks.
        if (delBuilder == null){
            delBuilder = new AlertDialog.Builder(mContext);
            delBuilder.setTitle(R.string.home_plan_del_builder_title);
            delBuilder.setMessage(R.string.home_plan_del_builder_msg);
            delBuilder.setNegativeButton(R.string.cancel,null);
        }
        // The confirm listener is set again on every click because it captures this click's
        // position; keeping the first one would delete whichever entry was clicked first.
        delBuilder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                delData(position);
            }
        });
        delBuilder.show();
    }

    //删除当前条目
    public void delData(final int postion) {
        if (!DeviceTools.isConnected(mContext)){
            MyToast.showToast(mContext,R.string.network_not_connection);
        }else {
            // Deletes by the entry's server id, then reloads the whole list instead of removing
            // the item locally; DialogCallback needs mContext to be an Activity.
            OkGo.<Object>delete("https://api.service.example/v2/exercises/" + planList.get(postion).getId())
                    .tag(this)
                    .execute(new DialogCallback<Object>((Activity) mContext){
                        @Override
                        public void onSuccess(Response<Object> response) {
                            getData();
                        }
                    });
        }
    }

    //order 0:check  1:revert
    public void revertLog(final int postion) {
        if (!DeviceTools.isConnected(mContext)){
            MyToast.showToast(mContext,R.string.network_not_connection);
        }else {
            // A "Done" entry sends revert=1 to undo it; any other status sends 0 to check it.
            String revert = "0";
            if ("Done".equals(planList.get(postion).getTaskStatus())){
                revert = "1";
            }
            OkGo.<HomePlan>put("https://api.service.example/v2/exercises/" + planList.get(postion).getId())
                    .tag(this)
                    .params("revert",revert)
                    .params("timeZoneId",I18NUtils.getCurrentTimeZoneId())
                    .execute(new DialogCallback<HomePlan>((Activity) mContext, HomePlan.class){
                        @Override
                        public void onSuccess(Response<HomePlan> response) {
                            // Only this item is swapped for the entry the server returns, with no
                            // full reload, so postion must still point at the same entry when the
                            // response arrives.
                            planList.set(postion,response.body());
                            planAdapter.notifyDataSetChanged();
                        }
                    });
        }
    }

    //新增一个log
    public void addData(String logName) {
        if (!DeviceTools.isConnected(mContext)){
            MyToast.showToast(mContext,R.string.network_not_connection);
        }else {
            // The body holds the current time formatted with a literal Z, the entry name and the
            // time zone; if a put throws, the trace is printed and the request is still sent with
            // whatever fields were set.
            JSONObject object = new JSONObject();
            try {
                object.put("exerciseDate", StrUtil.formatDateStr("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", new Date()));
                object.put("name",logName);
                object.put("timeZoneId",I18NUtils.getCurrentTimeZoneId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            OkGo.<Object>post("https://api.service.example/v2/exercises")
                    .tag(this)
                    .upJson(object.toString())
                    .execute(new DialogCallback<Object>((Activity) mContext){
                        @Override
                        public void onSuccess(Response<Object> response) {
                            getData();
                            planRv.scrollToPosition(0);
                        }
                    });
        }
    }


    //条目点击回调
    @Override
    public void getPosition(int position) {
        planRv.recoverScroll();
        this.position = position;
        Intent intent = new Intent();
        intent.setClass(mContext, HomeLogDetailsActivity.class);
        // HomePlan goes in as a Serializable extra, which onActivityResult reads back the same
        // way; dateStr is null until setDateStr has been called.
        intent.putExtra("plan",planList.get(position));
        intent.putExtra("dateStr",dateStr);
        startActivityForResult(intent,REQUEST_LOG_DETAIL);
    }

    //复选框回调
    @Override
    public void onRevertLog(int position) {
        revertLog(position);
    }

    /**
     * Stores the selected date text that getPosition passes on to the log details screen.
     */
    public void setDateStr(String dataStr) {
        this.dateStr = dataStr;
    }

    @OnClick(R.id.add_tv)
    public void onViewClicked() {//点击添加按钮后，按钮调整到editText的地方
        planScroll.fullScroll(ScrollView.FOCUS_DOWN);//布局显示在最下面
        addTv.setVisibility(View.GONE);
        activityEt.setVisibility(View.VISIBLE);
        activityEt.setFocusable(true);
        activityEt.setFocusableInTouchMode(true);
        activityEt.requestFocus();//获取焦点
    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the Done action is handled; blank text adds nothing, but the box is still cleared
        // and swapped back for the add button.
        if (actionId == EditorInfo.IME_ACTION_DONE){
            activityStr = activityEt.getText().toString();
            if (!StrUtil.isEmpty(activityStr)){
                addData(activityStr);
            }
            activityEt.setText("");
            addTv.setVisibility(View.VISIBLE);
            activityEt.setVisibility(View.GONE);
        }
        // Returning false leaves the event unconsumed, so the default editor action handling still
        // runs.
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only REQUEST_LOG_DETAIL is handled; with RESULT_OK, the plan sent back replaces the
        // entry at the index saved in getPosition.
        switch (requestCode){
            case REQUEST_LOG_DETAIL:
                if (resultCode == Activity.RESULT_OK){
                    HomePlan plan = (HomePlan) data.getSerializableExtra("plan");
                    if (plan != null){
                        planList.set(position,plan);
                        planAdapter.notifyDataSetChanged();
                    }
                }
                break;
        }
    }

    //用于某一条界面更新后，刷新plan页面
    @Subscribe
    public void onEventPlan(EventBusContract.HomePlanEvent event){
        // Any HomePlanEvent reloads the list; with no thread mode given, EventBus calls this on
        // the posting thread.
        getData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initAllMembersView, so no further events reach this
        // fragment after it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
