/*
 * Shows a page of campus links in which each of 11 TextViews opens its own URL with an ACTION_VIEW
 * intent. The URLs come from the string-array resource named inline, and entries 6, 9 and 10 are
 * replaced at runtime. Entries 6 and 10 are built from Apps.host and the current user's stored
 * name and password from getcUser. The back button is the only view that uses the fragment's own
 * onClick.
 */
package cheng.lnappofgd.view;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import cheng.lnappofgd.Apps;
import cheng.lnappofgd.R;

public class Fragment_inline extends Fragment implements View.OnClickListener {
    private ImageButton back;
    private String[] urls;
    private Context context;
    /**
     * mTextViews and ids must both have 11 entries, and init reads urls at the same positions, so
     * the inline array resource needs at least 11 items.
     */
    private TextView[] mTextViews = new TextView[11];
    private int ids[] = {R.id.shome, R.id.jhome, R.id.book, R.id.sztz, R.id.yjs, R.id.zsjy, R.id.login, R.id.cet, R.id.tongshi, R.id.youhui, R.id.cetline,};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_inline, container, false);
        context = getActivity();
        //初始化数据
        init(view);
        return view;
    }

    //初始化数据
    private void init(View view) {
        back = (ImageButton) view.findViewById(R.id.back);
        ((TextView) view.findViewById(R.id.title)).setText("校内链接");
        //先填充完整地址
        String loginUrl = Apps.host + "/j_acegi_security_check?j_username=" + ((Apps) context.getApplicationContext()).getcUser()[0] + "&j_password=" + Uri.encode(((Apps) context.getApplicationContext()).getcUser()[1]);
        urls = context.getResources().getStringArray(R.array.inline);
        //这里添加登陆链接
        urls[6] = loginUrl;

        urls[9] = "http://202.199.224.121:8090/lntu//pub_message/message.jsp?fmodulecode=5100&modulecode=5100&messageid=26777";
        String cetUrl = Apps.host + "/foreignlanguage/foreignlanguage_do.jsp?username=" + ((Apps) context.getApplicationContext()).getcUser()[0] + "&password=" + Uri.encode(((Apps) context.getApplicationContext()).getcUser()[1]);
        urls[10] = cetUrl;
        // The view at position i opens urls[i], so the order of ids must match the order of the
        // URL array.
        for (int i = 0; i < mTextViews.length; i++) {
            mTextViews[i] = (TextView) view.findViewById(ids[i]);
            addListenter(mTextViews[i], urls[i]);
        }
        //监听器
        back.setOnClickListener(this);
    }

    //添加一个响应监听器
    private void addListenter(View view, final String url) {
        // The lambda captures url separately for each view, so each click opens its own address;
        // startActivity throws ActivityNotFoundException if no app can handle the URI.
        View.OnClickListener listener = ((View v) -> {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        });
        view.setOnClickListener(listener);
    }

    @Override
    public void onClick(View view) {
        // Only the back button is routed here; the link views have their own listeners.
        switch (view.getId()) {
            case R.id.back:
                getActivity().onBackPressed();
                break;
        }
    }
}
