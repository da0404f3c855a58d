/*
 * Supplies the rows of a collection widget through a RemoteViewsFactory. The factory loads the
 * current user's lessons in its constructor, combining two lists held in UserSharedPreferece, and
 * records today's day of week. The row count and row views come from getCount and getViewAt.
 */
package cheng.lnappofgd.view.appwidget;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import cheng.lnappofgd.Apps;
import cheng.lnappofgd.R;
import cheng.lnappofgd.bean.LessionBean;
import cheng.lnappofgd.dao.UserSharedPreferece;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ListViewService extends RemoteViewsService {
    public static final String INITENT_DATA = "extra_data";

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new ListRemoteViewsFactory(getApplicationContext(), intent);
    }
    private class ListRemoteViewsFactory implements RemoteViewsFactory{
        private List<LessionBean> mList = new ArrayList<>();
        private Context mContext;
        private UserSharedPreferece mPreferece;
        private String[] cUser = new String[2];
        private Gson mGson = new Gson();
        private int day = 0;

        public ListRemoteViewsFactory(Context context, Intent intent) {
            mContext = context;
            mPreferece = new UserSharedPreferece(mContext);
            // The user comes from the Apps application object; its first element keys both lesson
            // lists read below.
            cUser = ((Apps)context.getApplicationContext()).getcUser();
            String cValue = mPreferece.getUserLession(cUser[0]);
            String value = mPreferece.getLession(cUser[0]);
            mList = mGson.fromJson(value, new TypeToken<List<LessionBean>>(){}.getType());
            List<LessionBean> uList = mGson.fromJson(cValue, new TypeToken<List<LessionBean>>(){}.getType());
            // Lessons stored under getUserLession are appended after those from getLession.
            mList.addAll(uList);
            // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday.
            day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        }
        @Override
        public void onCreate() {

        }

        @Override
        public void onDataSetChanged() {
        }

        @Override
        public void onDestroy() {
            mList.clear();
        }

        @Override
        public int getCount() {
            // The widget always shows four rows, whatever mList holds.
            return 4;
        }

        @Override
        public RemoteViews getViewAt(int i) {
            RemoteViews remoteView = new RemoteViews(mContext.getPackageName(), R.layout.course_app_widget_item);
            // Each row shows only its position, 0 to 3, as text.
            remoteView.setTextViewText(R.id.num, i + "");
        return remoteView;
    }

        @Override
        public RemoteViews getLoadingView() {
            // Returning null makes the widget host use its default loading view.
            return null;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public boolean hasStableIds() {
            // With unstable ids the position returned by getItemId does not identify a row across
            // data changes.
            return false;
        }
    }
}
