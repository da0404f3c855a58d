/*
 * Builds the course-browsing screen, with five teacher rankings, five course rankings, a
 * whole-site course scan, an elective query and a keyword search. Every request follows the same
 * path: it registers this fragment as NetService's callback, shows the spinner, then starts
 * NetService with a "serviceType" extra plus that request's own extras. NetService answers through
 * updateUI, which forwards the Message to mHandler. The handler dismisses the spinner, then either
 * opens a new DialogResult or adds data to the current one. The callback must be set before
 * startService so that the result reaches this instance.
 */
package cheng.lnappofgd.view;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cheng.lnappofgd.R;
import cheng.lnappofgd.dialogs.DialogResult;
import cheng.lnappofgd.modules.NetCallBack;
import cheng.lnappofgd.services.NetService;

public class FragmentLineCourse extends Fragment implements View.OnClickListener,NetCallBack {
    /**
     * Static, so every instance shares it, but each onCreateView replaces it. It is shown before
     * every service request and dismissed by mHandler when a result message arrives.
     */
    public static ProgressDialog mProgressDialog;
    private ImageButton back;
    private TextView knowButton;
    private TextView gun;
    private Context mContext;
    /**
     * Filled slot by slot from teacherID, so each position lines up with the id at the same index.
     */
    private TextView teacherTv[] = new TextView[5];
    private TextView courseTv[] = new TextView[5];
    private TextView scanTv;   //全站课程
    private TextView xuanxiuTv;//选修课程

    private EditText searchEditText;//搜素框
    private TextView searchButton;  //搜索按钮
    /**
     * The order of these ids sets the item index sent to NetService: the third id becomes item 2.
     */
    private int teacherID[] = new int[]{R.id.linecourse_tlove,
            R.id.linecourse_tserious,
            R.id.linecourse_tquestion,
            R.id.linecourse_tfun,
            R.id.linecourse_tsmart
    };

    private int courseID[] = new int[]{R.id.linecourse_clove,
            R.id.linecourse_cdifficult,
            R.id.linecourse_ceasy,
            R.id.linecourse_cgood,
            R.id.linecourse_csleep
    };
    /**
     * Sent with every keyword search; nothing in this class changes it, so it stays 0.
     */
    private int searchType = 0;
    /**
     * Created by mHandler for a first-result message and reused when later messages add data.
     */
    DialogResult mDialogResult;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_linecourse, container, false);
        mContext = getActivity();

        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setMessage("Wait...");
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        back = (ImageButton) view.findViewById(R.id.back);
        TextView title = (TextView) view.findViewById(R.id.title);
        knowButton = (TextView)view.findViewById(R.id.know);
        gun = (TextView)view.findViewById(R.id.gun);
        title.setText("\u8e6d\u8bfe");


        // 给老师 添加点击事件
        for (int i = 0; i < 5; i++) {
            // Each listener captures its type and the index i, so one listener class serves all
            // ten ranking entries.
            teacherTv[i] = (TextView) view.findViewById(teacherID[i]);
            BestOnClickListener listener = new BestOnClickListener(BestOnClickListener.TEACHER, i);
            teacherTv[i].setOnClickListener(listener);
        }
        // 给课程 添加点击事件
        for (int i = 0; i < 5; i++) {
            courseTv[i] = (TextView) view.findViewById(courseID[i]);
            BestOnClickListener listener = new BestOnClickListener(BestOnClickListener.COURSE, i);
            courseTv[i].setOnClickListener(listener);
        }
        scanTv = (TextView)view.findViewById(R.id.linecourse_scan);
        xuanxiuTv = (TextView)view.findViewById(R.id.linecourse_xuanxiu);
        searchButton = (TextView) view.findViewById(R.id.search_button);
        searchEditText = (EditText) view.findViewById(R.id.search_edittext);

        // These six views route through the switch in onClick, while the ranking entries use their
        // own listeners.
        scanTv.setOnClickListener(this);
        xuanxiuTv.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        back.setOnClickListener(this);
        knowButton.setOnClickListener(this);
        gun.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                getActivity().onBackPressed();
                break;
            case R.id.know:
                new AlertDialog.Builder(mContext)
                        .setTitle(R.string.konwTitle)
                        .setMessage(R.string.konwMsg)
                        .setPositiveButton("我知道了",null)
                        .show();
                break;
            case R.id.gun:
                Toast.makeText(mContext, "一边玩去 ", Toast.LENGTH_SHORT).show();
                break;

            //全站课程
            case R.id.linecourse_scan:
                // The whole-site scan sends only the service type, with no search word or item.
                NetService.setCallBack(FragmentLineCourse.this);
                mProgressDialog.show();
                Intent intent = new Intent(mContext, NetService.class);
                intent.putExtra("serviceType", NetService.SCAN_COURSE);
                mContext.startService(intent);
                break;
            // 选修课查询
            case R.id.linecourse_xuanxiu:
                // The elective query reuses the keyword path with "*" as the word.
                searchCourseByWord("*");
                break;

            case R.id.search_button:
                String searchWord = (searchEditText.getText().toString());
                // Empty input only shows a toast and starts no service.
                if(searchWord ==null || searchWord.length() <=0){
                    Toast.makeText(mContext, "请先输入搜索内容！", Toast.LENGTH_SHORT).show();
                }else{
                    searchCourseByWord(searchWord);
                }
                break;

        }

    }

    /**
     *
     * 通过关键词搜索
     * @param searchWord 关键词
     */
    private void searchCourseByWord(String searchWord){

        // The extras keys "serviceType", "searchWord" and "searchType" are what the service reads
        // for this request.
        NetService.setCallBack(FragmentLineCourse.this);
        mProgressDialog.show();
        Intent intent = new Intent(mContext, NetService.class);
        intent.putExtra("serviceType", NetService.SEARCH_COURSE_BY_WORD);// 按关键词搜索
        intent.putExtra("searchWord", searchWord);// 关键词
        intent.putExtra("searchType", searchType);// 搜索种类
        mContext.startService(intent);
    }

    /**
     * An inner (non-static) class, so it can reach mContext and the spinner of the enclosing
     * fragment.
     */
    class BestOnClickListener implements View.OnClickListener {
        protected static final int TEACHER = 0;
        protected static final int COURSE = 1;
        private int item;
        private int type;

        public BestOnClickListener(int type, int item) {
            this.item = item;
            this.type = type;
        }

        @Override
        public void onClick(View v) {
            NetService.setCallBack(FragmentLineCourse.this);
            mProgressDialog.show();
            Intent intent = new Intent(mContext, NetService.class);
            // TEACHER maps to BEST_TEACHER, and any other type maps to BEST_COURSE.
            if (type == TEACHER)
                intent.putExtra("serviceType", NetService.BEST_TEACHER);
            else
                intent.putExtra("serviceType", NetService.BEST_COURSE);
            intent.putExtra("item", item);
            mContext.startService(intent);

        }
    }

    /**
     * Created when the fragment is constructed, so it is bound to the looper of the thread that
     * builds the fragment.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            // arg1 == 0, when arg2 is not PRAISE_LINE_COURSE, opens a fresh result dialog. Any
            // other combination, for example arg1 == 1, is passed to addData on the dialog already
            // held in mDialogResult.
            if(msg.arg1==0&&msg.arg2!=NetService.PRAISE_LINE_COURSE){

                mDialogResult = new DialogResult<>(mContext);
                mDialogResult.initAdapter(msg).show();

            }else{
                mDialogResult.addData(msg);
            }
        }
    };

    @Override
    public void updateUI(Message message) {
        // Handing the message to mHandler runs the spinner and dialog work on the handler's thread
        // rather than on the caller's.
        mHandler.sendMessage(message);
    }

}
