/*
 * Started by the alarm that GradeService sets, and starts GradeService again, so grade checks
 * repeat every ten minutes.
 */
package cheng.lnappofgd.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service = new Intent(context, GradeService.class);
        context.startService(service);
    }
}
