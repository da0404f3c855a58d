/*
 * Screen listing off-campus links: it inflates its layout, sets the title, fills the list from a
 * LineAdapter that is given only a context, and makes its back button act like the system back
 * key.
 */
package cheng.lnappofgd.view;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import cheng.lnappofgd.R;
import cheng.lnappofgd.adapter.LineAdapter;

/**
 * 校外链接
 */
public class FragmentLine extends Fragment {
    private Context context;
    private ImageButton back;
    private ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_line, container, false);
        context = getActivity();
        listView = (ListView) view.findViewById(R.id.line_lv);
        back = (ImageButton) view.findViewById(R.id.back);
        ((TextView) view.findViewById(R.id.title)).setText("校外链接");
        // No data is passed from here, so the list entries come from within LineAdapter.
        listView.setAdapter(new LineAdapter(context));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        return view;
    }
}
