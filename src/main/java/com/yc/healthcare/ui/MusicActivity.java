/*
 * Builds a meditation sound grid and the playback controls around it. initView loads the items
 * into a 4-column MusicAdapter and wires the play, timer and volume buttons. It also attaches two
 * dialogs: TimingDialog picks a preset duration, and CustomizeTimeDialog returns an hour/minute
 * pair. Both dialogs funnel into setTime, which runs a CountDownTimer that shows the remaining
 * time and calls play(false) when it runs out. upDate reads the adapter's static index to show or
 * hide the control bar. onDestroy cancels the timer and calls MusicAdapter.release().
 */
package com.yc.healthcare.ui;

import android.content.Context;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yc.basis.base.BasisBaseActivity;
import com.yc.basis.dialog.BaseDialogListener;
import com.yc.basis.utils.DataUtils;
import com.yc.healthcare.R;
import com.yc.healthcare.adapter.MusicAdapter;
import com.yc.healthcare.dialog.CustomizeTimeDialog;
import com.yc.healthcare.dialog.TimingDialog;
import com.yc.healthcare.entity.TimingEntity;
import com.yc.healthcare.entity.TypeEntity;

import java.util.ArrayList;
import java.util.List;

public class MusicActivity extends BasisBaseActivity {

    private RecyclerView rlv;
    /**
     * 35 title strings. Position i is paired with the drawable "mingxiang_" + (i + 1), so the
     * first entry, two_21, gets mingxiang_1.
     */
    private int[] names = {R.string.two_21, R.string.two_22, R.string.two_23, R.string.two_24, R.string.two_25,
            R.string.two_26, R.string.two_27, R.string.two_28, R.string.two_29, R.string.two_30,
            R.string.two_31, R.string.two_32, R.string.two_33, R.string.two_34, R.string.two_35,

            R.string.two_1, R.string.two_2, R.string.two_3, R.string.two_4, R.string.two_5,
            R.string.two_6, R.string.two_7, R.string.two_8, R.string.two_9, R.string.two_10,

            R.string.two_11, R.string.two_12, R.string.two_13, R.string.two_14, R.string.two_15,
            R.string.two_16, R.string.two_17, R.string.two_18, R.string.two_19, R.string.two_20};
    private List<TypeEntity> mData = new ArrayList<>();
    private MusicAdapter adapter;
    private View layoutOne;
    private TextView timeDesc;
    private View ds;
    private ImageView yl;
    private ImageView bf;
    private CustomizeTimeDialog customizeTimeDialog;
    private TimingDialog timingDialog;
    /**
     * Holds the hour, minute and second that onTick counts down and displays; a new one is created
     * on each setTime call.
     */
    private TimingEntity entity;
    private CountDownTimer timer;
    private long minuteTime = 60 * 1000L;
    private long hourTime = minuteTime * 60;
    /**
     * Music stream volume read at start. The volume button restores this level when unmuting, or
     * the stream maximum if it was 0.
     */
    private int xtYl;
    private AudioManager am;
    private TextView title;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_music);
        am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        xtYl = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        rlv = findViewById(R.id.rlv_music);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        rlv.setLayoutManager(gridLayoutManager);
        String packageName = getApplicationInfo().packageName;
        Resources resources = getResources();
        for (int i = 0; i < names.length; i++) {
            // getIdentifier returns 0 when no drawable of that name exists, so a missing icon
            // yields id 0 rather than an exception.
            int iconId = resources.getIdentifier("mingxiang_" + (i + 1), "drawable", packageName);
            mData.add(new TypeEntity(getString(names[i]), "", iconId, 2));
        }
        // After the 35 type-2 items, two entries of type 3 with empty text and -1 values are
        // added, giving 37 items in total.
        mData.add(new TypeEntity("", -1, -1, 3));
        mData.add(new TypeEntity("", -1, -1, 3));
        adapter = new MusicAdapter(this, mData);
        rlv.setAdapter(adapter);
        layoutOne = findViewById(R.id.fl_one);
        timeDesc = findViewById(R.id.tv_one_time);
        findViewById(R.id.tv_yl_number).setVisibility(View.GONE);
        ds = findViewById(R.id.iv_one_ds);
        bf = findViewById(R.id.iv_one_bf);
        yl = findViewById(R.id.iv_one_yl);
        // The volume button starts selected only when the music stream was audible at launch.
        yl.setSelected(xtYl > 0);
        ds.setOnClickListener(this);
        bf.setOnClickListener(this);
        yl.setOnClickListener(this);
        upDate();

        customizeTimeDialog = new CustomizeTimeDialog(this);
        customizeTimeDialog.setBaseDialogListener(new BaseDialogListener() {
            @Override
            public void ok(Object data) {
                // The custom dialog passes an int array of hour then minute.
                int[] times = (int[]) data;
                setTime(times[0], times[1]);
            }
        });

        timingDialog = new TimingDialog(this);
        timingDialog.setBaseDialogListener(new BaseDialogListener() {
            @Override
            public void ok(Object data) {
                int index = (int) data;
                switch (index) {
                    case 0:
                        //定时关闭
                        setTime(0);
                        break;
                    case 1:
                        //定时10分钟
                        setTime(10);
                        break;
                    case 2:
                        //定时30分钟
                        setTime(30);
                        break;
                    case 3:
                        //定时60分钟
                        setTime(60);
                        break;
                    case 4:
                        //自定义时间
                        customizeTimeDialog.myShow();
                        break;
                }
            }
        });

    }

    private void setTime(int hour, int minute) {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        entity = new TimingEntity();
        // Any new setting first cancels the running timer. A zero-or-negative pair only stops
        // playback and hides the label; it does not start a timer.
        if (hour <= 0 && minute <= 0) {
            play(false);
            timeDesc.setText("");
            timeDesc.setVisibility(View.GONE);
            return;
        } else {
            entity.hour = hour;
            entity.minute = minute;
        }
        long iso = 0;
        if (hour > 0) {
            // hourTime is a long, so the product is computed in long arithmetic. For example, hour
            // 1 and minute 30 give 3 600 000 + 1 800 000 = 5 400 000 ms.
            iso += hour * hourTime;
        }

        if (minute > 0) {
            iso += minute * minuteTime;
        }

        timer = new CountDownTimer(iso, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Counts down the displayed clock by borrowing like a real clock. When second
                // drops below 0 it wraps to 59 and takes a minute, and minute wraps the same way
                // into hour. For example, hour 0, minute 10, second 0 becomes 00:09:59. When hour
                // would go below 0, the timer stops itself and stops playback.
                entity.second--;
                if (entity.second < 0) {
                    entity.second = 59;
                    entity.minute--;
                    if (entity.minute < 0) {
                        entity.minute = 59;
                        entity.hour--;
                        if (entity.hour < 0) {
                            timer.cancel();
                            timeDesc.setText("");
                            timeDesc.setVisibility(View.GONE);
                            play(false);
                            return;
                        }
                    }
                }

                timeDesc.setText(DataUtils.addZero(entity.hour) + ":" + DataUtils.addZero(entity.minute) + ":" + DataUtils.addZero(entity.second));
                timeDesc.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                timeDesc.setText("");
                timeDesc.setVisibility(View.GONE);
                play(false);
            }

        }.start();
    }

    private void setTime(int minute) {
        setTime(0, minute);
    }

    private void play(boolean play) {
        // The play button's selected state always mirrors the requested state, and every sound in
        // the adapter is started or stopped together.
        bf.setSelected(play);
        if (play) {
            adapter.startAll();
        } else {
            adapter.stopAll();
        }
    }

    @Override
    protected void initData() {

    }

    public void upDate() {
        // An index of -1 in the adapter means nothing is selected. The control bar is then hidden
        // and any sleep timer is cancelled, so it cannot later call play(false).
        if (MusicAdapter.index == -1) {
            layoutOne.setVisibility(View.GONE);
            bf.setSelected(false);
            if (timer != null) {
                timer.cancel();
            }
        } else {
            layoutOne.setVisibility(View.VISIBLE);
            bf.setSelected(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        MusicAdapter.release();
    }

    @Override
    public void baseClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_one_ds) {
            //定时
            timingDialog.myShow();
        } else if (id == R.id.iv_one_bf) {
            //播放 暂停
            bf.setSelected(!bf.isSelected());
            play(bf.isSelected());
        } else if (id == R.id.iv_one_yl) {
            //音量
            yl.setSelected(!yl.isSelected());
            // allYl is 1 or 0, so the stream is set either to the saved level or to 0. For
            // example, with xtYl 7, unmuting sets 7 and muting sets 0. xtYl is not overwritten
            // when muting.
            adapter.allYl = yl.isSelected() ? 1f : 0f;
            if (xtYl == 0) {
                xtYl = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            }
            am.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (adapter.allYl * xtYl), AudioManager.FLAG_PLAY_SOUND);
        }
    }

}
