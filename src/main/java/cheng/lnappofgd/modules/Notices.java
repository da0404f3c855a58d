package cheng.lnappofgd.modules;

import cheng.lnappofgd.bean.NoticesBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class Notices {
    final static String comURL ="http://202.199.224.121:8090/lntu";
    final static String moduURL = "http://202.199.224.121:8090/lntu//pub_message/messagesplitepageopenwindow.jsp?fmodulecode=5100&modulecode=5100&messagefid=5100";

    public Notices(){}
    public List<NoticesBean> resolve(Document doc){
        if(doc==null){
            return null;
        }
        List<NoticesBean> beans=new ArrayList<>();
        if(doc!=null){
            Elements divTF=doc.getElementsByClass("treefilename");
            if(divTF==null){
                return null;
            }
            Elements tds=divTF.select("td");
            if(tds==null){
                return null;
            }
            for (int i = 0; i < tds.size()-2; i+=3) {
                if(i+3>tds.size()-2){
                    break;
                }
                NoticesBean noticesBean=new NoticesBean();
                Elements ele=tds.get(i).select("a");
                String comstr=ele.attr("href");
                comstr=comstr.substring(comstr.indexOf("/"));
                noticesBean.setHref(comURL+comstr);
                String temp=ele.text().toString();
                temp=temp.replaceFirst("关于","");
                temp=temp.replace("的通知","");
                noticesBean.setName(temp);

                noticesBean.setDate(tds.get(i+1).text().toString());
                beans.add(noticesBean);
            }
        }
        return beans;
    }
    public Document down(){
        Document noticeDoc=null;
        try {
            noticeDoc= Jsoup.connect(moduURL)
                    .timeout(5 * 1000)
                    .get();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return noticeDoc;
    }
}
