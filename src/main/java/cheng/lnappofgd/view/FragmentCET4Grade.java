/*
 * Shows the CET grade list cached in user preferences and lets a swipe gesture fetch it again.
 * onCreateView wires up the views and calls setView, which parses the cached JSON for the current
 * user into GradeCET4bean items for the list. onRefresh asks Tools.refresh to run a GradeCET4
 * fetch, then posts a delayed message. The handler for that message re-reads the cache through
 * setView and stops the refresh spinner.
 */
package cheng.lnappofgd.view;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import cheng.lnappofgd.Apps;
import cheng.lnappofgd.R;
import cheng.lnappofgd.adapter.GradeCetAdapter;
import cheng.lnappofgd.bean.GradeCET4bean;
import cheng.lnappofgd.dao.UserSharedPreferece;
import cheng.lnappofgd.modules.GradeCET4;
import cheng.lnappofgd.util.Tools;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * CET4成绩
 */
public class FragmentCET4Grade extends Fragment implements SwipeRefreshLayout.OnRefreshListener{
    private ImageButton back;
    private Context context;
    private Gson gson;
    private UserSharedPreferece preferece;
    private SwipeRefreshLayout mSwipeLayout;
    /**
     * Message code that onRefresh posts and mHandler handles.
     */
    private static final int REFRESH_COMPLETE = 1;
    private GradeCetAdapter adapter;
    private ListView listView;
    /**
     * Runs on the looper of the thread that builds the fragment. The reload happens one second
     * after the refresh request, whether or not the fetch has finished by then.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_COMPLETE:
                    setView();
                    mSwipeLayout.setRefreshing(false);
                    break;
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_cet4grade,container,false);
        context=getActivity();
        preferece=new UserSharedPreferece(context);
        gson=new Gson();
        listView= (ListView) view.findViewById(R.id.cet_lv);
        back= (ImageButton) view.findViewById(R.id.back);
        TextView title= (TextView) view.findViewById(R.id.title);
        title.setText("等级考试");
        mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.id_swipe_ly);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeColors(ContextCompat.getColor(context,R.color.reload));
        // Fills the list from whatever is already cached, before any refresh.
        setView();
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        return view;
    }

    private void setView() {
        // The cache is keyed by element 0 of the current user array held by the application
        // object. It relies on context having been set in onCreateView.
        String json=preferece.getCet4Grade(((Apps)context.getApplicationContext()).getcUser()[0]);
        // Null, or any string shorter than five characters, counts as no data, so the list keeps
        // its previous adapter, or has none on first load.
        if(json!=null&&json.length()>=5){
            List<GradeCET4bean> list= gson.fromJson(json,new TypeToken<List<GradeCET4bean>>(){}.getType());
            adapter=new GradeCetAdapter(context,list);
            listView.setAdapter(adapter);
        }
    }

    @Override
    public void onRefresh() {
        Tools.refresh(context,new GradeCET4(context));
        mHandler.sendEmptyMessageDelayed(REFRESH_COMPLETE,1000);
    }
}
