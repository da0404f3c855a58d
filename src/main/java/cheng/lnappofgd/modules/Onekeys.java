/*
 * Downloads the evaluation list for a logged-in session from Apps.host plus a fixed path and turns
 * its table into OnekeysBean objects. runable sets the URL, and down fetches the page with the
 * session cookies and a five-second timeout. resolve reads cells in groups of four from index 1:
 * teacher, course, status and the link to the form. A null cookie map, an IOException or a login
 * page yields null.
 */
package cheng.lnappofgd.modules;

import android.content.Context;

import cheng.lnappofgd.Apps;
import cheng.lnappofgd.bean.OnekeysBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class Onekeys {
    private String URL_MODULE="";
    private Context context;

    public Onekeys(Context context){
        this.context=context;
    }

    public List<OnekeysBean> runable(Map<String,String> cookies){
        // The URL is rebuilt on each call, so Apps.host is read at call time.
        URL_MODULE=Apps.host+"/eva/index/resultlist.jsdo";
        Document doc=down(cookies);
        return resolve(doc);
    }

    private Document down(Map<String,String> cookies){
        Document d=null;
        if(cookies==null) {return d;}
        try {
            d= Jsoup.connect(URL_MODULE)
                    .cookies(cookies)
                    .timeout(5 * 1000)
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

    private List<OnekeysBean> resolve(Document doc){
        List<OnekeysBean> beans = new ArrayList<>();
        if(doc==null){return null;}
        Elements tds=doc.select("td");
        if(tds==null){return null;}
        for (int i = 1; i < tds.size(); i+=4) {
            // Stops at the first incomplete group; with 9 cells, i=1 reads cells 1 to 4 and i=5
            // reads cells 5 to 8.
            if(i+3>=tds.size()){break;}
            OnekeysBean onekey=new OnekeysBean();
            onekey.setTeacher(tds.get(i).text());
            onekey.setLession(tds.get(i+1).text());
            onekey.setStats(tds.get(i+2).text());
            // Literal "&nbsp;" text is removed from the link.
            onekey.setHref(tds.get(i+3).select("a").attr("href").replaceAll("&nbsp;",""));
            beans.add(onekey);
        }
        return beans;
    }
}
