/*
 * A click handler that starts a prepared praise intent once and raises the count shown on the
 * clicked TextView. The isPraise flag belongs to each listener instance, so further clicks on the
 * same listener only show a toast. The intent must carry a "praiseID" extra, or nothing is sent.
 */
package cheng.lnappofgd.services;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

//社区点赞功能实现
public class PraiseOnClickListener implements View.OnClickListener {
    private Context mContext = null;
    private Intent intent = null;
    private boolean isPraise = false;

    public PraiseOnClickListener(Context mContext, Intent intent) {
        this.intent = intent;
        this.mContext = mContext;
    }

    @Override
    public void onClick(View v) {
        if (isPraise == false) {
            String id = intent.getStringExtra("praiseID");
            if (id != null && mContext != null) {
                // The flag is set before the label is changed, so repeats stay blocked even if the
                // label cannot be updated.
                isPraise = true;
                mContext.startService(intent);
                String text = ((TextView) v).getText().toString();
                if (text != null) {
                    String[] arr;
                    // A label containing 赞 is split on a space, any other label on a newline; "赞
                    // 4" becomes "赞 5". The second part must parse as an integer.
                    if (text.indexOf("赞") >= 0) {
                        arr = text.split(" ");

                        if (arr != null && arr.length >= 2) {
                            ((TextView) v).setText(arr[0] + " " + (Integer.parseInt(arr[1]) + 1));
                        }
                    } else {
                        arr = text.split("\n");
                        if (arr != null && arr.length >= 2) {
                            ((TextView) v).setText(arr[0] + "\n" + (Integer.parseInt(arr[1]) + 1));
                        }
                    }
                }
            }
            else
                Toast.makeText(mContext, "缺少关键数据，无法操作！", Toast.LENGTH_SHORT).show();
        } else
            Toast.makeText(mContext, "请不要重复点赞！", Toast.LENGTH_SHORT).show();
    }
}
