/*
 * Shows the current user's saved exam schedule in a list and lets the user pull down to refresh
 * it. setView reads the stored JSON for the user's name, parses it with Gson into exam entries and
 * sets a fresh ExamAdapter. A pull hands an ExamTimes job to Tools.refresh, and one second later
 * the handler rebuilds the list from storage and stops the spinner.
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
import cheng.lnappofgd.adapter.ExamAdapter;
import cheng.lnappofgd.bean.ExamTimesbean;
import cheng.lnappofgd.dao.UserSharedPreferece;
import cheng.lnappofgd.modules.ExamTimes;
import cheng.lnappofgd.util.Tools;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 考试安排
 */
public class FragmentExamtime extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private ImageButton back;
    private Context context;
    private Gson gson;
    private UserSharedPreferece preferece;
    private SwipeRefreshLayout mSwipeLayout;
    private static final int REFRESH_COMPLETE = 1;
    private ExamAdapter adapter;
    private ListView listView;
    /**
     * Created with the looper of the thread that constructs the fragment; REFRESH_COMPLETE
     * re-reads storage and then hides the refresh indicator.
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
        View view = inflater.inflate(R.layout.fragment_examtime, container, false);
        context = getActivity();
        preferece = new UserSharedPreferece(context);
        gson = new Gson();
        listView = (ListView) view.findViewById(R.id.examtime_lv);
        back = (ImageButton) view.findViewById(R.id.back);
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText("考试安排");
        mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.id_swipe_ly);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeColors(ContextCompat.getColor(context, R.color.reload));
        // The list is filled from storage at once, before any refresh, so a previously saved
        // schedule shows immediately.
        setView();
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        return view;
    }

    // 读取保存的考试安排
    private void setView() {
        String json = preferece.getExam(((Apps) context.getApplicationContext()).getcUser()[0]);
        // Text under five characters counts as nothing saved: an empty array "[]" has length 2, so
        // the list and any earlier adapter stay as they are.
        if (json != null && json.length() >= 5) {
            List<ExamTimesbean> list = gson.fromJson(json, new TypeToken<List<ExamTimesbean>>() {
            }.getType());
            // A new adapter is built on each load rather than updating the old one.
            adapter = new ExamAdapter(context, list);
            listView.setAdapter(adapter);
        }
    }

    @Override
    public void onRefresh() {
        Tools.refresh(context, new ExamTimes(context));
        // Nothing here waits for the reload to finish: after a fixed 1000 ms the list is rebuilt
        // from whatever storage holds at that moment.
        mHandler.sendEmptyMessageDelayed(REFRESH_COMPLETE, 1000);
    }
}
