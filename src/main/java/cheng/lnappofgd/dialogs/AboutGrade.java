/*
 * Shows an explanatory layout in a full-screen dialog titled "说明", closed by its back button.
 */
package cheng.lnappofgd.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import cheng.lnappofgd.R;

public class AboutGrade
{
    private Dialog dialog;
    
    public AboutGrade(Context context)
    {
        dialog = new Dialog(context, R.style.AppTheme_NoActionBar);
        View view = LayoutInflater.from(context).inflate(R.layout.aboutgrade, null);
        ImageButton back = view.findViewById(R.id.back);
        TextView title = view.findViewById(R.id.title);
        title.setText("说明");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // dismiss() keeps the field set, so this dialog can be shown again after it is
                // closed.
                dialog.dismiss();
            }
        });

        dialog.setContentView(view);
    }

    public void show()
    {
        this.dialog.show();
    }
}
