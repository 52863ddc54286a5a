/*
 * Runs the floating dictionary bubble as a foreground service. The service draws a draggable
 * bubble over other apps through a FloatingViewManager; tapping the bubble opens the popup
 * activity. A notification keeps the service in the foreground and offers a Stop action. When the
 * floating view finishes, the service swaps in a "minimized" notice that can bring it back, then
 * stops itself. The static manager field records whether a bubble is already on screen.
 */
package com.rendalin.dictionary;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.app.NotificationManagerCompat;

import java.util.Random;

import jp.co.recruit_lifestyle.android.floatingview.FloatingViewListener;
import jp.co.recruit_lifestyle.android.floatingview.FloatingViewManager;

import models.NetworkRequest;

public class BubbleService extends Service implements FloatingViewListener {

    /**
     * Static and public, so its null or non-null state outlives a single service instance.
     * onStartCommand sets it and removeBubble clears it.
     */
    public static FloatingViewManager bubbleViewManager;

    NotificationManager notificationManager;
    NotificationChannel channel;
    ImageView bubble;
    Notification.Builder builder;
    private final CharSequence channelName = "Floating Dictionary Notifications";
    private final String description = "Dictionary Notification Pin";
    private final int importance = NotificationManager.IMPORTANCE_DEFAULT;
    private final String NOTIFICATION_ID = "com.souldictionary.notifications";
    private final String MINIMIZED_ID = "com.souldictionary.minimized";
    NetworkRequest netRequest;

    public BubbleService() {

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onTouchFinished(boolean isFinish, int x, int y) {

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The static manager is the guard against a second bubble: a repeated start keeps the
        // existing view, and only removeBubble clears it.
        if (bubbleViewManager != null) {
            return START_STICKY;
        }

        // Built from the application context rather than the service, so it does not hold the
        // service itself.
        netRequest = new NetworkRequest(this.getApplicationContext());

        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager window = (WindowManager) getSystemService(WINDOW_SERVICE);
        window.getDefaultDisplay().getMetrics(metrics);

        LayoutInflater inflater = LayoutInflater.from(this);
        // The layout is inflated with no parent. Its placement on screen comes from the Options
        // given to addViewToWindow, not from layout params of a parent.
        RelativeLayout bubbleFloatLayout = (RelativeLayout) inflater.inflate(R.layout.bubble_layout, null, false);
        bubble = bubbleFloatLayout.findViewById(R.id.bubbleImage);

        bubbleFloatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent popup = new Intent(getApplicationContext(), bubblePopup.class);
                // NEW_TASK is needed because the activity is started from a service context, not
                // from an activity.
                popup.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS|Intent.FLAG_ACTIVITY_NO_ANIMATION);
                getApplicationContext().startActivity(popup);
            }
        });

        // Passing this service as the listener routes onTouchFinished and onFinishFloatingView
        // callbacks back here.
        bubbleViewManager = new FloatingViewManager(this, this);
        bubbleViewManager.setFixedTrashIconImage(R.mipmap.bubble_trash);


        //Display cutout safe area
        Rect safeInsetRect = intent.getParcelableExtra("cutout_safe_area");
        bubbleViewManager.setSafeInsetRect(safeInsetRect);

        FloatingViewManager.Options options = new FloatingViewManager.Options();

        // The size is in pixels and truncated by the cast. At density 2.0 it is 8*2+48 = 64. With
        // a screen height of 2000 px, the start Y is then (int)(1300 - 64) = 1236, and overMargin
        // is 60.
        int bubbleSize = (int) ((8 * metrics.density) + 48);
        // Below API 24 only the margin and direction are set, so the start position and shape keep
        // the library's defaults.
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            options.overMargin = (int) (30 * metrics.density);
            options.floatingViewY = (int) ((metrics.heightPixels * 0.65) - bubbleSize);
            options.shape = 1f;
            options.moveDirection = 5;
        }else{
            options.overMargin = (int) (30 * metrics.density);
            options.moveDirection = 5;
        }

        loadDynamicOptions();
        bubbleViewManager.addViewToWindow(bubbleFloatLayout, options);


        notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android keeps the importance a channel was first created with, so the minimized
            // notice in onFinishFloatingView has a channel of its own.
            channel = new NotificationChannel(NOTIFICATION_ID, channelName, NotificationManager.IMPORTANCE_NONE);
            channel.setDescription(description);
            notificationManager.createNotificationChannel(channel);
        }
        // A fresh random id on each start. It doubles as the request code of the content
        // PendingIntent below.
        int notificationId = new Random().nextInt(Integer.MAX_VALUE);
        Intent notificationIntent = new Intent(getApplicationContext(), MainActivity.class);

        // FLAG_UPDATE_CURRENT lets a matching PendingIntent take this intent's contents.
        // FLAG_IMMUTABLE stops other apps from changing it.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), notificationId, notificationIntent, PendingIntent.FLAG_IMMUTABLE|PendingIntent.FLAG_UPDATE_CURRENT);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            builder = new Notification.Builder(this.getApplicationContext(), channel.getId());
            notificationManager.createNotificationChannel(channel);
        }else{      //For below 26
            builder = new Notification.Builder(this.getApplicationContext());
        }
        builder.setSmallIcon(R.drawable.ic_notify)
                .setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.mipmap.bubble_icon))
                .setContentTitle("Floating Dictionary Service")
                .setContentText("service is running")
                .setOngoing(true)
                .setAutoCancel(false)
                .setPriority(Notification.PRIORITY_MIN)   //importance lower than default
                .setContentIntent(pendingIntent);

        //Stop button
        Intent stopServiceIntent = new Intent(getApplicationContext(), bubbleReciever.class);
        // The "STOP" extra lets the receiver tell this action apart from the minimized notice's
        // tap, whose intent carries no extra.
        stopServiceIntent.putExtra("STOP", "stopService");
        // Request code 0 is fixed, so each start reuses one broadcast PendingIntent and updates
        // its extras.
        PendingIntent stop_intent = PendingIntent.getBroadcast(getApplicationContext(),0, stopServiceIntent,PendingIntent.FLAG_IMMUTABLE|PendingIntent.FLAG_UPDATE_CURRENT);
        builder.addAction(0,"Stop", stop_intent);

        // Clears any minimized notice left from an earlier run before the running notification is
        // shown.
        notificationManager.cancelAll();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            startForeground(notificationId, builder.build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE);
        } else {
            startForeground(notificationId, builder.build());
        }

         // The intent is redelivered if the process is killed, so a restart gets the cutout
         // rectangle again. The early return above uses START_STICKY instead.
         return START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        // Removes the bubble and resets the static manager, so the next start builds a new bubble.
        removeBubble();
        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }


    /**
     * Runs when the floating view finishes. It posts a notice whose tap sends a broadcast to
     * bubbleReciever, and whose "Open App" action reorders MainActivity to the front, and then
     * ends the service.
     */
    @Override
    public void onFinishFloatingView() {
        //Notify the user where to click to continue the service
        notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channel = new NotificationChannel(MINIMIZED_ID, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(description);
            notificationManager.createNotificationChannel(channel);
        }

        int notificationId = new Random().nextInt(Integer.MAX_VALUE);

        Intent notificationIntent = new Intent(getApplicationContext(), bubbleReciever.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), notificationId, notificationIntent, PendingIntent.FLAG_IMMUTABLE|PendingIntent.FLAG_UPDATE_CURRENT);


        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            builder = new Notification.Builder(this.getApplicationContext(), channel.getId());
            notificationManager.createNotificationChannel(channel);
        }else{      //For below 26
            builder = new Notification.Builder(this.getApplicationContext());
        }

        builder.setSmallIcon(R.drawable.ic_notify)
                .setContentTitle("Dictionary Minimized")
                .setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.mipmap.bubble_icon))
                .setContentText("Tap to expand")
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        //Open app button
        Intent openAppIntent = new Intent(getApplicationContext(), MainActivity.class);
        openAppIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // notificationId-1 gives this PendingIntent a request code different from the tap
        // intent's.
        PendingIntent start_intent = PendingIntent.getActivity(getApplicationContext(),notificationId-1, openAppIntent, PendingIntent.FLAG_IMMUTABLE|PendingIntent.FLAG_UPDATE_CURRENT);
        builder.addAction(0,"Open App", start_intent);

        // Clears the app's earlier notices so the minimized one stands alone.
        notificationManager.cancelAll();

        // The notice is posted only if the user has left both the minimized channel and app
        // notifications on.
        if(isNotificationsEnabled(getApplicationContext(), MINIMIZED_ID)) {
            notificationManager.notify(notificationId, builder.build());
        }

        // Stopping leads to onDestroy, which removes the bubble and nulls the static manager.
        stopSelf();
    }

    /**
     * Only acts when a manager exists, so calling it twice is harmless. The second call finds null
     * and does nothing.
     */
    private void removeBubble() {
        if (bubbleViewManager != null) {
            bubbleViewManager.removeAllViewToWindow();
            bubbleViewManager = null;
        }

    }
    /**
     * Scans the running-service list and matches on the fully qualified class name.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * On API 26 and above, the result is true only when the named channel's importance is not NONE
     * and app-wide notifications are on. An empty or null id gives false. Below API 26 there are
     * no channels, so only the app-wide setting counts.
     */
    public boolean isNotificationsEnabled(Context context, String channelId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!TextUtils.isEmpty(channelId)) {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationChannel channel = manager.getNotificationChannel(channelId);
                return channel.getImportance() != NotificationManager.IMPORTANCE_NONE && NotificationManagerCompat.from(context).areNotificationsEnabled();
            } else {
                return false;
            }
        } else {
            return NotificationManagerCompat.from(context).areNotificationsEnabled();
        }
    }

    private void loadDynamicOptions() {


    }
}
