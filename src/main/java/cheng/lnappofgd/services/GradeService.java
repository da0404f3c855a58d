/*
 * A started service that, on each start, runs a grade check on a new background thread with fresh
 * cookies when the network state is 1. It then sets a one-shot alarm for AlarmReceiver ten minutes
 * later and stops itself, and AlarmReceiver starts it again, so the cycle repeats. The static
 * context is set in onCreate and read by that worker thread.
 */
package cheng.lnappofgd.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;

import cheng.lnappofgd.modules.Grade;
import cheng.lnappofgd.util.Login;
import cheng.lnappofgd.util.NetUtil;

public class GradeService extends Service {
    private static Context context = null;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only state 1 runs the check; any other state skips it but still reschedules.
        if (NetUtil.getNetwordState(getApplicationContext()) == 1)
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Grade grade = new Grade(context);
                    grade.service(Login.getCookies(context));
                }
            }).start();
        AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent alarmIntent = new Intent(this, AlarmReceiver.class);
        // 10 * 60 * 1000 = 600000 ms ahead on the elapsed-time clock, which also counts time spent
        // asleep.
        long triggerAtTime = SystemClock.elapsedRealtime() + 10 * 60 * 1000;
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, alarmIntent, 0);
        manager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, pendingIntent);
        // Stopping the service does not end the worker thread started above, which runs on to
        // completion.
        stopSelf();
        return super.onStartCommand(intent, flags, startId);
    }
}
