/*
 * Drives a single MediaPlayer from start commands and keeps the AudioNotification and stored
 * status in step with it. A "play" command replaces any existing player and prepares the new
 * stream asynchronously. "pause" and "playing" act on the current player and rely on the prepared
 * flag while preparation is still running. "stop" ends the service, and onDestroy then releases
 * the player, clears the stored playback keys and removes the notification. A phone-state listener
 * pauses playback when a call begins.
 */
package com.welravio.app.shitai.audio;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.welravio.app.shitai.common.PreferenceUtil;

import java.io.IOException;

/**
 * Started service that plays one stream at a time. Commands arrive as the "playStatus" extra on
 * start intents. Each handled change is saved under "broadcast_play_status" and broadcast with the
 * action "com.welravio.app.digitalcity.audio.play.status".
 */
public class AudioService extends Service {
    public static final String AUDIO_STATUS_PLAY = "play";
    public static final String AUDIO_STATUS_PLAYING = "playing";
    public static final String AUDIO_STATUS_PAUSE = "pause";
    public static final String AUDIO_STATUS_STOP = "stop";

    private String url;
    private String playStatus;
    private MediaPlayer player = null;
    private boolean prepared;
    private AudioNotification audioNotification;
    private PreferenceUtil sp;

    private TelephonyManager mTelephonyManager;
    private int mInitialCallState;

    @Override
    public void onCreate() {
        super.onCreate();

        sp = PreferenceUtil.getInstance(this);
        audioNotification = new AudioNotification(this);

        // 添加来电的监听
        mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // The listener is unregistered in onDestroy. The call state read just after registration
        // becomes the baseline that the listener compares against.
        mTelephonyManager.listen(mPhoneStateListener,
                PhoneStateListener.LISTEN_CALL_STATE);

        mInitialCallState = mTelephonyManager.getCallState();

    }

    @Override
    public void onStart(Intent intent, int startId) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // START_STICKY lets the system restart the service with a null intent; that case just
        // stops the service, since no command or URL is available.
        if (intent == null) {
            stopSelf();
        } else {
            url = intent.getStringExtra("url");
            // playStatus must be present on every start intent, because the equals calls below
            // would throw on null. The value is saved before it is checked, so an unknown command
            // is still stored.
            playStatus = intent.getStringExtra("playStatus");
            // 保存播放状态
            sp.setString("broadcast_play_status",
                    playStatus);
            if (playStatus.equals(AUDIO_STATUS_PLAY)) {
                // the channel that the notification's tap reopens
                audioNotification.channel = intent.getSerializableExtra("obj");
                // A play command broadcasts "play" even when url is empty and playAudio returns
                // without changing anything.
                playAudio(url);
                Intent play_intent = new Intent(
                        "com.welravio.app.digitalcity.audio.play.status");
                play_intent.putExtra("playStatus", playStatus);
                sendBroadcast(play_intent);
            } else if (playStatus.equals(AUDIO_STATUS_PAUSE)) {
                // Pause and resume are ignored when there is no player. If preparation is still
                // running, only playStatus changes, and onPrepared reads it, so a pause sent early
                // keeps the stream from starting.
                if (player != null) {
                    audioNotification.show(AudioService.this, 1);
                    if (prepared) {
                        player.pause();
                    }
                    Intent play_intent = new Intent(
                            "com.welravio.app.digitalcity.audio.play.status");
                    play_intent.putExtra("playStatus", playStatus);
                    sendBroadcast(play_intent);
                }
            } else if (playStatus.equals(AUDIO_STATUS_STOP)) {
                Intent play_intent = new Intent(
                        "com.welravio.app.digitalcity.audio.play.status");
                play_intent.putExtra("playStatus", playStatus);
                sendBroadcast(play_intent);
                // stopSelf leads to onDestroy, which releases the player and clears the
                // notification and stored state.
                stopSelf();
            } else if (playStatus.equals(AUDIO_STATUS_PLAYING)) {
                if (player != null) {
                    audioNotification.show(AudioService.this, 0);
                    // If the player is not yet prepared, onPrepared starts playback later, because
                    // playStatus is no longer "pause".
                    if (prepared) {
                        player.start();
                    }
                    Intent play_intent = new Intent(
                            "com.welravio.app.digitalcity.audio.play.status");
                    play_intent.putExtra("playStatus", playStatus);
                    sendBroadcast(play_intent);
                }

            }
        }
        return Service.START_STICKY;
    }

    private void playAudio(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Releasing the old player first keeps one stream playing. prepared is reset so that
        // commands do not call pause or start on the new player before onPrepared.
        if (player != null) {
            player.release();
            player = null;
        }
        audioNotification.show(AudioService.this, 0);
        player = new MediaPlayer();
        prepared = false;
        player.reset();
        try {
            player.setDataSource(url);
            // 异步准备
            player.prepareAsync();
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    prepared = true;
                    // Starts playback unless a pause arrived meanwhile. The phone listener also
                    // sets playStatus, so a call during preparation keeps the stream from
                    // starting.
                    if (!AUDIO_STATUS_PAUSE.equals(playStatus)) {
                        player.start();
                        audioNotification.show(AudioService.this, 0);
                    }
                }
            });

            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Returning false lets MediaPlayer go on to call the completion listener,
                    // which does nothing here, so after an error the service keeps running with
                    // the notification shown.
                    return false;
                }
            });

            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                }
            });

        } catch (IOException e) {
            e.printStackTrace();
            // A bad data source ends the service; onDestroy then overwrites the stored "play"
            // status with an empty string.
            playStatus = AUDIO_STATUS_STOP;
            stopSelf();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        if (player != null) {
            player.release();
            player = null;
        }
        reSetPlayerStatus();
        if (audioNotification != null) {
            audioNotification.remove();
        }
        super.onDestroy();
    }

    /**
     * Clears the stored playback keys so that saved state no longer describes a stream once the
     * service ends.
     */
    private void reSetPlayerStatus() {
        // 清空播放信息
        sp.setString("broadcast_play_status", "");
        sp.setString("play_channel_id", "");
        sp.setInt("playing_page", 6);
        sp.setInt("playing_position", -1);
        sp.setString("preference_key_audio_play_id", "");
        sp.setString("play_title", "");
    }

    private PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            if (state == TelephonyManager.CALL_STATE_IDLE) {
                // A return to idle resets the baseline, so the next ringing or off-hook state
                // pauses playback.
                mInitialCallState = state;
            }
            // 来电或通话时暂停播放
            if (state != TelephonyManager.CALL_STATE_IDLE
                    && state != mInitialCallState && null != player) {
                // Example: if the service starts during a call, the baseline is OFFHOOK and a
                // further OFFHOOK event is ignored; after IDLE, a RINGING event pauses. Playback
                // is not resumed when the call ends.
                playStatus = AUDIO_STATUS_PAUSE;
                if (prepared) {
                    player.pause();
                }
                // 保存播放状态
                sp.setString("broadcast_play_status", AUDIO_STATUS_PAUSE);
                audioNotification.show(AudioService.this, 1);
                Intent play_intent = new Intent("com.welravio.app.digitalcity.audio.play.status");
                play_intent.putExtra("playStatus", AUDIO_STATUS_PAUSE);
                sendBroadcast(play_intent);
            }
        }
    };
}
