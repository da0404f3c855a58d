/*
 * An IntentService that passes one request per intent to a module class, chosen by the int extra
 * "serviceType", which defaults to BEST_TEACHER. Requests cover course and teacher ratings,
 * averages, the five community walls, praises, comments, the blacklist and uploads of locally
 * stored course and grade data. Each case puts its module's return value in msg.obj and copies the
 * parameters it used into a Bundle, so the receiver can match a reply to its request. The current
 * user is read from the application object for every intent.
 */
package cheng.lnappofgd.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import cheng.lnappofgd.Apps;
import cheng.lnappofgd.dao.UserSharedPreferece;
import cheng.lnappofgd.modules.BlackMan;
import cheng.lnappofgd.modules.Campus;
import cheng.lnappofgd.modules.Confession;
import cheng.lnappofgd.modules.Forum;
import cheng.lnappofgd.modules.LineCourse;
import cheng.lnappofgd.modules.LineGrade;
import cheng.lnappofgd.modules.LinePoint;
import cheng.lnappofgd.modules.LostAndFounds;
import cheng.lnappofgd.modules.NetCallBack;
import cheng.lnappofgd.modules.Wish;

/*社区、教务互动等需中转的所有服务*/
public class NetService extends IntentService {
    //三个教务评价服务ID
    public static final int BEST_TEACHER = 0;
    /**
     * IDs up to WALL_CAMPUS (10) and the wall's deletes, edits and adds (18 to 32) return results
     * to the callback. The others do not.
     */
    public static final int BEST_COURSE = 1;
    public static final int SCAN_COURSE = 2;
    public static final int SEARCH_COURSE_BY_WORD = 3;
    public static final int AVG_POINT = 4;
    public static final int AVG_GRADE = 5;
    //社区瀑布流服务ID
    public static final int WALL_CONFESSION = 6;
    public static final int WALL_WISH = 7;
    public static final int WALL_FORUM = 8;
    public static final int WALL_LOST = 9;
    public static final int WALL_CAMPUS = 10;
    //社区点赞请求ID
    public static final int PRAISE_LINE_COURSE = 11;
    /**
     * Values 12 to 14 belong to the upload ids declared below, so ids run from 0 to 33 with none
     * shared; a new id needs an unused value and a check of the delivery ranges.
     */
    public static final int WALL_CONFESSION_PRAISE = 15;
    public static final int WALL_FORUM_PRAISE = 16;
    //评论请求ID
    public static final int WALL_FORUM_COMMENT = 17;
    //上传、删除、修改帖子服务
    public static final int WALL_CONFESSION_DETETE = 18;
    public static final int WALL_CONFESSION_UPDATA = 19;
    public static final int WALL_WISH_DETETE = 20;
    public static final int WALL_WISH_UPDATA = 21;
    public static final int WALL_FORUM_DETETE = 22;
    public static final int WALL_FORUM_UPDATA = 23;
    public static final int WALL_LOST_DETETE = 24;
    public static final int WALL_LOST_UPDATA = 25;
    public static final int WALL_CAMPUS_DETETE = 26;
    public static final int WALL_CAMPUS_UPDATA = 27;
    public static final int WALL_CONFESSION_ADD = 28;
    public static final int WALL_WISH_ADD = 29;
    public static final int WALL_FORUM_ADD = 30;
    public static final int WALL_LOST_ADD = 31;
    public static final int WALL_CAMPUS_ADD = 32;
    //社区黑名单
    public static final int BLACK_MAN = 33;
    //三个上传服务ID
    public static final int UPLOAD_COURSE = 12;
    public static final int UPLOAD_GRADE = 13;
    public static final int UPLOAD_POINT = 14;
    UserSharedPreferece preferece = null;
    private static NetCallBack mCallBack = null;
    /**
     * Element 0 is the user id used for averages, uploads and the blacklist key.
     */
    String[] cUser = null;

    public NetService() {
        super("NetService");
    }

    public static void setCallBack(NetCallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        preferece = new UserSharedPreferece(this);
        cUser = ((Apps) getApplicationContext()).getcUser();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Read again for each intent, so a user set after the service was created is still used.
        cUser = ((Apps) getApplicationContext()).getcUser();
        //创建消息
        Message msg = new Message();
        Bundle bundle = new Bundle();
        //判断服务类型
        int serviceType = intent.getIntExtra("serviceType", 0);
        bundle.putInt("serviceType", serviceType);
        // Missing ints default to 0 and missing strings to null; each case uses only the extras it
        // needs.
        int item = intent.getIntExtra("item", 0);
        int num = intent.getIntExtra("num", 0);
        int index = intent.getIntExtra("index", 0);
        String praiseID = intent.getStringExtra("praiseID");
        String deleteID = intent.getStringExtra("deleteID");
        // arg1 carries the "new" flag and arg2 repeats serviceType, and both reach the callback
        // unchanged.
        msg.arg1 = intent.getIntExtra("new", 0);
        msg.arg2 = serviceType;
        // An id with no case leaves what at 0, equal to BEST_TEACHER, so the callback receives it
        // with a null obj.
        switch (serviceType) {
            case BEST_TEACHER:
                msg.what = BEST_TEACHER;
                // num and item go to the query and are echoed in the bundle for the receiver.
                msg.obj = new LineCourse().serchTeacher(num, item);
                bundle.putInt("num", num);
                bundle.putInt("item", item);
                break;
            case BEST_COURSE:
                msg.what = BEST_COURSE;
                msg.obj = new LineCourse().serchCourse(num, item);
                bundle.putInt("num", num);
                bundle.putInt("item", item);
                break;
            case SCAN_COURSE:
                msg.what = SCAN_COURSE;
                msg.obj = new LineCourse().getTable(num);
                bundle.putInt("num", num);
                break;
            case SEARCH_COURSE_BY_WORD:
                msg.what = SEARCH_COURSE_BY_WORD;
                String searchWord = intent.getStringExtra("searchWord");
                msg.obj = new LineCourse().search(searchWord, num);
                bundle.putString("searchWord", searchWord);
                bundle.putInt("num", num);
                break;
            case AVG_POINT:
                msg.what = AVG_POINT;
                // Requires the application's user array to be set, as the upload and blacklist
                // cases also do.
                msg.obj = new LinePoint().downAVG(cUser[0]);
                break;
            case AVG_GRADE:
                msg.what = AVG_GRADE;
                String gradeName = intent.getStringExtra("gradeName");
                // A missing grade extra defaults to 0.0.
                float grade = intent.getFloatExtra("grade", 0);
                msg.obj = new LineGrade().downAVG(cUser[0], gradeName, grade);
                bundle.putString("gradeName", gradeName);
                bundle.putFloat("grade", grade);
                break;
            case WALL_CONFESSION:
                msg.what = WALL_CONFESSION;
                // index is not sent with the request; it is only echoed back in the bundle.
                msg.obj = new Confession().getTable(num);
                bundle.putInt("num", num);
                bundle.putInt("index", index);
                break;
            case WALL_WISH:
                msg.what = WALL_WISH;
                msg.obj = new Wish().getTable(num);
                bundle.putInt("num", num);
                bundle.putInt("index", index);
                break;
            case WALL_FORUM:
                msg.what = WALL_FORUM;
                msg.obj = new Forum().getTable(num);
                bundle.putInt("num", num);
                bundle.putInt("index", index);
                break;
            case WALL_LOST:
                msg.what = WALL_LOST;
                msg.obj = new LostAndFounds().getTable(num);
                bundle.putInt("num", num);
                bundle.putInt("index", index);
                break;
            case WALL_CAMPUS:
                msg.what = WALL_CAMPUS;
                msg.obj = new Campus().getTable(num);
                bundle.putInt("num", num);
                bundle.putInt("index", index);
                break;
            case PRAISE_LINE_COURSE:
                msg.what = PRAISE_LINE_COURSE;
                int praiseType = intent.getIntExtra("praiseType", 0);
                int itemType = intent.getIntExtra("itemType", 0);
                // The praise result is discarded, and id 11 is not delivered to the callback.
                new LineCourse().praise(praiseID, praiseType, itemType);
                bundle.putString("praiseID", praiseID);
                bundle.putInt("praiseType", praiseType);
                bundle.putInt("itemType", itemType);
                break;
            case UPLOAD_COURSE:
                msg.what = UPLOAD_COURSE;
                // Uploads the lesson data stored under the current user id.
                msg.obj = new LineCourse().upload(preferece.getLession(cUser[0]));
                break;
            case UPLOAD_GRADE:
                msg.what = UPLOAD_GRADE;
                msg.obj = new LineGrade().upload(preferece.getGrade(cUser[0]), cUser[0]);
                break;
            case UPLOAD_POINT:
                msg.what = UPLOAD_POINT;
                // The grade point comes from the preference key made of the user id followed by
                // "gradePoint".
                msg.obj = new LinePoint().upload(preferece.getGrade(cUser[0]),
                        preferece.getString(cUser[0] + "gradePoint"), cUser[0]);
                break;
            case WALL_CONFESSION_PRAISE:
                msg.what = WALL_CONFESSION_PRAISE;
                msg.obj = new Confession().updataPraise(praiseID);
                bundle.putString("praiseID", praiseID);
                break;
            case WALL_FORUM_PRAISE:
                msg.what = WALL_FORUM_PRAISE;
                msg.obj = new Forum().updataPraise(praiseID);
                bundle.putString("praiseID", praiseID);
                break;
            case WALL_FORUM_COMMENT:
                msg.what = WALL_FORUM_COMMENT;
                String comment = intent.getStringExtra("comment");
                String commentID = intent.getStringExtra("commentID");
                msg.obj = new Forum().updataComment(comment, commentID);
                bundle.putString("commentID", commentID);
                bundle.putString("comment", comment);
                break;
            case WALL_CONFESSION_DETETE:
                msg.what = WALL_CONFESSION_DETETE;
                msg.obj = new Confession().delete(deleteID);
                bundle.putString("deleteID", deleteID);
                break;
            case WALL_CONFESSION_UPDATA:
                msg.what = WALL_CONFESSION_UPDATA;
                // All of the intent's extras, serviceType included, go to the module as the post's
                // data; the edit and add cases below work the same way.
                Bundle b = intent.getExtras();
                msg.obj = new Confession().updata(b);
                break;
            case WALL_WISH_DETETE:
                msg.what = WALL_WISH_DETETE;
                msg.obj = new Wish().delete(deleteID);
                bundle.putString("deleteID", deleteID);
                break;
            case WALL_WISH_UPDATA:
                msg.what = WALL_WISH_UPDATA;
                b = intent.getExtras();
                msg.obj = new Wish().updata(b);
                break;
            case WALL_FORUM_DETETE:
                msg.what = WALL_FORUM_DETETE;
                msg.obj = new Forum().delete(deleteID);
                bundle.putString("deleteID", deleteID);
                break;
            case WALL_FORUM_UPDATA:
                msg.what = WALL_FORUM_UPDATA;
                b = intent.getExtras();
                msg.obj = new Forum().updata(b);
                break;
            case WALL_LOST_DETETE:
                msg.what = WALL_LOST_DETETE;
                msg.obj = new LostAndFounds().delete(deleteID);
                bundle.putString("deleteID", deleteID);
                break;
            case WALL_LOST_UPDATA:
                msg.what = WALL_LOST_UPDATA;
                b = intent.getExtras();
                msg.obj = new LostAndFounds().updata(b);
                break;
            case WALL_CAMPUS_DETETE:
                msg.what = WALL_CAMPUS_DETETE;
                msg.obj = new Campus().delete(deleteID);
                bundle.putString("deleteID", deleteID);
                break;
            case WALL_CAMPUS_UPDATA:
                msg.what = WALL_CAMPUS_UPDATA;
                b = intent.getExtras();
                msg.obj = new Campus().updata(b);
                break;
            case WALL_CONFESSION_ADD:
                msg.what = WALL_CONFESSION_ADD;
                b = intent.getExtras();
                msg.obj = new Confession().insert(b);
                break;
            case WALL_WISH_ADD:
                msg.what = WALL_WISH_ADD;
                b = intent.getExtras();
                msg.obj = new Wish().insert(b);
                break;
            case WALL_FORUM_ADD:
                msg.what = WALL_FORUM_ADD;
                b = intent.getExtras();
                msg.obj = new Forum().insert(b);
                break;
            case WALL_LOST_ADD:
                msg.what = WALL_LOST_ADD;
                b = intent.getExtras();
                msg.obj = new LostAndFounds().insert(b);
                break;
            case WALL_CAMPUS_ADD:
                msg.what = WALL_CAMPUS_ADD;
                b = intent.getExtras();
                msg.obj = new Campus().insert(b);
                break;
            case BLACK_MAN: {
                msg.what = BLACK_MAN;
                String username = intent.getStringExtra("username");
                String man = new BlackMan().getTable(username);
                // A null result keeps the previously saved blacklist.
                if (man != null) {
                    // The key is "blackman" plus the user id, for example "blackman" + "2015001".
                    preferece.saveString("blackman" + cUser[0], man);
                }
                // what is 33, which is outside both delivery ranges, so this result is only saved
                // and not sent to the callback.
                msg.obj = man;
                break;
            }
        }
        // Results with what up to WALL_CAMPUS or from 18 to 32 (delete, edit, add) reach the
        // callback. Praise, upload, comment and blacklist only have side effects.
        NetCallBack callBack = mCallBack;
        // && binds tighter than ||, so the test reads what <= 10 or 18 <= what <= 32; for example
        // 15 fails both parts, while 20 passes the second.
        if (callBack != null && (msg.what <= WALL_CAMPUS || msg.what >= WALL_CONFESSION_DETETE && msg.what <= WALL_CAMPUS_ADD)) {
            msg.setData(bundle);
            callBack.updateUI(msg);
        }
    }
}
