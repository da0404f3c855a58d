/*
 * Shows one full-screen fragment in the activity_more container, chosen by the integer "type"
 * extra of the starting intent. Type -1 instead closes the screen and ends the process.
 */
package cheng.lnappofgd.view;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import cheng.lnappofgd.R;

public class ActivityMore extends AppCompatActivity {
    /**
     * Type codes that callers put in the "type" extra. The switch in onCreate matches the literal
     * numbers, not these fields, so each field must keep the value of its case.
     */
    public static int GRADE = -4;
    public static int EXAM = -3;
    public static int COURSE = -2;
    public static int EXIT = -1;
    public static int MESSAGE = 1;
    public static int SETTING = 2;
    public static int MORE = 3;
    public static int ONEKEYS = 4;
    public static int LINEOUT = 5;
    public static int PLAN = 6;
    public static int LINEIN = 7;
    public static int WEATHER = 8;
    public static int CET4 = 9;
    public static int SETTING_USER = 10;
    public static int CLASSROOM = 11;
    public static int GRADE_NOT = 12;
    public static int LINE_COURSE = 13;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);
        // A missing extra falls back to MESSAGE (1), so the message fragment is shown.
        int type = getIntent().getIntExtra("type", MESSAGE);
        // Each case builds a new fragment on every onCreate, so after recreation the fragment the
        // system restored is replaced by a fresh one.
        switch (type) {
            case -4:
                // replace drops whatever fragment the container already holds. The commit is
                // queued and runs after onCreate returns.
                getFragmentManager().beginTransaction().replace(R.id.activity_more,new FragmentGrade()).commit();
                break;
            case -3:
                getFragmentManager().beginTransaction().replace(R.id.activity_more,new FragmentExamtime()).commit();
                break;
            case -2:
                getFragmentManager().beginTransaction().replace(R.id.activity_more,new FragmentCourse()).commit();
                break;
            case -1:
                // finish alone would only close this screen. System.exit(0) then ends the whole
                // process, so the break is never reached.
                finish();
                System.exit(0);
                break;
            case 1:
                getFragmentManager().beginTransaction().replace(R.id.activity_more,new FragmentMessage()).commit();
                break;
            case 2:
                getFragmentManager().beginTransaction().replace(R.id.activity_more,new Fragment_setting()).commit();
                break;
            case 3:
                getFragmentManager().beginTransaction().replace(R.id.activity_more,new Fragment_more()).commit();
                break;
            case 4:
                getFragmentManager().beginTransaction().replace(R.id.activity_more,new FragmentOnekeys()).commit();
                break;
            case 5:
                getFragmentManager().beginTransaction().replace(R.id.activity_more,new FragmentLine()).commit();
                break;
            case 6:
                getFragmentManager().beginTransaction().replace(R.id.activity_more,new FragmentPlan()).commit();
                break;
            case 7:
                getFragmentManager().beginTransaction().replace(R.id.activity_more,new Fragment_inline()).commit();
                break;
            case 8:
                getFragmentManager().beginTransaction().replace(R.id.activity_more,new FragmentWeather()).commit();
                break;
            case 9:
                getFragmentManager().beginTransaction().replace(R.id.activity_more,new FragmentCET4Grade()).commit();
                break;
            case 10:
                getFragmentManager().beginTransaction().replace(R.id.activity_more,new Fragment_setting_user()).commit();
                break;
            case 11:
                getFragmentManager().beginTransaction().replace(R.id.activity_more,new FragmentClassroom()).commit();
                break;
            case 12:
                getFragmentManager().beginTransaction().replace(R.id.activity_more,new FragmentGradeNot()).commit();
                break;
            case 13:
                getFragmentManager().beginTransaction().replace(R.id.activity_more,new FragmentLineCourse()).commit();
                break;
            // Any type without a case, such as 0 or 14, shows the message fragment, the same as a
            // missing extra.
            default:
                getFragmentManager().beginTransaction().replace(R.id.activity_more,new FragmentMessage()).commit();
                break;
        }
    }
}
