/*
 * Binds track rows to a list and plays the tapped one through one static MediaPlayerUtils shared
 * by every adapter instance. The static index marks the selected row: tapping it again pauses,
 * while tapping another switches playback. Rows past position 2 need login, then VIP. A track URL
 * is fetched on first use and cached on its entity. release tears the player down, while delete
 * and stopAll only pause it.
 */
package com.yc.healthcare.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yc.basis.base.BaseClickListener;
import com.yc.basis.base.BasisBaseActivity;
import com.yc.basis.base.CommonRecyclerAdapter;
import com.yc.basis.base.RecyclerViewHolder;
import com.yc.basis.dialog.BaseDialogListener;
import com.yc.basis.dialog.CommonDialog;
import com.yc.basis.http.BaseHttpListener;
import com.yc.basis.utils.DataUtils;
import com.yc.basis.utils.SPUtils;
import com.yc.healthcare.R;
import com.yc.healthcare.dialog.LoginDialog;
import com.yc.healthcare.entity.TypeEntity;
import com.yc.healthcare.http.response.HttpVideo;
import com.yc.healthcare.ui.MusicActivity;
import com.yc.healthcare.ui.VipActivity;
import com.yc.healthcare.util.MediaPlayerUtils;

import java.util.List;

public class MusicAdapter extends CommonRecyclerAdapter<TypeEntity> {
    /**
     * Created by the first constructor and nulled only by release, so the next adapter after
     * release builds a new one.
     */
    public static MediaPlayerUtils utils;
    /**
     * Selected row, or -1 for none; static, so it outlives the adapter until delete, stopAll or
     * release resets it.
     */
    public static int index = -1;
    private CommonDialog commonDialog;
    public float allYl = 1f;

    public MusicAdapter(Context context, List<TypeEntity> mDatas) {
        super(context, mDatas, R.layout.activity_music_itm);
        if (utils == null) utils = new MediaPlayerUtils();
    }

    @Override
    public void convert(RecyclerViewHolder holder, TypeEntity d, int position) {
        TextView tvName = holder.getView(R.id.tv_two_son_name);
        ImageView ivPhoto = holder.getView(R.id.iv_two_son_photo);
        ImageView ivVip = holder.getView(R.id.iv_son_vip);
        View ll_two_son = holder.getView(R.id.ll_two_son);
        tvName.setText(d.name);
        // An icon of -1 marks a placeholder row with a transparent background and no VIP badge.
        if (d.icon != -1) {
            ll_two_son.setBackgroundResource(d.icon);
            ivVip.setVisibility(position>2?View.VISIBLE:View.GONE);
        } else {
            ivVip.setVisibility(View.GONE);
            ll_two_son.setBackgroundColor(mContext.getResources().getColor(R.color.color_tm));
        }
        ivPhoto.setVisibility(index == position ? View.VISIBLE : View.GONE);
        ll_two_son.setOnClickListener((BaseClickListener) v -> {
            if (DataUtils.isEmpty(d.name)) return;

            // Positions 0–2 are free; later ones check login first, then VIP.
            if(position>2&&!SPUtils.isLogin()){
                LoginDialog.login(mContext);
                return;
            }
            if(position>2&&!SPUtils.isVip()){
                showDialog();
                return;
            }


            // Another row becomes selected and plays its cached URL, or one fetched by load when
            // none is cached.
            if (position == index) stopAll();
            else {
                index = position;
                if(DataUtils.isEmpty(d.ypUrl)) load(d,position);
                else utils.initUrl(d.ypUrl);
            }
            // The rebind moves the indicator; mContext must be a MusicActivity or the cast throws.
            notifyDataSetChanged();
            ((MusicActivity)mContext).upDate();
        });
    }
    private void showDialog() {
        // Built once and reused; the listener is set again on every show.
        if (commonDialog == null) {
            commonDialog = new CommonDialog(mContext);
            commonDialog.myShow();
            commonDialog.setDesc("所有冥想音乐均为高清正版资源，开通VIP解锁哦，么么哒~");
            commonDialog.setOk("开通VIP");
        } else commonDialog.myShow();
        commonDialog.setBaseDialogListener(new BaseDialogListener() {
            @Override
            public void ok(Object data) {
                mContext.startActivity(new Intent(mContext, VipActivity.class));
            }
        });
    }

    private void load(TypeEntity d,int p){
        ((BasisBaseActivity)mContext).showLoadLayout();
        // The file name comes from the position, e.g. position 3 asks for yp_4.mp3.
        HttpVideo.loadOne("yp_"+(p+1)+".mp3", new BaseHttpListener() {
            @Override
            public void success(Object data) {
                // Skips the result if the player was released or the activity is finishing.
                if(utils==null||((BasisBaseActivity)mContext).isFinishing())return;
                d.ypUrl=(String)data;
                utils.initUrl(d.ypUrl);
                notifyDataSetChanged();
                ((BasisBaseActivity)mContext).removeLoadLayout();
            }

            @Override
            public void error(String msg) {
                if(((BasisBaseActivity)mContext).isFinishing())return;
                ((BasisBaseActivity)mContext).removeLoadLayout();
            }
        });
    }


    /**
     * Like stopAll, but also rebinds rows so the indicator disappears.
     */
    public void delete() {
        if (utils != null) utils.pause();
        index = -1;
        notifyDataSetChanged();
    }

    /**
     * Resumes the shared player without changing the selection.
     */
    public void startAll() {
        if (utils != null) utils.play();
    }

    public void stopAll() {
        index = -1;
        if (utils != null) utils.pause();
    }

    /**
     * Static, so it also affects every other adapter instance.
     */
    public static void release(){
        if(utils!=null){
            utils.close();
            utils=null;
        }
        index = -1;
    }
}
