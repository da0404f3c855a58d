/*
 * Builds a full-screen dialog that shows help text from a string resource, followed by an
 * HTML-formatted statement and contact and source links. A movement method on the text view makes
 * the links tappable. The back button cancels the dialog and clears the field, so show() is meant
 * to be called on a freshly constructed instance.
 */
package cheng.lnappofgd.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import cheng.lnappofgd.R;

public class About
{
    private Dialog dialog;

    public About(Context context)
    {
        // The no-action-bar app theme makes the dialog fill the screen with the inflated layout as
        // its own title bar.
        dialog = new Dialog(context, R.style.AppTheme_NoActionBar);
        View view = LayoutInflater.from(context).inflate(R.layout.about, null);
        TextView help = (TextView) view.findViewById(R.id.about_help);
        ImageButton back = (ImageButton) view.findViewById(R.id.back);
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText("关于和帮助");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // cancel() closes the dialog, and the next line drops the reference, so this
                // instance cannot be shown again after back is pressed.
                dialog.cancel();
                dialog = null;
            }
        });

        String str = context.getString(R.string.help);
        SpannableStringBuilder builder = new SpannableStringBuilder(str);
        // Html.fromHtml returns styled text, and appending it to the builder keeps its colour,
        // bold and link spans after the plain help string.
        builder.append(Html.fromHtml("" +
                "声明：<br><br>" +
                "<font color=red>    本人不代表教务在线官方!</font><br><br>" +
                "<font color=#11b7f3 size=1>"+
                "QQ:<p><b><a href=1000000000>" +
                "<font color=black>1000000000</font>" +
                "</a></b></p>"+
                "<font color=#11b7f3  size=1>"+
                "微博："+
                "<p><b><a href=https://m.weibo.cn/u/1000000000?from=1077095010&wm=14010_0013&sourceType=qq&uid=1000000000>" +
                "<font color=black>辽工大助手APP</font>" +
                "</a></b></p>"+
                "<font color=#11b7f3  size=1>"+
                "软件主页："+
                "<p><b><a href=http://app-home.example/>" +
                "<font color=black>辽工大助手</font>" +
                "</a></b></p>"+
                "<font color=#11b7f3>" +
                "天气资讯来自 2345天气预报网:  <br>" +
                "<a href=http://tianqi.2345.com/>" +
                "http://tianqi.2345.com/</a></font><br>" +
                "<font color=#11b7f3>" +
                "教务信息来自 辽工大教务在线: <br> " +
                "<a href=http://203.0.113.10/>" +
                "http://203.0.113.10/</a></font><br>" +
                "<br><i>如有侵权行为，请与开发者协商处理。</i><br>"));
        help.setText(builder);
        // Without LinkMovementMethod the anchor spans would still be drawn, but tapping them would
        // not open anything.
        help.setMovementMethod(LinkMovementMethod.getInstance());

        dialog.setContentView(view);
    }

    public void show()
    {
        this.dialog.show();
    }
}
