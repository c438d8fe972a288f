package com.yc.basis.base;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.yc.basis.R;
import com.yc.basis.http.BaseHttpListener;

import java.util.List;

/**
 * A list with pull to refresh (page 1 again) and load more at its end (the next page). The layout
 * holds srl_refresh, rlv_refresh and the empty placeholder tv_no_message.
 */
public abstract class BaseRefreshFragment extends BaseFragment {
    protected int pageIndex = 1;
    /** The last page whose rows are shown. */
    private int shownPage = 1;
    private SwipeRefreshLayout refreshLayout;
    private boolean loading;

    /**
     * Hands a page to onSuccess, refresh being true for page 1. An empty further page or a failed
     * load, a refresh too, leaves pageIndex on the last page whose rows are shown.
     */
    protected BaseHttpListener httpListener = new BaseHttpListener() {
        @Override
        public void success(Object data) {
            loading = false;
            refreshLayout.setRefreshing(false);
            boolean refresh = pageIndex == 1;
            if (!refresh && data instanceof List && ((List<?>) data).isEmpty()) pageIndex--;
            shownPage = pageIndex;
            onSuccess(refresh, data);
        }

        @Override
        public void error(String msg) {
            loading = false;
            refreshLayout.setRefreshing(false);
            pageIndex = shownPage;
            onFailure(msg);
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        refreshLayout = view.findViewById(R.id.srl_refresh);
        refreshLayout.setOnRefreshListener(this::refresh);
        RecyclerView list = view.findViewById(R.id.rlv_refresh);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0 && !loading && !recyclerView.canScrollVertically(1)) {
                    loading = true;
                    pageIndex++;
                    getData();
                }
            }
        });
        super.onViewCreated(view, savedInstanceState);
    }

    private void refresh() {
        loading = true;
        pageIndex = 1;
        getData();
    }

    protected void autoRefresh() {
        refreshLayout.setRefreshing(true);
        refresh();
    }

    protected void showNoMessage() {
        findViewById(R.id.tv_no_message).setVisibility(View.VISIBLE);
    }

    protected void removeNoMessage() {
        findViewById(R.id.tv_no_message).setVisibility(View.GONE);
    }

    protected abstract void getData();

    protected abstract void onSuccess(boolean refresh, Object data);

    protected abstract void onFailure(String msg);
}
