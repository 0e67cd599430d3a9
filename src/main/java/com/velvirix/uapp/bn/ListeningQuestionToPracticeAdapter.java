/*
 * List adapter that shows each ListeningPart as one text row. The row holds the set number, the
 * part title from StringUtils.getTitle, the part's text and a not-downloaded marker. refresh swaps
 * in a new list and redraws the rows.
 */
package com.velvirix.uapp.bn;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvirix.uapp.StringUtils;
import com.velvirix.uapp.uy.ListeningPart;

import java.util.List;

/** Listening parts of one topic type, with their counts and download state. */
public class ListeningQuestionToPracticeAdapter extends BaseAdapter {
    private final Context context;
    private List<ListeningPart> list;

    public ListeningQuestionToPracticeAdapter(Context context, List<ListeningPart> list) {
        this.context = context;
        this.list = list;
    }

    public void refresh(List<ListeningPart> list) {
        this.list = list;
        // The list reference is replaced, not copied, so later changes to the caller's list show
        // up after the next redraw.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as TextViews, so padding is set only when a new view is
        // created.
        TextView tv = (TextView) convertView;
        if (tv == null) {
            tv = new TextView(context);
            tv.setPadding(32, 32, 32, 32);
        }
        ListeningPart part = list.get(position);
        tv.setText("TPO " + part.getTponumber() + " " + StringUtils.getTitle(part.getPartNum()) + "  " + part.getText()
                + (part.getStatus() == 0 ? "  未下载" : ""));
        return tv;
    }
}
