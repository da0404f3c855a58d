/*
 * Uploads a student's grade point together with the mean of their regular-exam grades, and fetches
 * comparison data back, trying three servers in order. upload parses the Gradebean list and keeps
 * entries matching the same fixed examination-nature string. It averages the kept grades, strips
 * the point down to digits and dots, and posts one flat form with serviceType 0. downAVG sends
 * only the user id with serviceType 1 and returns the first object of the JSON array in the
 * element with id data. Only the Gson instance is kept between calls.
 */
package cheng.lnappofgd.modules;

import cheng.lnappofgd.bean.Gradebean;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class LinePoint {
    private Gson mGson;
    private static final String URL = "http://primary.example/gradepoint.php";
    private static final String URL_BACK = "http://secondary.example/gradepoint.php";
    private static final String URL_TEMP = "http://tertiary.example/gradepoint.php";

    public LinePoint(){
        mGson=new Gson();
    }

    public boolean upload(String gradesJson,String point,String userName){
        // A two-character user name is accepted here, which is exactly what the level prefix
        // needs.
        if(gradesJson==null || point==null || point.equals("") || userName==null || userName.length()<2){
            return false;
        }
        List<Gradebean> gradebeans=new ArrayList<>();
        try {
            if(gradesJson.length()>5){
                gradebeans=mGson.fromJson(gradesJson,new TypeToken<List<Gradebean>>(){}.getType());
            }
            // Gson can return null, for example for input that is only whitespace, so a null list
            // is rejected before the loop.
            if(gradebeans==null){
                return false;
            }
        } catch(JsonSyntaxException e){
            e.printStackTrace();
            return false;
        }
        StringBuffer buffer=new StringBuffer();
        // Keeps only digits and dots, so a point of "GPA: 3.45" becomes "3.45".
        for(int i=0;i<point.length();i++){
            if((point.charAt(i)>='0' && point.charAt(i)<='9') || (point.charAt(i)=='.')){
                buffer.append(point.charAt(i));
            }
        }
        // When nothing numeric remains, the appended double makes the point sent "0.001" rather
        // than an empty string.
        if(buffer==null || buffer.length()<=0){
            buffer.append(0.001);
        }
        int count=0;
        float grade=0;
        // Sums and counts the grades of matching entries, skipping null entries.
        for(Gradebean gradebean : gradebeans){
            if(gradebean==null){
                continue;
            }
            if(gradebean.getExaminationNature().equals("正常考试")){
                ++count;
                grade+=gradebean.getGrade();
            }
        }
        // With no matching entries, including a JSON string too short to parse, there is no mean
        // to send, so nothing is posted.
        if(count<=0){
            return false;
        }
        // Float mean, e.g. grades 80, 90 and 95 give 265/3, about 88.333336, sent in its default
        // string form.
        grade=grade/count;
        String level=userName.substring(0,2);
        Map<String,String> data=new HashMap<>();
        data.put("serviceType","0");
        data.put("point",buffer.toString());
        data.put("sid",userName);
        data.put("grade",grade+"");
        data.put("level","20"+level+"级");
        // Any IOException here, including an error status or a five-second timeout, moves on to
        // the secondary and then the tertiary server. The first success returns true.
        try {
            Jsoup.connect(URL)
                    .data(data)
                    .timeout(5 * 1000)
                    .post();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            Jsoup.connect(URL_BACK)
                    .data(data)
                    .timeout(5 * 1000)
                    .post();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            Jsoup.connect(URL_TEMP)
                    .data(data)
                    .timeout(5 * 1000)
                    .post();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Returns null when all servers fail or the data text is not valid JSON. Also returns null
     * when the data element is missing or the array is empty.
     */
    public JsonObject downAVG(String userName){
        Map<String,String> data=new HashMap<>();
        data.put("serviceType","1");
        data.put("sid",userName);
        Document d=null;
        try {
            d= Jsoup.connect(URL)
                    .data(data)
                    .timeout(5 * 1000)
                    .get();
        } catch (IOException e) {
            e.printStackTrace();
            try {
                d= Jsoup.connect(URL_BACK)
                        .data(data)
                        .timeout(5 * 1000)
                        .get();
            } catch (IOException ee) {
                ee.printStackTrace();
                try {
                    d= Jsoup.connect(URL_TEMP)
                            .data(data)
                            .timeout(5 * 1000)
                            .get();
                } catch (IOException eee) {
                    ee.printStackTrace();
                    return null;
                }
            }
        }
        JsonObject jsonObject=null;
        if(d!=null && d.getElementById("data")!=null){
            JsonArray jsonArray=null;
            try {
                jsonArray=mGson.fromJson(d.getElementById("data").text(),JsonArray.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                return null;
            }
            if(jsonArray!=null && jsonArray.size()>0){
                jsonObject=jsonArray.get(0).getAsJsonObject();
            }
        }
        return jsonObject;
    }
}
