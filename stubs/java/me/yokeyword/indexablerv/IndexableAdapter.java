// Stands in for IndexableRecyclerView's me.yokeyword.indexablerv.IndexableAdapter: the entries, grouped by index letter.
package me.yokeyword.indexablerv;

import android.icu.text.Transliterator;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public abstract class IndexableAdapter<T extends IndexableEntity> {

    private List<EntityWrapper<T>> mWrappers = new ArrayList<>();
    private OnItemContentClickListener<T> mContentClickListener;
    private OnItemTitleClickListener mTitleClickListener;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    IndexableLayout mLayout;

    public abstract RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent);

    public abstract RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent);

    public abstract void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle);

    public abstract void onBindContentViewHolder(RecyclerView.ViewHolder holder, T entity);

    /**
     * Sorts and groups the entries in the calling thread (any thread), then shows them and calls
     * back on the main thread.
     */
    public void setDatas(List<T> datas, final IndexCallback<T> callback) {
        int compareMode = mLayout != null ? mLayout.getCompareMode() : IndexableLayout.MODE_FAST;
        // Grouping runs on the calling thread here, so a call from the main thread blocks it for
        // the whole sort, while the library does this work on a background thread.
        final List<EntityWrapper<T>> wrappers = group(datas, compareMode);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mWrappers = wrappers;
                if (mLayout != null) {
                    mLayout.refresh();
                }
                if (callback != null) {
                    callback.onFinished(wrappers);
                }
            }
        });
    }

    private List<EntityWrapper<T>> group(List<T> datas, final int compareMode) {
        List<EntityWrapper<T>> contents = new ArrayList<>();
        if (datas != null) {
            // Below API 29 names are not transliterated, so a name starting with a Chinese
            // character falls under "#", while the library turns Chinese into pinyin on every API
            // level.
            Transliterator toLatin = Build.VERSION.SDK_INT >= 29
                    ? Transliterator.getInstance("Han-Latin; Latin-ASCII") : null;
            for (int i = 0; i < datas.size(); i++) {
                T entity = datas.get(i);
                String name = entity.getFieldIndexBy() == null ? "" : entity.getFieldIndexBy().trim();
                String pinyin = (toLatin != null ? toLatin.transliterate(name) : name).toUpperCase(Locale.US);
                entity.setFieldPinyinIndexBy(pinyin);
                String index = pinyin.length() > 0 && pinyin.charAt(0) >= 'A' && pinyin.charAt(0) <= 'Z'
                        ? pinyin.substring(0, 1) : "#";
                contents.add(new EntityWrapper<>(index, index, pinyin, entity, i, EntityWrapper.TYPE_CONTENT));
            }
        }
        // stable: MODE_FAST keeps the given order inside a letter
        Collections.sort(contents, new Comparator<EntityWrapper<T>>() {
            @Override
            public int compare(EntityWrapper<T> a, EntityWrapper<T> b) {
                int result = letterOrder(a.getIndex()) - letterOrder(b.getIndex());
                if (result == 0 && compareMode != IndexableLayout.MODE_FAST) {
                    result = a.getPinyin().compareTo(b.getPinyin());
                }
                return result;
            }
        });
        List<EntityWrapper<T>> wrappers = new ArrayList<>();
        String lastIndex = null;
        for (EntityWrapper<T> wrapper : contents) {
            if (!wrapper.getIndex().equals(lastIndex)) {
                lastIndex = wrapper.getIndex();
                wrappers.add(new EntityWrapper<T>(lastIndex, lastIndex, null, null, -1, EntityWrapper.TYPE_TITLE));
            }
            wrappers.add(wrapper);
        }
        return wrappers;
    }

    private static int letterOrder(String index) {
        return "#".equals(index) ? 'Z' + 1 : index.charAt(0);
    }

    List<EntityWrapper<T>> getItems() {
        return mWrappers;
    }

    public void setOnItemContentClickListener(OnItemContentClickListener<T> listener) {
        mContentClickListener = listener;
    }

    public void setOnItemTitleClickListener(OnItemTitleClickListener listener) {
        mTitleClickListener = listener;
    }

    OnItemContentClickListener<T> getOnItemContentClickListener() {
        return mContentClickListener;
    }

    OnItemTitleClickListener getOnItemTitleClickListener() {
        return mTitleClickListener;
    }

    public interface IndexCallback<T> {
        void onFinished(List<EntityWrapper<T>> datas);
    }

    public interface OnItemContentClickListener<T> {
        /**
         * @param originalPosition position in the list given to setDatas, -1 for a header entry
         * @param currentPosition  position in the shown list
         */
        void onItemClick(View v, int originalPosition, int currentPosition, T entity);
    }

    public interface OnItemTitleClickListener {
        void onItemClick(View v, int currentPosition, String indexTitle);
    }
}
