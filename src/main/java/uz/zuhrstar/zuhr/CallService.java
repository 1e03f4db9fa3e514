/*
 * Keeps an ongoing call alive in the foreground. Each start builds an ongoing call notification
 * with a chronometer and promotes the service to the foreground. Only after that succeeds does it
 * take a partial wake lock and a Wi-Fi lock. An intent carrying the notification button's action
 * instead posts a command to the main thread and returns. onDestroy releases both locks, and
 * because the fields are null-checked, repeated starts reuse the locks already held.
 */
package uz.zuhrstar.zuhr;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;

import unnamed.ServiceCommandRunnable;
import unnamed.StringUtil;

public final class CallService extends Service {

    public static final int DEFAULT_VALUE = 0;
    /**
     * Both locks are created lazily in onStartCommand and cleared in onDestroy. They are not
     * reference-counted, so a single release frees them however many times acquire ran.
     */
    public PowerManager.WakeLock wakeLock;
    public WifiManager.WifiLock wifiLock;

    @Override
    public final IBinder onBind(Intent intent) {
        // Start-only service; returning null refuses binding.
        return null;
    }

    @Override
    public final void onDestroy() {
        // The isHeld check skips a lock that has already timed out after its four-hour limit or
        // been released.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        this.wakeLock = null;

        if (wifiLock != null && wifiLock.isHeld()) {
            wifiLock.release();
        }
        this.wifiLock = null;

        super.onDestroy();
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // Matches the action placed on the notification button's service intent, so tapping that
        // button lands here without rebuilding the notification or touching the locks.
        if (StringUtil.areEqual(intent != null ? intent.getAction() : null, "")) {
            new Handler(Looper.getMainLooper()).post(new ServiceCommandRunnable(1));
            return Service.START_NOT_STICKY;
        }

        String who = intent != null ? intent.getStringExtra("who") : null;
        // A missing caller extra becomes an empty string, which leaves the notification's content
        // text blank.
        if (who == null) who = "";
        boolean isVideo = intent != null && intent.getBooleanExtra("video", false);

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26; re-creating a channel with the same id on
        // each start does not duplicate it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final NotificationChannel notificationChannel = new NotificationChannel("zuhr.calls.ongoing", "Идёт звонок", NotificationManager.IMPORTANCE_LOW);
            notificationChannel.setShowBadge(false);
            manager.createNotificationChannel(notificationChannel);
        }

        Intent activityIntent = new Intent(this, MainActivity.class);
        // SINGLE_TOP together with REORDER_TO_FRONT brings an existing MainActivity forward
        // instead of stacking a new instance.
        activityIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // FLAG_IMMUTABLE is mandatory when targeting API 31 and later; FLAG_UPDATE_CURRENT
        // refreshes any existing matching PendingIntent instead of creating another.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Intent service = new Intent(this, CallService.class);
        service.setAction("");
        PendingIntent action = PendingIntent.getService(this, 1, service, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Before API 26 there are no channels, so the low importance is expressed as a builder
        // priority instead.
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ?
            new Notification.Builder(this, "zuhr.calls.ongoing") :
            new Notification.Builder(this).setPriority(Notification.PRIORITY_LOW);
        Notification notification = builder
            .setSmallIcon(getApplicationInfo().icon)
            .setContentTitle(isVideo ? "Идёт видеозвонок" : "Идёт звонок")
            .setContentText(who.length() == 0 ? "" : who)
            .setContentIntent(pendingIntent)
            .setOngoing(true)
            .setShowWhen(true)
            .setUsesChronometer(true)
            .setCategory(Notification.CATEGORY_CALL)
            .addAction(new Notification.Action.Builder(0, "", action).build())
            .build();

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // From API 29 a foreground type must be declared; a video call claims camera plus
                // microphone, while an audio call claims microphone only.
                int type = isVideo
                    ? ServiceInfo.FOREGROUND_SERVICE_TYPE_CAMERA | ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE
                    : ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE;
                try {
                    startForeground(8025448, notification, type);
                } catch (Exception e) {
                    // An audio call has no narrower type to fall back to, so the failure goes to
                    // the outer handler.
                    if (!isVideo) {
                        throw e;
                    }
                    // Fall back to a microphone-only foreground service when the camera type is refused.
                    startForeground(8025448, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE);
                }
            } else {
                startForeground(8025448, notification);
            }
        } catch (Exception e) {
            stopSelf();
            return Service.START_NOT_STICKY;
        }

        if (wakeLock == null) {
            PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
            final PowerManager.WakeLock partialWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "");
            partialWakeLock.setReferenceCounted(false);
            // The four-hour timeout bounds the lock if onDestroy never runs; because reference
            // counting is off, one release still frees it.
            partialWakeLock.acquire(4 * 60 * 60 * 1000L /*4 hours*/);
            wakeLock = partialWakeLock;
        }

        if (wifiLock == null) {
            final Object wifiService = getApplicationContext().getSystemService(WIFI_SERVICE);
            // If the service is missing or of another type, wifiManager stays null and the call
            // proceeds without a Wi-Fi lock.
            WifiManager wifiManager = (wifiService instanceof WifiManager) ? (WifiManager) wifiService : null;

            // Low-latency mode exists only from API 29; older versions fall back to
            // high-performance mode.
            int mode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? WifiManager.WIFI_MODE_FULL_LOW_LATENCY :
                WifiManager.WIFI_MODE_FULL_HIGH_PERF;

            WifiManager.WifiLock wifiLock = null;
            if (wifiManager != null) {
                wifiLock = wifiManager.createWifiLock(mode, "");
                if (wifiLock != null) {
                    wifiLock.setReferenceCounted(false);
                    wifiLock.acquire();
                }
            }
            // Stored even when null, so a later start command tries to create the lock again.
            this.wifiLock = wifiLock;
        }

        // START_NOT_STICKY: if the system kills the service, it is not recreated with a null
        // intent.
        return Service.START_NOT_STICKY;
    }

}
