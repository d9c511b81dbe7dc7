/*
 * The entry screen shown before login: it plays an auto-scrolling banner of two launch images,
 * picks a logo by device country and a static image by a stored preference, and offers login,
 * sign-up and terms links. Login and sign-up are started for a result, and when either comes back
 * with RESULT_OK this screen finishes too, so it does not stay behind the next screen. The terms
 * page is started plainly and never closes this screen.
 */
package com.zennotro.activity.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.zennotro.R;
import com.zennotro.utils.DeviceTools;
import com.zennotro.utils.PreferenceUtils;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.loader.ImageLoader;

import java.util.Arrays;

/**
 * 登录与注册页
 */

public class LoginNotActivity extends AppCompatActivity {

    @BindView(R.id.sign_up_btn)
    Button signUpBtn;
    @BindView(R.id.login_in_btn)
    Button loginInBtn;
    @BindView(R.id.tips_tv)
    TextView tipsTv;
    @BindView(R.id.banner)
    Banner banner;
    @BindView(R.id.logo_iv)
    ImageView logoIv;
    @BindView(R.id.img_iv)
    ImageView imgIv;

    private static final int REQUEST_LOGIN = 1;
    private static final int REQUEST_REGISTER = 2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_not);
        ButterKnife.bind(this);

        initView();
    }

    /**
     * 初始化数据
     */
    private void initView() {
        tipsTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);// 给文本添加下划线
        tipsTv.getPaint().setAntiAlias(true);// 抗锯齿

        // Only the country code "CN" swaps in this logo; every other country keeps whatever image
        // the layout sets.
        if("CN".equals(DeviceTools.getCountry(this))){
            logoIv.setImageResource(R.mipmap.launch_logo);
        }

        // A stored value of 0 selects image one and any other value, for example 1 or -1, selects
        // image two.
        int not_img = PreferenceUtils.getInt(this , "not_img");
        if(0 == not_img){
            imgIv.setImageResource(R.mipmap.launch_image_one);
        }else{
            imgIv.setImageResource(R.mipmap.launch_image_two);
        }
        initBanner();
    }

    public void initBanner() {
        // Resource ids are passed to the banner as paths, so the loader below gets an Integer and
        // Glide loads it as a drawable resource.
        Integer[] images = {R.mipmap.launch_image_one, R.mipmap.launch_image_two};
        // 不显示指示器
        banner.setBannerStyle(0);
        //设置图片加载器
        banner.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                Glide.with(context).load(path).into(imageView);
            }
        });
        //设置图片集合
        banner.setImages(Arrays.asList(images));

        //设置轮播动画
        banner.setBannerAnimation(Transformer.Stack);
        //设置轮播时间
        banner.isAutoPlay(true);
        // The delay is in milliseconds, so each slide stays about 1.5 seconds before the Stack
        // transition runs.
        banner.setDelayTime(1500);
        //开始轮播
        banner.start();
    }

    /**
     * A single handler serves all three views and branches on the id of the view that was clicked.
     */
    @OnClick({R.id.login_in_btn, R.id.sign_up_btn, R.id.tips_tv})
    public void onViewClicked(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.login_in_btn:
                // 跳转到登录页面
                intent.setClass(LoginNotActivity.this , LoginActivity.class);
                startActivityForResult(intent , REQUEST_LOGIN);
                break;
            case R.id.sign_up_btn:
                // 呼出注册页面
                intent.setClass(LoginNotActivity.this , SignUpActivity.class);
                startActivityForResult(intent , REQUEST_REGISTER);
                break;
            case R.id.tips_tv:
                // 跳转到查看网站说明
                intent.setClass(LoginNotActivity.this , SignUpTermsActivity.class);
                // Started without a request code, so closing the terms page never reaches
                // onActivityResult.
                startActivity(intent);
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code that returns RESULT_OK closes this screen; SignUpActivity sets
        // RESULT_OK after a successful registration, so this screen leaves the back stack before
        // the personal-info page is used.
        if(Activity.RESULT_OK == resultCode){
            finish();
        }
    }
}
