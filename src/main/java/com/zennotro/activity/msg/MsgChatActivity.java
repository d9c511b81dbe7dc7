/*
 * Activity subclass whose content view id is 0 and whose view setup does nothing.
 */
package com.zennotro.activity.msg;

import android.os.Bundle;

import com.zennotro.base.BaseActivity;

public class MsgChatActivity extends BaseActivity {

    @Override
    public int getContentViewId() {
        return 0;
    }

    @Override
    protected void initAllMembersView(Bundle savedInstanceState) {

    }
}
