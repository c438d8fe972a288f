/*
 * Builds the home tab: a paged list of articles for category "1", a banner and four category
 * shortcuts. initView wires up the list, the membership prompt and a scroll gate that stops guests
 * and non-members past the seventh row. initData attaches the click handlers and starts the first
 * load. getData requests the page in pageIndex, and onSuccess replaces or extends mData, the list
 * the adapter is built on. Tapping a row opens DetailsActivity with that row's title and text.
 */
package com.yc.healthcare.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yc.basis.base.BaseRefreshFragment;
import com.yc.basis.dialog.BaseDialogListener;
import com.yc.basis.dialog.CommonDialog;
import com.yc.basis.satusbar.StatusBarUtil;
import com.yc.basis.utils.SPUtils;
import com.yc.healthcare.R;
import com.yc.healthcare.adapter.TwoAdapter;
import com.yc.healthcare.dialog.LoginDialog;
import com.yc.healthcare.entity.OneDataEntity;
import com.yc.healthcare.http.response.HttpData;
import com.yc.healthcare.ui.DetailsActivity;
import com.yc.healthcare.ui.List2Activity;
import com.yc.healthcare.ui.ListActivity;
import com.yc.healthcare.ui.MusicActivity;
import com.yc.healthcare.ui.VipActivity;

import java.util.ArrayList;
import java.util.List;

public class OneFragment extends BaseRefreshFragment {

    /**
     * The adapter is built on this list; onSuccess changes it and then calls notifyDataSetChanged.
     */
    private List<OneDataEntity> mData = new ArrayList<>();
    private RecyclerView rlv;
    private TwoAdapter adapter;
    private TextView ss;
    private EditText msg;
    /**
     * The scroll gate reuses this membership prompt; its OK button opens VipActivity.
     */
    private CommonDialog dialog;
    /**
     * The scroll gate shows this login dialog to signed-out users.
     */
    private LoginDialog loginDialog;

    @Override
    protected int setLayout() {
        return R.layout.fragment_one;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusBarHeightMargin(findViewById(R.id.fl_title));
        loginDialog=new LoginDialog(getActivity());
        dialog = new CommonDialog(getActivity());
        dialog.setDesc("开通vip解锁所有功能和资源哦！么么哒~");
        dialog.setOk("开通VIP");
        dialog.setBaseDialogListener(new BaseDialogListener() {
            @Override
            public void ok(Object object) {
                startActivity(new Intent(getContext(), VipActivity.class));
            }
        });
        msg = findViewById(R.id.et_one_msg);
        ss = findViewById(R.id.tv_one_ss);

        //列表
        rlv = findViewById(R.id.rlv_refresh);
        rlv.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new TwoAdapter(getContext(), mData);
        rlv.setAdapter(adapter);
        rlv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls are checked, so the user can still scroll back up.
                // Example: once the last visible position reaches 6 (the seventh row), a guest
                // gets the login dialog and a signed-in non-member gets the VIP dialog. In both
                // cases the list is scrolled back toward position 3.
                if (dy > 0) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int lastPosition = layoutManager.findLastVisibleItemPosition();
                    if (lastPosition >= 6) {
                        // 未登录或非会员时拦截继续浏览
                        if (!SPUtils.isLogin()) {
                                //未登录
                                loginDialog.myShow();
                                // Returning here skips the super call for a scroll that was
                                // blocked.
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
    protected void initData() {

        // All five views register this fragment as their listener, so their taps arrive in
        // baseClick.
        ss.setOnClickListener(this);
        findViewById(R.id.iv_one_banner).setOnClickListener(this);
        findViewById(R.id.tv_one_swdq).setOnClickListener(this);
        findViewById(R.id.tv_one_tgys).setOnClickListener(this);
        findViewById(R.id.tv_one_zyc).setOnClickListener(this);
        findViewById(R.id.tv_one_yymx).setOnClickListener(this);

        adapter.setRecyclerOnIntemClickListener((v, position) -> {
            Intent intent = new Intent(getContext(), DetailsActivity.class);
            // The position indexes mData directly, so it has to match the adapter's rows.
            intent.putExtra("title", mData.get(position).title);
            intent.putExtra("desc", mData.get(position).desc);
            startActivity(intent);
        });

        // Starts the first load only after the list and its listeners are set up.
        autoRefresh();
    }

    @Override
    public void baseClick(View v) {
        // The banner asks a guest to log in and sends a signed-in user to the membership page.
        if (v.getId() == R.id.iv_one_banner) {
            if (!SPUtils.isLogin()) {
                //未登录
                new LoginDialog(getActivity()).myShow();
            } else {
                startActivity(new Intent(getContext(), VipActivity.class));
            }
        } else if (v.getId() == R.id.tv_one_swdq) {
            // The "name" extra carries the category title. The food and herb tiles open
            // ListActivity, and the soup tile opens List2Activity.
            Intent intent = new Intent(getContext(), ListActivity.class);
            intent.putExtra("name", "食物大全");
            startActivity(intent);
        } else if (v.getId() == R.id.tv_one_tgys) {
            Intent intent = new Intent(getContext(), List2Activity.class);
            intent.putExtra("name", "汤羹药膳");
            startActivity(intent);
        } else if (v.getId() == R.id.tv_one_zyc) {
            Intent intent = new Intent(getContext(), ListActivity.class);
            intent.putExtra("name", "中草药");
            startActivity(intent);
        } else if (v.getId() == R.id.tv_one_yymx) {
                startActivity(new Intent(getContext(), MusicActivity.class));
            }
    }

    //-------------------刷新控件-------------------

    @Override
    protected void getData() {
        // The category id is fixed at "1"; pageIndex comes from the base refresh fragment.
        HttpData.yangshenList("1", pageIndex, httpListener);
    }

    @Override
    protected void onSuccess(boolean refresh, Object data) {
        // A refresh replaces the rows, and a later page is appended. The cast assumes the HTTP
        // layer delivers a List of OneDataEntity.
        if (refresh) {
            mData.clear();
        }
        mData.addAll((List<OneDataEntity>) data);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onFailure(String msg) {

    }
}
