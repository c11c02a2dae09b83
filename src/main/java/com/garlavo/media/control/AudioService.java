package com.garlavo.media.control;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Hosts background audio: an AudioControl over its own MediaPlayerManager, alive while the
 * service runs. Video screens stop it while they are shown and start it again when they leave.
 */
public class AudioService extends Service {

    private static final String EXTRA_RESUME = "resume";

    private static AudioControl sControl;

    /** Starts the service; with resume set, audio it holds plays on. */
    public static void startService(Context context, boolean resume) {
        context.startService(new Intent(context, AudioService.class).putExtra(EXTRA_RESUME, resume));
    }

    public static void stopService(Context context) {
        context.stopService(new Intent(context, AudioService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sControl = new AudioControl().wrap(new MediaPlayerManager());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getBooleanExtra(EXTRA_RESUME, false) && sControl.getMediaRequest() != null) {
            sControl.resumeMedia();
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (sControl != null) {
            sControl.destroy();
            sControl = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
