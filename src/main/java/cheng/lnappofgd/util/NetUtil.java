/*
 * Reads the active network from the system connectivity service and reduces it to one int code
 * that callers can branch on.
 */
package cheng.lnappofgd.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtil {

    /**
     * 网络状态：0 没有网络，1 WIFI，2 移动网络
     */
    public static int getNetwordState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A network that is present but not connected counts as no network.
        if (info == null || !info.isConnected()) {
            return 0;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        // Any connected type other than Wi-Fi, such as Ethernet, also lands here.
        return 2;
    }
}
