/*
 * Lists the current user's own lessons and lets each one be deleted or edited. Tapping a row asks
 * for a choice. Edit opens DialogACLession in CHANGE mode. Delete removes the row from the list
 * passed in, saves the whole list as JSON through UserSharedPreferece under the current user's
 * key, and rebuilds the adapter. Closing the dialog replaces the home screen's fragment with a new
 * FragmentCourse, so the course view is rebuilt after any changes.
 */
package cheng.lnappofgd.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cheng.lnappofgd.Apps;
import cheng.lnappofgd.R;
import cheng.lnappofgd.adapter.UserLessionAdapter;
import cheng.lnappofgd.bean.LessionBean;
import cheng.lnappofgd.dao.UserSharedPreferece;
import cheng.lnappofgd.view.ActivityHome;
import cheng.lnappofgd.view.FragmentCourse;

import com.google.gson.Gson;

import java.util.List;

public class DialogSumLession implements View.OnClickListener {
    private Dialog dialog;
    private ImageView back;
    private Context mContext;
    private ListView listView;
    private final UserLessionAdapter adapter;

    public DialogSumLession(final Context context, final List<LessionBean> ulist) {
        mContext = context;
        dialog = new Dialog(context, R.style.AppTheme_NoActionBar);
        UserSharedPreferece preferece = new UserSharedPreferece(context);
        preferece.getUserLession(((Apps) context.getApplicationContext()).getcUser()[0]);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_sumlession, null);
        back = (ImageView) view.findViewById(R.id.back);
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText("删除修改课程");
        listView = (ListView) view.findViewById(R.id.dialog_sumlession_lv);
        adapter = new UserLessionAdapter(context, ulist);
        listView.setAdapter(adapter);
        back.setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                new AlertDialog.Builder(context)
                        .setMessage("确定删除或修改该课程吗？")
                        .setNeutralButton("取消", null)
                        .setNegativeButton("修改", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The editing dialog gets the same list and position.
                                new DialogACLession(context, ulist, DialogACLession.CHANGE, position, 0, 0).show();
                            }
                        })
                        .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                UserSharedPreferece p = new UserSharedPreferece(context);
                                // ulist is the caller's own list and is changed in place; position
                                // is the tapped row, which matches ulist because the adapter was
                                // built from that list.
                                ulist.remove(position);
                                Gson gson = new Gson();
                                // The whole remaining list is serialised and saved under
                                // getcUser()[0], not just the removed entry.
                                String value = gson.toJson(ulist);
                                p.saveUserLession(value, ((Apps) context.getApplicationContext()).getcUser()[0]);
                                UserLessionAdapter adapter = new UserLessionAdapter(context, ulist);
                                // A new adapter over the shortened list is set, so the view
                                // redraws without the removed row.
                                listView.setAdapter(adapter);
                            }
                        })
                        .show();
            }
        });
        dialog.setContentView(view);
    }

    public void show() {
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // mContext must be an ActivityHome, otherwise this cast throws; the new
                // FragmentCourse goes into R.id.fragmentView under the tag course.
                dialog.dismiss();
                ((ActivityHome) mContext).getFragmentManager().beginTransaction()
                        .replace(R.id.fragmentView, new FragmentCourse(), "course").commit();
        }
    }


}
