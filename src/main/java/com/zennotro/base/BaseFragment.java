/*
 * Base for fragments. Each onCreateView inflates the subclass layout, binds views to it and calls
 * initAllMembersView, so setup runs again whenever the view is recreated; onDestroyView releases
 * that binding.
 */
package com.zennotro.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * 所有Fragment的基类：加载布局、绑定控件，每次创建视图时初始化
 */
public abstract class BaseFragment extends Fragment {

    protected Context mContext;

    private Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate(getContentViewId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        // Read from the host activity on each view creation, before initAllMembersView uses it.
        mContext = getActivity();
        initAllMembersView(savedInstanceState);
        return view;
    }

    public abstract int getContentViewId();

    protected abstract void initAllMembersView(Bundle savedInstanceState);

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Null only when onCreateView never ran; each view creation replaces it with a new
        // binding.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
}
