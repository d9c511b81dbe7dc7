/*
 * Shows the About screen: the app version read from the device, plus entries that each open
 * another screen. Help, introduction and privacy all open SignUpTermsActivity and differ only in
 * the integer pdfType extra they pass (3, 2 and 1). The terms entry opens the same activity with
 * no extra. Feedback opens FeedbackActivity, and the back arrow closes this screen.
 */
package com.zennotro.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zennotro.R;
import com.zennotro.activity.login.SignUpTermsActivity;
import com.zennotro.base.BaseActivity;
import com.zennotro.utils.DeviceTools;

public class AboutActivity extends BaseActivity {


    @BindView(R.id.left_iv)
    ImageView leftIv;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.zennotro_tv)
    TextView zennotroTv;
    @BindView(R.id.version_tv)
    TextView versionTv;
    @BindView(R.id.terms_service_tv)
    TextView termsServiceTv;
    @BindView(R.id.privacy_tv)
    TextView privacyTv;
    @BindView(R.id.introduction_tv)
    TextView introductionTv;
    @BindView(R.id.help_tv)
    TextView helpTv;
    @BindView(R.id.feedback_tv)
    TextView feedbackTv;


    @Override
    public int getContentViewId() {
        return R.layout.activity_about;
    }

    @Override
    protected void initAllMembersView(Bundle savedInstanceState) {
        titleTv.setText(R.string.me_about_title);
        // Prefixes "V" to the version name, so a version name of 2.1.0 is shown as V2.1.0.
        versionTv.setText("V" + DeviceTools.getVersionName(mContext));
    }

    /**
     * One handler serves all six clickable views, and the switch on the view id picks the target.
     * Bound views not listed here, such as zennotro_tv and version_tv, get no click handling from
     * this method.
     */
    @OnClick({R.id.feedback_tv, R.id.help_tv, R.id.left_iv, R.id.introduction_tv, R.id.privacy_tv,
            R.id.terms_service_tv})
    public void onViewClicked(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.feedback_tv:
                intent = new Intent(mContext, FeedbackActivity.class);
                startActivity(intent);
                break;
            case R.id.help_tv:
                intent = new Intent(mContext,SignUpTermsActivity.class);
                intent.putExtra("pdfType",3);
                startActivity(intent);
                break;
            case R.id.left_iv:
                finish();
                break;
            case R.id.introduction_tv:
                intent = new Intent(mContext,SignUpTermsActivity.class);
                intent.putExtra("pdfType",2);
                startActivity(intent);
                break;
            case R.id.privacy_tv:
                intent = new Intent(mContext,SignUpTermsActivity.class);
                intent.putExtra("pdfType",1);
                startActivity(intent);
                break;
            // Unlike the three other document entries, no pdfType extra is put here.
            case R.id.terms_service_tv:
                intent = new Intent(mContext,SignUpTermsActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
