/*
 * Exercises CallService the way the app launches it. call() runs MainActivity with a "who" name
 * and a "video" flag, takes the service start that the activity issued, and runs it. The tests
 * then check the foreground notification built from those extras and the wake and Wi-Fi locks held
 * during a call. They also check that tapping the notification reopens the app without starting a
 * second call, and that the notification's action stops the service and frees both locks once it
 * is destroyed.
 */
package uz.zuhrstar.zuhr;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.PowerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CallServiceTest {

    final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

    ServiceController<CallService> call(String who, boolean video) {
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        Robolectric.buildActivity(MainActivity.class, launch.putExtra("who", who).putExtra("video", video)).setup();
        // setup() ran onCreate, which queued the service start because "who" is set; the service
        // is created here and given that intent with flags 0 and start id 1.
        return Robolectric.buildService(CallService.class, app.getNextStartedService()).create().startCommand(0, 1);
    }

    @Test
    public void voiceCallRunsInForeground() {
        CallService service = call("Ali", false).get();
        Notification n = shadowOf(service).getLastForegroundNotification();
        assertEquals("zuhr.calls.ongoing", n.getChannelId());
        assertEquals("Идёт звонок", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Ali", n.extras.getString(Notification.EXTRA_TEXT));
        assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertTrue(n.extras.getBoolean(Notification.EXTRA_SHOW_CHRONOMETER));
        assertEquals(Notification.CATEGORY_CALL, n.category);
        assertEquals(service.getApplicationInfo().icon, n.getSmallIcon().getResId());
        assertNotEquals(0, n.getSmallIcon().getResId());
        // The flags are read by reflection from the wake lock's private mFlags field.
        assertEquals(PowerManager.PARTIAL_WAKE_LOCK, (int) ReflectionHelpers.getField(service.wakeLock, "mFlags"));
        assertTrue(service.wakeLock.isHeld());
        assertTrue(service.wifiLock.isHeld());
    }

    @Test
    public void videoCallWithoutName() {
        CallService service = call("", true).get();
        Notification n = shadowOf(service).getLastForegroundNotification();
        assertEquals("Идёт видеозвонок", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(192, service.getForegroundServiceType());
    }

    @Test
    public void tapOpensAppWithoutNewCall() throws Exception {
        shadowOf(call("Ali", false).get()).getLastForegroundNotification().contentIntent.send();
        Intent open = app.getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        // The tap intent carries no "who" extra, so MainActivity must start no service.
        Robolectric.buildActivity(MainActivity.class, open).setup();
        assertNull(app.getNextStartedService());
    }

    @Test
    public void actionHangsUp() throws Exception {
        ServiceController<CallService> controller = call("Ali", true);
        CallService service = controller.get();
        // The locks are kept in locals so they can still be checked after destroy.
        PowerManager.WakeLock wakeLock = service.wakeLock;
        WifiManager.WifiLock wifiLock = service.wifiLock;
        shadowOf(service).getLastForegroundNotification().actions[0].actionIntent.send();
        // The hang-up action sends a start command back to the service, and it is delivered here
        // with start id 2.
        controller.withIntent(app.getNextStartedService()).startCommand(0, 2);
        // Runs any work the command posted to the main looper, so the stop request is recorded
        // before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CallService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
        // destroy() runs onDestroy, after which both locks must be released.
        controller.destroy();
        assertFalse(wakeLock.isHeld());
        assertFalse(wifiLock.isHeld());
    }
}
