/*
 * On click, copies the six fields name, place, x, y, teacher and term of the given course entry
 * into a new LessionBean and appends it to the list passed in, which is changed in place. It then
 * serializes the whole list to JSON with Gson and saves it under the current user's id through
 * UserSharedPreferece. An entry equal in all six fields is treated as already added and only
 * triggers a toast.
 */
package cheng.lnappofgd.services;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import cheng.lnappofgd.Apps;
import cheng.lnappofgd.bean.LessionBean;
import cheng.lnappofgd.bean.LineCourseBean;
import cheng.lnappofgd.dao.UserSharedPreferece;

import com.google.gson.Gson;

import java.util.List;

//自助添加课表
public class AddOnClickListener implements View.OnClickListener {
    private LineCourseBean mLineCourseBean = null;
    private List<LessionBean> mList = null;
    private Context mContext = null;

    public AddOnClickListener(Context mContext, List<LessionBean> list, LineCourseBean mLineCourseBean) {
        this.mContext = mContext;
        this.mLineCourseBean = mLineCourseBean;
        this.mList = list;
    }

    @Override
    public void onClick(View v) {
        // With no list or no source course the click does nothing, not even a toast.
        if (mList == null || mLineCourseBean == null)
            return;
        if (isHave()) {
            Toast.makeText(mContext, "添加过了！", Toast.LENGTH_SHORT).show();
            return;
        }
        LessionBean bean = new LessionBean();
        bean.setName(mLineCourseBean.getName());
        bean.setPlace(mLineCourseBean.getPlace());
        bean.setX(mLineCourseBean.getX());
        bean.setY(mLineCourseBean.getY());
        bean.setTeacher(mLineCourseBean.getTeacher());
        bean.setTerm(mLineCourseBean.getTerm());

        mList.add(bean);
        UserSharedPreferece pre = new UserSharedPreferece(mContext);
        Gson gson = new Gson();
        String value = gson.toJson(mList);
        // The user id is element 0 of the application's user array, so each user has their own
        // saved lesson list.
        String uid = ((Apps) mContext.getApplicationContext()).getcUser()[0];
        pre.saveUserLession(value, uid);
        Toast.makeText(mContext, "添加完成！", Toast.LENGTH_SHORT).show();
    }


    private boolean isHave() {
        boolean re = false;
        for (LessionBean bean : mList) {
            // A match needs all six fields equal, so the same course in another term or another
            // slot (x, y) still counts as new.
            re = bean.getName().equals(mLineCourseBean.getName()) && bean.getTeacher().equals(mLineCourseBean.getTeacher())
                    && bean.getTerm().equals(mLineCourseBean.getTerm()) && bean.getX() == mLineCourseBean.getX()
                    && bean.getY() == mLineCourseBean.getY() && bean.getPlace().equals(mLineCourseBean.getPlace());
            if (re)
                break;
        }
        return re;
    }
}
