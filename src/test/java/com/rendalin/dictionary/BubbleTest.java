/*
 * Checks the floating bubble end to end under Robolectric: the pin button and drawer item, the
 * overlay permission path, the service's foreground notice, taps and drags on the overlay, and the
 * notices that stop the service or bring it back. Helpers build the activity with its launch
 * dialog dismissed, start BubbleService through create and startCommand, read the overlay views
 * from the shadow window manager, and fire touches and pending intents. BubbleService keeps its
 * view manager in a static field. The after-step therefore removes its views and clears the field,
 * so each test starts with no overlay.
 */
package com.rendalin.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BubbleTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs after every test, failed ones included; without it, a later test would still find the
     * earlier bubble in the window manager and count one view too many.
     */
    @After
    public void removeBubble() {
        if (BubbleService.bubbleViewManager != null) {
            BubbleService.bubbleViewManager.removeAllViewToWindow();
            BubbleService.bubbleViewManager = null;
        }
    }

    /**
     * Idles so posted start-up work runs, then dismisses the latest dialog, which the tests expect
     * to be the one shown at launch; if no dialog had been shown, getLatestDialog would return
     * null and this would throw.
     */
    private MainActivity startActivity() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().dismiss();
        return activity;
    }

    private ServiceController<BubbleService> startBubble() {
        // startCommand(0, 1) passes no flags and start id 1, running onStartCommand after onCreate
        // as a real start would.
        return Robolectric.buildService(BubbleService.class, new Intent(app, BubbleService.class)).create().startCommand(0, 1);
    }

    private List<View> overlayViews() {
        // The shadow window manager holds the views added to the window and not yet removed, so
        // the bubble and the trash icon both appear in this list.
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    /**
     * One event with its down time and event time both set to now and no meta state, dispatched
     * straight to the given view.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /**
     * Idling afterwards lets anything the send posted to the main looper run before the test
     * checks started services or activities.
     */
    private void send(android.app.PendingIntent intent) throws Exception {
        intent.send();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pinWithoutPermissionAsksForIt() {
        // With overlays refused, the pin button must lead through the permission dialog to the
        // settings screen and start no service.
        ShadowSettings.setCanDrawOverlays(false);
        MainActivity activity = startActivity();
        activity.findViewById(R.id.pin_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.enable_permission).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        // The package URI makes the settings screen open on this app's own overlay switch.
        assertEquals("package:com.rendalin.dictionary", settings.getDataString());
        assertFalse(dialog.isShowing());
        assertEquals(null, shadowOf(app).getNextStartedService());
    }

    @Test
    public void pinAndDrawerItemStartTheBubbleService() {
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity activity = startActivity();
        activity.findViewById(R.id.pin_button).performClick();
        assertEquals(BubbleService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.create_widget, 0);
        // Each call takes the next started service off the shadow app's queue, so the two checks
        // see one start each.
        assertEquals(BubbleService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void serviceShowsBubbleWithStopActionAndTapOpensPopup() {
        BubbleService service = startBubble().get();
        Notification notice = shadowOf(service).getLastForegroundNotification();
        // The first action is Stop; stopActionStopsTheService sends this same action.
        assertEquals("Stop", notice.actions[0].title.toString());
        // Only the bubble is in the window while nothing is being dragged.
        assertEquals(1, overlayViews().size());
        View bubble = overlayViews().get(0);
        assertTrue(bubble.findViewById(R.id.bubbleImage) != null);

        // A down and an up at the same spot count as a tap. The popup is started from a service
        // context, and such a start needs FLAG_ACTIVITY_NEW_TASK.
        touch(bubble, MotionEvent.ACTION_DOWN, 10, 10);
        touch(bubble, MotionEvent.ACTION_UP, 10, 10);
        Intent popup = shadowOf(app).getNextStartedActivity();
        assertEquals(bubblePopup.class.getName(), popup.getComponent().getClassName());
        assertTrue((popup.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void bubbleDroppedOnTrashMinimizesAndTheNoticeBringsItBack() throws Exception {
        ServiceController<BubbleService> controller = startBubble();
        View bubble = overlayViews().get(0);
        float trashX = app.getResources().getDisplayMetrics().widthPixels / 2f;
        // The drop point is centred across the screen and 72 dp above the bottom edge, converted
        // to pixels by density; for example, a 320 by 470 pixel screen at density 1 gives x 160
        // and y 398.
        float trashY = app.getResources().getDisplayMetrics().heightPixels - 72 * app.getResources().getDisplayMetrics().density;
        touch(bubble, MotionEvent.ACTION_DOWN, 10, 10);
        touch(bubble, MotionEvent.ACTION_MOVE, trashX, trashY);
        // Releasing over the trash should make the service stop itself and leave a minimized
        // notice behind.
        assertEquals(2, overlayViews().size()); // the trash icon shows while dragging
        touch(bubble, MotionEvent.ACTION_UP, trashX, trashY);

        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        // Robolectric only records the stop request, so destroy is called by hand to run the
        // service's teardown before the overlays are counted.
        controller.destroy();
        assertTrue(overlayViews().isEmpty());

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        Notification notice = posted.get(0);
        assertEquals("Dictionary Minimized", notice.extras.getString(Notification.EXTRA_TITLE));
        NotificationChannel channel = manager.getNotificationChannel(notice.getChannelId());
        // A channel at IMPORTANCE_NONE is blocked and its notices are never shown, so the channel
        // must have some importance.
        assertNotEquals(NotificationManager.IMPORTANCE_NONE, channel.getImportance());

        // The notice's tap should start BubbleService again, and its first action should open the
        // main screen.
        send(notice.contentIntent);
        assertEquals(BubbleService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        send(notice.actions[0].actionIntent);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void stopActionStopsTheService() throws Exception {
        ServiceController<BubbleService> controller = startBubble();
        // Sending the Stop action's broadcast should end in a stopService call, which shows up as
        // the next stopped service.
        send(shadowOf(controller.get()).getLastForegroundNotification().actions[0].actionIntent);
        assertEquals(BubbleService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void notificationHelperBuildsForAChannelAndStartsForeground() {
        // Exercises NotificationHelper on its own: a channel keeps its id, a built notice keeps
        // its channel, and startForeground hands on the given notice and id.
        NotificationChannel channel = NotificationHelper.newChannel("pin", "Pin", NotificationManager.IMPORTANCE_LOW);
        assertEquals("pin", channel.getId());
        Notification notification = NotificationHelper.newBuilder(app, "pin").setSmallIcon(R.drawable.ic_notify).build();
        assertEquals("pin", notification.getChannelId());
        BubbleService service = Robolectric.buildService(BubbleService.class).create().get();
        NotificationHelper.startForeground(service, 7, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE);
        // assertSame shows that the very notice object was passed through.
        assertSame(notification, shadowOf(service).getLastForegroundNotification());
        assertEquals(7, shadowOf(service).getLastForegroundNotificationId());
    }
}
