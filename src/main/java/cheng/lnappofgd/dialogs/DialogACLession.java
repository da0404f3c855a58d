/*
 * Runs a full-screen dialog that adds a course (SAVE) or edits the course at a given position
 * (CHANGE). It fills the form from the list entry or from the preselected spinner slots. On OK it
 * checks the week text, builds a LessionBean from the fields and updates the list in place. It
 * then serialises the whole list with Gson and saves it for the current user through
 * UserSharedPreferece.saveUserLession. Back closes the dialog and swaps a new FragmentCourse into
 * ActivityHome, so the context must be an ActivityHome whose application is Apps.
 */
package cheng.lnappofgd.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cheng.lnappofgd.Apps;
import cheng.lnappofgd.R;
import cheng.lnappofgd.bean.LessionBean;
import cheng.lnappofgd.dao.UserSharedPreferece;
import cheng.lnappofgd.view.ActivityHome;
import cheng.lnappofgd.view.FragmentCourse;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class DialogACLession implements View.OnClickListener
{
    /**
     * Mode values for the type argument; any value other than CHANGE takes the add path.
     */
    public static final int SAVE=0;
    public static final int CHANGE=1;
    /**
     * When the caller passes a list, it is this same object that gets modified, so the caller sees
     * added or edited courses without reloading.
     */
    private List<LessionBean> list;
    private Context mContext;
    private Dialog dialog;
    private ImageButton back;
    private TextView name, place, term, teacher;
    private Spinner x, y;
    private Button ok;
    private int type;
    /**
     * Index of the course being edited in CHANGE mode; it is updated after each save so that it
     * keeps pointing at that course.
     */
    private int position;
    private UserSharedPreferece preferece;

    /**
     * In CHANGE mode, the list must be non-null and position a valid index in it; addX and addY
     * are used only in the add mode, to preselect the spinners.
     */
    public DialogACLession(Context mContext, List<LessionBean> list, int type,int position,int addX,int addY)
    {
        dialog = new Dialog(mContext, R.style.AppTheme_NoActionBar);
        this.type=type;
        this.position=position;
        if (list == null)
            this.list = new ArrayList<>();
        else this.list = list;

        this.mContext = mContext;
        this.preferece=new UserSharedPreferece(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_addlession, null);
        back = (ImageButton) view.findViewById(R.id.back);
        name = (TextView) view.findViewById(R.id.aull_n);
        place = (TextView) view.findViewById(R.id.aull_p);
        term = (TextView) view.findViewById(R.id.aull_term);
        teacher = (TextView) view.findViewById(R.id.aull_te);
        TextView title = (TextView) view.findViewById(R.id.title);
        this.x = (Spinner) view.findViewById(R.id.aull_x);
        this.y = (Spinner) view.findViewById(R.id.aull_y);
        ok = (Button) view.findViewById(R.id.aull_ok);
        if(type==CHANGE)
        {
            title.setText("修改课程");
            this.name.setText(list.get(position).getName());
            this.place.setText(list.get(position).getPlace());
            this.term.setText(list.get(position).getTerm());
            this.teacher.setText(list.get(position).getTeacher());
            // x and y are spinner indexes; getBean reads them back with getSelectedItemPosition,
            // so the stored values and the spinner positions stay in the same numbering.
            this.x.setSelection(list.get(position).getX());
            this.y.setSelection(list.get(position).getY());
        }else {
            title.setText("增加课程");
            this.x.setSelection(addX);
            this.y.setSelection(addY);
        }
        back.setOnClickListener(this);
        ok.setOnClickListener(this);

        dialog.setContentView(view);
    }

    public void show()
    {
        this.dialog.show();
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {

            case R.id.back:
                // The course fragment is replaced with a new instance tagged "course", so the
                // course screen is rebuilt once the dialog closes.
                dialog.dismiss();
                ((ActivityHome)mContext).getFragmentManager()
                        .beginTransaction().replace(R.id.fragmentView, new FragmentCourse(), "course")
                        .commit();
                break;
            case R.id.aull_ok:
                if (isTermValid())
                {
                    LessionBean bean = getBean();
                    Gson gson = new Gson();
                    switch (type)
                    {
                        // An edit is a remove followed by an append, so the edited course moves to
                        // the end of the list, where a further OK edits it again.
                        case CHANGE:
                            list.remove(position);
                            // The index that the next add will fill, e.g. with 5 courses and
                            // position 2: the remove leaves 4, position becomes 4, and the add
                            // puts the edited bean at index 4.
                            position = list.size();
                            break;
                    }
                    list.add(bean);
                    // The whole list is serialised and overwrites the user's previous value, so
                    // the stored JSON always matches the in-memory list.
                    String str = gson.toJson(list);
                    // The storage key is built from element 0 of the array returned by
                    // Apps.getcUser().
                    if (preferece.saveUserLession(str,((Apps) mContext.getApplicationContext()).getcUser()[0]))
                    {
                        Toast.makeText(mContext, "保存成功！", Toast.LENGTH_SHORT).show();
                        // Only the week field is cleared after saving, and the dialog stays open,
                        // so a further tap on OK appends another course, or in CHANGE mode saves
                        // the edited course again.
                        this.term.setText("");
                    } else
                        Toast.makeText(mContext, "保存失败！", Toast.LENGTH_SHORT).show();
                }else Toast.makeText(mContext, "请正确填写周数！", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    private LessionBean getBean()
    {
        LessionBean bean=new LessionBean();
        bean.setName(this.name.getText().toString());
        bean.setPlace(this.place.getText().toString());
        bean.setTeacher(this.teacher.getText().toString());
        bean.setTerm(this.term.getText().toString());
        bean.setX(this.x.getSelectedItemPosition());
        bean.setY(this.y.getSelectedItemPosition());
        return bean;
    }

    // accepts a single week or a range such as "1-16", optionally marked 单/双
    private boolean isTermValid()
    {
        // Traces: "1-16单" loses the mark and splits into 1 and 16, giving true; "3" parses as one
        // number, giving true; "-5" fails the dash check; "1-a" throws and gives false. Only the
        // first two parts are parsed and no order or bound is checked, so "16-1" and "1-2-3" also
        // pass.
        String str=term.getText().toString();
        try
        {
            if (str != null && str.length() > 0)
            {
                // The marks are removed wherever they appear, so "单1-16" passes as well as
                // "1-16单".
                str = str.replace("单", "").replace("双", "");
                int a = 0, b = 0;
                if (str != null && !str.startsWith("-") && !str.endsWith("-"))
                {
                    String[] string = str.split("-");
                    if (string.length > 1)
                    {
                        a = Integer.parseInt(string[0]);
                        b = Integer.parseInt(string[1]);
                    }
                    else
                    {
                        a = Integer.parseInt(str);
                    }
                }else return false;
                return true;
            }
        }catch (NumberFormatException e)
        {
            // A part that is not a number ends here and falls through to return false.
            e.printStackTrace();
        }
        return false;
    }
}
