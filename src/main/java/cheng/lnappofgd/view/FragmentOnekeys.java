/*
 * Shows the list of courses to evaluate and offers one action that rates all of them. When the
 * view is created, and on each pull-to-refresh, getOnekeys checks the network, loads the list on a
 * background thread using the session cookies from Login, and fills the ListView through
 * OnekeysAdapter. Both the success path and the no-network path post REFRESH_COMPLETE to mHandler,
 * and that message is what stops the refresh spinner. The commit icon opens a confirmation dialog,
 * and Tools.onekeys runs only if a network is present when the user confirms.
 */
package cheng.lnappofgd.view;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cheng.lnappofgd.R;
import cheng.lnappofgd.adapter.OnekeysAdapter;
import cheng.lnappofgd.bean.OnekeysBean;
import cheng.lnappofgd.modules.Onekeys;
import cheng.lnappofgd.util.Login;
import cheng.lnappofgd.util.NetUtil;
import cheng.lnappofgd.util.Tools;

import java.util.List;
import java.util.Map;

public class FragmentOnekeys extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private ListView listView;
    /**
     * Static, so every instance shares it and it holds the activity of the most recently created
     * view; it is set in onCreateView and read later by the background task and the dialog.
     */
    private static Context context;
    private ImageButton back;
    private ImageView onekeyCommit;
    private SwipeRefreshLayout mSwipeLayout;
    private static final int REFRESH_COMPLETE = 1;
    /**
     * Handler() with no arguments binds to the looper of the thread that builds the fragment, so
     * handleMessage runs there and may touch mSwipeLayout.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_COMPLETE:
                    // Guarded so that a late message is harmless if the spinner has already
                    // stopped.
                    if (mSwipeLayout.isRefreshing()) {
                        mSwipeLayout.setRefreshing(false);
                    }
                    break;

                default:
                    break;
            }
        }

    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_onekeys, container, false);
        // This must be assigned before getOnekeys runs, because the network check, the toast and
        // the background task all read it.
        context = getActivity();
        back = (ImageButton) view.findViewById(R.id.back);
        //下拉刷新相关
        mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.id_swipe_ly);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeColors(ContextCompat.getColor(context, R.color.reload));

        //初始化数据
        ((TextView) view.findViewById(R.id.title)).setText("课程评估");
        onekeyCommit = (ImageView) view.findViewById(R.id.onekeys_onekey);
        listView = (ListView) view.findViewById(R.id.onekeys_listview);
        // setRefreshing(true) does not call onRefresh, so the spinner is shown by hand and the
        // load is started directly below.
        mSwipeLayout.setRefreshing(true);
        getOnekeys();
        onekeyCommit.setOnClickListener(this);
        back.setOnClickListener(this);
        return view;
    }

    //获取课程列表
    private void getOnekeys() {
        // A state of 0 is handled as no connection and takes the toast branch.
        int netState = NetUtil.getNetwordState(context);
        if (netState != 0) {
            new AsyncTask<Void, Void, List<OnekeysBean>>() {
                @Override
                protected List<OnekeysBean> doInBackground(Void... voids) {
                    Map<String, String> map = new ArrayMap<String, String>();
                    map = Login.getCookies(context);
                    Onekeys onekeys = new Onekeys(context);
                    return onekeys.runable(map);
                }

                @Override
                protected void onPostExecute(List<OnekeysBean> onekeysBeen) {
                    super.onPostExecute(onekeysBeen);
                    // A null or empty result keeps whatever adapter is already set, so a failed
                    // reload does not blank the list.
                    if (null != onekeysBeen && !onekeysBeen.isEmpty()) {
                        OnekeysAdapter adapter = new OnekeysAdapter(context, onekeysBeen);
                        listView.setAdapter(adapter);
                    }
                    // The spinner is stopped 100 ms later through the handler, not immediately.
                    mHandler.sendEmptyMessageDelayed(REFRESH_COMPLETE, 100);
                }
            }.execute();
        } else {
            Toast.makeText(context, "没有网耶！", Toast.LENGTH_SHORT).show();
            mHandler.sendEmptyMessageDelayed(REFRESH_COMPLETE, 100);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                getActivity().onBackPressed();
                break;
            case R.id.onekeys_onekey:
                //确认后一键评估全部课程
                AlertDialog.Builder dialog = new AlertDialog.Builder(context).setMessage("确定给全部科目的老师好评吗？")
                        .setNeutralButton("取消", null)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // The network is checked again at confirmation time, because the
                                // connection may have changed since the list was loaded.
                                int netState = NetUtil.getNetwordState(context);
                                if (netState != 0) {
                                    Tools.onekeys(context);
                                } else {
                                    Toast.makeText(context, "咦，没有网耶！", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                dialog.show();
                break;
        }
    }

    @Override
    public void onRefresh() {
        getOnekeys();
    }
}
