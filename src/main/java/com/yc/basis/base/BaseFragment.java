/*
 * Base fragment that inflates the subclass's layout without attaching it and keeps it as rootView,
 * then calls initView and initData, in that order, once the view exists.
 */
package com.yc.basis.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Inflates setLayout(), then runs initView and initData once the view exists.
 */
public abstract class BaseFragment extends Fragment implements BaseClickListener {
    private View rootView;

    protected abstract int setLayout();

    protected abstract void initView();

    protected abstract void initData();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(setLayout(), container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initData();
    }

    /**
     * Searches rootView, so it only works from onCreateView onward; before that rootView is still
     * null.
     */
    public <T extends View> T findViewById(int id) {
        return rootView.findViewById(id);
    }
}
