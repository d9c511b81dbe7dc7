/*
 * A fingerprint and notifications step in the sign-up flow whose buttons navigate but save
 * nothing: both the use button and the skip link open SignUpPersonalActivity, and the back arrow
 * finishes this screen.
 */
package com.zennotro.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zennotro.R;
import com.zennotro.base.BaseActivity;

/**
 * 指纹与通知页面
 */

public class SignUpFingerActivity extends BaseActivity {
    @BindView(R.id.left_iv)
    ImageView leftIv;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.use_btn)
    Button useBtn;
    @BindView(R.id.skip_tv)
    TextView skipTv;

    @Override
    public int getContentViewId() {
        return R.layout.activity_sign_up_finger;
    }

    /**
     * Left empty, so the screen shows only what its layout declares and no initial state is set.
     */
    @Override
    protected void initAllMembersView(Bundle savedInstanceState) {

    }

    @OnClick({R.id.left_iv, R.id.use_btn, R.id.skip_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.left_iv:
                finish();
                break;
            // This screen does not finish here, so pressing back from the personal-info page
            // returns to it.
            case R.id.use_btn:
                // 跳转到下一页
                Intent intent = new Intent(this , SignUpPersonalActivity.class);
                startActivity(intent);
                break;
            // Skipping takes the same path as using the feature, so the next page cannot tell
            // which choice was made.
            case R.id.skip_tv:
                // 跳转到下一页
                Intent skip = new Intent(this , SignUpPersonalActivity.class);
                startActivity(skip);
                break;
        }
    }
}
