/*
 * An adapter for confession posts, where each row shows a ConfessionBean's title, text, time, an
 * optional link and a praise count. A row is inflated once with its views cached in a holder tag,
 * and setData rebinds the texts and listeners on every getView call. Tapping the praise count
 * passes an Intent for NetService, carrying WALL_CONFESSION_PRAISE and the post id, to
 * PraiseOnClickListener. Tapping the title or the text opens DialogConfessionDetail.
 */
package cheng.lnappofgd.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cheng.lnappofgd.R;
import cheng.lnappofgd.bean.ConfessionBean;
import cheng.lnappofgd.dialogs.DialogConfessionDetail;
import cheng.lnappofgd.services.NetService;
import cheng.lnappofgd.services.PraiseOnClickListener;

import java.util.List;

public class ConfessionAdapter extends MyBaseAdapter {

    private Context mContext;

    public ConfessionAdapter(Context mContext, List<ConfessionBean> list) {
        super();
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list != null ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHodler hodler;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.wall_confession_context, null);
            hodler = new ViewHodler();
            hodler.title = (TextView) convertView.findViewById(R.id.title);
            hodler.context = (TextView) convertView.findViewById(R.id.context);

            hodler.times = (TextView) convertView.findViewById(R.id.times);
            hodler.line = (TextView) convertView.findViewById(R.id.line);
            hodler.praise = (TextView) convertView.findViewById(R.id.praise);

            convertView.setTag(hodler);
        } else {
            hodler = (ViewHodler) convertView.getTag();
        }

        setData(hodler, position);

        return convertView;
    }

    private void setData(ViewHodler hodler, int position) {
        // If the entry is null or is not a ConfessionBean, nothing is bound, and a recycled row
        // keeps its old content and listeners.
        if (list != null && list.get(position) != null && list.get(position) instanceof ConfessionBean) {
            final ConfessionBean bean = (ConfessionBean) list.get(position);
            if (bean != null) {
                hodler.title.setText(bean.getTitle());
                hodler.context.setText(bean.getContext());
                hodler.times.setText("发表于 " + bean.getTimes());

                String lines = bean.getLine();
                if (lines == null || lines.length() < 10) {
                    hodler.line.setText(" ");
                } else {
                    // escape the user-supplied link before placing it into markup
                    if (lines != null && lines.indexOf("http") >= 0)
                        hodler.line.setText(Html.fromHtml("<a href='" + TextUtils.htmlEncode(lines) + "'>链接</a>"));
                    else
                        hodler.line.setText(Html.fromHtml("<a href='" + "http://" + TextUtils.htmlEncode(lines) + "'>链接</a>"));

                    // LinkMovementMethod makes the anchor respond to taps; without it the link
                    // text would show but not open.
                    hodler.line.setMovementMethod(LinkMovementMethod.getInstance());
                }
                hodler.praise.setText("赞 " + bean.getPraise());

                // A new Intent is built on each bind with the current post's id, so a recycled row
                // never praises the post it showed before.
                Intent i = new Intent(mContext, NetService.class);
                i.putExtra("serviceType", NetService.WALL_CONFESSION_PRAISE);
                i.putExtra("praiseID", bean.getId());
                hodler.praise.setOnClickListener(new PraiseOnClickListener(mContext, i));

                // One listener serves both the title and the text. It captures bean, which is why
                // bean is declared final.
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new DialogConfessionDetail(mContext, bean).show();
                    }
                };
                hodler.context.setOnClickListener(listener);
                hodler.title.setOnClickListener(listener);
            }
        }
    }

    /**
     * Caches the five row views so findViewById runs only when a row is inflated.
     */
    private static class ViewHodler {
        TextView title;//标题
        TextView context;//内容
        TextView times;// 时间
        TextView line;//链接
        TextView praise;// 赞
    }
}
