/*
 * Lets the user edit a group description passed in as the descStr extra and returns the edited
 * text. The title bar's right button saves: it reads the edit box and sets RESULT_OK with the text
 * under the same descStr key. The back image closes the screen without setting a result.
 */
package com.zennotro.activity.social;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zennotro.R;
import com.zennotro.base.BaseActivity;

public class GroupDescEditActivity extends BaseActivity {

    @BindView(R.id.left_iv)
    ImageView leftIv;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.right_tv)
    TextView rightTv;
    @BindView(R.id.title_layout)
    RelativeLayout titleLayout;
    @BindView(R.id.desc_et)
    EditText descEt;

    private String descStr;

    @Override
    public int getContentViewId() {
        return R.layout.activity_description_edit;
    }

    @Override
    protected void initAllMembersView(Bundle savedInstanceState) {
        initView();
        initData();
    }

    private void initView() {
        titleTv.setText(R.string.group_desc_edit_title);
        rightTv.setText(R.string.save);
        rightTv.setVisibility(View.VISIBLE);
    }

    private void initData() {
        descStr = getIntent().getStringExtra("descStr");
        // A missing extra leaves descStr null, and setText then shows an empty box.
        descEt.setText(descStr);
    }

    @OnClick({R.id.left_iv, R.id.right_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.left_iv:
                finish();
                break;
            case R.id.right_tv:
                // The box's current text, which may be empty, is what the caller receives.
                descStr = descEt.getText().toString();
                Intent intent = new Intent();
                intent.putExtra("descStr", descStr);
                setResult(RESULT_OK, intent);
                break;
        }
        // This runs after either case, so saving also closes the screen.
        finish();
    }
}
