/*
 * Runs the login screen: it pre-fills the credentials, checks the input and either asks
 * BaseService for a login state or, when offline, compares the input with the last saved
 * credentials. BaseService reports back through NetCallBack.updateUI, which forwards each Message
 * to mHandler. On success the handler records the account, saves the current credentials, requests
 * LOGIN_DOWN and opens ActivityHome after 3.5 seconds. userTem carries the submitted pair from
 * onClick to the handler. The handler therefore judges the pair that was actually sent, and the
 * user may edit the text fields while the dialog is showing.
 */
package cheng.lnappofgd.view;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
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
import cheng.lnappofgd.modules.NetCallBack;
import cheng.lnappofgd.services.BaseService;
import cheng.lnappofgd.util.Login;
import cheng.lnappofgd.util.NetUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class FragmentLogina extends Fragment implements View.OnClickListener,NetCallBack {

    private Button mBtnLogin;
    private CheckBox mCheboxServiceTerm;
    private CheckBox mCheboxLoginSelf;
    private TextView mTextServiceTerm;
    private TextView mLoginLine;
    private TextView mLoginAppHome;
    private Context mContext;
    private EditText mEdtUsername;
    private EditText mEdtPassword;
    /**
     * Copied from the login-self checkbox and saved under "loginSelf" just before each path that
     * leaves for ActivityHome, except the "666" shortcut.
     */
    private boolean loginSelf = false;
    private UserSharedPreferece mPreferece;
    /**
     * Last saved credentials from getUserInfo, with index 0 as the username and index 1 as the
     * password. It pre-fills the form and is the reference for the offline path and the handler's
     * fallback branch. It may be null.
     */
    private String[] user = new String[2];
    /**
     * A single reused array that is overwritten on every online attempt, which is why addUser
     * stores clones rather than this array.
     */
    private String[] userTem = new String[2];
    /**
     * Remembered accounts, each entry an array of [username, password], persisted as one JSON
     * string through saveUser. It starts empty so that addUser can run even when nothing was
     * stored.
     */
    private List<String[]> mUserlist = new ArrayList<>();
    private Gson mGson;
    private ProgressDialog mDialog;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hosting activity is captured here because onCreateView builds on mPreferece and
        // mContext, which are both set in this method.
        mContext = getActivity();
        mPreferece = new UserSharedPreferece(mContext);
        mDialog = new ProgressDialog(mContext);
        mDialog.setTitle("");
        // This message is only the default; onClick and the handler replace it before or while the
        // dialog shows.
        mDialog.setMessage("登录中，请稍候...");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        mBtnLogin = (Button) view.findViewById(R.id.login_button_Login);
        mCheboxServiceTerm = (CheckBox) view.findViewById(R.id.login_checkbox_ServiceTerm);
        mCheboxLoginSelf = (CheckBox) view.findViewById(R.id.login_checkBox_Loginself);
        mTextServiceTerm = (TextView) view.findViewById(R.id.login_textView_ServiceTerm);
        mLoginLine = (TextView) view.findViewById(R.id.login_line);
        mLoginAppHome = (TextView) view.findViewById(R.id.login_apphome);
        mEdtUsername = (EditText) view.findViewById(R.id.login_username);
        mEdtPassword = (EditText) view.findViewById(R.id.login_password);
        mGson = new Gson();
        String uvalue = mPreferece.getUser();
        // Only stored strings longer than five characters are parsed; a null or shorter value
        // leaves the empty list created at declaration.
        if (uvalue != null && uvalue.length() > 5) {
            mUserlist = mGson.fromJson(uvalue, new TypeToken<List<String[]>>() {
            }.getType());
        }

        // Saved current credentials take priority over the remembered list. An empty username
        // counts as "none saved", and the first remembered account is used instead.
        user = mPreferece.getUserInfo();
        if (user != null && !user[0].equals("")) {
            mEdtUsername.setText(user[0]);
            mEdtPassword.setText(user[1]);
        } else if (mUserlist != null && !mUserlist.isEmpty()) {
            mEdtUsername.setText((mUserlist.get(0))[0]);
            mEdtPassword.setText((mUserlist.get(0))[1]);
        }

        mBtnLogin.setOnClickListener(this);
        mTextServiceTerm.setOnClickListener(this);
        mLoginLine.setOnClickListener(this);
        mLoginAppHome.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {

        Uri uri;
        Intent intent;
        switch (v.getId()) {
            case R.id.login_button_Login:
                // 测试账号直接进入主页
                if (mEdtUsername.getText().toString().equals("666")){
                    String[] testUser = {"666","2018"};
                    ((Apps)mContext.getApplicationContext()).setcUser(testUser);
                    startActivity(new Intent(mContext.getApplicationContext(), ActivityHome.class));
                    getActivity().finish();
                    // Each break here leaves the switch early, so no later check or login request
                    // runs for this click.
                    break;
                }

                if (mEdtUsername.getText().length() < 1) {
                    Toast.makeText(mContext, "请输入用户名！", Toast.LENGTH_SHORT).show();
                    break;
                } else if (mEdtPassword.getText().length() < 1) {
                    Toast.makeText(mContext, "请输入密码！", Toast.LENGTH_SHORT).show();
                    break;
                } else if (!mCheboxServiceTerm.isChecked()) {
                    Toast.makeText(mContext, "您必须同意并接受《服务条款》！", Toast.LENGTH_SHORT).show();
                    break;
                }

                // A state of 0 is handled as "no network" and takes the offline branch below; any
                // other value goes online.
                int netState = NetUtil.getNetwordState(mContext);
                if (netState != 0) {
                    // The callback is registered before the service starts so that its result
                    // reaches updateUI. It is cleared again only on success.
                    BaseService.setCallBack(this);
                    intent = new Intent(mContext.getApplicationContext(), BaseService.class);
                    intent.putExtra("serviceType", BaseService.LOGIN_STATE);
                    userTem[0] = mEdtUsername.getText().toString();
                    userTem[1] = mEdtPassword.getText().toString();
                    intent.putExtra("user", userTem);
                    mContext.getApplicationContext().startService(intent);
                    mDialog.setMessage("正在获取登录状态...");
                    mDialog.show();
                } else {

                    // Offline entry needs both fields to match the last saved pair exactly; with
                    // no saved pair (user null) the user always gets the mismatch toast.
                    if (user != null && user[0].equals(mEdtUsername.getText().toString()) && user[1].equals(mEdtPassword.getText().toString())) {
                        loginSelf = mCheboxLoginSelf.isChecked();
                        mPreferece.saveBoolean("loginSelf", loginSelf);
                        startActivity(new Intent(mContext.getApplicationContext(), ActivityHome.class));
                        getActivity().finish();
                        Toast.makeText(mContext, "当前没有网络,进入上次登录成功界面！", Toast.LENGTH_SHORT).show();
                    }  else{
                        Toast.makeText(mContext, "当前没有网络,您输入的账号密码与上次登录成功的不一致！", Toast.LENGTH_SHORT).show();
                    }

                }
                break;
            case R.id.login_textView_ServiceTerm:
                DialogServices services = new DialogServices(mContext);
                services.show();
                break;
            case R.id.login_line:
                uri = Uri.parse("http://203.0.113.121/");
                intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                break;
            case R.id.login_apphome:
                uri = Uri.parse("http://appsite.example/");
                intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                break;
        }
    }


    /**
     * Created with no Looper argument, so it binds to the Looper of the thread that constructs the
     * fragment and runs each forwarded Message there. Branches are tried in order: success, wrong
     * password, submitted pair equal to the saved pair, then any other state.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == BaseService.LOGIN_STATE) {
                // Success needs both a non-null payload and the shared Login.state flag; a null
                // obj with LOGIN_SUCCESS falls through to the later branches.
                if (msg.obj != null && Login.state == Login.LOGIN_SUCCESS) {
                    addUser(userTem);
                    mDialog.setMessage("登录成功！获取新数据...");
                    loginSelf = mCheboxLoginSelf.isChecked();
                    mPreferece.saveBoolean("loginSelf", loginSelf);
                    // This pair is what getUserInfo returns next time, so it decides the pre-fill
                    // and the offline check in later sessions.
                    mPreferece.saveUserInfo(mEdtUsername.getText().toString(), mEdtPassword.getText().toString());
                    // The callback is detached before LOGIN_DOWN starts, so messages from that
                    // request no longer reach this fragment.
                    BaseService.setCallBack(null);
                    Intent intent = new Intent(mContext.getApplicationContext(), BaseService.class);
                    intent.putExtra("serviceType", BaseService.LOGIN_DOWN);
                    mContext.getApplicationContext().startService(intent);
                    // Message 888 dismisses the dialog and opens ActivityHome 3500 ms later,
                    // without waiting for any reply to LOGIN_DOWN.
                    sendEmptyMessageDelayed(888, 3500);
                } else if (Login.state == Login.LOGIN_FAIL) {
                    Toast.makeText(mContext, "用户名或密码错误！ 请从新输入！", Toast.LENGTH_SHORT).show();
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                } else if (user != null && userTem != null && user[0].equals(userTem[0])  &&  user[1].equals(userTem[1])) {
                        loginSelf = mCheboxLoginSelf.isChecked();
                        mPreferece.saveBoolean("loginSelf", loginSelf);
                        startActivity(new Intent(mContext.getApplicationContext(), ActivityHome.class));
                        getActivity().finish();
                        if (mDialog != null && mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                } else {
                    // Any other state just closes the dialog; only LOGIN_ERROR also shows a toast.
                    if (Login.state == Login.LOGIN_ERROR) {
                        Toast.makeText(mContext, "登不上，可能是学校服务器正在维护！", Toast.LENGTH_SHORT).show();
                    }

                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                }
            } else if (msg.what == 888) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                startActivity(new Intent(mContext.getApplicationContext(), ActivityHome.class));
                getActivity().finish();
            }
        }
    };

    /**
     * Merges by username and then rewrites the whole list to preferences. Starting from
     * [["a","1"]], adding ["a","2"] changes that entry's password to "2", and adding ["b","3"]
     * appends a clone. Every entry with a matching username is updated.
     */
    private void addUser(String[] user) {
        if (mUserlist.isEmpty()) {
            mUserlist.add(user.clone());
        } else {
            boolean isHas = false;

            for (String[] users : mUserlist) {
                if (users[0].equals(user[0])) {
                    isHas = true;
                    users[1] = user[1];
                }
            }
            if (!isHas) {
                mUserlist.add(user.clone());
            }
        }

        mPreferece.saveUser(mGson.toJson(mUserlist));
    }

    @Override
    public void updateUI(Message message) {
        mHandler.sendMessage(message);
    }

}
