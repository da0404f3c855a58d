/*
 * Shows five wall feeds, each a pull-to-refresh list on its own ViewPager page, with tab labels
 * and a sliding cursor above them. Requests go out as intents to NetService carrying the feed's
 * request code, the page index and a page number. updateUI, the NetCallBack registered with
 * NetService, hands each reply message to mHandler on the UI thread. The handler builds or extends
 * that page's adapter and stores the next page number in num. Scrolling to the end of a list asks
 * for the next page once, and the handler re-arms the scroll listener when more rows arrive. The
 * write button opens the posting dialog for the current page unless the stored block-list entry
 * names the current user.
 */
package cheng.lnappofgd.view;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cheng.lnappofgd.Apps;
import cheng.lnappofgd.R;
import cheng.lnappofgd.adapter.CampusAdapter;
import cheng.lnappofgd.adapter.ConfessionAdapter;
import cheng.lnappofgd.adapter.ForumAdapter;
import cheng.lnappofgd.adapter.LostAndFoundAdapter;
import cheng.lnappofgd.adapter.MyBaseAdapter;
import cheng.lnappofgd.adapter.MyPageAdapter;
import cheng.lnappofgd.adapter.WishAdapter;
import cheng.lnappofgd.dao.UserSharedPreferece;
import cheng.lnappofgd.dialogs.DialogCampusAU;
import cheng.lnappofgd.dialogs.DialogConfessionAU;
import cheng.lnappofgd.dialogs.DialogForumAU;
import cheng.lnappofgd.dialogs.DialogLostAU;
import cheng.lnappofgd.dialogs.DialogWishAU;
import cheng.lnappofgd.modules.NetCallBack;
import cheng.lnappofgd.services.NetService;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class ActivityWall extends AppCompatActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, NetCallBack, SwipeRefreshLayout.OnRefreshListener {
    private ViewPager vpager;
    private Animation animation = null;
    private View img_cursor;
    private ImageView back;
    private ImageView write;
    /**
     * Block-list entry parsed from preferences on each tap of write; only its "sid" field is read.
     */
    private JsonObject blackMan;
    /**
     * User info from Apps. Element 0 is sent as the username and compared with the block-list sid.
     */
    private String[] cUser = new String[2];
    private TextView[] titlesTv = new TextView[5];                  //最顶端的几个导航上面的按钮
    private int[] titlesID = {R.id.tv_one, R.id.tv_two, R.id.tv_three, R.id.tv_four, R.id.tv_five};//按钮ID
    /**
     * Next page number to request for each feed. mHandler sets it to the reply's num plus 1, and
     * onRefresh resets it to 0.
     */
    private int[] num = {0, 0, 0, 0, 0};                             //加载数据编号
    /**
     * Request code per page index, so page i always asks NetService for serviceType[i]. The
     * handler's switch maps the same codes back to adapter slots 0 to 4.
     */
    private int[] serviceType = {NetService.WALL_CONFESSION, NetService.WALL_WISH, NetService.WALL_FORUM, NetService.WALL_LOST, NetService.WALL_CAMPUS}; //网络请求类型
    private ArrayList<View> listViews;                              //每页的view链表
    private MyBaseAdapter[] baseAdapter = new MyBaseAdapter[5];       //5个Adatper
    private ListView[] mlistView = new ListView[5];                  //5个ListView
    TextView[] footView = new TextView[5];                           //5个尾巴
    private SwipeRefreshLayout[] mSwipeRefreshLayout = new SwipeRefreshLayout[5]; //5个下拉重载

    /**
     * Created on the UI thread, so replies posted from updateUI update views there. msg.what is
     * the request code, arg1 picks between a fresh and an appended list, obj holds the rows, and
     * the data bundle carries index and num.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int index = msg.getData().getInt("index");
            // Any reply for a page ends its spinner, whether that load came from a pull, the first
            // load or a tab switch.
            if (mSwipeRefreshLayout[index].isRefreshing()) {
                mSwipeRefreshLayout[index].setRefreshing(false);
            }
            // Codes from WALL_CONFESSION_DETETE to WALL_CAMPUS_ADD reload the current page from
            // page 0 so the change shows. The switch below then falls to default for them.
            if (msg.what >= NetService.WALL_CONFESSION_DETETE && msg.what <= NetService.WALL_CAMPUS_ADD) {
                onRefresh();
            }
            //尾巴显示（无更多了）;
            footView[index].setText("没有更多了");
            // arg1 0 builds a fresh adapter from the reply, replacing any rows already shown;
            // other values append to the existing adapter.
            if (msg.arg1 == 0) {
                switch (msg.what) {
                    case NetService.WALL_CONFESSION:
                        baseAdapter[0] = new ConfessionAdapter(ActivityWall.this, (List) msg.obj);
                        mlistView[0].setAdapter(baseAdapter[0]);
                        // Example: a reply with num 0 stores 1, so the next scroll load asks for
                        // page 1.
                        num[0] = msg.getData().getInt("num") + 1;
                        break;
                    case NetService.WALL_WISH:
                        baseAdapter[1] = new WishAdapter(ActivityWall.this, (List) msg.obj);
                        mlistView[1].setAdapter(baseAdapter[1]);
                        num[1] = msg.getData().getInt("num") + 1;
                        break;
                    case NetService.WALL_FORUM:
                        baseAdapter[2] = new ForumAdapter(ActivityWall.this, (List) msg.obj);
                        mlistView[2].setAdapter(baseAdapter[2]);
                        num[2] = msg.getData().getInt("num") + 1;
                        break;
                    case NetService.WALL_LOST:
                        baseAdapter[3] = new LostAndFoundAdapter(ActivityWall.this, (List) msg.obj);
                        mlistView[3].setAdapter(baseAdapter[3]);
                        num[3] = msg.getData().getInt("num") + 1;
                        break;
                    case NetService.WALL_CAMPUS:
                        baseAdapter[4] = new CampusAdapter(ActivityWall.this, (List) msg.obj);
                        mlistView[4].setAdapter(baseAdapter[4]);
                        num[4] = msg.getData().getInt("num") + 1;
                        break;
                    default:
                        break;
                }
            } else {
                // An empty or missing append leaves the scroll listener detached, so that list
                // asks for no more pages until a pull refresh re-arms it.
                if (msg.obj == null || ((List<?>)msg.obj).size() <= 0) {
                    footView[index].setText("没有更多了");
                    return;
                }
                switch (msg.what) {
                    case NetService.WALL_CONFESSION:
                        // Appending needs baseAdapter[i] to have been built by an earlier fresh
                        // reply for the same feed.
                        baseAdapter[0].upData((List) msg.obj);
                        // Re-arms the listener that ScollerListener removed when it fired,
                        // allowing the next page load.
                        mlistView[0].setOnScrollListener(new ScollerListener(0));
                        num[0] = msg.getData().getInt("num") + 1;
                        break;
                    case NetService.WALL_WISH:
                        baseAdapter[1].upData((List) msg.obj);
                        mlistView[1].setOnScrollListener(new ScollerListener(1));
                        num[1] = msg.getData().getInt("num") + 1;
                        break;
                    case NetService.WALL_FORUM:
                        baseAdapter[2].upData((List) msg.obj);
                        mlistView[2].setOnScrollListener(new ScollerListener(2));
                        num[2] = msg.getData().getInt("num") + 1;
                        break;
                    case NetService.WALL_LOST:
                        baseAdapter[3].upData((List) msg.obj);
                        mlistView[3].setOnScrollListener(new ScollerListener(3));
                        num[3] = msg.getData().getInt("num") + 1;
                        break;
                    case NetService.WALL_CAMPUS:
                        baseAdapter[4].upData((List) msg.obj);
                        mlistView[4].setOnScrollListener(new ScollerListener(4));
                        num[4] = msg.getData().getInt("num") + 1;
                        break;
                    default:
                        break;
                }
            }
        }
    };
    private int offset = 0;                                          //动画间隔量
    private int currIndex = 0;                                      //当前页卡编号
    private int bmpWidth;                                            //滑块宽度
    private int one = 0, two = 0;                                  //页卡1->页卡2、页卡1->页卡3的偏移量
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before init and the requests below, which send cUser[0].
        cUser = ((Apps) getApplicationContext()).getcUser();
        setContentView(R.layout.activity_wall);
        init();
        // Only page 0 shows a spinner at start, although all five feeds are requested.
        mSwipeRefreshLayout[0].setRefreshing(true);
        // Registered before any request is sent, so replies can be delivered to this activity's
        // updateUI.
        NetService.setCallBack(this);
        for (int i = 0; i < 5; i++) {
            initData(i);
        }
        // NetService stores this user's block list entry under "blackman" plus the user id.
        Intent black = new Intent(this, NetService.class);
        // Asks NetService for the block-list entry that the write button later reads from
        // preferences.
        black.putExtra("serviceType", NetService.BLACK_MAN);
        black.putExtra("username", cUser[0]);
        startService(black);
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    //初始化参数
    private void init() {
        vpager = (ViewPager) findViewById(R.id.vpager);
        back = (ImageView) findViewById(R.id.back);
        write = (ImageView) findViewById(R.id.write);
        img_cursor = findViewById(R.id.img_cursor);
        bmpWidth = img_cursor.getWidth();
        //获取分辨率宽度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        // The five tabs split the screen width equally: offset centres the cursor in one slot, and
        // one is the slot width. Example: screenW 1080 and bmpWidth 60 give offset (216 - 60) / 2
        // = 78, one = 78 * 2 + 60 = 216 and two = 432.
        offset = (screenW / 5 - bmpWidth) / 2;
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        one = offset * 2 + bmpWidth;
        two = one * 2;
        listViews = new ArrayList<View>();
        LayoutInflater mInflater = this.getLayoutInflater();
        View[] views = new View[5];
        for (int i = 0; i < 5; i++) {
            titlesTv[i] = (TextView) findViewById(titlesID[i]);
            titlesTv[i].setOnClickListener(this);
            // Each page inflates its own copy of wall_listview, so index i ties together the
            // title, list, refresh layout, footer and adapter of that page.
            views[i] = mInflater.inflate(R.layout.wall_listview, null, false);
            mlistView[i] = (ListView) views[i].findViewById(R.id.wall_list);//查找ListView
            mSwipeRefreshLayout[i] = (SwipeRefreshLayout) views[i].findViewById(R.id.id_swipe_ly);//查找SwipeRefreshLayout
            mSwipeRefreshLayout[i].setOnRefreshListener(this);
            footView[i] = new TextView(this);
            footView[i].setGravity(Gravity.CENTER);
            footView[i].setMinHeight(100);
            footView[i].setText("没有更多了");
            // The footer is added before any adapter is set. It serves as both the loading label
            // and the end-of-list label.
            mlistView[i].addFooterView(footView[i]);
            mlistView[i].setOnScrollListener(new ScollerListener(i));
            listViews.add(views[i]);
        }
        // Page order in listViews matches titlesID and serviceType, which every index-based array
        // here relies on.
        vpager.setAdapter(new MyPageAdapter(listViews));
        vpager.setCurrentItem(0);
        back.setOnClickListener(this);
        write.setOnClickListener(this);
        vpager.addOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }
    /**
     * 翻页到哪一页，若该页为空则载入该页数据
     * 动画也在此执行
     * @param index
     */
    @Override
    public void onPageSelected(int index) {
        // Resets every tab label to the normal style, then highlights the selected one.
        for (int i = 0; i < 5; i++) {
            titlesTv[i].setTextSize(15);
            titlesTv[i].setTextColor(Color.parseColor("#9ba2aa"));
        }
        titlesTv[index].setTextSize(18);
        titlesTv[index].setTextColor(Color.parseColor("#fc0e1e"));
        switch (index) {
            case 0:
                // A page whose list still has no adapter, because no fresh reply has arrived, is
                // requested again with a spinner.
                if (mlistView[0].getAdapter() == null) {
                    mSwipeRefreshLayout[0].setRefreshing(true);
                    initData(0);
                }
                // The cursor slides from the old tab's x to the new one. Tab k sits at one * k
                // (two is one * 2); page 0 counts as offset when leaving it and as 0 when arriving
                // at it.
                if (currIndex == 1) {
                    animation = new TranslateAnimation(one, 0, 0, 0);
                } else if (currIndex == 2) {
                    animation = new TranslateAnimation(two, 0, 0, 0);
                } else if (currIndex == 3) {
                    animation = new TranslateAnimation(one * 3, 0, 0, 0);
                } else if (currIndex == 4) {
                    animation = new TranslateAnimation(one * 4, 0, 0, 0);
                }
                break;
            case 1:
                if (mlistView[1].getAdapter() == null) {
                    mSwipeRefreshLayout[1].setRefreshing(true);
                    initData(1);
                }
                if (currIndex == 0) {
                    animation = new TranslateAnimation(offset, one, 0, 0);
                } else if (currIndex == 2) {
                    animation = new TranslateAnimation(two, one, 0, 0);
                } else if (currIndex == 3) {
                    animation = new TranslateAnimation(one * 3, one, 0, 0);
                } else if (currIndex == 4) {
                    animation = new TranslateAnimation(one * 4, one, 0, 0);
                }
                break;
            case 2:
                if (mlistView[2].getAdapter() == null) {
                    mSwipeRefreshLayout[2].setRefreshing(true);
                    initData(2);
                }
                if (currIndex == 0) {
                    animation = new TranslateAnimation(offset, two, 0, 0);
                } else if (currIndex == 1) {
                    animation = new TranslateAnimation(one, two, 0, 0);
                } else if (currIndex == 3) {
                    animation = new TranslateAnimation(one * 3, two, 0, 0);
                } else if (currIndex == 4) {
                    animation = new TranslateAnimation(one * 4, two, 0, 0);
                }
                break;
            case 3:
                if (mlistView[3].getAdapter() == null) {
                    mSwipeRefreshLayout[3].setRefreshing(true);
                    initData(3);
                }
                if (currIndex == 0) {
                    animation = new TranslateAnimation(offset, one * 3, 0, 0);
                } else if (currIndex == 1) {
                    animation = new TranslateAnimation(one, one * 3, 0, 0);
                } else if (currIndex == 2) {
                    animation = new TranslateAnimation(two, one * 3, 0, 0);
                } else if (currIndex == 4) {
                    animation = new TranslateAnimation(one * 4, one * 3, 0, 0);
                }
                break;
            case 4:
                if (mlistView[4].getAdapter() == null) {//空reload
                    mSwipeRefreshLayout[4].setRefreshing(true);
                    initData(4);
                }
                if (currIndex == 0) {
                    animation = new TranslateAnimation(offset, one * 4, 0, 0);
                } else if (currIndex == 1) {
                    animation = new TranslateAnimation(one, one * 4, 0, 0);
                } else if (currIndex == 3) {
                    animation = new TranslateAnimation(one * 3, one * 4, 0, 0);
                } else if (currIndex == 2) {
                    animation = new TranslateAnimation(two, one * 4, 0, 0);
                }
                break;
        }
        // currIndex is updated only after the switch, because the switch reads the old value as
        // the animation's start.
        currIndex = index;
        animation.setFillAfter(true);// 动画终止时停留在最后一帧，不然会回到起始位置
        animation.setDuration(100);
        img_cursor.startAnimation(animation);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            // Each title tap only moves the pager; onPageSelected then does the styling, loading
            // and cursor slide.
            case R.id.tv_five:
                vpager.setCurrentItem(4);
                break;
            case R.id.tv_four:
                vpager.setCurrentItem(3);
                break;
            case R.id.tv_one:
                vpager.setCurrentItem(0);
                break;
            case R.id.tv_three:
                vpager.setCurrentItem(2);
                break;
            case R.id.tv_two:
                vpager.setCurrentItem(1);
                break;
            case R.id.write:
                // Read at the tap, after BLACK_MAN has stored it; null or malformed JSON leaves
                // blackMan null or makes fromJson throw.
                String blackMans = new UserSharedPreferece(this).getString("blackman" + cUser[0]);
                Gson gson = new Gson();
                blackMan = gson.fromJson(blackMans, JsonObject.class);
                boolean isBlackman;
                // The user counts as blocked only when the entry's "sid" equals the current user
                // id. A missing entry or field allows posting.
                JsonElement element = blackMan != null ? blackMan.get("sid") : null;
                if (element != null && element.getAsString() != null && element.getAsString().equals(cUser[0])) {
                    isBlackman = true;
                } else {
                    isBlackman = false;
                }
                if (!isBlackman) {//不在黑名单里
                    // The dialog matches the feed on the current page.
                    switch (currIndex){
                        case 0:
                            new DialogConfessionAU(this).show();
                            break;
                        case 1:
                            new DialogWishAU(this).show();
                            break;
                        case 2:
                            new DialogForumAU(this).show();
                            break;
                        case 3:
                            new DialogLostAU(this).show();
                            break;
                        case 4:
                            new DialogCampusAU(this).show();
                            break;
                        default:
                            break;
                    }
                } else {//在黑名单
                    // Blocked users get only this toast; no dialog opens.
                    Toast.makeText(this, "您的账号已经被封禁！", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }
    @Override
    public void updateUI(Message message) {
        // Passes the reply to the handler so view updates happen on the UI thread, whatever thread
        // called this.
        if(mHandler!=null)
            mHandler.sendMessage(message);
    }
    /**
     * 当被下拉刷新后重新设置监听，重新请求数据
     */
    @Override
    public void onRefresh() {
        // Only the visible page can be pulled, so currIndex names the page being refreshed. The
        // delete/add path in mHandler also lands here for the current page.
        int index = currIndex;
        mlistView[index].setOnScrollListener(new ScollerListener(index));
        footView[index].setText("加载中...");
        Intent intent = new Intent(this, NetService.class);
        intent.putExtra("serviceType", serviceType[index]);
        intent.putExtra("index", index);
        // Starts again at page 0 with "new" 0. num restarts so later scroll loads count from the
        // new fresh reply.
        intent.putExtra("num", 0);
        intent.putExtra("new", 0);
        num[index] = 0;
        startService(intent);
    }
    /**
     * 空listview在这里执行数据请求
     *
     * @param index
     */
    private void initData(int index) {
        // Same request as onRefresh but without re-arming the listener or resetting num; the first
        // reply sets num.
        Intent intent = new Intent(this, NetService.class);
        intent.putExtra("num", 0);
        intent.putExtra("serviceType", serviceType[index]);
        intent.putExtra("index", index);
        intent.putExtra("new", 0);
        startService(intent);
    }
    /**
     * 设置listview的滚动监听
     * 滚动到底部时的判断及加载更多
     *
     */
    private class ScollerListener implements AbsListView.OnScrollListener {
        /**
         * One intent per listener, reused for each load with its extras overwritten.
         */
        Intent intent = new Intent(ActivityWall.this, NetService.class);
        private int index = 0;
        protected ScollerListener(int index) {
            this.index = index;
        }
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Fires only on lists of at least 20 items, once the last row, the footer, is in view.
            // Example: 25 items with 8 visible fire when the first visible item is 17.
            if (totalItemCount >= 20 && (firstVisibleItem == (totalItemCount - visibleItemCount))) {
                footView[index].setText("加载中...");
                footView[index].setVisibility(View.VISIBLE);
                intent.putExtra("serviceType",serviceType[index]);
                intent.putExtra("num", num[index]);
                intent.putExtra("index", index);
                intent.putExtra("new", 1);
                startService(intent);
                // Detaching makes each arrival at the end of the list send one request. mHandler
                // attaches a new listener when rows are appended, and onRefresh does so on reload.
                mlistView[index].setOnScrollListener(null);
            }
        }
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }
    }

}
