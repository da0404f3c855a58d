/*
 * Shows a given bitmap in a dialog. Its save action passes the bitmap and the context to
 * Tools.saveFile, and its back action dismisses the dialog.
 */
package cheng.lnappofgd.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cheng.lnappofgd.R;
import cheng.lnappofgd.util.Tools;

/**
 * 显示用户头像
 *
 */
public class DialogHeardView {
    private Dialog dialog;
    private ImageView imageView;
    private TextView  save, back;

    public DialogHeardView(final Context context, final Bitmap bitmap) {
        this.dialog = new Dialog(context, R.style.AppTheme_NoActionBar);

        View view = LayoutInflater.from(context).inflate(R.layout.heardview, null);
        imageView = (ImageView) view.findViewById(R.id.heardview_view);
        save = (TextView) view.findViewById(R.id.save);
        back = (TextView) view.findViewById(R.id.back);

        // A null bitmap leaves the image view as the layout defines it; save still passes that
        // null to Tools.saveFile.
        if (bitmap != null){
            imageView.setImageBitmap(bitmap);
        }

        save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Tools.saveFile(bitmap, context);
			}
		});
        back.setOnClickListener(new View.OnClickListener() {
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
