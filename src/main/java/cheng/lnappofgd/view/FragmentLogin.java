/*
 * Runs the login screen. It fills the fields from the last saved credential pair, or from the
 * first entry of a saved account list. Before logging in it checks input and terms acceptance.
 * With a network, DownTask calls Login.getCookies in the background; on success it records the
 * account and loads grades, courses, student data, CET4, exam times and plan with the cookie map.
 * Back on the UI thread it saves the auto-login flag and credentials, opens ActivityHome and
 * finishes the activity. With no network, or when the server fails, it enters ActivityHome only if
 * the typed pair matches the last saved one.
 */
package cheng.lnappofgd.view;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cheng.lnappofgd.Apps;
import cheng.lnappofgd.R;
import cheng.lnappofgd.dao.UserSharedPreferece;
import cheng.lnappofgd.dialogs.DialogServices;
import cheng.lnappofgd.modules.Course;
import cheng.lnappofgd.modules.ExamTimes;
import cheng.lnappofgd.modules.Grade;
import cheng.lnappofgd.modules.GradeCET4;
import cheng.lnappofgd.modules.Plan;
import cheng.lnappofgd.modules.Student;
import cheng.lnappofgd.util.Login;
import cheng.lnappofgd.util.NetUtil;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 登陆界面
 * 该类包括了登陆界面空件的初始化，点击事件的监听
 * 还包括实现登陆的所有方式
 * 密码保存
 * 自动登陆等功能
 */

public class FragmentLogin extends Fragment implements View.OnClickListener {
    /**
     * 登陆控件
     */
    private Button mBtnLogin;
    private ProgressDialog mDialog;
    private EditText mEdtUsername;
    private EditText mEdtPassword;
    private CheckBox mCheboxServiceTerm;
    private TextView mTextServiceTerm;
    private CheckBox mCheboxLoginSelf;
    private Context mContext;
    private UserSharedPreferece mPreferece;
    private TextView mLoginLine;
    private TextView mLoginAppHome;
    /**
     * Taken from the checkbox at the moment of entering home and stored under "loginSelf".
     */
    private boolean loginSelf = false;
    /**
     * The last saved pair from getUserInfo, with [0] the username and [1] the password. The
     * offline and server-failure paths compare typed values against it.
     */
    private String user[] =new String[2];
    private Gson mGson;
    /**
     * Accounts as {username, password} arrays, loaded from JSON and updated by addUser.
     */
    private List<String[]> mUserlist = new ArrayList<>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        mPreferece = new UserSharedPreferece(mContext);
        mDialog = new ProgressDialog(mContext);
        mDialog.setTitle("");
        mDialog.setMessage("登录中，请稍候...");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        mBtnLogin = (Button) view.findViewById(R.id.login_button_Login);
        mCheboxServiceTerm = (CheckBox) view.findViewById(R.id.login_checkbox_ServiceTerm);
        mCheboxLoginSelf = (CheckBox) view.findViewById(R.id.login_checkBox_Loginself);
        mTextServiceTerm = (TextView) view.findViewById(R.id.login_textView_ServiceTerm);
        mLoginLine = (TextView) view.findViewById(R.id.login_line);
        mLoginAppHome = (TextView) view.findViewById(R.id.login_apphome);
        mEdtUsername = (EditText) view.findViewById(R.id.login_username);
        mEdtPassword = (EditText) view.findViewById(R.id.login_password);

        //设置元素
        mGson = new Gson();
        String uvalue = mPreferece.getUser();
        // A stored string of five characters or fewer is not parsed, so the list stays empty.
        if(uvalue !=null && uvalue.length()>5) {
            try{
                mUserlist = mGson.fromJson(uvalue, new TypeToken<List<String[]>>(){}.getType());
            }catch (JsonSyntaxException e){
                e.printStackTrace();
                // Malformed JSON resets the list to empty, so addUser still has a list to work
                // with.
                mUserlist = new ArrayList<>();
            }
        }
        user = mPreferece.getUserInfo();
        // The saved pair takes precedence; the account list is used only when no saved username
        // exists.
        if(user !=null &&!user[0].equals("")){
                mEdtUsername.setText(user[0]);
                mEdtPassword.setText(user[1]);
        }else if(mUserlist!=null&&!mUserlist.isEmpty()){
                mEdtUsername.setText(mUserlist.get(0)[0]);
                mEdtPassword.setText(mUserlist.get(0)[1]);
        }
        //给按键进行点击事件添加
        mBtnLogin.setOnClickListener(this);
        mTextServiceTerm.setOnClickListener(this);
        mLoginLine.setOnClickListener(this);
        mLoginAppHome.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        Uri uri ;
        Intent intent;
        switch (v.getId()){
            case R.id.login_apphome:
                uri = Uri.parse("http://app-home.example/");
                intent = new Intent(Intent.ACTION_VIEW,uri);
                startActivity(intent);
                break;
            case R.id.login_button_Login:
                // The checks run in order (username, password, terms); the first one that fails
                // shows a toast and stops the login.
                if(mEdtUsername.getText().length()<1){
                    Toast.makeText(mContext, "请输入用户名！", Toast.LENGTH_SHORT).show();
                }else if(mEdtPassword.getText().length()<1) {
                    Toast.makeText(mContext, "请输入密码！",Toast.LENGTH_SHORT).show() ;
                }else if(!mCheboxServiceTerm.isChecked()){
                    Toast.makeText(mContext, "您必须同意并接受《服务条款》！", Toast.LENGTH_SHORT).show() ;
                }else{

                    int i = NetUtil.getNetwordState(mContext);
                    // A network state of 0 counts as offline. The typed pair is wrapped as the
                    // single element of a String[][] because doInBackground reads params[0].
                    if(i != 0) {
                        new DownTask().execute( new String[][]{{mEdtUsername.getText().toString(), mEdtPassword.getText().toString()}});
                    }else{
                        // Offline entry needs both username and password to equal the saved pair
                        // exactly.
                        if(user ==null || !user[0].equals(mEdtUsername.getText().toString()) || !user[1].equals(mEdtPassword.getText().toString())){
                            //判断是否与上次登陆信息一样
                            Toast.makeText(mContext, "当前没有网络,您输入的账号密码与上次登录成功的不一致！", Toast.LENGTH_SHORT).show();
                        }else{
                            loginSelf = mCheboxLoginSelf.isChecked();//更改自动登陆状态
                            mPreferece.saveBoolean("loginSelf", loginSelf);
                            startActivity(new Intent(mContext, ActivityHome.class));
                            // Finishing after starting home keeps the login screen off the back
                            // stack.
                            getActivity().finish();
                            Toast.makeText(mContext, "当前没有网络,进入上次登录成功界面！", Toast.LENGTH_SHORT).show();
                        }
                    }

                }
                break;
            case R.id.login_textView_ServiceTerm:
                new DialogServices(mContext).show();//展示服务条款，弹窗开来
                break;
            case R.id.login_line:
                uri = Uri.parse("http://202.199.224.121/");
                intent = new Intent(Intent.ACTION_VIEW,uri);
                startActivity(intent);
                break;
        }
    }
    /**
     * Returns 1 on success, 0 when Login.state is LOGIN_FAIL (wrong credentials), and -1 for any
     * other failure.
     */
    private class DownTask extends AsyncTask<String[] , Integer, Integer> {

        @Override
        protected void onPreExecute() {
            //该方法来初始化UI控件，比如做loading
            super.onPreExecute();
            mDialog.show();
        }

        @Override
        protected Integer doInBackground(String [] ... params) {
            //在这个方法里实现具体的数据下载或者说网络请求操作
            //params是字符串数组
            String[] ac = {params[0][0],params[0][1]};
            ((Apps) mContext.getApplicationContext()).setcUser(ac);//存入全局变量

            Map<String,String> map ;
            // Success needs both a non-null cookie map and Login.state equal to LOGIN_SUCCESS
            // after the call.
            if ((map = Login.getCookies(mContext))!= null  && Login.state==Login.LOGIN_SUCCESS){
                //登陆成功

                addUser(ac);//计入账号

                // Runs on the background thread, so each model fetch happens before onPostExecute
                // opens the home screen.
                logins(map);
                return 1;
            }else{
                //登陆失败
                if(Login.state == Login.LOGIN_FAIL)
                    return 0;
                else
                    return -1;
            }

        }


        private void logins(final Map<String,String> map) {

            // 直接使用cookie 获取登陆后的一些信息
            new Grade(mContext).runable(map );
            new Course(mContext).runable(map );
            new Student(mContext).runable(map );
            new GradeCET4(mContext).runable(map);
            new ExamTimes(mContext).runable(map);
            new Plan(mContext).runable(map);
        }

        @Override
        protected void onPostExecute(Integer s) {
            //受上面方法影响的UI控件放在这里
            super.onPostExecute(s);

            // Runs on the UI thread, so reading the checkboxes and fields here is allowed.
            if(s==1){
                //登陆成功
                loginSelf = mCheboxLoginSelf.isChecked();//更改自动登陆状态
                mPreferece.saveBoolean("loginSelf", loginSelf);

                //保存登陆信息
                mPreferece.saveUserInfo(mEdtUsername.getText().toString(),mEdtPassword.getText().toString());
                // Credentials are saved before leaving, so the next launch prefills them through
                // getUserInfo.
                startActivity(new Intent(mContext, ActivityHome.class));
                mDialog.dismiss();


                getActivity().finish();
            }else if(s==0){
                //用户名或密码错误
                Toast.makeText(mContext, "用户名或密码错误！ 请从新输入！", Toast.LENGTH_SHORT).show();
                mDialog.dismiss();
            }else{
                //服务器问题
                if( user != null && user[0].equals(mEdtUsername.getText().toString())&& user[1].equals(mEdtPassword.getText().toString())){
                    //判断是否与上次登陆信息一样
                    loginSelf = mCheboxLoginSelf.isChecked();//更改自动登陆状态
                    // The server-failure path (-1) falls back to the saved pair just as the
                    // offline path does.
                    mPreferece.saveBoolean("loginSelf", loginSelf);
                    startActivity(new Intent(mContext, ActivityHome.class));
                    getActivity().finish();
                }else{
                    Toast.makeText(mContext, "宝宝登不上，去网页版看看是不是学校服务器坏了吧！",Toast.LENGTH_SHORT).show() ;
                }
                // The dialog is dismissed on both branches of the failure case.
                mDialog.dismiss();
            }
        }
        /**
         * Replaces the password of every entry with a matching username, or appends the pair if no
         * entry matches, then rewrites the whole list as JSON. For example, [{a,1}] with login a/2
         * becomes [{a,2}]; a later login b/3 gives [{a,2},{b,3}].
         */
        private void addUser( String ac[]) {
            //存入账号
            if(mUserlist.isEmpty()){
                mUserlist.add(ac);
            }else{
                boolean isHas = false;
                for(String[] s : mUserlist){
                    if(s[0].equals(ac[0])){
                        isHas = true;
                        s[1] = ac[1];
                    }
                }
                if(!isHas){
                    mUserlist.add(ac);
                }
            }
            mPreferece.saveUser(mGson.toJson(mUserlist));
        }


    }
}
