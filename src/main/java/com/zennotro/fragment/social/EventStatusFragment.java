/*
 * Shows a plan's challenge status in two parts: overall entries first, then weekly entries. Both
 * go into one list that the adapter and a TitleItemDecoration share. The weekly request is sent
 * only from the overall request's success, so weekly rows follow freshly loaded overall rows. Each
 * entry gets a tag. Overall entries get the typeMap text for "Overall"; weekly entries get their
 * created date, formatted in a pattern picked by device country. A refresh reruns the whole chain,
 * and the list is cleared when the overall response arrives.
 */
package com.zennotro.fragment.social;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.zennotro.R;
import com.zennotro.adapter.EventStatusAdapter;
import com.zennotro.base.BaseFragment;
import com.zennotro.bean.EventStatus;
import com.zennotro.callback.JsonCallback;
import com.zennotro.utils.Config;
import com.zennotro.utils.DeviceTools;
import com.zennotro.utils.StrUtil;
import com.zennotro.widget.CustomSwipeToRefresh;
import com.valtavan.multalbum.utils.MyToast;
import com.zennotro.widget.TitleItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class EventStatusFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    @BindView(R.id.plan_rv)
    RecyclerView planRv;
    @BindView(R.id.plan_swipe)
    CustomSwipeToRefresh planSwipe;
    private EventStatusAdapter statusAdapter;
    private ArrayList<EventStatus> statusList;
    private LinearLayoutManager manager;
    private String groupId;
    private String planId;
    private String fromId;
    private String loadDataType = "New";
    private static final int PAGE_SIZE = 50;
    private TitleItemDecoration titleItemDecoration;
    /**
     * typeMap supplies the tag text for overall entries.
     */
    public HashMap<String,String> typeMap;
    public HashMap<String,String> unitMap;
    private String formatStr;

    @Override
    public int getContentViewId() {
        return  R.layout.fragment_event_plan;
    }

    @Override
    protected void initAllMembersView(Bundle savedInstanceState) {
        planSwipe.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        planSwipe.setOnRefreshListener(this);
        unitMap = Config.getInstance().getUnitMap(mContext);
        typeMap = Config.getInstance().getTypeMap(mContext);
        // Device country "CN" gets a year-first date pattern; every other country, including an
        // unknown one, gets month-day-year.
        if ("CN".equals(DeviceTools.getCountry(mContext))) {
            formatStr = "yyyy-MM-dd";
        }else {
            formatStr = "MM-dd-yyyy";
        }
        initData();
        planSwipe.setRefreshing(true);
        getOverallData();
    }

    private void initData() {
        statusList = new ArrayList<>();
        manager = new LinearLayoutManager(mContext);
        planRv.setLayoutManager(manager);
        statusAdapter = new EventStatusAdapter(mContext,statusList);
        planRv.setAdapter(statusAdapter);
        // The decoration receives the same list instance as the adapter, so in-place changes to
        // statusList reach both.
        titleItemDecoration = new TitleItemDecoration(mContext,statusList);
        planRv.addItemDecoration(titleItemDecoration);
    }

    public void getOverallData(){
        if(!DeviceTools.isConnected(mContext)){
            MyToast.showToast(mContext, R.string.network_not_connection);
            planSwipe.setRefreshing(false);
        }else{
            OkGo.<ArrayList<EventStatus>>get("https://api.app.example/v2/report/challenge/overall/status/" + planId)
                    .tag(this)
                    .execute(new JsonCallback<ArrayList<EventStatus>>(mContext,
                            new TypeToken<ArrayList<EventStatus>>() {
                            }.getType()) {
                        @Override
                        public void onSuccess(Response<ArrayList<EventStatus>> response) {
                            // loadDataType is only ever set to "New" in this class, so every
                            // overall success starts the list over.
                            if("New".equals(loadDataType)){
                                statusList.clear();
                            }
                            ArrayList<EventStatus> statuses = response.body();
                            for (EventStatus status : statuses) {
                                // Every overall entry gets the same tag, the typeMap value for key
                                // "Overall"; a missing key gives a null tag.
                                status.setTag(typeMap.get("Overall"));
                            }
                            statusList.addAll(statuses);
                            statusAdapter.notifyDataSetChanged();
                            // Weekly entries are appended after the overall ones
                            getWeeklyData();
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            // This runs when the overall request ends, which can be before the
                            // weekly request it started has finished.
                            if ((planSwipe != null) && planSwipe.isRefreshing()) {
                                planSwipe.setRefreshing(false);
                            }
                        }
                    });
        }
    }

    public void getWeeklyData(){
        if(!DeviceTools.isConnected(mContext)){
            MyToast.showToast(mContext, R.string.network_not_connection);
            planSwipe.setRefreshing(false);
        }else{
            OkGo.<HashMap<String,ArrayList<EventStatus>>>get("https://api.app.example/v2/report/challenge/weekly/status/" + planId)
                    .tag(this)
                    .execute(new JsonCallback<HashMap<String,ArrayList<EventStatus>>>(mContext,
                            new TypeToken<HashMap<String,ArrayList<EventStatus>>>() {
                            }.getType()) {
                        @Override
                        public void onSuccess(Response<HashMap<String,ArrayList<EventStatus>>> response) {
                            HashMap<String,ArrayList<EventStatus>> map = response.body();
                            // HashMap iteration order is not defined, so weekly groups are
                            // appended in whatever order the map yields, not sorted by key.
                            for (Map.Entry<String,ArrayList<EventStatus>> entry : map.entrySet()) {
                                ArrayList<EventStatus> list =entry.getValue();
                                for(EventStatus status:list){
                                    // Each weekly entry is tagged with its created date formatted
                                    // in formatStr, so entries of the same formatted day carry
                                    // equal tags.
                                    status.setTag(StrUtil.formatLongToDate(formatStr,status.getCreatedDate()));
                                }
                                statusList.addAll(list);
                            }
                            // This notify covers the weekly additions.
                            statusAdapter.notifyDataSetChanged();
                            // Decorations are recomputed for the new rows and tags; planRv is
                            // checked because the bindings may already be released.
                            if(planRv!=null){
                                planRv.invalidateItemDecorations();
                            }
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            // Unlike the overall callback, this stops the spinner without checking
                            // whether it is showing.
                            if (planSwipe != null) {
                                planSwipe.setRefreshing(false);
                            }
                        }
                    });
        }
    }

    @Override
    public void onRefresh() {
        // Resets the mode and reruns the overall-then-weekly chain; the list is cleared only once
        // the overall response succeeds.
        loadDataType = "New";
        getOverallData();
    }

    public void setGroupPlan(String groupId, String planId) {
        // planId forms both request URLs and must be set before initAllMembersView starts the
        // first fetch.
        this.groupId = groupId;
        this.planId = planId;
    }
}
