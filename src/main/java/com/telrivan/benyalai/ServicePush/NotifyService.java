/*
 * Background service that checks the local book database once a day and posts reminders. onCreate
 * copies the bundled bc.sqlite asset into the app's databases folder if it is absent, opens
 * MyDbHelper, then starts a timer that ticks every second. On the first tick at or after 07:31,
 * each licensed book whose shelf expiration date is today or later gets a reminder. On the first
 * tick at or after 07:37, books from the transaction query are reminded about according to whether
 * their due date is still ahead or already past. sendNotification posts each reminder, and
 * onDestroy stops the timers and closes the helper.
 */
package com.telrivan.benyalai.ServicePush;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.telrivan.benyalai.R;
import com.telrivan.benyalai.activity.MainActivity;
import com.telrivan.benyalai.helper.MyDbHelper;
import com.telrivan.benyalai.imageloader.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class NotifyService extends Service {

    private Long counter = 0L;
    private Timer timer = new Timer();
    private final Calendar time = Calendar.getInstance();
    private NotificationManager nm;
    PendingIntent pendingIntent;
    int time_day = 20;
    Timer checkTimer;
    TimerTask task;
    /**
     * Milliseconds used by startTimer: the first check runs 5 s after start, then every second.
     */
    int delay = 5000;
    int period = 1000;
    MyDbHelper mHelper;
    SQLiteDatabase mDb;
    String aid = null;
    String message = null;
    String user_aid = null;
    String date_book = null;
    String copy_barcode = null;
    String exp_date = null;
    // The days on which the 07:31 and the 07:37 reminders were posted.
    Date deleteDone, selectDayDone;
    //Notification push
    private static final String CHANNEL_NAME = "FCM";
    private static final String CHANNEL_DESC = "Firebase Cloud Messaging";
    /**
     * Incremented on every sendNotification call and shown as the notification number.
     */
    private int numMessages = 0;

    private void incrementCounter() {

        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                counter += 1;
            }
        }, 0, 1000);
    }

    private void sendNotification(String messageTitle, String messageBody) {
        Bundle bundle = new Bundle();
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("Position", 0);
        // Request code 0 with FLAG_UPDATE_CURRENT means all reminders share one PendingIntent
        // whose extras are refreshed each time.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, getString(R.string.notification_channel_id))
                .setContentTitle(messageTitle)
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(pendingIntent)
                .setContentInfo("ชื่อหนังสือ" + " " + messageBody + " ")
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                .setColor(ContextCompat.getColor(this, R.color.colorPrimary))
                .setLights(Color.RED, 1000, 300)
                .setDefaults(Notification.DEFAULT_VIBRATE)
                .setNumber(++numMessages)
                .setSmallIcon(R.drawable.ic_push_icon_white);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // As in any channel setup, re-creating an existing channel only updates its name and
        // description; lights and vibration stick from the first creation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel notificationChannel = new NotificationChannel(getString(R.string.notification_channel_id), CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription(CHANNEL_DESC);
            notificationChannel.setShowBadge(true);
            notificationChannel.canShowBadge();
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500});
            notificationManager.createNotificationChannel(notificationChannel);
        }
        // Every reminder uses id 0, so when one tick loops over, say, three books, only the third
        // one's notification stays visible.
        notificationManager.notify(0, notificationBuilder.build());
    }


    private void shutdownCounter() {
        if (timer != null) timer.cancel();
    }

    /**
     * Copies the bundled bc.sqlite from assets to the app's databases path, but only when no file
     * is there yet, so existing data is never overwritten.
     */
    public void checkDatabase() {
        String dbfile = "/data/data/" + getApplication().getPackageName() + "/databases/bc.sqlite";
        File file = new File(dbfile);
        if (!file.exists()) {
            try {
                mHelper = new MyDbHelper(getApplication());
                // Opening and closing a database through the helper first ensures the databases
                // folder exists, so FileOutputStream can create the file there.
                mDb = mHelper.getWritableDatabase();
                mDb.close();
                mHelper.close();
                InputStream in = getApplication().getAssets().open("bc.sqlite");
                OutputStream out = new FileOutputStream(dbfile);
                Utils.CopyStream(in, out);
                in.close();
                out.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Runs before the helper is opened below, so the copy is in place before any query.
        checkDatabase();
        mHelper = new MyDbHelper(getApplication());
        mDb = mHelper.getWritableDatabase();


        startTimer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        shutdownCounter();
        // Stops the daily-check timer; a tick already running still completes.
        checkTimer.cancel();
        mHelper.close();
        // Cancels any notification posted with the service_started resource value as its id.
        nm.cancel(R.string.service_started);
        counter = null;
    }

    /**
     * Schedules the once-a-second check that drives both daily reminders; the same task instance
     * is kept in the task field.
     */
    public void startTimer() {
        checkTimer = new Timer();

        task = new TimerTask() {
            @Override
            public void run() {
                Calendar calobj = Calendar.getInstance();
                Calendar c = Calendar.getInstance();
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                // A date-only pattern drops the time of day. A tick at 09:15 therefore yields d at
                // 00:00 of that day, and every tick of that day produces an equal Date.
                String formattedDate = df.format(calobj.getTime());
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String formattedDateView = sdf.format(calobj.getTime());
                Date c_time;

                try {
                    c_time = sdf.parse(formattedDateView);
                    Date d = df.parse(formattedDate);

                    Calendar delete = Calendar.getInstance();
                    Calendar selectDay = Calendar.getInstance();
                    Calendar today = Calendar.getInstance();

                    // HOUR is the 12-hour field, so together with AM_PM set to AM this targets
                    // 07:31:00 today; milliseconds keep the current value.
                    delete.set(Calendar.HOUR, 7);
                    delete.set(Calendar.MINUTE, 31);
                    delete.set(Calendar.SECOND, 00);
                    delete.set(Calendar.AM_PM, Calendar.AM);
                    long time_delete = delete.getTimeInMillis();
                    long time_today = today.getTimeInMillis();

                    selectDay.set(Calendar.HOUR, 7);
                    selectDay.set(Calendar.MINUTE, 37);
                    selectDay.set(Calendar.SECOND, 00);
                    selectDay.set(Calendar.AM_PM, Calendar.AM);
                    long time_selectDay = selectDay.getTimeInMillis();

                    // Each block runs once a day, on the first tick at or after its time.
                    if (time_delete <= time_today && !d.equals(deleteDone)) {
                        // The day is marked done before querying. A ParseException later in this
                        // block still counts the day as handled, so the block waits until
                        // tomorrow.
                        deleteDone = d;
                        ArrayList<HashMap<String, String>> shelfDelete = mHelper.SelectBookDeleteData();
                        if (shelfDelete.size() > 0) {
                            for (int i = 0; i <= shelfDelete.size() - 1; i++) {
                                String exp_date = shelfDelete.get(i).get("shelf_expiration_date");
                                message = shelfDelete.get(i).get("title");
                                // Only licensed rows count. An expiration date of today or any
                                // later day posts the same message from either branch; an earlier
                                // date posts nothing.
                                if (shelfDelete.get(i).get("is_license").equals("1")) {
                                    String str = exp_date.toString();
                                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                                    // A date not matching yyyy-MM-dd throws and ends the whole
                                    // tick, skipping the remaining rows and the 07:37 block for
                                    // that tick.
                                    Date booktime = format.parse(str);
                                    if (booktime.equals(d)) {
                                        //เท่ากัน
                                        sendNotification("หนังสือ" + " " + message + " ", getString(R.string.message));
                                    } else if (booktime.after(d)) {
                                        sendNotification("หนังสือ" + " " + message + " ", getString(R.string.message));
                                    }
                                }

                            }
                        }
                    }
                    if (time_selectDay <= time_today && !d.equals(selectDayDone)) {
                        // Same once-per-day guard, using its own field so the two blocks are
                        // tracked independently.
                        selectDayDone = d;
                        ArrayList<HashMap<String, String>> shelfDelete = mHelper.SelectBookTransactionDeleteData();
                        if (shelfDelete.size() > 0) {
                            for (int i = 0; i <= shelfDelete.size() - 1; i++) {
                                String dueDateProcess = shelfDelete.get(i).get("due_date");
                                message = shelfDelete.get(i).get("title");
                                String str = dueDateProcess.toString();
                                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                                Date booktime = format.parse(str);

                                // Today before the due date posts message_before, after it posts
                                // message_after, and on the due date itself nothing is posted.
                                if (d.before(booktime)) {
                                    sendNotification("หนังสือ" + " " + message + " ", getString(R.string.message_before));
                                } else if (d.after(booktime)) {
                                    sendNotification("หนังสือ" + " " + message + " ", getString(R.string.message_after));
                                }

                            }
                        }
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }

        };
        // First run after delay ms, then every period ms on the Timer's own background thread.
        checkTimer.scheduleAtFixedRate(task, delay, period);
    }


}
