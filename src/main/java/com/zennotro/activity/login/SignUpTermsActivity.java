/*
 * Shows one of four bundled PDFs chosen by the "pdfType" extra: 3 is help, 2 is introduction, 1 is
 * privacy, and any other value is terms of service. Each document opens in Chinese when
 * DeviceTools.getCountry reports "CN" and in English otherwise. The stream opened in
 * initAllMembersView is handed to PDFView by initPdf, which starts at the first page and updates a
 * page counter on each page change.
 */
package com.zennotro.activity.login;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.zennotro.R;
import com.zennotro.base.BaseActivity;
import com.zennotro.utils.DeviceTools;

import java.io.InputStream;

public class SignUpTermsActivity extends BaseActivity {

    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.terms_view)
    PDFView termsView;
    @BindView(R.id.page_tv)
    TextView pageTv;

    /**
     * Set by initAllMembersView before initPdf reads it.
     */
    private InputStream is;
    private int pdfType = 0;

    @Override
    public int getContentViewId() {
        return R.layout.activity_sign_up_terms;
    }

    @Override
    protected void initAllMembersView(Bundle savedInstanceState) {
        pdfType = getIntent().getIntExtra("pdfType", 0);
        if (pdfType == 3) {
            titleTv.setText(R.string.me_about_help);
            if ("CN".equals(DeviceTools.getCountry(this))) {
                is = getResources().openRawResource(R.raw.help_zh);
            } else {
                is = getResources().openRawResource(R.raw.help_en);
            }
        } else if (pdfType == 2) {
            titleTv.setText(R.string.me_about_introduction);
            if ("CN".equals(DeviceTools.getCountry(this))) {
                is = getResources().openRawResource(R.raw.introduction_zh);
            } else {
                is = getResources().openRawResource(R.raw.introduction_en);
            }
        } else if (pdfType == 1){
            titleTv.setText(R.string.me_about_privacy);
            if ("CN".equals(DeviceTools.getCountry(this))) {
                is = getResources().openRawResource(R.raw.privacy_zh);
            } else {
                is = getResources().openRawResource(R.raw.privacy_en);
            }
        } else {
            titleTv.setText(R.string.sign_up_terms_title);
            if ("CN".equals(DeviceTools.getCountry(this))) {
                is = getResources().openRawResource(R.raw.terms_services_zh);
            } else {
                is = getResources().openRawResource(R.raw.terms_services_en);
            }
        }
        // Runs after a stream has been chosen, because initPdf loads from it.
        initPdf();
    }

    public void initPdf() {
        termsView.fromStream(is)
                .defaultPage(0)
                .onPageChange(new OnPageChangeListener() {
                    @Override
                    public void onPageChanged(int page, int pageCount) {
                        // The page index starts at zero, so one is added: the third of ten pages
                        // shows "3 of 10".
                        pageTv.setText((page+1) + " of " + pageCount);
                    }
                })
                .load();
    }

    @OnClick(R.id.left_iv)
    public void onViewClicked() {
        finish();
    }
}
