/*
 * Shows a grid of sports loaded from a server and lets the user pick one or add a new one by name;
 * the chosen id and name are returned in the result intent. The list is requested only when the
 * device is connected, and setData builds the adapter once a non-null list arrives. The add label
 * toggles an input field. Pressing Done posts the name, appends the sport the server returns and
 * selects it. While the field is open, the back key or a touch handled by the grid's listener
 * closes it before anything else happens.
 */
package com.zennotro.activity.plan;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.zennotro.R;
import com.zennotro.adapter.SelectSportAdapter;
import com.zennotro.base.BaseActivity;
import com.zennotro.bean.UserSport;
import com.zennotro.callback.DialogCallback;
import com.zennotro.utils.DeviceTools;
import com.zennotro.utils.KeyboardUtils;
import com.zennotro.utils.StrUtil;
import com.zennotro.widget.EditTextWithDel;
import com.valtavan.multalbum.utils.MyToast;
import com.zennotro.widget.flowlayout.TagFlowLayout;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectSportActivity extends BaseActivity implements BaseQuickAdapter.OnRecyclerViewItemClickListener, View.OnTouchListener, TextView.OnEditorActionListener {

    @BindView(R.id.left_iv)
    ImageView leftIv;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.right_tv)
    TextView rightTv;
    @BindView(R.id.tip_tv)
    TextView tipTv;
    @BindView(R.id.skip_tv)
    TextView skipTv;
    @BindView(R.id.flow_layout)
    TagFlowLayout flowLayout;
    @BindView(R.id.subs_rv)
    RecyclerView subsRv;
    @BindView(R.id.sport_et)
    EditTextWithDel sportEt;
    @BindView(R.id.bottom_layout)
    LinearLayout bottomLayout;
    @BindView(R.id.next_btn)
    Button nextBtn;
    private String sportId;
    private String sportName;
    /**
     * Positions from onItemClick are used directly as indexes into this list.
     */
    private ArrayList<UserSport> subsList;
    private SelectSportAdapter sportAdapter;

    @Override
    public int getContentViewId() {
        return R.layout.activity_sign_up_subscription;
    }

    @Override
    protected void initAllMembersView(Bundle savedInstanceState) {
        // The caller's current choice, handed to the adapter to mark the matching sport.
        sportName = getIntent().getStringExtra("sportName");
        sportId = getIntent().getStringExtra("sportId");
        titleTv.setText(R.string.log_details_select_activity_title);
        tipTv.setText(R.string.log_details_select_activity_tip);
        rightTv.setVisibility(View.VISIBLE);
        rightTv.setText(R.string.add);
        sportEt.setOnEditorActionListener(this);

        // When offline, no request is made and the grid stays unbuilt; adding a sport can still
        // build it later through addSport.
        if (DeviceTools.isConnected(mContext)) {
            getData();
        } else {
            MyToast.showToast(mContext, R.string.network_not_connection);
        }
    }

    public void setData() {
        sportAdapter = new SelectSportAdapter(this, subsList, sportId, sportName);
        // Three columns per row.
        subsRv.setLayoutManager(new GridLayoutManager(this, 3));
        subsRv.setAdapter(sportAdapter);
        // While the input field is visible, a touch that reaches this listener hides the field and
        // is consumed.
        subsRv.setOnTouchListener(this);
        sportAdapter.setOnRecyclerViewItemClickListener(this);
    }

    private void getData() {
        OkGo.<ArrayList<UserSport>>get("https://api.fitness-app.example/v2/sports")
                .tag(this)
                .params("language", DeviceTools.getLanguageCountry(mContext))
                .execute(new DialogCallback<ArrayList<UserSport>>(this, new TypeToken<ArrayList<UserSport>>() {
                }.getType()) {
                    @Override
                    public void onSuccess(Response<ArrayList<UserSport>> response) {
                        // A null body leaves the grid unbuilt and subsList null.
                        subsList = response.body();
                        if (subsList != null) {
                            setData();
                        }
                    }
                });
    }

    @OnClick({R.id.left_iv, R.id.right_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.left_iv:
                finish();
                break;
            case R.id.right_tv:
                // right_tv toggles the input field, and updateEditTextBodyVisible switches its
                // label between add and cancel.
                if (sportEt.getVisibility() == View.VISIBLE) {
                    updateEditTextBodyVisible(View.GONE);
                } else {
                    updateEditTextBodyVisible(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 编辑框的显示与隐藏
     *
     * @param visibility
     */
    public void updateEditTextBodyVisible(int visibility) {
        sportEt.setVisibility(visibility);

        if (View.VISIBLE == visibility) {
            rightTv.setText(R.string.cancel);
            // Focus comes first so the soft keyboard opens for this field.
            sportEt.requestFocus();
            KeyboardUtils.showSoftInput(sportEt.getContext(), sportEt);
        } else if (View.GONE == visibility) {
            rightTv.setText(R.string.add);
            KeyboardUtils.hideSoftInput(sportEt.getContext(), sportEt);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 弹出键盘时按返回键，隐藏输入框布局，收起键盘
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0
                && sportEt.getVisibility() == View.VISIBLE) {
            // Only the first key-down of a back press is intercepted, and only while the field is
            // visible; returning true keeps the activity open and just closes the field.
            updateEditTextBodyVisible(View.GONE);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Sets the result on every pick while the screen stays open, so back returns the latest
        // choice.
        sportName = subsList.get(position).getName();
        sportId = subsList.get(position).getId();
        sportAdapter.setChecked(sportId, sportName);

        Intent intent = new Intent();
        intent.putExtra("sportName", sportName);
        intent.putExtra("sportId", sportId);
        setResult(RESULT_OK, intent);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (sportEt.getVisibility() == View.VISIBLE) {
            updateEditTextBodyVisible(View.GONE);
            return true;
        }
        return false;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        //点击完成时添加运动并隐藏输入框
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            // addSport reads the field synchronously, so clearing it on the next line does not
            // lose the name.
            addSport();
            sportEt.setText("");
            updateEditTextBodyVisible(View.GONE);
        }
        // Returns false for every action, so the editor's default handling still runs.
        return false;
    }

    public void addSport() {
        String sportStr = sportEt.getText().toString();
        // Nothing is sent when the field is empty.
        if (!StrUtil.isEmpty(sportStr)) {
            JSONObject object = new JSONObject();
            try {
                object.put("name", sportStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Posts a JSON body holding only the name; the server's reply supplies the new sport's
            // id.
            OkGo.<UserSport>post("https://api.fitness-app.example/v2/sports")
                    .tag(this)
                    .upJson(object)
                    .execute(new DialogCallback<UserSport>(this, UserSport.class) {
                        @Override
                        public void onSuccess(Response<UserSport> response) {
                            UserSport sport = response.body();
                            // If the list never loaded, an empty list is created and the grid
                            // built before the sport is appended.
                            if (subsList == null) {
                                subsList = new ArrayList<>();
                                setData();
                            }
                            subsList.add(sport);
                            sportName = sport.getName();
                            sportId = sport.getId();
                            // The new sport becomes both the selection and the result, as with a
                            // tap in onItemClick.
                            sportAdapter.setChecked(sportId, sportName);
                            Intent intent = new Intent();
                            intent.putExtra("sportName", sportName);
                            intent.putExtra("sportId", sportId);
                            setResult(RESULT_OK, intent);
                            sportAdapter.notifyDataSetChanged();
                        }
                    });
        }
    }
}
