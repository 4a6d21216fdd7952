// Stand-in for XRecyclerView (com.jcodecraeer.xrecyclerview.XRecyclerView): an androidx RecyclerView
// that calls onRefresh on a pull down at the top and onLoadMore when scrolled to the end.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class XRecyclerView extends RecyclerView {
    private LoadingListener loadingListener;
    private final ArrowRefreshHeader refreshHeader = new ArrowRefreshHeader();
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private boolean refreshing;
    private boolean loadingMore;
    private float downY = -1;

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    public XRecyclerView(Context context) {
        super(context);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
    }

    public void setRefreshProgressStyle(int style) {
    }

    public void setLoadingMoreProgressStyle(int style) {
    }

    /**
     * Returns a plain object here, not the View that the library's header is.
     */
    public ArrowRefreshHeader getDefaultRefreshHeaderView() {
        return refreshHeader;
    }

    /** Starts a refresh as a pull would. */
    public void refresh() {
        if (pullRefreshEnabled && loadingListener != null && !refreshing) {
            refreshing = true;
            loadingListener.onRefresh();
        }
    }

    /** Starts loading more as reaching the end would. */
    public void loadMore() {
        if (loadingMoreEnabled && loadingListener != null && !loadingMore && !refreshing) {
            loadingMore = true;
            loadingListener.onLoadMore();
        }
    }

    /** As the library's: it also ends loading more (setNoMore(false)). */
    public void refreshComplete() {
        refreshing = false;
        loadingMore = false;
    }

    public void loadMoreComplete() {
        loadingMore = false;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        LayoutManager manager = getLayoutManager();
        if (state != SCROLL_STATE_IDLE || manager == null || manager.getItemCount() == 0) return;
        int last = -1;
        if (manager instanceof LinearLayoutManager) {
            last = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        } else if (manager instanceof StaggeredGridLayoutManager) {
            for (int position : ((StaggeredGridLayoutManager) manager).findLastVisibleItemPositions(null)) {
                last = Math.max(last, position);
            }
        }
        // The library wraps the adapter with a header and a footer and counts them in this test,
        // but here only the adapter's own items count and no footer is shown.
        if (last >= manager.getItemCount() - 1) loadMore();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            downY = canScrollVertically(-1) ? -1 : e.getRawY();
        } else if (e.getAction() == MotionEvent.ACTION_UP) {
            if (downY >= 0 && e.getRawY() - downY > getResources().getDisplayMetrics().density * 60) refresh();
            downY = -1;
        }
        return super.dispatchTouchEvent(e);
    }
}
