/*
 * Displays search or ranking results from NetService in a list and loads more rows as the user
 * scrolls to the end. initAdapter takes the first result Message, picks the adapter by the message
 * code and stores the search parameters. Reaching the bottom makes ScollerListener start
 * NetService with those parameters and the next page number. The service's reply is passed to
 * addData, which appends the rows and re-arms the scroll listener, or marks the footer when
 * nothing more came back.
 */
package cheng.lnappofgd.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import cheng.lnappofgd.R;
import cheng.lnappofgd.adapter.LineCourseBestAdapter;
import cheng.lnappofgd.adapter.LineCourseDetailAdapter;
import cheng.lnappofgd.adapter.MyBaseAdapter;
import cheng.lnappofgd.services.NetService;

import java.util.List;

public class DialogResult<E> implements View.OnClickListener {
    private Dialog dialog;
    private ImageButton back;
    private TextView title, footView;
    private ListView listView;
    private Context mContext;
    private MyBaseAdapter adapter;
    /**
     * The message code of the current result set; the paging request sends it back as serviceType.
     */
    private int what = 0;
    private int item = 0;
    /**
     * The page number sent with the next paging request; initAdapter resets it to 1 and addData
     * sets it to one past the page just received.
     */
    private int num = 1;
    String searchWord = "";
    int searchType = 0;

    public DialogResult(Context context) {
        mContext = context;
        dialog = new Dialog(context, R.style.AppTheme_NoActionBar);
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_linecourse_result, null);
        back = (ImageButton) view.findViewById(R.id.back);
        title = (TextView) view.findViewById(R.id.title);
        title.setText("搜索结果");
        listView = (ListView) view.findViewById(R.id.course_result_listview);
        // A footer TextView, hidden until paging starts, shows the loading and no-more status.
        footView = new TextView(context);
        footView.setGravity(Gravity.CENTER);
        footView.setMinHeight(100);
        footView.setVisibility(View.GONE);
        listView.addFooterView(footView);
        back.setOnClickListener(this);
        dialog.setContentView(view);
    }

    public Dialog initAdapter(Message msg) {
        num = 1;
        what = msg.what;
        item = msg.getData().getInt("item");
        searchWord = msg.getData().getString("searchWord");
        searchType = msg.getData().getInt("searchType");
        listView.setOnScrollListener(new ScollerListener());
        // Any code other than these four leaves adapter as it was.
        if (what == NetService.BEST_COURSE || what == NetService.BEST_TEACHER) {
            adapter = new LineCourseBestAdapter(mContext, (List) msg.obj, what);
        } else if (what == NetService.SCAN_COURSE || what == NetService.SEARCH_COURSE_BY_WORD) {
            adapter = new LineCourseDetailAdapter(mContext, (List) msg.obj, what);
        }
        listView.setAdapter(adapter);
        return dialog;
    }

    public Dialog addData(Message msg) {
        searchWord = msg.getData().getString("searchWord");
        searchType = msg.getData().getInt("searchType");
        what = msg.what;
        // For example, a reply carrying num 2 makes the next request ask for page 3.
        num = msg.getData().getInt("num") + 1;
        if (msg.obj != null && ((List) msg.obj).size() > 0) {
            adapter.upData((List) msg.obj);
            // A fresh listener is installed only when new rows arrive; an empty reply installs
            // none, so no further requests are made.
            listView.setOnScrollListener(new ScollerListener());
        } else {
            footView.setText("没有更多了");
        }
        return dialog;
    }

    public void show() {
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                dialog.cancel();
                dialog = null;
                break;
        }
    }

    private class ScollerListener implements AbsListView.OnScrollListener {
        Intent intent = new Intent(mContext, NetService.class);

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            // This fires once the last row is in view and the list has at least 16 rows; for
            // example, 20 rows with 5 visible means firstVisibleItem is 15.
            if (totalItemCount >= 16 && firstVisibleItem == totalItemCount - visibleItemCount) {
                footView.setText("加载中...");
                footView.setVisibility(View.VISIBLE);
                intent.putExtra("serviceType", what);
                intent.putExtra("item", item);
                intent.putExtra("num", num);
                intent.putExtra("new", 1);
                intent.putExtra("searchType", searchType);
                intent.putExtra("searchWord", searchWord);
                mContext.startService(intent);
                // Removing the listener stops repeated service starts while the request is
                // pending; addData installs a new one.
                listView.setOnScrollListener(null);
            }
        }

    }
}
