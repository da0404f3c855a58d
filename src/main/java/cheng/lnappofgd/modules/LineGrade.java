/*
 * Uploads a student's regular-exam grades to a grade service and fetches per-course comparison
 * data from it. Three servers are tried in a fixed order. upload parses a JSON list of Gradebean
 * and keeps the entries whose examination nature equals one fixed string. It turns each kept entry
 * into a map of sid, name, grade and a derived level, then posts the whole list as one JSON form
 * field with serviceType 0. downAVG sends one course's values with serviceType 1 and reads a JSON
 * array from the element with id data. Only the Gson instance is kept between calls.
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

public class LineGrade {
    private Gson mGson;
    private static final String URL = "http://primary.example/grades.php";
    private static final String URL_BACK = "http://secondary.example/grades.php";
    private static final String URL_TEMP = "http://tertiary.example/grades.php";

    public LineGrade(){
        mGson=new Gson();
    }

    public boolean upload(String gradesJson, String userName){
        // Rejects null input and user names shorter than three characters, since the first two
        // characters later become the level.
        if(gradesJson==null || userName==null || userName.length()<3){
            return false;
        }
        List<Gradebean> gradebeans=new ArrayList<>();
        try {
            // Strings of five characters or fewer are treated as holding no grades, so "[]" skips
            // parsing and an empty list is still posted.
            if(gradesJson.length()>5){
                gradebeans=mGson.fromJson(gradesJson,new TypeToken<List<Gradebean>>(){}.getType());
            }
        } catch(JsonSyntaxException e){
            e.printStackTrace();
            return false;
        }
        List<Map<String,String>> mapList=new ArrayList<>();
        // For a user name beginning "17", level is "17" and the posted level is "2017" followed by
        // a fixed suffix.
        String level=userName.substring(0,2);
        for(Gradebean gradebean : gradebeans){
            if(gradebean==null){
                continue;
            }
            if(gradebean.getExaminationNature().equals("正常考试")){
                Map<String,String> map=new HashMap<>();
                map.put("sid",userName);
                map.put("name",gradebean.getCourselName());
                map.put("grade",gradebean.getGrade()+"");
                map.put("level","20"+level+"级");
                mapList.add(map);
            }
        }
        // The list is serialized once and sent as the single grades form field, beside serviceType
        // 0.
        String json=mGson.toJson(mapList);
        Map<String,String> data=new HashMap<>();
        data.put("serviceType","0");
        data.put("grades",json);
        // Jsoup reports error HTTP statuses and timeouts as IOException, so any failure here falls
        // through to the secondary server and then the tertiary one. The first successful post
        // returns true.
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
        // Only a failure on this last server makes upload report false.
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
     * Sends serviceType 1 with the user, course name and grade as GET parameters. Returns the
     * first object of the JSON array in the element with id data. Returns null when all three
     * servers fail, when the element is missing or when the array is empty.
     */
    public JsonObject downAVG(String userName,String name,float grade){
        Map<String,String> data=new HashMap<>();
        data.put("serviceType","1");
        data.put("sid",userName);
        data.put("name",name);
        data.put("grade",grade+"");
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
            // The element text must be a JSON array whose first item is an object, since
            // getAsJsonObject is applied to it.
            JsonArray jsonArray=mGson.fromJson(d.getElementById("data").text(),JsonArray.class);
            if(jsonArray!=null && jsonArray.size()>0){
                jsonObject=jsonArray.get(0).getAsJsonObject();
            }
        }
        return jsonObject;
    }
}
