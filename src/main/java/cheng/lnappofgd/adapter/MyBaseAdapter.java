/*
 * Abstract list adapter base whose upData makes the first page the backing list and appends every
 * later page to it, then asks the view to redraw.
 */
package cheng.lnappofgd.adapter;

import android.widget.BaseAdapter;

import java.util.List;

@SuppressWarnings("rawtypes")
public abstract class MyBaseAdapter extends BaseAdapter {

    protected List list;

    public MyBaseAdapter() {
    }

    // 加载下一页，追加到原数据后面
    @SuppressWarnings("unchecked")
    public void upData(List l) {
        if (list == null) {
            // On the first page the caller's list object itself is kept, so each later addAll also
            // grows that same list.
            list = l;
        } else {
            list.addAll(l);
        }
        notifyDataSetChanged();
    }
}
