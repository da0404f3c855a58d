/*
 * Downloads a public weather page for one of two fixed locations and scrapes it into a
 * Weatherbean. The constructor picks the page, down fetches it with one retry, and resolve reads
 * each section by CSS class. A section whose elements are missing is skipped, so a partial page
 * still yields a partly filled bean.
 */
package cheng.lnappofgd.modules;

import android.content.Context;

import cheng.lnappofgd.bean.Weatherbean;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class Weather {
    private String URL_MODULE = "";

    public Weather(Context context, int place) {
        // Place 0 selects the first page; every other value selects the second.
        if (place == 0) {
            URL_MODULE = "http://tianqi.2345.com/today-60066.htm";
        } else {
            URL_MODULE = "http://tianqi.2345.com/today-54237.htm";
        }
    }

    public Document down() {
        Document document = null;
        try {
            // No cookies are sent; a first failure is retried once with the same timeout.
            document = Jsoup.connect(URL_MODULE).timeout(5000).get();
        } catch (IOException e1) {
            e1.printStackTrace();
            try {
                document = Jsoup.connect(URL_MODULE).timeout(5000).get();
            } catch (IOException e) {
                e.printStackTrace();
                // Null after two failures; resolve passes a null document straight through as
                // null.
                return null;
            }
        }
        return document;

    }

    public Weatherbean resolve(Document document) {
        if (document == null) {
            return null;
        }
        Weatherbean bean = new Weatherbean();
        //获取白天夜晚温馨提醒
        Elements e = document.getElementsByClass("emoticon");
        // getElementsByClass never returns null: an absent class gives an empty list, and that
        // block is skipped.
        if (e.size() > 0) {
            bean.setWarm(e.get(0).text().trim());
        }
        //白天 晚上
        e = document.getElementsByClass("day");
        Elements temp;
        // The day block needs at least two list items, the first giving the description and the
        // second the temperature; the night block below follows the same rule.
        if (e.size() > 0) {
            temp = e.get(0).select("li");
            if (temp.size() > 1) {
                bean.setDay(temp.get(0).text().trim());
                bean.setDayTem(temp.get(1).text().trim());
            }
        }
        e = document.getElementsByClass("night");
        if (e.size() > 0) {
            temp = e.get(0).select("li");
            if (temp.size() > 1) {
                bean.setNight(temp.get(0).text().trim());
                bean.setNightTem(temp.get(1).text().trim());
            }
        }

        //当前 温度 气压 日出日落
        e = document.getElementsByClass("time-now");
        if (e.size() > 0) {
            temp = e.get(0).select("li");
            // Items 1 to 9 are read and item 0 is skipped, so at least ten items are needed.
            if (temp != null && temp.size() > 9) {
                bean.setTemperrature(temp.get(1).text().trim());
                bean.setWindp(temp.get(2).text().trim());
                bean.setWindForce(temp.get(3).text().trim());
                bean.setHumidity(temp.get(4).text().trim());
                bean.setPressure(temp.get(5).text().trim());
                bean.setRays(temp.get(6).text().trim());
                bean.setSee(temp.get(7).text().trim());
                bean.setSunrise(temp.get(8).text().trim());
                bean.setSunset(temp.get(9).text().trim());
            }
        }

        //生活
        e = document.getElementsByClass("lifeindex");
        if (e.size() > 0) {
            temp = e.get(0).getElementsByClass("des");
            // Entries 0 to 5 are read, so at least six are required.
            if (temp != null && temp.size() > 5) {
                // The date heading and the paragraph both come from the first des block; the
                // paragraph has a fixed trailing link label removed.
                bean.setNowdate(temp.get(0).getElementsByTag("h4").get(0).text().trim());
                bean.setOlddate(temp.get(0).getElementsByTag("p").get(0).text().trim().replace("查看黄历》", ""));
                bean.setDress(temp.get(1).text().trim());
                bean.setUmbrella(temp.get(2).text().trim());
                bean.setCold(temp.get(3).text().trim());
                bean.setExercise(temp.get(4).text().trim());
                bean.setRaystip(temp.get(5).text().trim());
                // Whenever this section is read, the tour field is set to an empty string.
                bean.setTour("");
            }
        }
        //预报
        String[] high = new String[10];
        String[] low = new String[10];
        e = document.getElementsByClass("rlList");
        // Both lists are needed: the first rlList holds the highs and the second the lows.
        if (e != null && e.size() >= 2) {
            //最高温度
            temp = e.get(0).getElementsByTag("li");
            if (temp.size() >= 11) {
                // Items 1 to 10 fill slots 0 to 9, with item 0 skipped; each slot joins three span
                // texts with two tabs, for example "a\t\tb\t\tc".
                for (int i = 1; i < 11; i++) {
                    Elements data = temp.get(i).getElementsByTag("span");
                    if (data.size() >= 3) {
                        high[i - 1] = data.get(0).text().trim() + "\t\t" + data.get(1).text().trim() + "\t\t" + data.get(2).text().trim();
                    }
                }
            }
            // The array is set even when the list was too short, in which case all ten slots are
            // null.
            bean.setHigh(high);
            //最低
            temp = e.get(1).getElementsByTag("li");
            if (temp.size() >= 11) {
                for (int i = 1; i < 11; i++) {
                    Elements data = temp.get(i).getElementsByTag("span");
                    if (data.size() >= 3) {
                        low[i - 1] = data.get(0).text().trim() + "\t\t" + data.get(1).text().trim() + "\t\t" + data.get(2).text().trim();
                    }
                }
            }
            bean.setLow(low);
        }
        // Sections not found are left unset on the bean.
        return bean;
    }
}
