/*
 * Shows a full-screen dialog for choosing the current teaching week. On confirm it stores that
 * week and a derived start-of-term timestamp in user preferences, then notifies the caller through
 * the handler. The constructor builds the whole view and wires its buttons, so show() can be
 * called at any later point. The back and cancel buttons only dismiss the dialog.
 */
package cheng.lnappofgd.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import cheng.lnappofgd.R;
import cheng.lnappofgd.dao.UserSharedPreferece;

import java.util.Calendar;

public class SetWeek{
    private Dialog dialog;
    public SetWeek(final Context context, final Handler handler) {
        dialog = new Dialog(context, R.style.AppTheme_NoActionBar);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_setweek, null);
        final Spinner spinner = view.findViewById(R.id.dialog_setweek_sp);
        Button ok = view.findViewById(R.id.dialog_setweek_ok);
        Button can = view.findViewById(R.id.dialog_setweek_can);
        ImageButton back = view.findViewById(R.id.back);
        TextView title = view.findViewById(R.id.title);
        title.setText("设置周数");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserSharedPreferece preferece = new UserSharedPreferece(context);
                // Spinner positions are zero-based, while stored weeks start at 1.
                int week = spinner.getSelectedItemPosition()+1;
                preferece.saveInt("week", week);
                Calendar calendar = Calendar.getInstance();
                // Remaps Calendar's Sunday=1..Saturday=7 numbering to Monday=1..Sunday=7.
                int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK)-1;
                if (dayOfWeek == 0) {
                    dayOfWeek = 7;
                }
                // Steps back to the Sunday before the Monday of week 1 and keeps the current time
                // of day. For example, on a Wednesday (3) with week 2 chosen, it subtracts 7 + 3 =
                // 10 days. A negative day of month rolls into earlier months because Calendar is
                // lenient by default.
                calendar.set(Calendar.DATE, calendar.get(Calendar.DAY_OF_MONTH) - ((week-1) * 7 +dayOfWeek));
                preferece.saveLong("firstWeekTime", calendar.getTime().getTime());
                // Message code 1 tells the handler's owner that the week settings changed.
                handler.sendEmptyMessage(1);
                dialog.dismiss();
            }
        });
        can.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
    }
    public void show(){
        dialog.show();
    }
}
