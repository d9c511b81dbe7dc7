/*
 * On create it shows the title text and the plan name from the Intent. It then asks the server for
 * the plan given by the planId extra and puts the plan's notes into the description. A pull on the
 * swipe layout runs the same request again. The spinner stops at once when there is no network, or
 * in onFinish once the request ends.
 */
package com.zennotro.activity.social;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.zennotro.R;
import com.zennotro.base.BaseActivity;
import com.zennotro.bean.PlanDetail;
import com.zennotro.callback.DialogCallback;
import com.zennotro.utils.DeviceTools;
import com.valtavan.multalbum.utils.MyToast;

/**
 * 动作说明：shows the name ("planName" extra) and the description (notes) of the org plan
 * "planId", loaded from the server; pull down to reload.
 */
public class EventDescActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.left_iv)
    ImageView leftIv;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.right_tv)
    TextView rightTv;
    @BindView(R.id.title_layout)
    RelativeLayout titleLayout;
    @BindView(R.id.desc_tv)
    TextView descTv;
    @BindView(R.id.desc_swipe)
    SwipeRefreshLayout descSwipe;
    @BindView(R.id.name_tv)
    TextView nameTv;

    /**
     * Read once from the Intent and used in every request.
     */
    private String planId;

    @Override
    public int getContentViewId() {
        return R.layout.activity_event_desc;
    }

    @Override
    protected void initAllMembersView(Bundle savedInstanceState) {
        planId = getIntent().getStringExtra("planId");
        titleTv.setText(R.string.group_event_right);
        nameTv.setText(getIntent().getStringExtra("planName"));
        descSwipe.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        descSwipe.setOnRefreshListener(this);
        getData();
    }

    private void getData() {
        // No request is made offline, so the spinner must be stopped here; nothing else would stop
        // it.
        if (!DeviceTools.isConnected(mContext)) {
            MyToast.showToast(mContext, R.string.network_not_connection);
            descSwipe.setRefreshing(false);
        } else {
            OkGo.<PlanDetail>get("https://api.service.example/v2/orgPlans/" + planId)
                    .tag(this)
                    .execute(new DialogCallback<PlanDetail>(this, PlanDetail.class) {
                        @Override
                        public void onSuccess(Response<PlanDetail> response) {
                            // Only the notes are shown; the name stays as the Intent gave it.
                            descTv.setText(response.body().getNotes());
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            // onFinish runs whether the request succeeds or fails, so the spinner
                            // stops in both cases.
                            if (descSwipe != null && descSwipe.isRefreshing()) {
                                descSwipe.setRefreshing(false);
                            }
                        }
                    });
        }
    }

    @Override
    public void onRefresh() {
        getData();
    }

    @OnClick(R.id.left_iv)
    public void onViewClicked() {
        // The left title icon closes the screen.
        finish();
    }
}
