// Stand-in for the weather site tianqi.2345.com: the "today" page of a station
// (/today-60066.htm 葫芦岛, /today-54237.htm 阜新), rendered from stubs/data/weather.json.
package stubs;

import stubs.StubServer.Html;
import stubs.StubServer.Req;

import java.io.IOException;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WeatherStub implements StubServer.Handler {

    private static final Pattern TODAY = Pattern.compile("/today-(\\d+)\\.htm");
    private static final String[] WEEKDAYS = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    private static final String[] LONG_WEEKDAYS = {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};

    // ---- data file weather.json
    static class Data {
        Map<String, City> cities; // by station id
    }

    static class City {
        String name, date, lunar, tip;
        Half day, night;
        Now now;
        List<Life> life;
        List<Forecast> forecast; // from date on
    }

    static class Half {
        String weather;
        int temp;
    }

    static class Now {
        int temp;
        String windDir, windForce, humidity, pressure, rays, visibility, sunrise, sunset;
    }

    static class Life {
        String name, text;
    }

    static class Forecast {
        int high, low;
    }

    private final Data data = StubServer.load("weather.json", Data.class);

    @Override
    public void handle(Req req) throws IOException {
        Matcher m = TODAY.matcher(req.path);
        City c = m.matches() ? data.cities.get(m.group(1)) : null;
        if (c == null) {
            req.html(404, Html.page("404", "<p>页面不存在</p>"));
            return;
        }
        req.html(200, Html.page(c.name + "天气预报", today(c)));
    }

    /**
     * .emoticon tip; .day/.night lists (weather, temperature); .time-now with a head item and 9
     * current values; .lifeindex with the date block and one .des per tip; two .rlList (highs,
     * lows) with a head item and one item of 3 spans (weekday, date, temperature) per day.
     */
    private static String today(City c) {
        LocalDate date = LocalDate.parse(c.date);
        StringBuilder b = new StringBuilder();
        b.append("<h1>").append(Html.esc(c.name)).append("今日天气</h1>\n");
        b.append("<div class=\"emoticon\">").append(Html.esc(c.tip)).append("</div>\n");
        b.append("<div class=\"day\"><ul><li>").append(Html.esc(c.day.weather)).append("</li><li>最高：")
                .append(c.day.temp).append("℃</li></ul></div>\n");
        b.append("<div class=\"night\"><ul><li>").append(Html.esc(c.night.weather)).append("</li><li>最低：")
                .append(c.night.temp).append("℃</li></ul></div>\n");
        String[] now = {"实况", "当前气温：" + c.now.temp + "℃", c.now.windDir, c.now.windForce, "湿度：" + c.now.humidity,
                "气压：" + c.now.pressure, "紫外线：" + c.now.rays, "能见度：" + c.now.visibility, "日出：" + c.now.sunrise,
                "日落：" + c.now.sunset};
        b.append("<ul class=\"time-now\">");
        for (String s : now) b.append("<li>").append(Html.esc(s)).append("</li>");
        b.append("</ul>\n");
        b.append("<div class=\"lifeindex\"><div class=\"des\"><h4>").append(date.getYear()).append("年")
                .append(String.format("%02d", date.getMonthValue())).append("月").append(String.format("%02d", date.getDayOfMonth()))
                .append("日 ").append(LONG_WEEKDAYS[date.getDayOfWeek().getValue() - 1]).append("</h4><p>")
                .append(Html.esc(c.lunar)).append("<a href=\"#\">查看黄历》</a></p></div>");
        for (Life l : c.life) b.append("<div class=\"des\">").append(Html.esc(l.name + "：" + l.text)).append("</div>");
        b.append("</div>\n");
        for (int k = 0; k < 2; k++) {
            b.append("<ul class=\"rlList\"><li>").append(k == 0 ? "最高温度" : "最低温度").append("</li>");
            for (int i = 0; i < c.forecast.size(); i++) {
                LocalDate d = date.plusDays(i);
                Forecast f = c.forecast.get(i);
                b.append("<li><span>").append(i == 0 ? "今天" : WEEKDAYS[d.getDayOfWeek().getValue() - 1]).append("</span><span>")
                        .append(d.getMonthValue()).append("月").append(d.getDayOfMonth()).append("日</span><span>")
                        .append(k == 0 ? f.high : f.low).append("℃</span></li>");
            }
            b.append("</ul>\n");
        }
        return b.toString();
    }
}
