/*
 * Downloads the notice list page from a fixed module URL and turns it into NoticesBean objects.
 * down fetches the page with a five-second timeout and returns null on any IOException. resolve
 * accepts that Document, null included, and reads table cells under elements of class treefilename
 * in groups of three. Each notice gets an absolute link, a shortened title and a date.
 */
package cheng.lnappofgd.modules;

import cheng.lnappofgd.bean.NoticesBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class Notices {
    final static String BASE_URL ="http://202.199.224.121:8090/lntu";
    final static String MODULE_URL = "http://202.199.224.121:8090/lntu//pub_message/messagesplitepageopenwindow.jsp?fmodulecode=5100&modulecode=5100&messagefid=5100";

    public Notices(){}
    public List<NoticesBean> resolve(Document doc){
        if(doc==null){
            return null;
        }
        List<NoticesBean> beans=new ArrayList<>();
        if(doc!=null){
            Elements trees=doc.getElementsByClass("treefilename");
            if(trees==null){
                return null;
            }
            Elements tds=trees.select("td");
            if(tds==null){
                return null;
            }
            // Cells are read in triples: the first cell holds the link and the second the date.
            for (int i = 0; i < tds.size()-2; i+=3) {
                if(i+3>tds.size()-2){
                    break;
                }
                NoticesBean noticesBean=new NoticesBean();
                Elements link=tds.get(i).select("a");
                String href=link.attr("href");
                // Keeps the href from its first slash onward and prefixes BASE_URL. An href with
                // no slash gives indexOf -1, and substring then throws.
                href=href.substring(href.indexOf("/"));
                noticesBean.setHref(BASE_URL+href);
                String name=link.text();
                // Removes a fixed leading phrase once and a fixed trailing phrase everywhere from
                // the title.
                name=name.replaceFirst("关于","");
                name=name.replace("的通知","");
                noticesBean.setName(name);

                noticesBean.setDate(tds.get(i+1).text());
                beans.add(noticesBean);
            }
        }
        return beans;
    }
    public Document down(){
        Document noticeDoc=null;
        try {
            noticeDoc= Jsoup.connect(MODULE_URL)
                    .timeout(5 * 1000)
                    .get();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return noticeDoc;
    }
}
