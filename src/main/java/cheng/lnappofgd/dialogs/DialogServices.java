/*
 * Shows the dialog_service layout in a full-screen dialog; its OK button dismisses it, and callers
 * only construct it and call show().
 */
package cheng.lnappofgd.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import cheng.lnappofgd.R;

public class DialogServices {
    private Dialog dialog;
    private Button serviceOk;

    public DialogServices(Context context) {
        dialog = new Dialog(context, R.style.AppTheme_NoActionBar);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_service, null);
        serviceOk = (Button) view.findViewById(R.id.dialog_service_ok);
        serviceOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
    }

    public void show() {
        dialog.show();
    }
}
