/*
 * Shows the settings screen and saves changes to UserSharedPreferece. On creation it fills the
 * current teaching week spinner, the campus label and the user name from stored values. Picking a
 * week stores it and derives the start time of week one; tapping the campus row toggles between
 * two campuses stored as 0 and 1. Other rows open dialogs or swap in the user settings fragment.
 */
package cheng.lnappofgd.view;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import cheng.lnappofgd.R;
import cheng.lnappofgd.dao.UserSharedPreferece;
import cheng.lnappofgd.dialogs.About;
import cheng.lnappofgd.dialogs.DialogSend;
import cheng.lnappofgd.dialogs.DialogServices;
import cheng.lnappofgd.dialogs.DialogVersion;

import java.util.Calendar;

public class Fragment_setting extends Fragment implements View.OnClickListener
{

	private View setting_campuse;
	private View users;
	private View send;
	UserSharedPreferece preferece;
	private Context context;
	private ImageButton back;
	private View help;
	private View version;
	private TextView cUserTv;
	private TextView set_campuse;
	private TextView setting_order;
	private Spinner week_spinner;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.settings, container, false);
		context = getActivity();
		preferece = new UserSharedPreferece(context);
		init(view);
		return view;
	}

	private void init(View view)
	{
		setting_campuse = view.findViewById(R.id.setting_campuse);
		users = view.findViewById(R.id.setting_user);
		send = view.findViewById(R.id.setting_send);
		back = (ImageButton) view.findViewById(R.id.back);
		((TextView) view.findViewById(R.id.title)).setText("设置");
		setting_order = (TextView) view.findViewById(R.id.setting_order);
		cUserTv = (TextView) view.findViewById(R.id.cuser);
		set_campuse = (TextView) view.findViewById(R.id.set_campuse);
		version = view.findViewById(R.id.setting_version);
		help = view.findViewById(R.id.setting_help);
		week_spinner = (Spinner) view.findViewById(R.id.set_week);

		// A stored week from 1 to 24 selects spinner index week - 1; any other value selects index
		// 1.
		int week = preferece.getInt("week");
		if (week < 25 && week > 0)
			week_spinner.setSelection(week - 1);
		else
			week_spinner.setSelection(1);

		// Stored place 0 shows 葫芦岛 and any other value shows 阜新.
		int place = preferece.getInt("place");
		if (place == 0)
		{
			set_campuse.setText("葫芦岛");
		} else
			set_campuse.setText("阜新");
		String[] user = preferece.getUserInfo();
		cUserTv.setText(user[0]);

		week_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				UserSharedPreferece preferece = new UserSharedPreferece(context);
				// The spinner position is 0-based, the stored week 1-based.
				preferece.saveInt("week", position + 1);
				Calendar calendar = Calendar.getInstance();
				// Calendar gives Sunday as 1 through Saturday as 7; subtracting 1 and mapping 0 to
				// 7 numbers days from Monday as 1 to Sunday as 7.
				int day = calendar.get(Calendar.DAY_OF_WEEK) - 1;
				if (day == 0) day = 7;
				// Going back day days reaches the Sunday before this week's Monday, and position *
				// 7 more reaches the Sunday before week one; e.g. Wednesday (3) in week 3
				// (position 2) goes back 17 days. The time of day is kept.
				calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - (position * 7 + day));
				preferece.saveLong("firstWeekTime", calendar.getTime().getTime());
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{

			}
		});

		setting_order.setOnClickListener(this);
		version.setOnClickListener(this);
		back.setOnClickListener(this);
		help.setOnClickListener(this);
		setting_campuse.setOnClickListener(this);
		users.setOnClickListener(this);
		send.setOnClickListener(this);
	}


	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.setting_send:
				new DialogSend(context).show();
				break;
			case R.id.setting_user:
				// Replaces the activity_more container and adds the step to the back stack, so
				// back returns to this screen.
				getActivity().getFragmentManager().beginTransaction().
						addToBackStack("setting_user").
						replace(R.id.activity_more, new Fragment_setting_user()).commit();
				break;
			case R.id.back:
				getActivity().onBackPressed();
				break;
			case R.id.setting_campuse:
				// The toggle follows the shown text and stores 1 for 阜新, 0 for 葫芦岛.
				if (set_campuse.getText().toString().equals("葫芦岛"))
				{
					set_campuse.setText("阜新");
					preferece.saveInt("place", 1);
				} else
				{
					set_campuse.setText("葫芦岛");
					preferece.saveInt("place", 0);
				}
				break;
			case R.id.setting_help:
				About about = new About(getActivity());
				about.show();
				break;
			case R.id.setting_version:
				new DialogVersion(context).show();
				break;
			case R.id.setting_order:
				new DialogServices(context).show();
				break;
			default:
				break;
		}
	}
}
