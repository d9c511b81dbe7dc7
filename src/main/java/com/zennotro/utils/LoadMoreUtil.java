package com.zennotro.utils;

import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * Load-more of the lists' BaseQuickAdapter.
 */
public class LoadMoreUtil {

    /**
     * Ends a load-more that is not sent, e.g. offline. The adapter asks for more while the list
     * binds its footer, so it is told after that layout pass. Load-more stays closed until a refresh.
     */
    public static void endLoadMore(RecyclerView list, final BaseQuickAdapter<?> adapter) {
        list.post(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataChangedAfterLoadMore(false);
            }
        });
    }
}
