/*
 * Builds the second tab: a horizontal strip of seven category labels above a ViewPager that holds
 * one TwoPageFragment per category. The strip and the pager stay in step both ways. Selecting a
 * page moves the highlight and scrolls the strip, and tapping a label switches the page. Both
 * paths write typeAdapter.index, the highlighted position, before notifying the adapter.
 */
package com.yc.healthcare.ui.fragment;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.yc.basis.base.BaseFragment;
import com.yc.basis.satusbar.StatusBarUtil;
import com.yc.basis.widget.CenterLayoutManager;
import com.yc.basis.widget.ViewPagerFixed;
import com.yc.healthcare.R;
import com.yc.healthcare.adapter.ListTypeAdapter;
import com.yc.healthcare.entity.ListTypeEntity;

import java.util.ArrayList;
import java.util.List;

public class TwoFragment extends BaseFragment {
    private RecyclerView type;
    private ListTypeAdapter typeAdapter;
    private CenterLayoutManager manager;
    private ViewPagerFixed vp;
    protected FragmentPagerAdapter adapter;
    private List<ListTypeEntity> types = new ArrayList<>();
    private List<BaseFragment> fragments = new ArrayList<>();

    @Override
    protected int setLayout() {
        return R.layout.fragment_two;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusBarHeight(findViewById(R.id.tv_two_title));

        type = findViewById(R.id.rlv_two_type);
        manager = new CenterLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        type.setLayoutManager(manager);
        // Each entry pairs a label with the id string its page sends, "1" to "7". The order of
        // this list sets the page order.
        types.add(new ListTypeEntity("养生常识", "1"));
        types.add(new ListTypeEntity("饮食养生", "2"));
        types.add(new ListTypeEntity("运动养生", "3"));
        types.add(new ListTypeEntity("中医养生", "4"));
        types.add(new ListTypeEntity("养生人群", "5"));
        types.add(new ListTypeEntity("养生保健", "6"));
        types.add(new ListTypeEntity("四季养生", "7"));
        typeAdapter = new ListTypeAdapter(getContext(), types);
        type.setAdapter(typeAdapter);

        vp = findViewById(R.id.vp_two);
        // Pages are created in the same order as types, so position i in the strip and in the
        // pager name the same category. Each page gets its id before the adapter can create its
        // view.
        for (int i = 0; i < types.size(); i++) {
            TwoPageFragment fragment = new TwoPageFragment();
            fragment.setId(types.get(i).path);
            fragments.add(fragment);
        }
        // With this behavior only the visible page reaches onResume. TwoPageFragment loads its
        // data there, so each category is fetched only when it is first shown.
        adapter = new FragmentPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public int getItemPosition(@NonNull Object object) {
                // POSITION_NONE makes the pager rebuild every page whenever this adapter is
                // notified of a change.
                return POSITION_NONE;
            }
        };
        // A limit equal to the page count keeps each created page's view alive, so switching back
        // does not rebuild its list.
        vp.setOffscreenPageLimit(fragments.size());
        vp.setAdapter(adapter);
        vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                typeAdapter.index = position;
                // A fresh RecyclerView.State is passed because the layout manager's scroll call
                // needs one outside a layout pass.
                manager.smoothScrollToPosition(type, new RecyclerView.State(), position);
                typeAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void initData() {
        typeAdapter.setRecyclerOnIntemClickListener((v, position) -> {
            // Tapping the label that is already highlighted does nothing. Otherwise the highlight,
            // strip and pager move together, and the onPageSelected that follows repeats the same
            // updates.
            if (typeAdapter.index != position) {
                typeAdapter.index = position;
                manager.smoothScrollToPosition(type, new RecyclerView.State(), position);
                vp.setCurrentItem(position);
                typeAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void baseClick(View v) {

    }
}
