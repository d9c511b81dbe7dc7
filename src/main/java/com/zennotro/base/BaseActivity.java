/*
 * Base for every screen. It inflates the layout named by the subclass, binds views, registers the
 * activity with ActivityCollector and then calls initAllMembersView; onDestroy unregisters it.
 */
package com.zennotro.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.zennotro.utils.ActivityCollector;

import butterknife.ButterKnife;

/**
 * 所有页面的基类：设置布局、绑定控件、加入ActivityCollector
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A result of 0 skips both setContentView and binding, but initAllMembersView still runs.
        if (getContentViewId() != 0) {
            setContentView(getContentViewId());
            // the views stay bound after onDestroy: subclasses still use them after super.onDestroy()
            ButterKnife.bind(this);
        }
        // Set before initAllMembersView so subclass setup can use it.
        mContext = this;
        ActivityCollector.addActivity(this);
        initAllMembersView(savedInstanceState);
    }

    public abstract int getContentViewId();

    protected abstract void initAllMembersView(Bundle savedInstanceState);

    /**
     * 计步服务的初始化，由需要的页面覆盖
     */
    public void initStepManager() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, so the activity is still registered while the framework's
        // teardown runs.
        ActivityCollector.removeActivity(this);
    }
}
