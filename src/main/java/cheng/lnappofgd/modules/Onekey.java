/*
 * Loads one evaluation form page for a logged-in session and extracts its questions, collecting
 * form field names and values into the static idsMap. runable builds the base URL from Apps.host
 * and clears idsMap. It downloads the page at that base plus href without its first character,
 * then parses it. resolve stores the page's first eight inputs, then walks form cells in triples.
 * Per row it stores four inputs in idsMap and puts the fifth into an OnekeyBean. idsMap is shared
 * by all instances and rebuilt on each runable call, so it reflects the last page parsed.
 */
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

    public List<OnekeyBean> runable(Map<String,String> cookies,String href){
        URL_MODULE=Apps.host+"/eva/index";
        idsMap.clear();
        Document doc=down(cookies,href);
        return resolve(doc);
    }

    private Document down(Map<String,String> cookies,String href){
        Document d=null;
        if(cookies==null) {return d;}
        try {
            // href needs at least two characters because its first character is dropped, e.g.
            // "./form" appends "/form" to the base.
            if(href==null || href.length()<2){return d;}
            d= Jsoup.connect(URL_MODULE+href.substring(1))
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
        List<OnekeyBean> beans = new ArrayList<>();
        if(doc==null){return null;}
        Elements inputs=doc.select("input");
        // A page with fewer than eight inputs is not parsed and yields null.
        if(inputs==null || inputs.size()<8){
            return null;
        } else{
            for (int i = 0; i <= 7; i++) {
                idsMap.put(inputs.get(i).attr("name"),inputs.get(i).attr("value"));
            }
        }
        Elements tds=doc.select("form td");
        if(tds==null){return null;}
        // Triples start at cell 1: the second cell of a triple is the question text and the third
        // holds its inputs.
        for (int i = 1; i < tds.size()-2; i+=3) {
            // A missing cell or a row with fewer than five inputs makes the whole parse return
            // null, discarding beans already built.
            if(i+3>tds.size()){return null;}
            OnekeyBean onekey=new OnekeyBean();
            onekey.setText(tds.get(i+1).text());
            Elements fields=tds.get(i+2).select("input");
            if(fields==null || fields.size()<5){return null;}
            idsMap.put(fields.get(0).attr("name"),fields.get(0).attr("value"));
            idsMap.put(fields.get(1).attr("name"),fields.get(1).attr("value"));
            idsMap.put(fields.get(2).attr("name"),fields.get(2).attr("value"));
            idsMap.put(fields.get(3).attr("name"),fields.get(3).attr("value"));
            // The fifth input's name and value become the bean's id and value instead of going
            // into idsMap.
            onekey.setId(fields.get(4).attr("name"));
            onekey.setValue(fields.get(4).attr("value"));
            beans.add(onekey);
        }
        return beans;
    }
}
