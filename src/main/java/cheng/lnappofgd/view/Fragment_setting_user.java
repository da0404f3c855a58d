/*
 * Account management screen: it loads the saved account list, a JSON array of string arrays whose
 * first element is the user name, and shows it through UserAdapter. A handler, also passed to that
 * adapter, acts on two messages. On a switch it redraws the list. On a logout it removes the
 * matching entry, saves the rest, and then either refreshes the list or, if the current user was
 * removed, reopens the splash screen for login and closes this activity.
 */
package cheng.lnappofgd.view;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cheng.lnappofgd.Apps;
import cheng.lnappofgd.R;
import cheng.lnappofgd.adapter.UserAdapter;
import cheng.lnappofgd.dao.UserSharedPreferece;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 账号管理
 */
public class Fragment_setting_user extends Fragment {
    private Context context;
    private ImageButton back;
    private ListView listView;
    private UserAdapter adapter;
    private UserSharedPreferece preferece;
    private Gson gson;
    /**
     * Starts empty so the adapter always gets a list even when nothing is saved; it is replaced
     * whole when the saved text parses.
     */
    private List<String[]> mUserlist = new ArrayList<>();
    /**
     * what 1：切换了账号；what 2：注销账号，obj 为用户名
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    adapter.notifyDataSetChanged();
                    Toast.makeText(context, "切换成功！", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    String name = (String) msg.obj;
                    // Only the first entry whose name matches is removed, so a duplicate name
                    // would stay in the list.
                    for (int i = 0; i < mUserlist.size(); i++) {
                        if (mUserlist.get(i)[0].equals(name)) {
                            mUserlist.remove(i);
                            break;
                        }
                    }
                    // The list is saved even when no entry matched, which rewrites it unchanged.
                    preferece.saveUser(gson.toJson(mUserlist));
                    // Logging out the active account reopens the splash with the login extra set
                    // to true and finishes this activity instead of updating the list.
                    if (name.equals(((Apps) context.getApplicationContext()).getcUser()[0])) {
                        Intent intent = new Intent(context, ActivitySplash.class);
                        intent.putExtra("login", true);
                        startActivity(intent);
                        getActivity().finish();
                    } else {
                        // Otherwise the shortened list is handed to the adapter to redraw.
                        adapter.upData(mUserlist);
                        Toast.makeText(context, "注销成功！", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting_user, container, false);
        context = getActivity();
        preferece = new UserSharedPreferece(context);
        gson = new Gson();
        listView = (ListView) view.findViewById(R.id.user_lv);
        back = (ImageButton) view.findViewById(R.id.back);
        ((TextView) view.findViewById(R.id.title)).setText("账号管理");
        String uvalue = preferece.getUser();
        // Saved text of five characters or fewer counts as no accounts, so "[]" keeps the empty
        // starting list.
        if (uvalue != null && uvalue.length() > 5) {
            mUserlist = gson.fromJson(uvalue, new TypeToken<List<String[]>>() {
            }.getType());
        }
        adapter = new UserAdapter(context, mUserlist, mHandler);
        listView.setAdapter(adapter);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        return view;
    }
}
