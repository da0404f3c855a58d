/*
 * Declares one callback method that receives an Android Message.
 */
package cheng.lnappofgd.modules;

import android.os.Message;

public interface NetCallBack {
    void updateUI(Message msg);
}
