/*
 * Builds and posts the ongoing playback notification for AudioService, always under notification
 * id 1. show inflates a fresh RemoteViews on every call and fills the title from the "play_title"
 * preference. It wires the buttons to start intents for AudioService, each carrying a "playStatus"
 * command. Tapping the body opens BroadcastSummaryActivity with the stored mode and the current
 * channel, and remove cancels the same id.
 */
package com.welravio.app.shitai.audio;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import java.io.Serializable;

import com.welravio.app.shitai.MyApplication;
import com.welravio.app.shitai.R;
import com.welravio.app.shitai.activity.live.BroadcastSummaryActivity;
import com.welravio.app.shitai.common.PreferenceUtil;

public class AudioNotification {

    private RemoteViews remoteViews;
    private NotificationManager manager;
    private Notification notification;
    private PreferenceUtil sp;
    /** The playing channel; BroadcastSummaryActivity reads it as "obj". */
    Serializable channel;

    public AudioNotification(Context context) {
        sp = PreferenceUtil.getInstance(context);
        manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void remove() {
        manager.cancel(1);
    }

    /**
     * type 0 shows the button that sends "pause", used while playing, and type 1 shows the one
     * that sends "playing", used while paused. Any other type leaves both buttons as the layout
     * defines them.
     */
    public void show(Context context, int type) {
        remoteViews = new RemoteViews(context.getPackageName(),
                R.layout.music_notification);
        // An empty stored title leaves the layout's default text in place.
        if (!TextUtils.isEmpty(sp.getString("play_title"))) {
            remoteViews.setTextViewText(R.id.title_music_name,
                    sp.getString("play_title"));
        }
        // 点击暂停
        if (type == 0) {
            Intent music_same_intent = new Intent(context, AudioService.class);
            music_same_intent.putExtra("playStatus", "pause");
            // Request codes 0, 1 and 2 keep the three service PendingIntents distinct. Android
            // matches PendingIntents without comparing extras, so equal codes would make every
            // button send the same command.
            PendingIntent music_same_pending = PendingIntent.getService(context,
                    0, music_same_intent, 0);
            remoteViews.setViewVisibility(R.id.play_music, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.play_pause_music, View.GONE);
            remoteViews.setOnClickPendingIntent(R.id.play_music,
                    music_same_pending);
        } else if (type == 1) {// 点击开始播放
            Intent music_next_intent = new Intent(context, AudioService.class);
            music_next_intent.putExtra("playStatus", "playing");
            PendingIntent musicNext_pending = PendingIntent.getService(context,
                    1, music_next_intent, 0);
            remoteViews.setViewVisibility(R.id.play_music, View.GONE);
            remoteViews.setViewVisibility(R.id.play_pause_music, View.VISIBLE);
            remoteViews.setOnClickPendingIntent(R.id.play_pause_music,
                    musicNext_pending);
        }

        Intent detail_intent = new Intent(context,BroadcastSummaryActivity.class);
        detail_intent.putExtra("INTENT_KEY_PARAM",sp.getString("mode"));
        detail_intent.putExtra("INTENT_KEY_TITLE", "\u5e7f\u64ad");
        detail_intent.putExtra("obj", channel);
        // NEW_TASK is needed to start an activity from outside an activity. FLAG_UPDATE_CURRENT
        // replaces the extras of an earlier PendingIntent, so the latest mode and channel are
        // delivered.
        detail_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent detail_pending = PendingIntent.getActivity(MyApplication.getInstance(), 0,detail_intent, PendingIntent.FLAG_UPDATE_CURRENT);

        remoteViews.setOnClickPendingIntent(R.id.music_notifi_lay, detail_pending);

        // 退出
        Intent music_close_intent = new Intent(context, AudioService.class);
        music_close_intent.putExtra("playStatus", "stop");
        PendingIntent music_close_pending = PendingIntent.getService(context, 2,
                music_close_intent, 0);
        remoteViews.setOnClickPendingIntent(R.id.delete_music,
                music_close_pending);

        notification = new Notification();
        notification.icon = R.drawable.ic_launcher;
        // These flags stop the user from swiping the notification away. It disappears only when
        // remove cancels id 1, which AudioService does in onDestroy.
        notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
        notification.contentView = remoteViews;
        manager.notify(1, notification);
    }

}
