/*
 * Shows the current user's grades from a JSON cache in UserSharedPreferece, keyed by the first
 * entry of the user pair held by Apps. onCreateView builds a spinner of term labels, loads the
 * cache or starts a refresh when it is empty, and narrows the list to the newest term found
 * through getGradeNow. getGradeNow also stores that term's spinner index under "thisterm". The two
 * buttons call setView, which rereads the cache, restyles the buttons and rebinds the list.
 * Picking a spinner item filters a fresh copy of the cache by term label, and pull-to-refresh
 * redraws after a fixed two-second delay.
 */
package cheng.lnappofgd.view;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import cheng.lnappofgd.Apps;
import cheng.lnappofgd.R;
import cheng.lnappofgd.adapter.GradeAdapter;
import cheng.lnappofgd.bean.Gradebean;
import cheng.lnappofgd.dao.UserSharedPreferece;
import cheng.lnappofgd.dialogs.DialogLineGradeDetail;
import cheng.lnappofgd.modules.Grade;
import cheng.lnappofgd.services.NetService;
import cheng.lnappofgd.util.Tools;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class FragmentGrade extends Fragment implements View.OnClickListener,SwipeRefreshLayout.OnRefreshListener{
    private Context mContext;
    private Button btn_gradeHistery,btn_gradeNow;
    private TextView chart_point,tv_gradePoint;
    private String gradePoint="";
    private UserSharedPreferece preferece;
    private ListView listView;
    private GradeAdapter adapter;
    /**
     * Backs the list in both button modes; each cache read or getGradeNow call replaces it rather
     * than changing it in place.
     */
    List<Gradebean> gradeBeans =new ArrayList<>();
    private Spinner term;
    /**
     * Spinner position, where 0 is the current year's autumn and each step goes back one
     * half-year, following the order of the terms array.
     */
    int termIndex=0;
    private Gson gson;
    /**
     * Only index 0 is read here, as the key for both the cached grade JSON and the saved
     * grade-point text.
     */
    private String[] cUser=new String[2];

    private SwipeRefreshLayout mSwipeLayout;

    private static final int REFRESH_COMPLETE = 1;
    /**
     * A no-argument Handler binds to the Looper of the thread that builds the fragment, so the
     * delayed REFRESH_COMPLETE redraws the list and stops the refresh spinner on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_COMPLETE:
                    setView(1);
                    mSwipeLayout.setRefreshing(false);
                    break;
                default:
                    break;
            }
        }};

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_grade,container,false);
        mContext =getActivity();
        preferece = new UserSharedPreferece(mContext);
        gson = new Gson();
        cUser= ((Apps)mContext.getApplicationContext()).getcUser();
        btn_gradeHistery= (Button) view.findViewById(R.id.grade_history);
        chart_point= (TextView) view.findViewById(R.id.chart_point);
        btn_gradeNow= (Button) view.findViewById(R.id.grade_now);

        mSwipeLayout= (SwipeRefreshLayout) view.findViewById(R.id.id_swipe_ly);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout
                .setColorSchemeColors(ContextCompat.getColor(mContext, R.color.reload));

        tv_gradePoint= (TextView) view.findViewById(R.id.grade_point);
        listView= (ListView) view.findViewById(R.id.grade_lv);
        term= (Spinner) view.findViewById(R.id.grade_term);
        //补全学年和学期
        int year= Calendar.getInstance().get(Calendar.YEAR);
        // Fourteen labels, newest first, with autumn before spring in each year; in 2024, index 0
        // is "2024秋", 1 is "2024春" and 2 is "2023秋". getGradeNow's saved indices 0, 1 and 2 rely
        // on this order.
        String[]terms={year+"秋",year+"春",(year-1)+"秋",(year-1)+"春",(year-2)+"秋",(year-2)+"春",
                (year-3)+"秋",(year-3)+"春",(year-4)+"秋",(year-4)+"春",(year-5)+"秋",(year-5)+"春",
                (year-6)+"秋",(year-6)+"春"};
        ArrayAdapter<String> termAdapter=new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1,terms);
        term.setAdapter(termAdapter);

        String grade=preferece.getGrade(cUser[0]);
        // A cache of five characters or fewer counts as empty, and onRefresh only starts a fetch,
        // so gradeBeans stays the empty list until the delayed redraw.
        if(grade!=null&&grade.length()>5)   gradeBeans=gson.fromJson(grade,new TypeToken<List<Gradebean>>(){}.getType());
        else {
            mSwipeLayout.setRefreshing(true);
            onRefresh();
        }
        // Besides filtering, this saves "thisterm" when a term matches, so the getInt call that
        // follows reads that index; when nothing matches, the previously stored value stays.
        gradeBeans=getGradeNow(gradeBeans);

        termIndex=preferece.getInt("thisterm");
        // Any stored index outside 0 to 12 falls back to the newest term.
        if(termIndex<0||termIndex>12)   termIndex=0;
        term.setSelection(termIndex);

        adapter=new GradeAdapter(mContext,gradeBeans);
        listView.setAdapter(adapter);
        gradePoint=preferece.getString(cUser[0]+"gradePoint");
        // The text from the marker onward is shown only when the marker appears after the first
        // character; a result of -1 or 0 leaves the view unchanged.
        int pointIndex=gradePoint.indexOf("平均学分绩");
        if(pointIndex>0)    tv_gradePoint.setText(gradePoint.substring(pointIndex));

        term.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Rereading the cache means every selection filters the full grade list, not the
                // list left by an earlier filter or by setView.
                String gradeJson=preferece.getGrade(cUser[0]);
                List<Gradebean> gradeList =new ArrayList<>();

                gradeList=gson.fromJson(gradeJson, new TypeToken<List<Gradebean>>() {}.getType());
                // no cached grades yet
                if(gradeList==null)    gradeList=new ArrayList<>();

                // Items are removed in place, so i is stepped back to recheck the slot the next
                // item shifted into; removing index 2 moves the old index 3 to 2, and i returns to
                // 2.
                for(int i=0;i<gradeList.size();i++){
                    Gradebean bean=gradeList.get(i);
                    if(!term.getSelectedItem().toString().equals(bean.getSchoolTerm())){
                        gradeList.remove(i);
                        i--;
                    }
                }
                adapter=new GradeAdapter(mContext,gradeList);
                listView.setAdapter(adapter);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btn_gradeHistery.setOnClickListener(this);
        btn_gradeNow.setOnClickListener(this);
        chart_point.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.grade_history:
                setView(0);
                break;
            case R.id.grade_now:
                setView(1);
                break;
            case R.id.chart_point:
                Intent intent =new Intent(mContext,NetService.class);
                // AVG_POINT is requested before the detail dialog opens, so the dialog may
                // appear before fresh data arrives.
                intent.putExtra("serviceType",NetService.AVG_POINT);
                mContext.startService(intent);
                new DialogLineGradeDetail(mContext).show();
                break;
        }
    }

    /**
     * Type 0 shows the whole cached list and type 1 only the newest term; any other value just
     * reloads the cache and labels. The active button gets the overlay background and blue text.
     */
    private void setView(int type){
        String grade=preferece.getGrade(cUser[0]);
        if(grade!=null&&grade.length()>5)   gradeBeans=gson.fromJson(grade,new TypeToken<List<Gradebean>>(){}.getType());

        gradePoint=preferece.getString(cUser[0]+"gradePoint");
        int pointIndex=gradePoint.indexOf("平均学分绩");
        if(pointIndex>0)    tv_gradePoint.setText(gradePoint.substring(pointIndex));
        switch (type)
        {
            case 0:
                btn_gradeNow.setBackgroundResource(R.drawable.layout_left);
                btn_gradeHistery.setBackgroundResource(R.color._overlay);
                btn_gradeHistery.setTextColor(Color.parseColor("#11b7f3"));
                btn_gradeNow.setTextColor(Color.WHITE);
                break;
            case 1:
                // This read happens before getGradeNow below rewrites "thisterm", so the spinner
                // uses the index stored by the previous call.
                termIndex=preferece.getInt("thisterm");
                btn_gradeNow.setBackgroundResource(R.color._overlay);
                btn_gradeHistery.setBackgroundResource(R.drawable.layout_right);
                btn_gradeHistery.setTextColor(Color.WHITE);
                btn_gradeNow.setTextColor(Color.parseColor("#11b7f3"));
                gradeBeans=getGradeNow(gradeBeans);
                term.setSelection(termIndex);
                break;
        }
        btn_gradeHistery.setText("历史");
        btn_gradeNow.setText("当前");
        adapter=new GradeAdapter(mContext,gradeBeans);
        listView.setAdapter(adapter);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // This runs on both hide and show, so the user key is fetched again before redrawing in
        // case the user changed while the fragment was hidden.
        cUser= ((Apps)mContext.getApplicationContext()).getcUser();
        setView(1);
    }

    @Override
    public void onRefresh() {
        // The delayed message is posted whether or not the fetch has finished, so the redraw shows
        // whatever the cache holds after 2000 ms.
        Tools.refresh(mContext,new Grade(mContext));
        mHandler.sendEmptyMessageDelayed(REFRESH_COMPLETE, 2000);
    }

    /**
     * Returns null for null input. Otherwise it tries this year's autumn, then this year's spring,
     * then last year's autumn, and saves the spinner index 0, 1 or 2 of the first term that has
     * rows. For example, in 2024, with no "2024秋" or "2024春" rows, it returns the "2023秋" rows and
     * saves 2. When none of the three match, it returns an empty list and leaves "thisterm"
     * unchanged.
     */
    private List<Gradebean> getGradeNow(List<Gradebean> gradeList){
        if(gradeList==null){
            return null;
        }
        UserSharedPreferece preferece =new UserSharedPreferece(mContext);

        List<Gradebean> gradeNowList =new ArrayList<>();
        int year= Calendar.getInstance().get(Calendar.YEAR);
        for(int i=0;i<gradeList.size();i++){
            Gradebean bean=gradeList.get(i);
            if((year+"秋").equals(bean.getSchoolTerm())){
                gradeNowList.add(bean);
                preferece.saveInt("thisterm",0);

            }
        }
        if(gradeNowList.isEmpty()){
            for(int i=0;i<gradeList.size();i++){
                Gradebean bean=gradeList.get(i);
                if((year+"春").equals(bean.getSchoolTerm())){
                    gradeNowList.add(bean);
                    preferece.saveInt("thisterm",1);
                }
            }
            if(gradeNowList.isEmpty()){
                for(int i=0;i<gradeList.size();i++){
                    Gradebean bean=gradeList.get(i);
                    if((year-1+"秋").equals(bean.getSchoolTerm())){
                        gradeNowList.add(bean);

                        preferece.saveInt("thisterm",2);
                    }
                }
            }
        }
        return gradeNowList;
    }
}
