/*
 * Runs a full-screen dialog that shows one image chosen by three text tabs, with a side panel that
 * can be hidden and a size toggle for the image. The flag bigt carries the size mode between
 * clicks. Every click is handled in one switch on the view id. The selected tab's background turns
 * blue and the other two get _overlay. A further text view opens a fixed web page through an
 * ACTION_VIEW intent.
 */
package cheng.lnappofgd.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cheng.lnappofgd.R;

public class DialogBuilder implements View.OnClickListener
{
    private Context context;
    private Dialog dialog;
    private ImageView img, gone;
    private TextView tv_ey, tv_jy, tv_yh,tv_net;
    private ImageButton back;
    private TextView big;
    private View left;
    private View h;
    /**
     * false means the small size; the click handler flips it before testing, so the first tap on
     * the size button enlarges.
     */
    private boolean bigt = false;

    public DialogBuilder(Context mContext)
    {
        this.context = mContext;
        dialog = new Dialog(mContext, R.style.AppTheme_NoActionBar);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_louceng, null);
        img = (ImageView) view.findViewById(R.id.louceng_img);
        gone = (ImageView) view.findViewById(R.id.louceng_gone);

        tv_ey = (TextView) view.findViewById(R.id.louceng_erya);
        tv_jy = (TextView) view.findViewById(R.id.louceng_jingyuan);
        tv_yh = (TextView) view.findViewById(R.id.louceng_yunhui);

        tv_net = (TextView) view.findViewById(R.id.louceng_net);

        back = (ImageButton) view.findViewById(R.id.louceng_back);
        big = (TextView) view.findViewById(R.id.louceng_big);
        left = view.findViewById(R.id.louceng_left);
        h = view.findViewById(R.id.louceng_h);

        gone.setOnClickListener(this);
        tv_ey.setOnClickListener(this);
        tv_jy.setOnClickListener(this);
        tv_yh.setOnClickListener(this);
        tv_net.setOnClickListener(this);
        back.setOnClickListener(this);
        big.setOnClickListener(this);
        img.setOnClickListener(this);

        dialog.setContentView(view);
    }

    public void show()
    {
        this.dialog.show();
    }

    @Override
    public void onClick(View view)
    {
        // Screen size is read on each click, so the size toggle follows the current dimensions,
        // e.g. after rotation.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int height = dm.heightPixels;
        int width = dm.widthPixels;
        switch (view.getId())
        {
            case R.id.louceng_back:
                dialog.dismiss();
                break;

            case R.id.louceng_gone:
                // The panel's visibility and the arrow icon flip together: a hidden panel shows
                // ic_right, and a visible one shows ic_left.
                if (left.getVisibility() == View.GONE)
                {
                    left.setVisibility(View.VISIBLE);
                    this.gone.setImageResource(R.mipmap.ic_left);
                } else
                {
                    left.setVisibility(View.GONE);
                    this.gone.setImageResource(R.mipmap.ic_right);
                }
                break;
            case R.id.louceng_big:
                bigt = !bigt;
                if (!bigt)
                {
                    // Returning to the small size lowers the minimum width and drops the doubled
                    // minimum height.
                    h.setMinimumWidth(width - 20);
                    img.setMinimumWidth(width - 20);
                    h.setMinimumHeight(0);
                    img.setMinimumHeight(0);
                    big.setText("大图");

                } else
                {
                    // Large mode sets minimums to double the screen, e.g. a 1080x1920 screen gives
                    // a minimum of 2160x3840 for both the image and its container.
                    img.setMinimumWidth(width * 2);
                    h.setMinimumWidth(width * 2);
                    img.setMinimumHeight(height * 2);
                    h.setMinimumHeight(height * 2);
                    big.setText("小图");
                }

                break;
            case R.id.louceng_erya:
                // Each tab case sets the image and recolours all three tabs, so exactly one tab
                // stays highlighted whichever was selected before.
                img.setImageResource(R.mipmap.eryab);
                tv_ey.setBackgroundResource(R.color.blue);
                tv_yh.setBackgroundResource(R.color._overlay);
                tv_jy.setBackgroundResource(R.color._overlay);
                break;
            case R.id.louceng_jingyuan:
                img.setImageResource(R.mipmap.jingyuanb);
                tv_jy.setBackgroundResource(R.color.blue);
                tv_ey.setBackgroundResource(R.color._overlay);
                tv_yh.setBackgroundResource(R.color._overlay);
                break;
            case R.id.louceng_yunhui:
                img.setImageResource(R.mipmap.yunhuib);
                tv_yh.setBackgroundResource(R.color.blue);
                tv_ey.setBackgroundResource(R.color._overlay);
                tv_jy.setBackgroundResource(R.color._overlay);
                break;
            case R.id.louceng_net:
                Uri uri = Uri.parse("http://app-home.example/web/building.php");
                // The page opens in whatever app handles ACTION_VIEW for that address, outside
                // this dialog.
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
                break;
        }
    }
}
