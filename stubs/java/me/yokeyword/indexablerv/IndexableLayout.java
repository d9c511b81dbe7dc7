// Stands in for IndexableRecyclerView's me.yokeyword.indexablerv.IndexableLayout: a RecyclerView list grouped under index titles.
package me.yokeyword.indexablerv;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Header groups first (each under its own title), then the adapter's entries under their
 * letters, "#" last.
 */
public class IndexableLayout extends FrameLayout {
    public static final int MODE_FAST = 0;
    public static final int MODE_ALL_LETTERS = 1;

    private RecyclerView mRecyclerView;
    private IndexableAdapter mAdapter;
    private List<IndexableHeaderAdapter> mHeaderAdapters = new ArrayList<>();
    private List<EntityWrapper> mRows = new ArrayList<>();
    private int mCompareMode = MODE_FAST;

    public IndexableLayout(Context context) {
        this(context, null);
    }

    public IndexableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRecyclerView = new RecyclerView(context);
        // Only a RecyclerView is added, while the library's IndexableLayout also draws a side
        // index bar and a sticky title over the list, and neither exists here.
        addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mRecyclerView.setLayoutManager(layoutManager);
    }

    public void setCompareMode(int mode) {
        mCompareMode = mode;
    }

    int getCompareMode() {
        return mCompareMode;
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public <T extends IndexableEntity> void setAdapter(IndexableAdapter<T> adapter) {
        mAdapter = adapter;
        adapter.mLayout = this;
        mRecyclerView.setAdapter(new RowAdapter());
        refresh();
    }

    public <T> void addHeaderAdapter(IndexableHeaderAdapter<T> adapter) {
        mHeaderAdapters.add(adapter);
        refresh();
    }

    @SuppressWarnings("unchecked")
    void refresh() {
        mRows = new ArrayList<>();
        for (IndexableHeaderAdapter header : mHeaderAdapters) {
            if (header.getIndexTitle() != null) {
                mRows.add(new EntityWrapper<>(header.getIndex(), header.getIndexTitle(), null, null, -1, EntityWrapper.TYPE_TITLE));
            }
            for (Object data : header.getDatas()) {
                EntityWrapper row = new EntityWrapper<>(header.getIndex(), header.getIndexTitle(), null, data, -1, header.getItemViewType());
                row.headerAdapter = header;
                mRows.add(row);
            }
        }
        if (mAdapter != null) {
            mRows.addAll(mAdapter.getItems());
        }
        if (mRecyclerView.getAdapter() != null) {
            mRecyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @SuppressWarnings("unchecked")
    private class RowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            return mRows.size();
        }

        @Override
        public int getItemViewType(int position) {
            return mRows.get(position).getItemType();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final RecyclerView.ViewHolder holder;
            if (viewType == EntityWrapper.TYPE_TITLE) {
                holder = mAdapter.onCreateTitleViewHolder(parent);
            } else if (viewType == EntityWrapper.TYPE_CONTENT) {
                holder = mAdapter.onCreateContentViewHolder(parent);
            } else {
                IndexableHeaderAdapter owner = null;
                for (IndexableHeaderAdapter header : mHeaderAdapters) {
                    if (header.getItemViewType() == viewType) {
                        owner = header;
                    }
                }
                holder = owner.onCreateContentViewHolder(parent);
            }
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    EntityWrapper row = mRows.get(position);
                    if (row.isTitle()) {
                        if (mAdapter.getOnItemTitleClickListener() != null) {
                            mAdapter.getOnItemTitleClickListener().onItemClick(v, position, row.getIndexTitle());
                        }
                    } else if (mAdapter.getOnItemContentClickListener() != null) {
                        mAdapter.getOnItemContentClickListener().onItemClick(v, row.getOriginalPosition(), position, row.getData());
                    }
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            EntityWrapper row = mRows.get(position);
            if (row.isTitle()) {
                mAdapter.onBindTitleViewHolder(holder, row.getIndexTitle());
            } else if (row.headerAdapter != null) {
                row.headerAdapter.onBindContentViewHolder(holder, row.getData());
            } else {
                mAdapter.onBindContentViewHolder(holder, (IndexableEntity) row.getData());
            }
        }
    }
}
