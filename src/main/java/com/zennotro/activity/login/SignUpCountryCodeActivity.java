/*
 * Shows a searchable, indexed list of countries and their dialling codes, read from a raw JSON
 * resource, with a header section holding one popular entry chosen by device country. initDatas
 * must run before codeAdapter.setDatas because it is the only place codeList is filled. Tapping a
 * country finishes the screen with RESULT_OK and an intent whose "code" extra holds that country's
 * code; the back arrow finishes it with no result data.
 */
package com.zennotro.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zennotro.R;
import com.zennotro.adapter.CountryCodeAdapter;
import com.zennotro.base.BaseActivity;
import com.zennotro.bean.CountryCode;
import com.zennotro.utils.DeviceTools;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import me.yokeyword.indexablerv.EntityWrapper;
import me.yokeyword.indexablerv.IndexableAdapter;
import me.yokeyword.indexablerv.IndexableLayout;
import me.yokeyword.indexablerv.SimpleHeaderAdapter;

/**
 *
 * 区号页面
 */

public class SignUpCountryCodeActivity extends BaseActivity {
    @BindView(R.id.left_iv)
    ImageView leftIv;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.code_layout)
    IndexableLayout codeLayout;

    private CountryCodeAdapter codeAdapter;
    private List<CountryCode> codeList;
    private SimpleHeaderAdapter mHotAdapter;

    @Override
    public int getContentViewId() {
        return R.layout.activity_sign_up_country_code;
    }

    @Override
    protected void initAllMembersView(Bundle savedInstanceState) {
        titleTv.setText(R.string.sign_up_country_code_title);
        codeLayout.setLayoutManager(new LinearLayoutManager(this));
        codeLayout.setCompareMode(0);
        codeAdapter = new CountryCodeAdapter(this);
        codeLayout.setAdapter(codeAdapter);
        // Fills codeList from the raw resource, which the following setDatas call needs.
        initDatas();
        codeAdapter.setDatas(codeList, new IndexableAdapter.IndexCallback<CountryCode>() {
            @Override
            public void onFinished(List<EntityWrapper<CountryCode>> datas) {
            }
        });
        codeAdapter.setOnItemContentClickListener(new IndexableAdapter.OnItemContentClickListener<CountryCode>() {
            @Override
            public void onItemClick(View v, int originalPosition, int currentPosition, CountryCode entity) {
                Intent intent = new Intent();
                // The caller reads the selected dialling code from the "code" extra of the
                // returned intent.
                intent.putExtra("code" , entity.getCode());
                setResult(RESULT_OK , intent);
                finish();
            }
        });
        codeAdapter.setOnItemTitleClickListener(new IndexableAdapter.OnItemTitleClickListener() {
            @Override
            public void onItemClick(View v, int currentPosition, String indexTitle) {
            }
        });

        // The header gets its index label and title from string resources and its single entry
        // from iniyHotCityDatas.
        mHotAdapter = new SimpleHeaderAdapter<>(codeAdapter, getResources().getString(R.string.sign_up_country_code_hot_index)
                , getResources().getString(R.string.sign_up_country_code_hot), iniyHotCityDatas());
        codeLayout.addHeaderAdapter(mHotAdapter);
    }

    private void initDatas() {
        // Lines are joined with no separator because readLine drops line terminators; the JSON
        // still parses as long as no string value spans two lines.
        String resultStr = "";
        BufferedReader bufReader = null;
        try{
            InputStreamReader inputReader = new InputStreamReader( getResources().openRawResource(R.raw.country_code));
            bufReader = new BufferedReader(inputReader);
            String line="";
            while((line = bufReader.readLine()) != null){
                resultStr += line;
            }
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            if(bufReader != null){
                try{
                    // Closing the BufferedReader also closes the InputStreamReader and the
                    // resource stream it wraps.
                    bufReader.close();
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }

        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic List<CountryCode> type so Gson can
        // build CountryCode elements and not untyped maps.
        codeList = gson.fromJson(resultStr, new TypeToken<List<CountryCode>>() {}.getType());
    }

    private List<CountryCode> iniyHotCityDatas() {
        List<CountryCode> list = new ArrayList<>();
        // Devices reporting "CN" get China with code 86; all others get the USA with code 1.
        if("CN".equals(DeviceTools.getCountry(mContext))){
            list.add(new CountryCode("China" , "86"));
        }else{
            list.add(new CountryCode("USA" , "1"));
        }

        return list;
    }

    @OnClick(R.id.left_iv)
    public void onViewClicked() {
        // 返回上一级页面
        finish();
    }
}
