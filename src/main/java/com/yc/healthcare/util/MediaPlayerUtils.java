package com.yc.healthcare.util;

import android.media.AudioManager;
import android.media.MediaPlayer;

import com.yc.basis.utils.DataUtils;
import com.yc.basis.utils.MyLog;

/**
 * Wraps one MediaPlayer. type holds the state: 0 means not started, 1 playing, 2 paused, 3 preparing.
 * Only the prepared and error listeners are registered.
 */
public class MediaPlayerUtils implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {

	/**
	 * MediaPlayer对象
	 */
	private MediaPlayer mediaPlayer;
	/**
	 * 播放地址
	 */
	private String oldUrl = "";
	/**
	 * 状态 0   未初始化    1   播放      2    暂停      3    准备中
	 */
	private int type = 0;

	public MediaPlayerUtils() {
		try {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnErrorListener(this);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 初始化参数，准备播放音频，只有在准备完成才能播放；传入与上一次相同的地址时切换播放/暂停
	 */
	public void initUrl(String url) {
		if (mediaPlayer == null) {
			return;
		}
		// A new or empty url resets the player and starts buffering. Passing the same url again
		// only toggles play and pause through play().
		if (DataUtils.isEmpty(url) || !url.equals(oldUrl)) {
			oldUrl = url;
            if (this.type == 1) {
                pause();
            }
			try {
				// type is 3 until onPrepared, so play() waits meanwhile; onPrepared sets it back to 0
				// and play() then takes the first-start branch.
				this.type = 3;
				mediaPlayer.reset();
				mediaPlayer.setDataSource(oldUrl);
				mediaPlayer.prepareAsync(); // 开始缓冲
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}else{
		    play();
        }
	}
	public int getType() {
		return type;
	}
	/**
	 * 开始播放
	 */
	public void play() {
		if (mediaPlayer == null) {
			return;
		}
        // play() toggles: playing goes to paused, paused resumes, and the not-started state starts
        // playback.
        if (type == 1) {
            pause();
        }else if(type == 2){
            resume();
        }else if (type == 3) {
        }else{
			type = 1;
			// With looping on, the track repeats until it is paused, stopped or closed.
			mediaPlayer.setLooping(true);
			mediaPlayer.start();
		}
	}

	/**
	 * 暂停播放
	 */
	public void pause() {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			type = 2;
		}
	}

	/**
	 * 恢复播放
	 */
	private void resume() {
	    if(type == 2 && mediaPlayer != null) {
            mediaPlayer.start();
            type = 1;
        }
	}

	/**
	 * 停止播放
	 */
	public void stop() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			// Clearing oldUrl makes the next initUrl reload even the same url instead of toggling.
			// type 0 lets the next play() start again and keeps onPrepared from starting it.
			oldUrl = "";
			type = 0;
			try {
				mediaPlayer.prepare();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 退出播放
	 */
	public void close() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
			type = 0;
			oldUrl = "";
		}
	}

	/**
	 * 设置播放音量0-1
	 */
	public void setVolume(float volume) {
		// These methods use the player directly, so call them only before close().
		mediaPlayer.setVolume(volume, volume);
	}

    /**
     * 获取音频时长
     */
    public int getDuration(){
        return mediaPlayer.getDuration();
    }
	public void setSeekTo(int msec){
	    mediaPlayer.seekTo(msec);
    }
    public int getCurrentPosition(){
        return mediaPlayer.getCurrentPosition();
    }
	/**
	 * 将秒电算成分钟/秒
	 */
	public String calculateTime(int time) {
		// For example, 125 gives "02:05" and 9 gives "00:09".
		if (time >= 60) {
			int minute = time / 60;// 分钟
			int s = time % 60;// 秒
			if (minute >= 0 && minute < 10) {
				if (s >= 0 && s < 10) {
					return "0" + minute + ":0" + s;
				} else {
					return "0" + minute + ":" + s;
				}
			} else {
				if (s >= 0 && s < 10) {
					return minute + ":0" + s;
				} else {
					return minute + ":" + s;
				}
			}
		} else if (time < 60) {
			if (time >= 0 && time < 10) {
				return "00:0" + time;
			} else {
				return "00:" + time;
			}
		}
		return null;
	}
	/**
	 * MediaPlayer的初始化结束的监听器
	 */
	@Override
	public void onPrepared(MediaPlayer player) {
		if (type == 3) {
			type = 0;
			play();
		}
	}

	/**
	 * 播放资源的到结尾时监听器
	 */
	@Override
	public void onCompletion(MediaPlayer player) {
	}

	/**
	 * 当播放过程中出现未知的错误时的监听器
	 */
	@Override
	public boolean onError(MediaPlayer player, int what, int extra) {
		MyLog.e("  错误  " + what+"   "+extra);
		if (player != null) {
			player.reset();
		}
		// Returning true marks the error as handled. The cleared url and state make the next
		// initUrl load from scratch.
		oldUrl = "";
		type = 0;
		return true;
	}
}
