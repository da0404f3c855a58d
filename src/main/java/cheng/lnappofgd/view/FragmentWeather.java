/*
 * Shows a weather report for one of two places, numbered 0 and 1: a ten-entry row of highs and
 * lows, the current conditions, and daily tips. The starting place comes from the stored "place"
 * preference, and the change button switches shownPlace between the two and fetches again.
 * getWeather downloads and parses the data on a background thread with Weather.down and resolve,
 * then setView copies the Weatherbean fields into the TextViews that init bound. The title is
 * chosen from the place number that was requested.
 */
package cheng.lnappofgd.view;

import android.app.Fragment;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cheng.lnappofgd.R;
import cheng.lnappofgd.bean.Weatherbean;
import cheng.lnappofgd.dao.UserSharedPreferece;
import cheng.lnappofgd.modules.Weather;

public class FragmentWeather extends Fragment implements View.OnClickListener {
    private TextView
            //天气
            weather_tem, weather_win, weather_warm,
            //日期
            weather_datenew, weather_dateodl,
            //白天天气
            weather_day, weather_day_tem,
            //夜晚天气
            weather_night, weather_night_tem,
            //日出日落
            weather_sun, weather_sun_up, weather_sun_down,
            //着装，雨伞，感冒
            weather_tip_dress, weather_tip_um, weather_tip_code,
            //警告，锻炼
            weather_warn, weather_exercise,
            //旅游，紫外线
            weather_tip_tour, weather_raystip,
            //标题
            title, change;
    private ImageView back;
    private Context context;
    private UserSharedPreferece mPreferece;

    //存放最高和最低气温
    private int[] hid = {R.id.h0, R.id.h1, R.id.h2, R.id.h3, R.id.h4,
            R.id.h5, R.id.h6, R.id.h7, R.id.h8, R.id.h9};
    private int[] lid = {R.id.l0, R.id.l1, R.id.l2, R.id.l3, R.id.l4,
            R.id.l5, R.id.l6, R.id.l7, R.id.l8, R.id.l9};
    private TextView hTextview[] = new TextView[10];
    private TextView lTextview[] = new TextView[10];

    //地点标记，标记葫芦岛和阜新。
    int place = 0;
    int shownPlace = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.weather, container, false);
        context = getActivity();
        mPreferece = new UserSharedPreferece(context);
        //初始化
        init(view);
        //初始化数组内容
        for (int i = 0; i < 10; i++) {
            hTextview[i] = (TextView) view.findViewById(hid[i]);
            lTextview[i] = (TextView) view.findViewById(lid[i]);
        }

        //数据相关
        place = mPreferece.getInt("place");
        shownPlace = place;
        getWeather(place);
        return view;
    }

    //初始化数据
    private void init(View view) {
        weather_tem = (TextView) view.findViewById(R.id.weather_tem);
        weather_datenew = (TextView) view.findViewById(R.id.weather_datenew);
        weather_dateodl = (TextView) view.findViewById(R.id.weather_dateodl);
        weather_day = (TextView) view.findViewById(R.id.weather_day);
        weather_day_tem = (TextView) view.findViewById(R.id.weather_day_tem);
        weather_night = (TextView) view.findViewById(R.id.weather_night);
        weather_night_tem = (TextView) view.findViewById(R.id.weather_night_tem);
        weather_win = (TextView) view.findViewById(R.id.weather_win);
        weather_warm = (TextView) view.findViewById(R.id.weather_warm);
        weather_sun = (TextView) view.findViewById(R.id.weather_sun);
        weather_sun_up = (TextView) view.findViewById(R.id.weather_sun_up);
        weather_sun_down = (TextView) view.findViewById(R.id.weather_sun_down);
        weather_tip_dress = (TextView) view.findViewById(R.id.weather_tip_dress);
        weather_tip_um = (TextView) view.findViewById(R.id.weather_tip_um);
        weather_tip_code = (TextView) view.findViewById(R.id.weather_tip_code);
        weather_warn = (TextView) view.findViewById(R.id.weather_warn);
        weather_exercise = (TextView) view.findViewById(R.id.weather_exercise);
        weather_tip_tour = (TextView) view.findViewById(R.id.weather_tour);
        weather_raystip = (TextView) view.findViewById(R.id.weather_raystip);
        title = (TextView) view.findViewById(R.id.title);
        change = (TextView) view.findViewById(R.id.change);
        back = (ImageView) view.findViewById(R.id.back);
        back.setOnClickListener(this);
        change.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                getActivity().onBackPressed();
                break;
            case R.id.change:
                //点击切换
                if (shownPlace == 0) {
                    shownPlace = 1;
                    getWeather(shownPlace);
                } else {
                    shownPlace = 0;
                    getWeather(shownPlace);
                }
                break;
        }
    }

    //异步获取天气数据
    private Weatherbean getWeather(final int place) {
        new AsyncTask<Integer, Void, Weatherbean>() {
            @Override
            protected Weatherbean doInBackground(Integer... params) {
                Weatherbean weatherbean = new Weatherbean();
                Weather weather = new Weather(context, params[0]);
                org.jsoup.nodes.Document response = weather.down();
                weatherbean = weather.resolve(response);
                return weatherbean;
            }

            @Override
            protected void onPostExecute(Weatherbean weatherbean) {
                super.onPostExecute(weatherbean);
                // A null bean leaves the previous values on screen, but the title below is still
                // set for the requested place.
                if (weatherbean != null) {
                    setView(weatherbean);//为控件设置数值
                }
                if (place == 0) {
                    title.setText("葫芦岛");
                } else {
                    title.setText("阜新");
                }
            }
        }.execute(place);
        return null;
    }

    //设置天气控件的数值
    private void setView(Weatherbean weatherbean) {
        //设置数组数据
        for (int i = 0; i < 10; i++) {
            // Both the high and low arrays of the bean must have at least 10 entries.
            hTextview[i].setText(weatherbean.getHigh()[i]);
            lTextview[i].setText(weatherbean.getLow()[i]);
        }
        // The label prefix is removed so that only the temperature value is shown.
        weather_tem.setText(weatherbean.getTemperrature().replace("当前气温：", ""));
        weather_datenew.setText(weatherbean.getNowdate());
        weather_dateodl.setText(weatherbean.getOlddate());
        weather_day.setText(weatherbean.getDay());
        // The label is removed from the value and added back outside the font tag, so only the
        // number is colored; the night line uses the same pattern.
        weather_day_tem.setText(Html.fromHtml("最高：" + "<font color=#38bbf4>" + weatherbean.getDayTem().replace("最高：", "") + "</font>"));
        weather_night.setText(weatherbean.getNight());
        weather_night_tem.setText(Html.fromHtml("最低：" + "<font color=#09f540>" + weatherbean.getNightTem().replace("最低：", "") + "</font>"));
        // Wind direction and wind force are shown on two lines.
        weather_win.setText(weatherbean.getWindp() + "\n" + weatherbean.getWindForce());
        weather_warm.setText(weatherbean.getHumidity());
        weather_sun.setText(weatherbean.getRays());
        weather_sun_up.setText(weatherbean.getSunrise());
        weather_sun_down.setText(weatherbean.getSunset());
        weather_tip_dress.setText(weatherbean.getDress());
        weather_tip_um.setText(weatherbean.getUmbrella());
        weather_tip_code.setText(weatherbean.getCold());
        weather_warn.setText(weatherbean.getWarm());
        weather_exercise.setText(weatherbean.getExercise());
        weather_raystip.setText(weatherbean.getRaystip());
        weather_tip_tour.setText(weatherbean.getTour());
    }
}
