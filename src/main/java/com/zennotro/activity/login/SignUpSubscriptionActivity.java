/*
 * Shows a three-column grid of sports fetched from the server. The user can toggle sports, add a
 * new one by name, and save the ticked ones with a PUT. checkedMap holds the tick state by sport
 * name: each fetched sport starts unticked, then every sport in Config's cached userDetail is set
 * ticked. With "type" 0 (sign-up), a bottom bar offers next and skip, the right text toggles the
 * add field, and a save moves on to SignUpLocationActivity. Any other type turns the right text
 * into a save button that returns RESULT_OK. A successful save replaces Config's userDetail with
 * the server's reply.
 */
package com.zennotro.activity.login;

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
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.PutRequest;
import com.zennotro.R;
import com.zennotro.adapter.SignUpSubsAdapter;
import com.zennotro.base.BaseActivity;
import com.zennotro.bean.UserDetail;
import com.zennotro.bean.UserSport;
import com.zennotro.callback.DialogCallback;
import com.zennotro.utils.Config;
import com.zennotro.utils.DeviceTools;
import com.zennotro.utils.KeyboardUtils;
import com.zennotro.utils.StrUtil;
import com.zennotro.widget.EditTextWithDel;
import com.valtavan.multalbum.utils.MyToast;
import com.zennotro.widget.flowlayout.TagAdapter;
import com.zennotro.widget.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignUpSubscriptionActivity extends BaseActivity implements BaseQuickAdapter.OnRecyclerViewItemClickListener, TextView.OnEditorActionListener, View.OnTouchListener {

    @BindView(R.id.left_iv)
    ImageView leftIv;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.subs_rv)
    RecyclerView subsRv;
    @BindView(R.id.flow_layout)
    TagFlowLayout flowLayout;
    @BindView(R.id.sport_et)
    EditTextWithDel sportEt;
    @BindView(R.id.bottom_layout)
    LinearLayout bottomLayout;
    @BindView(R.id.next_btn)
    Button nextBtn;
    @BindView(R.id.skip_tv)
    TextView skipTv;
    @BindView(R.id.right_tv)
    TextView rightTv;

    private String[] sports;
    private SignUpSubsAdapter subsAdapter;
    private ArrayList<UserSport> subsList;
    private TagAdapter tagAdapter;

    /**
     * Keys are sport names, so two sports with the same name share one entry. The map is created
     * only in setData, so it stays null until a fetch succeeds or a sport is added.
     */
    private HashMap<String, Boolean> checkedMap;
    /**
     * 0 selects the sign-up flow; any other value selects the edit-and-return flow.
     */
    private int type;

    @Override
    public int getContentViewId() {
        return R.layout.activity_sign_up_subscription;
    }

    @Override
    protected void initAllMembersView(Bundle savedInstanceState) {
        titleTv.setText(R.string.sign_up_subscription_title);
        type = getIntent().getIntExtra("type", 0);
        if (type == 0) {
            bottomLayout.setVisibility(View.VISIBLE);
            rightTv.setVisibility(View.VISIBLE);
            rightTv.setText(R.string.add);
        } else {
            rightTv.setVisibility(View.VISIBLE);
            rightTv.setText(R.string.save);
        }
        sportEt.setOnEditorActionListener(this);
        if (DeviceTools.isConnected(mContext)) {
            getData();
        } else {
            MyToast.showToast(mContext, R.string.network_not_connection);
        }
    }

    public void setData() {
        checkedMap = new HashMap<>();
        // Fetched sports start unticked.
        if (subsList != null && subsList.size() > 0) {
            for (UserSport sport : subsList) {
                checkedMap.put(sport.getName(), false);
            }
        }
        // The user's saved sports are ticked. A name that is not in the fetched list is still
        // added as a true entry, so it is sent back on save even though it has no tile.
        if (Config.getInstance().userDetail != null && Config.getInstance().userDetail.getSports() != null) {
            sports = Config.getInstance().userDetail.getSports();
            if (sports != null && sports.length > 0) {
                for (String sport : sports) {
                    checkedMap.put(sport, true);
                }
            }
        }
        subsAdapter = new SignUpSubsAdapter(this, subsList, checkedMap);
        // Three columns per row.
        subsRv.setLayoutManager(new GridLayoutManager(this, 3));
        subsRv.setAdapter(subsAdapter);
        // Touches on the grid go through onTouch, which hides the add field if it is showing.
        subsRv.setOnTouchListener(this);
        subsAdapter.setOnRecyclerViewItemClickListener(this);
    }

    private void getData() {
        // GET with the device language. The DialogCallback parses the body as a List of UserSport,
        // and setData runs only when the body is non-null.
        GetRequest<Object> request = OkGo.<Object>get("https://api.sportsapp.example/v2/sports")
                .tag(this)
                .params("language", DeviceTools.getLanguageCountry(mContext));
        request.execute(new DialogCallback<Object>(this, new TypeToken<List<UserSport>>() {}.getType()) {
            @Override
            public void onSuccess(Response<Object> response) {
                subsList = (ArrayList<UserSport>) response.body();
                if (subsList != null) {
                    setData();
                }
            }
        });
    }

    private void putData() {
        // If no fetch has succeeded yet, the fetch is retried instead of saving.
        if (checkedMap == null) {
            getData();
            return;
        }
        ArrayList<String> sportList = new ArrayList<>();
        // Collects the names whose value is true. Their order follows HashMap iteration, not grid
        // order.
        Iterator<Map.Entry<String, Boolean>> iter = checkedMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String,Boolean>entry = iter.next();
            String key = String.valueOf(entry.getKey());
            boolean val = entry.getValue();
            if (val) {
                sportList.add(key);
            }
        }
        // At least one ticked sport is needed; with none, a toast is shown and nothing is sent.
        if (sportList != null && sportList.size() > 0) {
            JSONObject object = new JSONObject();
            try {
                // For example, ticking Running and Yoga sends {"sports":["Running","Yoga"]}, in
                // whatever order the map gives.
                JSONArray jsonArray = new JSONArray(sportList);
                object.put("sports", jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            PutRequest<UserDetail> request = OkGo.<UserDetail>put("https://api.sportsapp.example/v2/members/sports")
                    .tag(this)
                    .upJson(object);
            request.execute(new DialogCallback<UserDetail>(this, UserDetail.class) {
                @Override
                public void onSuccess(Response<UserDetail> response) {
                    Config.getInstance().userDetail = response.body();
                    // The sign-up flow moves on without finishing this screen; the other flow
                    // returns OK and closes.
                    if (type == 0) {
                        Intent next = new Intent(SignUpSubscriptionActivity.this, SignUpLocationActivity.class);
                        startActivity(next);
                    } else {
                        setResult(RESULT_OK);
                        finish();
                    }
                }
            });
        } else {
            MyToast.showToast(mContext, R.string.sign_up_subscription_none);
        }
    }

    @OnClick({R.id.left_iv, R.id.next_btn, R.id.right_tv, R.id.skip_tv})
    public void onViewClicked(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.left_iv:
                finish();
                break;
            case R.id.next_btn:
                if (DeviceTools.isConnected(mContext)) {
                    putData();
                } else {
                    MyToast.showToast(mContext, R.string.network_not_connection);
                }
                break;
            case R.id.right_tv:
                // In sign-up mode the right text shows or hides the add field; otherwise it saves.
                if (type == 0) {
                    if (sportEt.getVisibility() == View.VISIBLE) {
                        updateEditTextBodyVisible(View.GONE);
                    } else {
                        updateEditTextBodyVisible(View.VISIBLE);
                    }
                } else {
                    if (DeviceTools.isConnected(mContext)) {
                        putData();
                    } else {
                        MyToast.showToast(mContext, R.string.network_not_connection);
                    }
                }
                break;
            case R.id.skip_tv:
                // Skip goes to the location screen without saving anything.
                intent = new Intent(this, SignUpLocationActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns true to mark the touch consumed when it closes the add field, and false
        // otherwise so normal handling continues.
        if (sportEt.getVisibility() == View.VISIBLE) {
            updateEditTextBodyVisible(View.GONE);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Flips the tapped sport's entry. Every sport in subsList has a key, because setData and
        // addSport both put one.
        checkedMap.put(subsList.get(position).getName(), !checkedMap.get(subsList.get(position).getName()));
        subsAdapter.setChecked(checkedMap);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the Done action adds a sport. The field is cleared and hidden right after the
        // request is sent, before any reply.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            addSport();
            sportEt.setText("");
            updateEditTextBodyVisible(View.GONE);
        }
        // Returning false lets the editor's default handling run as well.
        return false;
    }

    /**
     * VISIBLE changes the right text to cancel, hides the bottom bar and shows the keyboard. GONE
     * restores the add label and the bar. Other values only change the field.
     */
    public void updateEditTextBodyVisible(int visibility) {
        sportEt.setVisibility(visibility);
        if (View.VISIBLE == visibility) {
            rightTv.setText(R.string.cancel);
            sportEt.requestFocus();
            bottomLayout.setVisibility(View.GONE);
            KeyboardUtils.showSoftInput(sportEt.getContext(), sportEt);
        } else if (View.GONE == visibility) {
            rightTv.setText(R.string.add);
            bottomLayout.setVisibility(View.VISIBLE);
        }
    }

    public void addSport() {
        String sportStr = sportEt.getText().toString();
        // Empty input sends nothing.
        if (!StrUtil.isEmpty(sportStr)) {
            JSONObject object = new JSONObject();
            try {
                object.put("name", sportStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            PostRequest<UserSport> request = OkGo.<UserSport>post("https://api.sportsapp.example/v2/sports")
                    .tag(this)
                    .upJson(object);
            request.execute(new DialogCallback<UserSport>(this, UserSport.class) {
                @Override
                public void onSuccess(Response<UserSport> response) {
                    UserSport sport = response.body();
                    // If the grid was never built, an empty list is made and setData runs first,
                    // so checkedMap and the adapter exist before the new sport is added.
                    if (subsList == null) {
                        subsList = new ArrayList<>();
                        setData();
                    }
                    subsList.add(sport);
                    // A newly added sport is ticked straight away.
                    checkedMap.put(sport.getName(), true);
                    subsAdapter.setChecked(checkedMap);
                    subsAdapter.notifyDataSetChanged();
                }
            });
        }
    }

}
