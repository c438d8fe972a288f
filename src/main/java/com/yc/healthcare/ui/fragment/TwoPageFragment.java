/*
 * Shows one category's article list inside the second tab's pager. The category id comes from
 * setId and is read again from the arguments in initView. getData sends it, with pageIndex,
 * through the same list request the home tab uses. Data loads in onResume only while the list is
 * empty, and onSuccess or onFailure shows or hides the empty view based on the list size.
 * Scrolling past the seventh row asks guests to log in and non-members to join.
 */
package com.yc.healthcare.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yc.basis.base.BaseRefreshFragment;
import com.yc.basis.dialog.BaseDialogListener;
import com.yc.basis.dialog.CommonDialog;
import com.yc.basis.utils.SPUtils;
import com.yc.healthcare.R;
import com.yc.healthcare.adapter.TwoAdapter;
import com.yc.healthcare.dialog.LoginDialog;
import com.yc.healthcare.entity.OneDataEntity;
import com.yc.healthcare.http.response.HttpData;
import com.yc.healthcare.ui.DetailsActivity;
import com.yc.healthcare.ui.VipActivity;

import java.util.ArrayList;
import java.util.List;

public class TwoPageFragment extends BaseRefreshFragment {
    private List<OneDataEntity> mData = new ArrayList<>();
    private RecyclerView rlv;
    private String classId;
    private TwoAdapter adapter;
    private CommonDialog dialog;
    private LoginDialog loginDialog;

    /**
     * Call this before the page loads; otherwise getData sends a null id. The id is kept in the
     * arguments too, so a page that the fragment manager restores gets it back in initView.
     */
    public void setId(String id) {
        this.classId = id;
        Bundle arguments = new Bundle();
        arguments.putString("id", id);
        setArguments(arguments);
    }

    @Override
    protected int setLayout() {
        return R.layout.g_refreshlayout;
    }

    @Override
    protected void initView() {
        // This replaces the field with the stored argument, so a page rebuilt by the fragment
        // manager without setId still knows its category.
        classId = getArguments().getString("id");
        loginDialog=new LoginDialog(getActivity());
        dialog = new CommonDialog(getActivity());
        dialog.setDesc("开通vip解锁所有功能和资源哦！么么哒~");
        dialog.setOk("开通VIP");
        // The prompt's OK button opens the membership page.
        dialog.setBaseDialogListener(new BaseDialogListener() {
            @Override
            public void ok(Object object) {
                startActivity(new Intent(getContext(), VipActivity.class));
            }
        });
        //列表
        rlv = findViewById(R.id.rlv_refresh);
        rlv.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new TwoAdapter(getContext(), mData);
        rlv.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        adapter.setRecyclerOnIntemClickListener((v, position) -> {
            Intent intent = new Intent(getContext(), DetailsActivity.class);
            intent.putExtra("title", mData.get(position).title);
            intent.putExtra("desc", mData.get(position).desc);
            startActivity(intent);
        });
        // On a downward scroll that shows position 6 or beyond, a guest gets the login dialog and
        // a signed-in non-member gets the VIP dialog. Either way the list is pulled back toward
        // position 3 and the super call is skipped.
        rlv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int lastPosition = layoutManager.findLastVisibleItemPosition();
                    if (lastPosition >= 6) {
                        // 未登录或非会员时拦截继续浏览
                        if (!SPUtils.isLogin()) {
                            //未登录
                            loginDialog.myShow();
                            rlv.smoothScrollToPosition(3);
                            return;
                        } else {
                            //已登录
                            if (!SPUtils.isVip()) {
                                rlv.smoothScrollToPosition(3);
                                dialog.myShow();
                                return;
                            }
                        }
                    }
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading only while the list is empty means a page that has rows keeps them when it is
        // resumed again, instead of fetching again.
        if (mData.size() == 0) {
            autoRefresh();
        }
    }

    @Override
    public void baseClick(View v) {

    }

    @Override
    protected void getData() {
        // classId is the string passed to setId; in the second tab it is one of "1" to "7".
        HttpData.yangshenList(classId, pageIndex, httpListener);
    }

    @Override
    protected void onSuccess(boolean refresh, Object data) {
        // A refresh replaces the rows and later pages append; the cast assumes the result is a
        // List of OneDataEntity.
        if (refresh) {
            mData.clear();
        }
        mData.addAll((List<OneDataEntity>) data);
        adapter.notifyDataSetChanged();
        // The empty view depends on the total size after merging, so an empty later page does not
        // hide rows already shown.
        if (mData.size() == 0) {
            showNoMessage();
        } else {
            removeNoMessage();
        }
    }

    @Override
    protected void onFailure(String msg) {
        // A failed request leaves the existing rows in place and shows the empty view only if
        // nothing has loaded yet.
        if (mData.size() == 0) {
            showNoMessage();
        } else {
            removeNoMessage();
        }
    }

}
