/*
 * Lets the user choose whether a group is public or private and returns that choice. The starting
 * choice comes from the intent's isPrivate extra, which is false when absent, and is shown as two
 * checked views that are kept opposite to each other. Any handled click, including the back icon,
 * returns isPrivate with RESULT_OK and closes the screen.
 */
package com.zennotro.activity.social;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zennotro.R;
import com.zennotro.base.BaseActivity;

public class GroupPermissionActivity extends BaseActivity {
    private boolean isPrivate;

    @BindView(R.id.left_iv)
    ImageView leftIv;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.right_tv)
    TextView rightTv;
    @BindView(R.id.title_layout)
    RelativeLayout titleLayout;
    @BindView(R.id.public_tv)
    CheckedTextView publicTv;
    @BindView(R.id.private_tv)
    CheckedTextView privateTv;

    @Override
    public int getContentViewId() {
        return R.layout.activity_group_permission;
    }

    @Override
    protected void initAllMembersView(Bundle savedInstanceState) {
        initView();
        initData();
    }

    private void initView() {
        titleTv.setText(R.string.group_permission_title);
    }

    private void initData() {
        isPrivate = getIntent().getBooleanExtra("isPrivate", false);

        publicTv.setChecked(!isPrivate);
        privateTv.setChecked(isPrivate);
    }

    @OnClick({R.id.left_iv, R.id.private_tv, R.id.public_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.public_tv:
                isPrivate = false;
                publicTv.setChecked(!isPrivate);
                privateTv.setChecked(isPrivate);
                break;
            case R.id.private_tv:
                isPrivate = true;
                publicTv.setChecked(!isPrivate);
                privateTv.setChecked(isPrivate);
                break;
        }
        // Also reached for left_iv, where the switch changes nothing, so going back returns the
        // unchanged setting with RESULT_OK rather than cancelling.
        Intent intent = new Intent();
        intent.putExtra("isPrivate", isPrivate);
        setResult(RESULT_OK, intent);
        finish();
    }
}
