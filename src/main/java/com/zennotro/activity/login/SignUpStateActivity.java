/*
 * Lets the user pick a country and, where that country has children, a state from an indexed list,
 * then returns the choice to the caller as "countryStr" and "stateStr" extras. A non-empty
 * "states" extra is shown straight away. Without one, a background thread parses the bundled JSON
 * list while the Handler shows a loading dialog, and after the parse the Handler adds a header
 * made from the first entry and dismisses the dialog. Picking an entry that has children opens a
 * second instance of this activity on those children. When that instance returns OK, both values
 * are passed back in one result.
 */
package com.zennotro.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zennotro.R;
import com.zennotro.adapter.CountryStateAdapter;
import com.zennotro.base.BaseActivity;
import com.zennotro.bean.CountryCode;
import com.zennotro.utils.DeviceTools;
import com.zennotro.widget.LoadingDailog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import me.yokeyword.indexablerv.EntityWrapper;
import me.yokeyword.indexablerv.IndexableAdapter;
import me.yokeyword.indexablerv.IndexableLayout;
import me.yokeyword.indexablerv.SimpleHeaderAdapter;

public class SignUpStateActivity extends BaseActivity {

    @BindView(R.id.left_iv)
    ImageView leftIv;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.code_layout)
    IndexableLayout codeLayout;

    private List<CountryCode> codeList;
    private SimpleHeaderAdapter mHotAdapter;
    private CountryStateAdapter stateAdapter;
    /**
     * First entry of the parsed resource list. It is set only by initDatas and is the single item
     * in the header.
     */
    private CountryCode hotContry;
    /**
     * Request code for the nested child-list instance. onActivityResult checks it.
     */
    private static final int REQUEST_STATE = 1;
    /**
     * countryStr is remembered before the nested pick, so onActivityResult can return it together
     * with the child's stateStr.
     */
    private String countryStr, stateStr;
    /**
     * Chooses the title, whether the header is added, and which extra name a leaf pick returns.
     */
    private boolean isCountry = false;

    private List<CountryCode> states;
    private LoadingDailog dialog;

    @Override
    public int getContentViewId() {
        return R.layout.activity_sign_up_country_code;
    }

    @Override
    protected void initAllMembersView(Bundle savedInstanceState) {
        // A missing extra means state mode.
        isCountry = getIntent().getBooleanExtra("isCountry", false);
        if (isCountry) {
            titleTv.setText(R.string.sign_up_location_country_title);
        } else {
            titleTv.setText(R.string.sign_up_location_state_title);
            // The list of children sent by a parent instance. In country mode this stays null, so
            // the list is loaded from the resource.
            states = (List<CountryCode>) getIntent().getSerializableExtra("states");
        }
        dialog = LoadingDailog.getInstance(this);
        codeLayout.setLayoutManager(new LinearLayoutManager(this));
        codeLayout.setCompareMode(0);
        stateAdapter = new CountryStateAdapter(this);
        codeLayout.setAdapter(stateAdapter);
        // A null or empty list falls through to the resource load, so a state-mode instance given
        // no children shows the whole resource list.
        if (states != null && states.size() > 0) {
            codeList = states;
            setData();
        } else {
            // Message 0 is sent before parsing and message 1 after it, so the dialog covers the
            // parse. setData is called from this worker thread.
            new Thread() {
                public void run() {
                    Message message = new Message();
                    message.what = 0;
                    mHandler.sendMessage(message);
                    initDatas();
                    setData();
                    Message message1 = new Message();
                    message1.what = 1;
                    mHandler.sendMessage(message1);
                }
            }.start();
        }

    }

    /**
     * Created with the no-argument constructor while the activity is being built, so messages are
     * handled on that thread's looper.
     */
    Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    dialog.showDialog();
                    break;
                case 1:
                    // hotContry is already set here, because message 1 is sent only after
                    // initDatas returns.
                    if (isCountry) {
                        mHotAdapter = new SimpleHeaderAdapter<>(stateAdapter, getResources().getString(R.string.sign_up_country_code_hot_index),
                                getResources().getString(R.string.sign_up_country_code_hot), iniyHotCityDatas());
                        codeLayout.addHeaderAdapter(mHotAdapter);
                    }
                    dialog.dismissDailog();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Picks the Chinese resource when DeviceTools.getCountry reports "CN" and the English one
     * otherwise, reads it into one string, and parses it with Gson into codeList.
     */
    private void initDatas() {
        String jsonStr = "";
        InputStreamReader inputReader = null;
        try {
            if ("CN".equals(DeviceTools.getCountry(mContext))){
                inputReader = new InputStreamReader(getResources().openRawResource(R.raw.country_state_zh_cn));
            } else {
                inputReader = new InputStreamReader(getResources().openRawResource(R.raw.country_state_en_us));

            }
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";
            // readLine strips line terminators, so the lines are joined without them; the JSON
            // does not need them.
            while ((line = bufReader.readLine()) != null)
                jsonStr += line;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing the InputStreamReader also closes the raw resource stream it wraps.
            if (inputReader != null) {
                try {
                    inputReader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        Gson gson = new Gson();
        codeList = gson.fromJson(jsonStr, new TypeToken<List<CountryCode>>() {
        }.getType());
        hotContry = codeList.get(0);
    }

    private void setData() {
        // Hands the list to the adapter, which groups it under index titles. The finished callback
        // does nothing.
        stateAdapter.setDatas(codeList, new IndexableAdapter.IndexCallback<CountryCode>() {
            @Override
            public void onFinished(List<EntityWrapper<CountryCode>> datas) {
            }
        });
        stateAdapter.setOnItemContentClickListener(new IndexableAdapter.OnItemContentClickListener<CountryCode>() {
            @Override
            public void onItemClick(View v, int originalPosition, int currentPosition, CountryCode entity) {
                Intent intent = new Intent();
                // An entry with children is a branch. Its children are sent as "states", which the
                // child instance reads back through getSerializableExtra.
                if (entity.getChildren() != null) {
                    countryStr = entity.getValue();
                    intent.setClass(mContext, SignUpStateActivity.class);
                    intent.putExtra("states", entity.getChildren());
                    startActivityForResult(intent, REQUEST_STATE);
                } else {
                    // Leaf entry: country mode returns only countryStr, and state mode returns
                    // only stateStr, which the parent forwards.
                    if (isCountry) {
                        countryStr = entity.getValue();
                        intent.putExtra("countryStr", entity.getValue());
                    } else {
                        stateStr = entity.getValue();
                        intent.putExtra("stateStr", entity.getValue());
                    }
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        stateAdapter.setOnItemTitleClickListener(new IndexableAdapter.OnItemTitleClickListener() {
            @Override
            public void onItemClick(View v, int currentPosition, String indexTitle) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result is forwarded. After a cancel this screen stays open so another entry
        // can be picked.
        if (requestCode == REQUEST_STATE && resultCode == RESULT_OK){
            stateStr = data.getStringExtra("stateStr");
            Intent intent = new Intent();
            intent.putExtra("countryStr", countryStr);
            intent.putExtra("stateStr", stateStr);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Wraps the single hot entry in a one-element list for the header adapter.
     */
    private List<CountryCode> iniyHotCityDatas() {
        List<CountryCode> list = new ArrayList<>();
        list.add(hotContry);

        return list;
    }

    @OnClick(R.id.left_iv)
    public void onViewClicked() {
        finish();
    }

}
