/*
 * Shows the user's course plan, which can be filtered by year with a spinner, along with counts of
 * required and limited-elective courses. On creation it reads a cached JSON string for the current
 * user, the first element of getcUser, and either parses it with Gson or fetches the plan from the
 * server through getPlan. mPlanList holds the full list that the spinner filter, setNum and
 * refresh all work from. Each display change builds a new PlanAdapter instead of changing the
 * existing one. Every fetch, whether it succeeds or fails, ends by posting REFRESH_COMPLETE to
 * stop the spinner.
 */
package cheng.lnappofgd.view;

import android.app.Fragment;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cheng.lnappofgd.Apps;
import cheng.lnappofgd.R;
import cheng.lnappofgd.adapter.PlanAdapter;
import cheng.lnappofgd.bean.Planbean;
import cheng.lnappofgd.dao.UserSharedPreferece;
import cheng.lnappofgd.modules.Plan;
import cheng.lnappofgd.util.Login;
import cheng.lnappofgd.util.NetUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FragmentPlan extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private ListView mListView;
    private PlanAdapter mAdapter;
    /**
     * The full, unfiltered plan. It stays null until the cache is parsed or a fetch succeeds, and
     * filtered views are built as new lists from it.
     */
    private List<Planbean> mPlanList;
    /**
     * Static, so it is shared across instances and reassigned on each onCreateView; the background
     * task reads it.
     */
    private static Context sContext;
    private Spinner yearSearch;
    private ImageButton back;
    private TextView plan_num;
    private UserSharedPreferece mPreferece;
    private SwipeRefreshLayout mSwipeLayout;
    private static final int REFRESH_COMPLETE = 1;
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_COMPLETE:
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
        View view = inflater.inflate(R.layout.fragment_plan, container, false);
        sContext = getActivity();
        mPreferece = new UserSharedPreferece(sContext);
        back = (ImageButton) view.findViewById(R.id.plan_back);
        plan_num = (TextView) view.findViewById(R.id.plan_num);
        //下拉刷新相关
        mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.id_swipe_ly);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeColors(ContextCompat.getColor(sContext, R.color.reload));

        mListView = (ListView) view.findViewById(R.id.plan_plan);
        yearSearch = (Spinner) view.findViewById(R.id.plan_spinner);

        //获取缓存的课程计划
        String planNew = mPreferece.getPlan(((Apps) sContext.getApplicationContext()).getcUser()[0]);
        // A cached string shorter than 5 characters is treated as no cache, so the plan is fetched
        // from the network with the spinner shown.
        if (null == planNew || planNew.length() < 5) {
            mSwipeLayout.setRefreshing(true);
            getPlan();
        } else {
            Gson gson = new Gson();
            //创建数组的类型
            Type listType = new TypeToken<List<Planbean>>() {
            }.getType();
            mPlanList = gson.fromJson(planNew, listType);
            // Guarded so that a parse yielding null leaves the list empty instead of reaching
            // setNum and the adapter.
            if (null != mPlanList) {
                setNum(mPlanList);
                mAdapter = new PlanAdapter(sContext, mPlanList);
                mListView.setAdapter(mAdapter);
            }
        }

        //返回按钮响应
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        //spinner响应
        yearSearch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                //0:表示全部，
                if (i == 0) {
                    setNum(mPlanList);
                    mAdapter = new PlanAdapter(sContext, mPlanList);
                    mListView.setAdapter(mAdapter);
                } else {
                    //这个是指具体的某一年
                    String yearc = yearSearch.getSelectedItem().toString();
                    setSearchView(yearc);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        return view;
    }

    private void getPlan() {
        int netState = NetUtil.getNetwordState(sContext);
        if (netState != 0) {
            new AsyncTask<Void, Void, List<Planbean>>() {
                @Override
                protected List<Planbean> doInBackground(Void... voids) {
                    Map<String, String> map;
                    map = Login.getCookies(sContext);
                    Plan plan = new Plan(sContext);
                    return (List<Planbean>) plan.runable(map);
                }

                @Override
                protected void onPostExecute(List<Planbean> planbeans) {
                    super.onPostExecute(planbeans);
                    // A null result means the fetch failed: the old list and adapter are kept and
                    // a toast reports the error.
                    if (null != planbeans && !planbeans.equals("")) {
                        // The full list is replaced so that later spinner filters use the new
                        // data.
                        mPlanList = planbeans;
                        setNum(planbeans);
                        mAdapter = new PlanAdapter(sContext, planbeans);
                        mListView.setAdapter(mAdapter);
                        //回到列表顶部
                        mListView.setSelection(0);
                    } else {
                        Toast.makeText(sContext, "服务器爆炸了。。。", Toast.LENGTH_SHORT).show();
                    }
                    //在这里重置spinner
                    yearSearch.setSelection(0);
                    mHandler.sendEmptyMessageDelayed(REFRESH_COMPLETE, 100);
                }
            }.execute();
        } else {
            Toast.makeText(sContext, "咦，没有网耶！", Toast.LENGTH_SHORT).show();
            mHandler.sendEmptyMessageDelayed(REFRESH_COMPLETE, 100);
        }
    }

    //spinner搜索课程方法
    private void setSearchView(String year) {
        List<Planbean> temPlanBean = new ArrayList<Planbean>();
        // With no list loaded, filtering does nothing and the current view stays.
        if (null != mPlanList) {
            for (Planbean bb : mPlanList) {
                // An item is kept when its year text appears anywhere inside the selected label.
                // For example, the label "2016-2017" keeps items whose year is "2016" or "2017",
                // and an item with an empty year matches every label.
                int same = year.indexOf(bb.getYear());
                if (same >= 0) {
                    temPlanBean.add(bb);
                }
            }
            setNum(temPlanBean);
            mAdapter = new PlanAdapter(sContext, temPlanBean);
            mListView.setAdapter(mAdapter);
        }
    }

    //设置统计，必修和限选
    private void setNum(List<Planbean> planlist) {
        // A null list clears the summary instead of showing zero counts.
        if (planlist == null) {
            plan_num.setText("");
        } else {
            int mustNum = 0;
            int limitedNum = 0;
            for (Planbean c : planlist) {
                // Types are counted by exact text: 必修 is required and 限选 is limited elective, and
                // any other type is counted in neither. For example, the types 必修, 限选, 必修 give 必修：
                // 2 and 限选： 1.
                String leixin = c.getMust().toString();
                if (leixin.equals("必修")) {
                    mustNum++;
                }
                if (leixin.equals("限选")) {
                    limitedNum++;
                }
            }
            plan_num.setText("必修： " + mustNum + "\t\t\t限选： " + limitedNum);
        }
    }

    @Override
    public void onRefresh() {
        getPlan();
    }
}
