/*
 * Lists the current user's failed courses, taken from the cached grade JSON. The first time the
 * view is created, it parses the cache and filters it through getGradeNotPass. With no failures,
 * it shows a dialog whose button goes back; otherwise it toasts a count and binds a GradeNPAdapter
 * to the expandable list. Later view creations rebind the adapter kept from the first time, and
 * the back button also leaves through onBackPressed.
 */
package cheng.lnappofgd.view;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cheng.lnappofgd.Apps;
import cheng.lnappofgd.R;
import cheng.lnappofgd.adapter.GradeNPAdapter;
import cheng.lnappofgd.bean.Gradebean;
import cheng.lnappofgd.dao.UserSharedPreferece;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class FragmentGradeNot extends Fragment {
    private Context context;
    private ExpandableListView listView;
    private List<Gradebean> gradeNot =new ArrayList<>();
    private GradeNPAdapter mNPAdapter;
    private ImageButton back;
    private String[] cUser=new String[2];
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_grade_not,container,false);
        context =getActivity();
        listView= (ExpandableListView) view.findViewById(R.id.gradenot_lv);
        back= (ImageButton) view.findViewById(R.id.back);
        cUser= ((Apps)context.getApplicationContext()).getcUser();
        ((TextView)view.findViewById(R.id.title)).setText("挂科查询");

        UserSharedPreferece preferece = new UserSharedPreferece(context);
        // The adapter outlives view recreation for as long as the fragment instance lives, so the
        // cache is parsed only once, and later grade refreshes do not reach this list.
        if(mNPAdapter==null){
            Gson gson = new Gson();
            String grades=preferece.getGrade(cUser[0]);
            // When the cache is missing or five characters or fewer, no dialog or toast appears
            // and the list stays without an adapter.
            if(grades!=null&&grades.length()>5){
                gradeNot=gson.fromJson(grades,new TypeToken<List<Gradebean>>() {}.getType());

                gradeNot = getGradeNotPass(gradeNot);
                if(gradeNot==null||gradeNot.isEmpty()){
                    new AlertDialog.Builder(context).setMessage("真棒！没有挂科记录哦！")
                            .setPositiveButton("返回", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    getActivity().onBackPressed();
                                }
                            }).show();
                }else{
                    // Only rows whose exam nature is "正常考试" are counted, so the toast number can
                    // be smaller than the number of listed rows.
                    int notPass=0;
                    for(int m=0;m<gradeNot.size();m++){
                        if(gradeNot.get(m).getExaminationNature().equals("正常考试")){
                            notPass++;
                        }
                    }
                    Toast.makeText(context,"当前还有"+notPass+"门挂科，加油！",Toast.LENGTH_SHORT).show();
                    mNPAdapter=new GradeNPAdapter(context, gradeNot);
                    listView.setAdapter(mNPAdapter);
                }
            }
        }else{
            listView.setAdapter(mNPAdapter);
        }
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        return view;
    }

    /**
     * Splits the rows into failed (score below 60) and passed, then drops each failed row whose
     * course ID also appears among the passed rows, keeping the original order. For example, a
     * course scored 45 and later 72 disappears, while one scored 50 and 55 keeps both rows. Null
     * input returns null.
     */
    private List<Gradebean> getGradeNotPass(List<Gradebean> list){
        if(list==null){
            return null;
        }
        List<Gradebean> gradePASSList =new ArrayList<>();
        List<Gradebean> gradeNOTList =new ArrayList<>();
        int size=list.size();
        for(int i=0;i<size;i++){
            if(list.get(i).getGrade()<60f){
                gradeNOTList.add(list.get(i));
            }else{
                gradePASSList.add(list.get(i));
            }
        }
        // drop failed courses that were later passed
        for(int i=0;i<gradeNOTList.size();i++){
            String courseIdNotPass=gradeNOTList.get(i).getCourselID();
            for (int j=0;j<gradePASSList.size();j++){
                String courseIdPass=gradePASSList.get(j).getCourselID();
                if(courseIdNotPass.equals(courseIdPass)){
                    // remove(i--) deletes the current row and steps back, so the loop's increment
                    // rechecks the row that moved into this index.
                    gradeNOTList.remove(i--);
                    break;
                }
            }
        }
        return gradeNOTList;
    }
}
