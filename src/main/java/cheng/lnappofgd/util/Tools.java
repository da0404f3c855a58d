/*
 * Static helpers for a campus app, covering timetables, background server tasks, dates, grades and
 * bitmaps. Timetable cells arrive as HTML fragments: the text after the first '>' is split on <br>
 * into groups of four (name, week range, teacher, place), filtered by the parity and range of the
 * current week, and then either rebuilt as strings or turned into LessionBean lists, with
 * user-entered courses appended to the same cells. Two AsyncTask helpers get cookies from
 * Login.getCookies on a worker thread and then either run a Modules refresh or submit every
 * course-evaluation form from Apps.host, reporting through toasts on the UI thread. The rest
 * compute day and hour differences, credit-weighted averages and GPA over a term range, crop a
 * bitmap to a circle and save one to external storage.
 */
package cheng.lnappofgd.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.util.ArrayMap;
import android.util.Log;
import android.widget.Toast;

import cheng.lnappofgd.Apps;
import cheng.lnappofgd.bean.Gradebean;
import cheng.lnappofgd.bean.LessionBean;
import cheng.lnappofgd.modules.Modules;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.select.Elements;

/**
 * Holds no fields; every method is static and works only on its arguments and the static state of
 * Login and Apps.
 */
public class Tools {
    /*下面是课表处理模块*/
    /*将获取到的课程集合进行筛选   新筛选代码*/
    public static LinkedList<String[]> getWeekLessionNew(LinkedList<String[]> weekLession, Context context, int week) {
        // Filters the grid in place and returns the same list; each row needs at least seven
        // cells, and each cell is handed to the private per-cell overload, which calls indexOf on
        // it, so cells are expected to be non-null.
        if (weekLession == null) {
            return null;
        } else {
            for (int i = 0; i < weekLession.size(); i++) {
                for (int j = 0; j < 7; j++) {
                    String s = weekLession.get(i)[j];
                    weekLession.get(i)[j] = getListLession(s, context, week);
                }
            }
            return weekLession;
        }
    }

    /*排课程*/
    public static List<LessionBean> getWeekLession(List<LessionBean> lessionbeanlist, int week) {
        // Only weeks 1 to 25 are accepted; otherwise null is returned. Surviving beans stay in the
        // caller's list, which is modified in place.
        if (lessionbeanlist == null || week <= 0 || week > 25) {
            return null;
        } else {
            // ds is 1 for an odd week and 0 for an even one, e.g. week 7 gives 1.
            int ds = week % 2;
            for (int i = 0; i < lessionbeanlist.size(); i++) {
                String s = lessionbeanlist.get(i).getTerm();
                if (s != null) {
                    // A term marked 单 runs only in odd weeks and one marked 双 only in even weeks,
                    // so a parity mismatch drops the course without reading its range.
                    if (s.indexOf("单") >= 0 && ds == 0) {
                        lessionbeanlist.remove(i);
                        // Stepping i back after remove makes the element that shifted into slot i
                        // get checked too.
                        i--;
                    } else if (s.indexOf("双") >= 0 && ds != 0) {
                        lessionbeanlist.remove(i);
                        i--;
                    } else if (s.indexOf("单") >= 0 && ds != 0) {
                        s = s.replace("单", "");
                        String[] as = s.split("-");
                        if (as.length == 1) {
                            // Integer.parseInt throws NumberFormatException on a non-numeric part,
                            // which is not caught here and reaches the caller.
                            int j = Integer.parseInt(as[0]);
                            if (j != week) {
                                lessionbeanlist.remove(i);
                                i--;
                            }
                        } else if (as.length >= 2) {
                            int j = Integer.parseInt(as[0]);
                            int k = Integer.parseInt(as[1]);
                            if (week < j || week > k) {
                                lessionbeanlist.remove(i);
                                i--;
                            }
                        }
                    } else if (s.indexOf("双") >= 0 && ds == 0) {
                        s = s.replace("双", "");
                        String[] as = s.split("-");
                        if (as.length == 1) {
                            int j = Integer.parseInt(as[0]);
                            if (j != week) {
                                lessionbeanlist.remove(i);
                                i--;
                            }
                        } else if (as.length >= 2) {
                            int j = Integer.parseInt(as[0]);
                            int k = Integer.parseInt(as[1]);
                            if (week < j || week > k) {
                                lessionbeanlist.remove(i);
                                i--;
                            }
                        }
                    } else if (s != null && !s.equals("")) {
                        String[] as = s.split("-");
                        if (as.length == 1) {
                            int j = Integer.parseInt(as[0]);
                            if (j != week) {
                                lessionbeanlist.remove(i);
                                i--;
                            }
                        } else if (as.length >= 2) {
                            int j = Integer.parseInt(as[0]);
                            int k = Integer.parseInt(as[1]);
                            if (week < j || week > k) {
                                lessionbeanlist.remove(i);
                                i--;
                            }
                        }
                    }
                }
            }
        }
        return lessionbeanlist;
    }


    /*处理星期一到星期天的课表，一天的课表为一个集合，将一周的课表放到一个集合中*/
    public static List<LessionBean> getListLession(List<String[]> allWeekLessionlist) {

        // Reads exactly five rows of seven cells, so the list needs at least five arrays of length
        // seven; row index i becomes Y (period) and column j becomes X (day).
        if (allWeekLessionlist == null) {
            return null;
        } else {
            List<LessionBean> list = new ArrayList<LessionBean>();

            for (int i = 0; i < 5; i++) {
                for (int j = 0; j < 7; j++) {
                    String s = allWeekLessionlist.get(i)[j];
                    if (s != null) {

                        // Everything up to the first '>' is dropped to remove the opening td tag,
                        // so a cell "<td x>A<br>1-16<br>T<br>R<br></td>" becomes
                        // ["A","1-16","T","R"] once split drops the trailing empty piece.
                        int b = s.indexOf(">");
                        s = s.substring(b + 1);
                        s = s.replace("</td>", "");
                        String[] alls = s.split("<br>");
                        // Fewer than two pieces means the cell holds no course and adds nothing.
                        if (alls == null || alls.length < 2) {
                            continue;
                        } else {
                            LessionBean bean = null;
                            // Pieces come in groups of four: name, week term, teacher, place. A
                            // trailing group with fewer than four pieces is skipped. With four
                            // pieces, k=0 passes (3 < 4) and one bean is made.
                            for (int k = 0; k < alls.length - 1; k = k + 4) {
                                if (k + 3 >= alls.length) {
                                    continue;
                                } else {
                                    bean = new LessionBean();
                                    bean.setName(alls[k]);
                                    bean.setPlace(alls[k + 3]);
                                    bean.setTeacher(alls[k + 2]);
                                    bean.setTerm(alls[k + 1]);
                                    // X and Y are the same coordinates addUserLessionNew later
                                    // uses to choose the cell.
                                    bean.setX(j);
                                    bean.setY(i);
                                    Log.e("lgdzs", list.size() + "");
                                    list.add(bean);
                                }
                            }
                        }
                    }
                }
            }
            return list;
        }
    }

    /*将用户录入的课程表放到课表中*/
    public static void addUserLessionNew(LinkedList<String[]> weekLession, LinkedList<LessionBean> beanlist) {
        // Does nothing when either list is null or empty. Each bean's Y selects the row and X the
        // column, so both must lie inside the grid or get or the array index throws.
        if (beanlist == null || beanlist.isEmpty() || weekLession == null || weekLession.isEmpty()) {
            return;
        } else {
            for (int i = 0; i < beanlist.size(); i++) {
                int day = beanlist.get(i).getX();
                int time = beanlist.get(i).getY();
                // The cell is replaced by its old text with this course appended, so several beans
                // for one slot accumulate in that cell.
                weekLession.get(time)[day] = add(beanlist.get(i), weekLession.get(time)[day]);
            }
        }
    }

    /*将一个单元格字符串解析成课程，按周筛选后重新拼成字符串*/
    private static String getListLession(String weekLession, Context context, int week) {
        // Per-cell version of the parsing above that also filters by week and returns the cell
        // rebuilt as a string, wrapping name in <b>, term in <small>, and teacher and place in
        // <d>.
        StringBuffer buffer = null;
        try {
            List<LessionBean> listlession = new ArrayList<LessionBean>();
            int ss = weekLession.indexOf(">");
            String s = weekLession.substring(ss + 1);
            s = s.replace("</td>", "");
            String[] alls = s.split("<br>");
            // An empty cell yields one blank bean. It has an empty term, so it survives filtering
            // and comes out as "<br><br><br><br>".
            if (alls.length < 2) {
                LessionBean bean = new LessionBean();
                bean.setName("");
                bean.setPlace("");
                bean.setTeacher("");
                bean.setTerm("");
                listlession.add(bean);
            } else {
                for (int k = 0; k < alls.length - 1; k = k + 4) {
                    if (k + 3 >= alls.length) {
                        continue;
                    } else {
                        LessionBean bean = new LessionBean();
                        bean.setName("<b>" + alls[k] + "</b>");
                        bean.setPlace("<d>" + alls[k + 3] + "</d>");
                        bean.setTeacher("<d>" + alls[k + 2] + "</d>");
                        bean.setTerm("<small>" + alls[k + 1] + "</small>");
                        listlession.add(bean);
                    }
                }
            }
            // Uses the same parity and range rules as getWeekLession, applied to the term with its
            // tags removed.
            int ds = week % 2;
            if (listlession == null) {
                return "";
            }

            for (int i = 0; i < listlession.size(); i++) {
                String s2 = listlession.get(i).getTerm();
                // The <small> wrapper has to go first, or the markers could still be found but the
                // numbers would not parse.
                s2 = s2.replace("<small>", "").replace("</small>", "");
                String a;
                if (s2.indexOf("单") != -1 && ds == 0) {
                    listlession.remove(i);
                    i--;
                } else if (s2.indexOf("双") != -1 && ds != 0) {
                    listlession.remove(i);
                    i--;
                } else if (s2.indexOf("单") != -1 && ds != 0) {
                    a = s2.replace("单", "");
                    String[] as = a.split("-");
                    if (as.length == 1) {
                        int j = Integer.parseInt(as[0]);
                        if (j != week) {
                            listlession.remove(i);
                            i--;
                        }
                    } else if (as.length >= 2) {
                        int j = Integer.parseInt(as[0]);
                        int k = Integer.parseInt(as[1]);
                        if (week < j || week > k) {
                            listlession.remove(i);
                            i--;
                        }
                    }
                } else if (s2.indexOf("双") != -1 && ds == 0) {
                    s2 = s2.replace("双", "");
                    String[] as = s2.split("-");
                    if (as.length == 1) {
                        int j = Integer.parseInt(as[0]);
                        if (j != week) {
                            listlession.remove(i);
                            i--;
                        }
                    } else if (as.length >= 2) {
                        int j = Integer.parseInt(as[0]);
                        int k = Integer.parseInt(as[1]);
                        if (week < j || week > k) {
                            listlession.remove(i);
                            i--;
                        }
                    }
                } else if (!"".equals(s2) && s2 != null) {
                    String[] as = s2.split("-");
                    if (as.length == 1) {
                        int j = Integer.parseInt(as[0]);
                        if (j != week) {
                            listlession.remove(i);
                            i--;
                        }
                    } else if (as.length >= 2) {
                        int j = Integer.parseInt(as[0]);
                        int k = Integer.parseInt(as[1]);
                        if (week < j || week > k) {
                            listlession.remove(i);
                            i--;
                        }
                    }
                }
            }

            // Kept courses are joined in name, term, teacher, place order, each field followed by
            // <br>, with the tags added above still in place.
            buffer = new StringBuffer();
            for (int i = 0; i < listlession.size(); i++) {
                buffer.append(listlession.get(i).getName());
                buffer.append("<br>");
                buffer.append(listlession.get(i).getTerm());
                buffer.append("<br>");
                buffer.append(listlession.get(i).getTeacher());
                buffer.append("<br>");
                buffer.append(listlession.get(i).getPlace());
                buffer.append("<br>");
            }

        } catch (NumberFormatException e) {
            e.printStackTrace();
            return "";
        }

        return buffer.toString();
    }

    /**
     * Appends a course by replacing "</td>" with its four fields plus a new "</td>". A null cell
     * becomes "<td>name<br>term<br>teacher<br>place<br></td>", and a cell without "</td>" is
     * returned unchanged.
     */
    private static String add(LessionBean l, String s) {
        StringBuffer buffer = new StringBuffer();
        if (s == null) {
            s = "<td></td>";
        }
        buffer.append(l.getName() + "<br>");
        buffer.append(l.getTerm() + "<br>");
        buffer.append(l.getTeacher() + "<br>");
        buffer.append(l.getPlace() + "<br></td>");
        return s.replace("</td>", buffer.toString());
    }

    /**
     * Crops to the centered square of the shorter side and rounds it with a radius of half that
     * side, which gives a circle. For 200x100 the square is left 50 to right 150 with radius 50.
     * The output keeps the input size, and pixels outside the circle are transparent.
     */
    public static Bitmap makeRoundCorner(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int left = 0, top = 0, right = width, bottom = height;
        // Integer division happens before the float conversion, so a side of 101 gives a radius of
        // 50.
        float roundPx = height / 2;
        if (width > height) {
            left = (width - height) / 2;
            top = 0;
            right = left + height;
            bottom = height;
        } else if (height > width) {
            left = 0;
            top = (height - width) / 2;
            right = width;
            bottom = top + width;
            roundPx = width / 2;
        }

        // ARGB_4444 is chosen because it has an alpha channel, which the transparent area outside
        // the circle needs.
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444); //创建直接量 Bitmap 对象
        Canvas canvas = new Canvas(output);

        int color = 0xff424242;
        Paint paint = new Paint();
        Rect rect = new Rect(left, top, right, bottom);
        RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);
        // Clears the new canvas to fully transparent so only the mask drawn next has alpha.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        // SRC_IN keeps source pixels only where the destination is opaque. The gray circle
        // therefore acts purely as a mask, and its color is replaced by the bitmap.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // The same rect for source and destination copies the square without scaling.
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    public static void refresh(final Context context, final Modules modules) {
        // A state of 0 means no connection, which only shows a toast. Any other value starts the
        // background refresh.
        int state = NetUtil.getNetwordState(context);
        if (state != 0) {
            //开始刷新
            new AsyncTask<Void, Void, Integer>() {
                @Override
                protected Integer doInBackground(Void... params) {
                    Map<String, String> cookies = Login.getCookies(context);
                    // getCookies runs first because Login.state is read after it. A missing cookie
                    // map or any non-success state returns -1 before modules runs.
                    if (cookies == null || Login.state != Login.LOGIN_SUCCESS) {
                        return -1;
                    }
                    // runable runs on the worker thread and must finish before 1 is returned; any
                    // work it does is complete once the success toast shows.
                    modules.runable(cookies);
                    return 1;
                }

                @Override
                protected void onPostExecute(Integer integer) {
                    super.onPostExecute(integer);
                    if (integer == 1) {
                        Toast.makeText(context, "刷新完成！", Toast.LENGTH_SHORT).show();
                    } else {
                        // On -1 the message is chosen by Login.state. The last branch covers a
                        // success state with null cookies as well as any other state value.
                        if (Login.state == Login.LOGIN_ERROR) {
                            Toast.makeText(context, "教务在线出现异常！", Toast.LENGTH_SHORT).show();
                        } else if (Login.state == Login.LOGIN_FAIL) {
                            Toast.makeText(context, "当前账号或密码有误，登录失败！", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, "登录成功，但是出现了未知错误！", Toast.LENGTH_SHORT).show();
                        }
                    }
                }

            }.execute();
        } else {
            Toast.makeText(context, "咦，没有网耶！", Toast.LENGTH_SHORT).show();
        }
    }

    public static void onekeys(final Context context) {
        // The dialog is shown before the task starts and dismissed in onPostExecute whatever the
        // result.
        final ProgressDialog p = new ProgressDialog(context);
        p.setMessage("请骚后...");
        p.show();
        new AsyncTask<Void, Integer, Integer>() {
            Map<String, String> cookmap = new HashMap<String, String>();

            String commURL;
            String URL_MODULE;
            String resURL;

            @Override
            protected Integer doInBackground(Void... params) {
                // Every URL is built from Apps.host on the worker thread: the list page, the base
                // for each form link, and the submit endpoint.
                commURL = Apps.host + "/eva/index";
                URL_MODULE = Apps.host + "/eva/index/resultlist.jsdo";
                resURL = Apps.host + "/eva/index/putresult.jsdo";
                try {
                    cookmap = Login.getCookies(context);
                    if (cookmap == null) {
                        return 0;
                    }
                    // Every link inside a table cell of the list page counts as one course to
                    // evaluate. A 3000 ms timeout applies, and a failure ends up in the
                    // IOException branch.
                    Elements elements = Jsoup.connect(URL_MODULE).cookies(cookmap).timeout(3000).get().select("td a");
                    if (elements != null && !elements.isEmpty()) {
                        //此处获取评教滚动的课程
                        String[] evalUrls = new String[elements.size()];
                        for (int i = 0; i < elements.size(); i++) {
                            String u = elements.get(i).attr("href");
                            if (u != null && u.length() > 2) {
                                // The first character of the href is dropped before it is appended
                                // to commURL. Hrefs of two characters or fewer leave a null entry
                                // that the next loop skips.
                                evalUrls[i] = commURL + u.substring(1);
                            }
                        }
                        //进入评价页面
                        for (int i = 0; i < evalUrls.length; i++) {
                            // Blank cells that only hold &nbsp; produce links too short to be
                            // forms and are skipped.
                            if (evalUrls[i] != null && evalUrls[i].replaceAll("&nbsp;", "").length() > 5) {
                                // Reports the count left including the current one, so the first
                                // of five links shows 5.
                                publishProgress(evalUrls.length - i);
                                Connection connection = Jsoup.connect(evalUrls[i]).cookies(cookmap);
                                //连接至问卷页面
                                Elements elements2 = connection.get().select("input");
                                // A form with fewer than eight inputs aborts the whole run with 0,
                                // though forms already posted stay submitted.
                                if (elements2 == null || elements2.size() < 8) {
                                    return 0;
                                }
                                //获取问卷相关key参数
                                Map<String, String> data = new ArrayMap<>();
                                // The first eight inputs are copied as name to value pairs. Inputs
                                // that share a name overwrite one another in the map.
                                for (int f = 0; f <= 7; f++) {
                                    data.put(elements2.get(f).attr("name"), elements2.get(f)
                                            .attr("value"));
                                }
                                //获取评价选项模板
                                int f = 8;
                                // From index 8 the inputs are read in strides of seven, copying
                                // the first five of each stride. With 22 inputs, f=8 copies 8 to
                                // 12, f=15 copies 15 to 19, and f=22 ends the loop. With 12
                                // inputs, f=8 fails the size check and returns 0.
                                while (f < elements2.size() - 2) {
                                    if (elements2.size() < f + 5) {
                                        return 0;
                                    }
                                    data.put(elements2.get(f).attr("name"), elements2.get(f)
                                            .attr("value"));
                                    data.put(elements2.get(f + 1).attr("name"),
                                            elements2.get(f + 1).attr("value"));
                                    data.put(elements2.get(f + 2).attr("name"),
                                            elements2.get(f + 2).attr("value"));
                                    data.put(elements2.get(f + 3).attr("name"),
                                            elements2.get(f + 3).attr("value"));
                                    data.put(elements2.get(f + 4).attr("name"),
                                            elements2.get(f + 4).attr("value"));
                                    f += 7;
                                }
                                //提交老师给的问卷
                                Jsoup.connect(resURL).cookies(cookmap).data(data)
                                        .timeout(3000).post();
                                //休息0.1秒
                                Thread.sleep(100);
                            }
                        }
                        // 1 means every link was processed and 2 means the list page had no links.
                        // onPostExecute maps 1, 2 and everything else to three different toasts.
                        return 1;
                    }
                    return 2;
                } catch (IOException e) {
                    return 0;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return 0;
                }
            }

            @Override
            protected void onPostExecute(Integer integer) {
                super.onPostExecute(integer);
                if (integer == 1) {
                    Toast.makeText(context, "评估成功！", Toast.LENGTH_SHORT).show();
                } else if (integer == 2) {
                    Toast.makeText(context, "没有可评估课程！", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "评估时出现异常！", Toast.LENGTH_SHORT).show();
                }
                p.dismiss();
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                super.onProgressUpdate(values);
                // Updates the dialog with the remaining count published from the worker thread.
                p.setMessage("还剩" + values[0] + "门课程...");
            }
        }.execute();
    }

    /**
     * 计算指定日期（yyyy-MM-dd）距今天的小时数，解析失败时返回-100
     */
    public static int getOvertime(String overTime) {
        // Returns the whole hours from midnight today to midnight of the given date, truncated
        // toward zero: tomorrow gives 24 and yesterday gives -24.
        int hours = -100;
        Calendar calendar = Calendar.getInstance();

        // Today's date is built without zero padding. SimpleDateFormat's default lenient parsing
        // still accepts it, and both dates parse to local midnight.
        String dat = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DATE);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

        Date date = null;
        Date date2 = null;
        try {
            date = format.parse(dat);
            date2 = format.parse(overTime);
        } catch (ParseException e) {
            return hours;
        }
        // The millisecond difference is converted to seconds and then to hours.
        long seconds = (date2.getTime() - date.getTime()) / 1000;
        hours = (int) (seconds / 3600);
        return hours;
    }

    /**
     * 获取指定日期是星期几
     * @return 0 ：星期日；解析失败时返回-1
     */
    public static int getDayofWeek(String time){
        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one gives
        // 0 to 6, while -1 marks an unparsable date.
        int dayofWeek =-1;
        Calendar calendar = Calendar.getInstance();
        Date date = null;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            date = format.parse(time);
            calendar.setTime(date);
        } catch (ParseException e) {
            return dayofWeek;
        }
        dayofWeek=calendar.get(Calendar.DAY_OF_WEEK)-1;
        return dayofWeek;
    }

    /**
     * Turns a term such as "YYYY春" into the number YYYY3 and any other suffix, including none,
     * into YYYY9, so spring sorts before the other term of the same year. The first four
     * characters must be digits, or an exception is thrown.
     */
    public static int getIntTime(String term) {
        return term.substring(4).equals("春") ? Integer
                .valueOf(term.substring(0, 4) + "3") : Integer.valueOf(term
                .substring(0, 4) + "9");
    }

    /**
     * Credit-weighted mean of getGrade over courses whose term lies between startTime and endTime
     * inclusive, e.g. 90 at 2 credits and 60 at 1 credit gives (180+60)/3 = 80. Returns 0 for
     * null, empty or zero-credit input.
     */
    public static float calAveScore(List<Gradebean> courses, String startTime,
                                    String endTime) {
        if (courses == null || courses.isEmpty()) {
            return 0;
        }

        float score = 0;
        float sumScore = 0;
        float sumCredit = 0;
        Iterator<Gradebean> it = courses.iterator();
        while (it.hasNext()) {
            Gradebean course = it.next();
            // The loop stops at the first course past endTime, so the list must be ordered by term
            // ascending or later in-range courses are missed.
            if (getIntTime(course.getSchoolTerm()) > getIntTime(endTime))
                break;
            else if (getIntTime(course.getSchoolTerm()) >= getIntTime(startTime)) {
                score = course.getGrade();
                float credit = course.getCreditn();
                sumScore += score * credit;
                sumCredit += credit;
            }
        }

        if (sumCredit > 0)
            return sumScore / sumCredit;
        else
            return 0;
    }

    public static float calGPA(List<Gradebean> courses, String startTime,
                               String endTime) {
        if (courses == null || courses.isEmpty()) {
            return 0;
        }

        float score = 0;
        float sumScore = 0;
        float sumCredit = 0;
        Iterator<Gradebean> it = courses.iterator();
        // The first pass counts retakes ("重学") per course name: the first retake stores 3 and each
        // further one adds 1. This count later divides retake points.
        HashMap<String, Integer> hs = new HashMap<String, Integer>();
        while (it.hasNext()) {
            Gradebean course = it.next();
            if (course.getExaminationNature().equals("重学")) {
                Integer cot = 3;
                String sname = course.getCourselName();
                if (hs.get(sname) != null) {
                    cot = hs.get(sname) + 1;
                }
                hs.put(sname, cot);
            }
        }
        it = courses.iterator();
        List<String> kechengs = new ArrayList<String>();
        while (it.hasNext()) {
            Gradebean course = it.next();
            // Uses the same term ordering rule as calAveScore: earlier terms are skipped and the
            // first later term ends the loop.
            if (getIntTime(course.getSchoolTerm()) < getIntTime(startTime))
                continue;
            if (getIntTime(course.getSchoolTerm()) > getIntTime(endTime))
                break;
            String sname = course.getCourselName();
            score = course.getPoints();
            float credit = course.getCreditn();
            // Positive points are halved for a makeup ("补考") or divided by the retake count, then
            // raised to at least 1. Zero or negative points are used as they are.
            if (score > 0) {
                if (course.getExaminationNature().equals("补考"))
                    score /= 2;
                else if (course.getExaminationNature().equals("重学"))
                    score = score / hs.get(course.getCourselName());
                if (score < 1) {
                    score = 1;
                }
            }
            // Points are always added. Credit counts only the first time a name is seen or for a
            // normal exam ("正常考试"). A normal attempt with 0 points and 2 credits followed by a
            // makeup with 3 points and 2 credits gives (0 + 1.5*2)/2 = 1.5.
            sumScore = sumScore + score * credit;
            if (kechengs.contains(sname)
                    && !course.getExaminationNature().equals("正常考试"))
                continue;
            sumCredit += credit;
            kechengs.add(sname);

        }
        if (sumCredit > 0)
            return sumScore / sumCredit;
        else
            return 0;
    }

    //保存Bitmap至本地
    public static void saveFile(Bitmap bm, Context context) {
        if (bm == null) {
            Toast.makeText(context, "图片为空！", Toast.LENGTH_SHORT).show();
            return;
        }
        // The file is named after the first element of getcUser() and written to the root of
        // external storage, so a later save for the same user overwrites it.
        String fileName = ((Apps) context.getApplicationContext()).getcUser()[0] + ".jpg";

        File dirFile = new File(Environment.getExternalStorageDirectory(), fileName);

        BufferedOutputStream bos = null;

        try {
            // When storage is not mounted, nothing is written and no toast is shown.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                bos = new BufferedOutputStream(new FileOutputStream(dirFile));
                // Written as JPEG at quality 100, so any transparency in the bitmap is lost.
                bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                bos.flush();
                Toast.makeText(context, "保存成功！", Toast.LENGTH_SHORT).show();
                // The media scanner broadcast makes the new file show up in gallery apps without a
                // rescan.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(dirFile);
                intent.setData(uri);
                context.sendBroadcast(intent);
            }
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(context, "请确保手机没有限制助手的写入SD卡的权限！", Toast.LENGTH_SHORT)
                    .show();
        } finally {
            // The stream is closed in finally so it is released even after a write error. A close
            // failure gets its own toast with the exception message.
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

}
