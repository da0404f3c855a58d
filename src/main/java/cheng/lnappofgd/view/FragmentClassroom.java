/*
 * Looks up free classrooms for a chosen campus, building and teaching week. onCreateView builds
 * the spinners, presets campus and week from preferences, and makes the title toggle between the
 * search form and the result list. The go button turns the selected building name into a numeric
 * id and builds a query URL. An AsyncTask then passes the result of ClassRoom.down to resolve,
 * which gives a list of row maps. The list is kept in room and shown through ClassroomAdapter for
 * one weekday, and the day spinner built by setToday can switch that weekday without a new query.
 */
package cheng.lnappofgd.view;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cheng.lnappofgd.Apps;
import cheng.lnappofgd.R;
import cheng.lnappofgd.adapter.ClassroomAdapter;
import cheng.lnappofgd.dao.UserSharedPreferece;
import cheng.lnappofgd.modules.ClassRoom;
import cheng.lnappofgd.util.NetUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * 空教室查询
 */
public class FragmentClassroom extends Fragment {
    /**
     * Building names for each campus. Each name must match a case in the go button's switch, or
     * buildingid keeps its previous value.
     */
    private final String[] builder_a = {"尔雅楼", "耘慧楼", "静远楼", "葫芦岛物理实验室", "葫芦岛机房"};
    private final String[] builder_b = {"育龙主楼", "博雅楼", "新华楼", "中和楼", "致远楼", "知行楼", "物理实验室", "主楼机房"};
    private String commURL;
    private View searchLayout, messageLayout;
    private Button button_go;
    private TextView search;
    private ProgressDialog dialog;
    private ClassroomAdapter adapter;
    private ImageView louceng;
    private Spinner spinner_cumpus, spinner_builder, spinner_week, timeToday;
    private ListView listView;
    private Context context;
    private int buildingid = 0;
    private String buildingname = "";
    /**
     * The last successful query result, reused when the day spinner changes. It starts empty, so
     * the day spinner has a list to bind before any search.
     */
    List<Map<String, String>> room = new ArrayList<>();
    String url = "";
    private boolean NET = true;
    private ArrayAdapter<String> a_builder, b_builder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_classroom, container, false);
        context = getActivity();
        // Query prefix; the go button handler appends the week number, building id and building
        // name.
        commURL = Apps.host+"/manager/teachresource/schedule/export_room_schedule_detail.jsp?weeks=";
        a_builder = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, builder_a);
        b_builder = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, builder_b);
        dialog = new ProgressDialog(context);
        dialog.setTitle("");
        dialog.setMessage("玩命加载中...");
        spinner_cumpus = (Spinner) view.findViewById(R.id.classroom_campus);
        spinner_builder = (Spinner) view.findViewById(R.id.classroom_builder);
        spinner_week = (Spinner) view.findViewById(R.id.classroom_week);
        button_go = (Button) view.findViewById(R.id.classroom_go);
        search = (TextView) view.findViewById(R.id.classroom_title);
        louceng = (ImageView) view.findViewById(R.id.classroom_louceng);
        timeToday = (Spinner) view.findViewById(R.id.classroom_time_today);
        listView = (ListView) view.findViewById(R.id.classroom_lv);
        searchLayout = view.findViewById(R.id.classroom_searcher);
        messageLayout = view.findViewById(R.id.classroom_message);
        UserSharedPreferece preferece = new UserSharedPreferece(context);
        // A stored place of 1 selects the first campus and builder_a; any other value selects the
        // second campus and builder_b.
        if (preferece.getInt("place") == 1) {
            spinner_cumpus.setSelection(0);
            spinner_builder.setAdapter(a_builder);
        } else {
            spinner_cumpus.setSelection(1);
            spinner_builder.setAdapter(b_builder);
        }
        // The stored week is one-based while the spinner is zero-based, so week 3 selects position
        // 2. A result outside 0 to 24, such as the -1 from a stored 0, falls back to position 1.
        int week = preferece.getInt("week") - 1;
        if (week >= 25 || week < 0) {
            week = 1;
        }
        spinner_week.setSelection(week);
        spinner_builder.setSelection(0);
        messageLayout.setVisibility(View.GONE);
        // Swaps the building list when the campus changes: position 1 loads builder_a and any
        // other position loads builder_b.
        spinner_cumpus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 1) {
                    spinner_builder.setAdapter(a_builder);
                } else {
                    spinner_builder.setAdapter(b_builder);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Rebinds the last result to the chosen day without a new query. The position is passed as
        // the day index, 0 for Sunday through 6 for Saturday, as setToday builds it.
        timeToday.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                adapter = new ClassroomAdapter(context, room, position);
                listView.setAdapter(adapter);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Each tap on the title hides the results and toggles the search form.
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageLayout.setVisibility(View.GONE);
                if (searchLayout.getVisibility() == View.GONE) {
                    searchLayout.setVisibility(View.VISIBLE);

                } else {
                    searchLayout.setVisibility(View.GONE);
                }
            }
        });
        button_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calendar's DAY_OF_WEEK runs from 1 for Sunday to 7, so subtracting one gives 0
                // to 6, matching the weekday order setToday builds. For example, Wednesday is 4
                // and becomes 3.
                Calendar calendar = Calendar.getInstance();
                int today = calendar.get(Calendar.DAY_OF_WEEK) - 1;
                setToday(today);
                messageLayout.setVisibility(View.VISIBLE);
                searchLayout.setVisibility(View.GONE);
                // Maps the displayed building name to the id the query expects, comparing plain
                // strings.
                switch (spinner_builder.getSelectedItem().toString()) {
                    case "育龙主楼":
                        buildingid = 1913;
                        break;
                    case "耘慧楼":
                        buildingid = 7;
                        break;
                    case "主楼机房":
                        buildingid = 8;
                        break;
                    case "知行楼":
                        buildingid = 15;
                        break;
                    case "博雅楼":
                        buildingid = 5;
                        break;
                    case "新华楼":
                        buildingid = 4;
                        break;
                    case "致远楼":
                        buildingid = 16;
                        break;
                    case "物理实验室":
                        buildingid = 10;
                        break;
                    case "尔雅楼":
                        buildingid = 6;
                        break;
                    case "中和楼":
                        buildingid = 12;
                        break;
                    case "葫芦岛物理实验室":
                        buildingid = 11;
                        break;
                    case "葫芦岛机房":
                        buildingid = 9;
                        break;
                    case "静远楼":
                        buildingid = 14;
                        break;
                }
                // Spinner position plus one gives the one-based week, so position 2 yields
                // weeks=3.
                url = commURL + (spinner_week.getSelectedItemPosition() + 1) + "&buildingid1=" + buildingid + "&buildingname=" + spinner_builder.getSelectedItem().toString();

                // A state of 0 counts as offline: it shows a toast and starts no task.
                int state = NetUtil.getNetwordState(getActivity());
                if (state != 0) {
                    new AsyncTask<Void, Void, List<Map<String, String>>>() {
                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                            dialog.show();
                        }

                        @Override
                        protected List<Map<String, String>> doInBackground(Void... params) {
                            // Runs off the UI thread; whatever resolve returns is handed to
                            // onPostExecute.
                            ClassRoom classRoom = new ClassRoom();
                            return classRoom.resolve(classRoom.down(url));

                        }

                        @Override
                        protected void onPostExecute(List<Map<String, String>> list) {
                            super.onPostExecute(list);
                            // A null or empty result leaves room and the list unchanged, and the
                            // dialog is dismissed in every case.
                            if (list != null && !list.isEmpty()) {
                                room = list;
                                // Shows today's column, computed the same way as in the click
                                // handler.
                                int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
                                adapter = new ClassroomAdapter(context, list, day);
                                listView.setAdapter(adapter);
                            }
                            dialog.dismiss();
                        }
                    }.execute();
                } else {
                    Toast.makeText(context, "没有网耶！", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The floor icon acts as a back button.
        louceng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        return view;
    }

    /**
     * Rebuilds the day spinner with labels prefixed by the selected week's text, Sunday first,
     * then selects the given day. An index outside 0 to 6 falls back to 1.
     */
    private void setToday(int today) {
        String weekName = spinner_week.getSelectedItem().toString();
        String[] weekdays = new String[]{weekName + " 周日", weekName + " 周一", weekName + " 周二", weekName + " 周三", weekName + " 周四", weekName + " 周五", weekName + " 周六"};
        if (today > 6 || today < 0) {
            today = 1;
        }
        ArrayAdapter<String> adapterdays = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, weekdays);
        adapterdays.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        timeToday.setAdapter(adapterdays);
        timeToday.setSelection(today);
    }

}
