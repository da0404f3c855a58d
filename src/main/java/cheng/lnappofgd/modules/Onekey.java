package cheng.lnappofgd.modules;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import cheng.lnappofgd.Apps;
import cheng.lnappofgd.bean.OnekeyBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class Onekey{
    public static Map<String,String> idsMap=new ArrayMap<>();
    private String URL_MODULE="";
    private Context context;

    public Onekey(Context context){
        this.context=context;
    }

    public List<OnekeyBean> runable(Map<String,String> cookies,String URL){
        URL_MODULE=Apps.host+"/eva/index";
        idsMap.clear();
        List<OnekeyBean> onekeyBeen=new ArrayList<>();
        Document doc=down(cookies,URL);
        onekeyBeen=resolve(doc);
        return onekeyBeen;
    }

    private Document down(Map<String,String> cookies,String URL){
        Document d=null;
        if(cookies==null) {return d;}
        try {
            if(URL==null || URL.length()<2){return d;}
            d= Jsoup.connect(URL_MODULE+URL.substring(1))
                    .cookies(cookies)
                    .timeout(3 * 1000)
                    .get();
            // a login page means the session is no longer valid
            if(d==null || "用户登录".equals(d.title())){
                d=null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return d;
    }

    private List<OnekeyBean> resolve(Document doc){
        List<OnekeyBean> onekeyBeen = new ArrayList<>();
        if(doc==null){return null;}
        Elements inputs=doc.select("input");
        if(inputs==null || inputs.size()<8){
            return null;
        } else{
            for (int i = 0; i <= 7; i++) {
                idsMap.put(inputs.get(i).attr("name"),inputs.get(i).attr("value"));
            }
        }
        Elements tds=doc.select("form td");
        if(tds==null){return null;}
        for (int i = 1; i < tds.size()-2; i+=3) {
            if(i+3>tds.size()){return null;}
            OnekeyBean onekey=new OnekeyBean();
            String temp=tds.get(i+1).text();
            onekey.setText(temp);
            Elements eles=tds.get(i+2).select("input");
            if(eles==null || eles.size()<5){return null;}
            idsMap.put(eles.get(0).attr("name"),eles.get(0).attr("value"));
            idsMap.put(eles.get(1).attr("name"),eles.get(1).attr("value"));
            idsMap.put(eles.get(2).attr("name"),eles.get(2).attr("value"));
            idsMap.put(eles.get(3).attr("name"),eles.get(3).attr("value"));
            onekey.setId(eles.get(4).attr("name"));
            onekey.setValue(eles.get(4).attr("value"));
            onekeyBeen.add(onekey);
        }
        return onekeyBeen;
    }
}
