/*
 * A list adapter that shows one CampusBean per row and opens DialogCampusDetail for that bean when
 * the row is tapped. getView inflates a row only once and keeps its five TextViews in a holder
 * stored as the view's tag. Later calls reuse that holder and refill it through setData. The list
 * field is not declared here, so it is inherited from MyBaseAdapter, and the constructor assigns
 * it.
 */
package cheng.lnappofgd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cheng.lnappofgd.R;
import cheng.lnappofgd.bean.CampusBean;
import cheng.lnappofgd.dialogs.DialogCampusDetail;

import java.util.List;

public class CampusAdapter extends MyBaseAdapter {

    private Context mContext;

    public CampusAdapter(Context mContext, List<CampusBean> list) {
        super();
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is never asked for a row.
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.wall_campus_context, null);
            hodler = new ViewHodler();
            hodler.theme = (TextView) convertView.findViewById(R.id.theme);
            hodler.context = (TextView) convertView.findViewById(R.id.context);
            hodler.place_time = (TextView) convertView.findViewById(R.id.place_time);
            hodler.people = (TextView) convertView.findViewById(R.id.people);
            hodler.sid = (TextView) convertView.findViewById(R.id.sid);

            convertView.setTag(hodler);
        } else {
            hodler = (ViewHodler) convertView.getTag();
        }

        setData(hodler, position);

        // The listener is set again on every call, so a recycled row opens the bean at its current
        // position and not the one it was first inflated for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogCampusDetail(mContext, (CampusBean) list.get(position)).show();
            }
        });
        return convertView;
    }

    private void setData(ViewHodler hodler, int position) {
        // If the entry is null or is not a CampusBean, setData changes nothing, and a recycled row
        // keeps the texts it showed before.
        if (list != null && list.get(position) != null && list.get(position) instanceof CampusBean) {
            CampusBean bean = (CampusBean) list.get(position);
            if (bean != null) {
                hodler.theme.setText(bean.getTheme());
                hodler.context.setText(bean.getContext());
                // Place and time share one view, joined by three spaces; for example, place A and
                // time B show as "A   B".
                hodler.place_time.setText(bean.getPlace() + "   " + bean.getTimes());
                hodler.sid.setText("学号：" + bean.getSid());
                hodler.people.setText("发起人：" + bean.getPeople());
            }
        }
    }

    private static class ViewHodler {
        TextView theme;// 主题
        TextView context;//内容
        TextView place_time;//地点和时间
        TextView sid;// 学号
        TextView people;// 发起人
    }
}
