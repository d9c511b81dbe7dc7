/*
 * Lists a group's plans with pull-to-refresh and lets the user open or delete them. Each load asks
 * the group's plans endpoint for up to 50 active plans. When the group type is "Enterprise", it
 * then chains a request for the organization plans the group has joined and appends them to the
 * same list before the adapter shows it. Opening a row starts a plan or event screen for a result,
 * and that result replaces the row. A delete, a pull-down or a GroupPlanEvent on the default
 * EventBus reloads everything.
 */
package com.zennotro.fragment.social;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import butterknife.BindView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.zennotro.R;
import com.zennotro.activity.social.GroupEventActivity;
import com.zennotro.activity.social.GroupPlanActivity;
import com.zennotro.activity.social.SocialGroupActivity;
import com.zennotro.adapter.GroupPlanAdapter;
import com.zennotro.base.BaseFragment;
import com.zennotro.bean.MyPlan;
import com.zennotro.bean.PlanDetail;
import com.zennotro.bean.UserGroup;
import com.zennotro.callback.DialogCallback;
import com.zennotro.callback.JsonCallback;
import com.zennotro.utils.DeviceTools;
import com.zennotro.utils.EventBusContract;
import com.zennotro.utils.StrUtil;
import com.zennotro.widget.CustomSwipeToRefresh;
import com.zennotro.widget.MyRecyclerView;
import com.valtavan.multalbum.utils.MyToast;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class GroupPlanFragment extends BaseFragment implements MyRecyclerView.onGetListener,
        SwipeRefreshLayout.OnRefreshListener, GroupPlanAdapter.MyBtnClickListener{

    /**
     * Request codes for the two screens that getPosition starts; onActivityResult does not check
     * which one returned.
     */
    private static final int REQUEST_GROUP_EVENT = 0x01;
    private static final int REQUEST_GROUP_PLAN = 0x02;

    @BindView(R.id.plan_rv)
    MyRecyclerView planRv;
    @BindView(R.id.plan_swipe)
    CustomSwipeToRefresh planSwipe;
    private GroupPlanAdapter planAdapter;
    /**
     * Each getPlan response replaces this list, so the adapter is updated through setNewData
     * instead of by sharing this reference.
     */
    private ArrayList<PlanDetail> planList;
    /**
     * Row tapped last in getPosition; onActivityResult writes the returned plan back at this
     * index.
     */
    private int planPos;
    private final int PAGE_SIZE = 50;//一次请求的数量
    /**
     * Read from the host activity. Its id goes into every request, and its type decides whether
     * organization plans are fetched.
     */
    private UserGroup.Group group;

    @Override
    public int getContentViewId() {
        return R.layout.fragment_group_plan;
    }

    @Override
    protected void initAllMembersView(Bundle savedInstanceState) {
        planSwipe.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        planSwipe.setOnRefreshListener(this);
        // Paired with the unregister in onDestroyView, so bus events reach this fragment only
        // while its view exists.
        EventBus.getDefault().register(this);
        initData();
        getData();
    }

    private void initData(){
        planList = new ArrayList<>();
        // Casts the host context, so this fragment works only inside a SocialGroupActivity.
        group = ((SocialGroupActivity)mContext).group;
        // A null role becomes Boolean false, which never equals "Admin", so a missing role counts
        // as non-admin.
        Object roleType = group.getRoleType() == null ? false:group.getRoleType();
        boolean isAdmin = "Admin".equals(roleType) ? true:false;
        planAdapter = new GroupPlanAdapter(mContext,planList,isAdmin);
        planRv.setLayoutManager(new LinearLayoutManager(mContext));
        planRv.setAdapter(planAdapter);
        planRv.setListener(this);
        planAdapter.setOnBtnClickListener(this);
    }

    public void getData() {
        // Offline, no request is sent and the spinner is stopped, since a pull-down may already
        // have started it.
        if(!DeviceTools.isConnected(mContext)){
            MyToast.showToast(mContext, R.string.network_not_connection);
            planSwipe.setRefreshing(false);
        } else {
            getPlan();
        }
    }

    public void getPlan(){
        planSwipe.setRefreshing(true);
        // Fetches the first page only: fromId is empty and loadDataType is "New", and nothing here
        // requests further pages.
        OkGo.<MyPlan>get("https://api.plans.example/v2/" + "groups" + "/" + group.getId()+ "/" +"plans")
                .tag(this)
                .params("pageSize",PAGE_SIZE)
                .params("loadDataType","New")
                .params("fromId","")
                .params("active",1)
                .execute(new JsonCallback<MyPlan>(mContext, MyPlan.class) {
                    @Override
                    public void onSuccess(Response<MyPlan> response) {
                        MyPlan plan = response.body();
                        // Replaces rather than appends, so a reload never duplicates rows. For an
                        // enterprise group, getOrgPlan extends this list before it is shown.
                        planList = plan.getData();
                        /*如果是组织才去请求连动组织请求回来的数据，不是企业组织则不用拉组织Plan数据*/
                        if("Enterprise".equals(group.getGroupType())) {
                            getOrgPlan();
                        } else {
                            planAdapter.setNewData(planList);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Runs after success or failure. After a failed request, planList still
                        // holds the previous load, and that list is pushed to the adapter again.
                        if(!"Enterprise".equals(group.getGroupType())) {
                            planAdapter.setNewData(planList);
                        }
                        if (planSwipe != null && planSwipe.isRefreshing()) {
                            planSwipe.setRefreshing(false);
                        }
                    }
                });
    }

    /*拉取组织获取数据*/
    public void getOrgPlan(){
        // Same first-page query as getPlan, but for the organization plans of this group that it
        // has joined.
        OkGo.<MyPlan>get("https://api.plans.example/v2/" + "orgPlans")
                .tag(this)
                .params("groupId",group.getId())
                .params("pageSize", PAGE_SIZE)
                .params("loadDataType", "New")
                .params("fromId", "")
                .params("active",1)
                .params("joined",1)
                .execute(new JsonCallback<MyPlan>(mContext, MyPlan.class) {
                    @Override
                    public void onSuccess(Response<MyPlan> response) {
                        MyPlan plan = response.body();
                        // Group plans stay first and organization plans follow. For example, 3
                        // group plans plus 2 organization plans give 5 rows, with the organization
                        // plans at positions 3 and 4.
                        planList.addAll(plan.getData());
                        planAdapter.setNewData(planList);
                    }
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Also runs when this request fails, so the group plans from getPlan are
                        // still shown.
                        planAdapter.setNewData(planList);
                        if (planSwipe != null ) {
                            planSwipe.setRefreshing(false);
                        }
                    }
                });
    }

    @Override
    public void onRefresh() {
        getData();
    }

    /*跳转到计划或活动页面*/
    @Override
    public void getPosition(int position) {
        planRv.recoverScroll();
        planPos = position;
        /*根据organizationId判断是否是活动*/
        String organizationId = planList.get(position).getOrganizationId();
        // A row without an organization id opens GroupPlanActivity with the group's own
        // organization id; a row with one opens GroupEventActivity.
        if(StrUtil.isEmpty(organizationId)) {
            Intent intent = new Intent(mContext, GroupPlanActivity.class);
            intent.putExtra("groupId",group.getId());
            intent.putExtra("organizationId",group.getOrganizationId());
            intent.putExtra("planDetail", planList.get(position));
            startActivityForResult(intent,REQUEST_GROUP_PLAN);
        } else {
            Intent intent = new Intent(mContext, GroupEventActivity.class);
            intent.putExtra("groupId",group.getId());
            intent.putExtra("planDetail", planList.get(position));
            startActivityForResult(intent,REQUEST_GROUP_EVENT);
        }
    }

    /*无效的接口*/
    @Override
    public void onRevertLog(int position) {

    }
    @Override
    public void onDelClick(View view, int postion) {
        planRv.recoverScroll();
        delData(postion);
    }

    /**
     * Deletes on the server only. The list is not edited locally but is reloaded in full after
     * success.
     */
    public void delData(int postion){
        if(!DeviceTools.isConnected(mContext)){
            MyToast.showToast(mContext, R.string.network_not_connection);
        } else {
            OkGo.<Object>delete("https://api.plans.example/v2/" + "plans"+ "/" + planList.get(postion).getId())
                    .tag(this)
                    .execute(new DialogCallback<Object>((Activity) mContext) {
                        @Override
                        public void onSuccess(Response<Object> response) {
                            GroupPlanFragment.this.onRefresh();
                        }
                    });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On RESULT_OK the data intent must carry a "planDetail" extra; that plan overwrites row
        // planPos in place without a reload.
        if(resultCode == Activity.RESULT_OK) {
            PlanDetail planDetail = (PlanDetail) data.getSerializableExtra("planDetail");
            planList.set(planPos,planDetail);
            planAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Any GroupPlanEvent on the default bus reloads the list through the same connectivity check
     * as a pull-down.
     */
    @Subscribe
    public void onEventPlan(EventBusContract.GroupPlanEvent eventPlan){
        onRefresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
