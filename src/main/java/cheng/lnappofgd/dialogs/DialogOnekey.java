/*
 * Shows a full-screen dialog that loads a list of evaluation items from a given URL and posts the
 * filled-in answers back to one fixed result endpoint. The constructor starts the load at once
 * through getOnekey, which runs Onekey.runable with the saved login cookies on an AsyncTask and
 * puts the returned beans into an OnekeyAdapter. The commit button merges the adapter's answer map
 * with Onekey.idsMap and hands it to commit, which posts it with the same cookies. The STATE field
 * stops a second submit from starting while one is still running.
 */
package cheng.lnappofgd.dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cheng.lnappofgd.Apps;
import cheng.lnappofgd.R;
import cheng.lnappofgd.adapter.OnekeyAdapter;
import cheng.lnappofgd.bean.OnekeyBean;
import cheng.lnappofgd.modules.Onekey;
import cheng.lnappofgd.util.Login;
import cheng.lnappofgd.util.NetUtil;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;

public class DialogOnekey implements View.OnClickListener {
    private Dialog dialog;
    private Context context;
    private Button commit;
    private ListView listView;
    private TextView title;
    private ImageButton back;
    /**
     * Busy flag for submitting: 1 means idle, 0 means a submit is running. It is reset to 1 when
     * the post finishes or cannot start.
     */
    private int STATE = 1;
    /**
     * Set to true as soon as getOnekey finds a network, before the load finishes, so show() can
     * open the dialog while the progress spinner is still up; nothing sets it back to false.
     */
    private boolean NET = false;
    String URL_RESULT;

    /**
     * The form is fetched during construction, so the request may start before show() is called.
     * If there is no network, NET stays false and show() does not show the dialog.
     */
    public DialogOnekey(Context context, String url, String titleText) {
        this.context = context;
        // The endpoint under Apps.host that receives every submission, whatever url the list was
        // loaded from.
        this.URL_RESULT = Apps.host + "/eva/index/putresult.jsdo";
        dialog = new Dialog(context, R.style.AppTheme_NoActionBar);
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_onekey, null);
        back = (ImageButton) view.findViewById(R.id.back);
        commit = (Button) view.findViewById(R.id.onekey_comit);
        listView = (ListView) view.findViewById(R.id.onekey_listview);
        title = (TextView) view.findViewById(R.id.title);
        title.setText(titleText);
        title.setTextSize(15f);
        // This is called before the click listeners and content view are set up; the AsyncTask
        // only touches listView in onPostExecute, which runs later on the main thread.
        getOnekey(url);
        back.setOnClickListener(this);
        commit.setOnClickListener(this);
        dialog.setContentView(view);
    }

    public void show() {
        if (NET) {
            dialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                dialog.dismiss();
                break;
            case R.id.onekey_comit:
                // If the fetch failed or is still running, the list has no adapter yet and there
                // is nothing to post.
                if (listView.getAdapter() == null) {
                    break;
                }
                if (STATE != 0) {
                    STATE = 0;
                    OnekeyAdapter adapter = (OnekeyAdapter) listView.getAdapter();
                    Map<String, String> map = adapter.getMapData();
                    // Onekey.idsMap is added last, so for a key present in both maps its value
                    // replaces the one from the adapter.
                    map.putAll(Onekey.idsMap);
                    commit(map);
                } else {
                    Toast.makeText(context, "当前有任务！请骚后再试！", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private void getOnekey(final String url) {
        final ProgressDialog p = new ProgressDialog(context);
        p.setMessage("请骚后...");
        // A state of 0 is treated as offline; any other value lets the fetch start.
        int i = NetUtil.getNetwordState(context);
        if (i != 0) {
            NET = true;
            p.show();
            //执行耗时任务，完成时更新主线
            new AsyncTask<Void, Void, List<OnekeyBean>>() {

                @Override
                protected List<OnekeyBean> doInBackground(Void... params) {
                    Map<String, String> map = Login.getCookies(context);
                    Onekey onekey = new Onekey(context);
                    // A null result from runable is the failure signal that onPostExecute checks
                    // for.
                    return onekey.runable(map, url);
                }

                @Override
                protected void onPostExecute(List<OnekeyBean> beans) {
                    super.onPostExecute(beans);
                    if (beans != null) {
                        OnekeyAdapter adapter = new OnekeyAdapter(context, beans);
                        // Setting the adapter is what lets commit do its work, since onClick skips
                        // the post while getAdapter() is null.
                        listView.setAdapter(adapter);
                    } else {
                        Toast.makeText(context, "获取失败！", Toast.LENGTH_SHORT).show();
                    }
                    p.dismiss();
                }

            }.execute();
        } else {
            Toast.makeText(context, "没有网耶！", Toast.LENGTH_SHORT).show();
            // The dialog has not been shown yet during construction, so this dismiss has no
            // visible effect; with NET still false, show() keeps it closed.
            dialog.dismiss();
        }

    }

    private void commit(final Map<String, String> data) {
        final ProgressDialog p = new ProgressDialog(context);
        p.setMessage("请骚后...");
        int i = NetUtil.getNetwordState(context);
        if (i != 0) {
            p.show();
            //执行耗时任务，完成时更新主线
            new AsyncTask<Void, Void, Integer>() {
                @Override
                protected Integer doInBackground(Void... params) {
                    Map<String, String> map = Login.getCookies(context);
                    // Without cookies no post is attempted and the task reports failure (0).
                    if (map == null) {
                        return 0;
                    }
                    try {
                        // Posts the merged form fields with the session cookies; a response slower
                        // than 3000 ms raises an IOException and counts as failure.
                        Jsoup.connect(URL_RESULT).cookies(map)
                                .data(data)
                                .timeout(3000)
                                .post();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return 0;
                    }
                    return 1;
                }

                @Override
                protected void onPostExecute(Integer result) {
                    super.onPostExecute(result);
                    // STATE is reset for both outcomes, so the user can try again after a failure.
                    STATE = 1;
                    p.dismiss();
                    if (result == 1) {
                        Toast.makeText(context, "评估完成！", Toast.LENGTH_SHORT).show();
                        // Only a successful post closes the dialog; on failure it stays open.
                        dialog.dismiss();
                    } else {
                        Toast.makeText(context, "貌似失败了！", Toast.LENGTH_SHORT).show();
                    }
                }
            }.execute();

        } else {
            // onClick already set STATE to 0 before calling commit, and no task will run to reset
            // it, so it is reset here.
            STATE = 1;
            Toast.makeText(context, "没有网耶！", Toast.LENGTH_SHORT).show();
        }

    }
}
