/*
 * Lets the user switch their account between public and private, and reports the choice back to
 * the calling screen as an activity result. The starting radio state comes from the cached user
 * detail in Config, and every later change recomputes the result. This screen sends nothing to a
 * server itself.
 */
package com.zennotro.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zennotro.R;
import com.zennotro.base.BaseActivity;
import com.zennotro.utils.Config;

public class AccountTypeActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {


    @BindView(R.id.left_iv)
    ImageView leftIv;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.public_rb)
    RadioButton publicRb;
    @BindView(R.id.private_rb)
    RadioButton privateRb;
    @BindView(R.id.permission_rg)
    RadioGroup permissionRg;
    /**
     * Holds "Public" or "Private" after the first check change; before that it holds the cached
     * member permission as read, which may be null.
     */
    String permissionStr;

    @Override
    public int getContentViewId() {
        return R.layout.activity_account_type;
    }

    @Override
    protected void initAllMembersView(Bundle savedInstanceState) {
        titleTv.setText(R.string.me_account_type_title);
        permissionStr = Config.getInstance().userDetail.getMemberPermission();
        // Any value other than exactly "Private", including null, is treated as public.
        if ("Private".equals(permissionStr)) {
            privateRb.setChecked(true);
        } else {
            publicRb.setChecked(true);
        }
        // The listener is attached after the starting button is checked, so setting that initial
        // state does not produce a result.
        permissionRg.setOnCheckedChangeListener(this);
    }

    @OnClick(R.id.left_iv)
    public void onViewClicked() {
        finish();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.public_rb:
                permissionStr = "Public";
                setResultData();
                break;
            case R.id.private_rb:
                permissionStr = "Private";
                setResultData();
                break;
            default:
                break;
        }
    }


    /**
     * Each change overwrites the result, so only the last choice counts: switching to private and
     * then back to the original value leaves RESULT_CANCELED. The caller receives the new value
     * under the "permissionStr" extra.
     */
    public void setResultData() {
        // Only report a result when the permission actually changed
        if (!permissionStr.equals(Config.getInstance().userDetail.getMemberPermission())) {
            Intent intent = new Intent();
            intent.putExtra("permissionStr", permissionStr);
            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_CANCELED);
        }
    }


}
