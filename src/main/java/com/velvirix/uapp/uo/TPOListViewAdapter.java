/*
 * Shows TPOListItem rows as plain TextViews built in code, using two view types so header rows and
 * part rows are never recycled into each other. The list is held by reference and swapped whole by
 * refresh, which then makes the list view redraw. Every count, item and view lookup reads
 * whichever list is current at that moment.
 */
package com.velvirix.uapp.uo;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvirix.uapp.R;

import java.util.List;

/** Module list of the TPO screen: bold module headers on blue, part rows with their results. */
public class TPOListViewAdapter extends BaseAdapter {
    private final Activity activity;
    private List<TPOListItem> list;

    public TPOListViewAdapter(Activity activity, List<TPOListItem> list) {
        this.activity = activity;
        this.list = list;
    }

    public void refresh(List<TPOListItem> list) {
        this.list = list;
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
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is for headers and 1 for part rows. getView depends on this split because it
        // styles a TextView only when it creates one.
        return list.get(position).isTitle() ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TPOListItem item = list.get(position);
        TextView tv = (TextView) convertView;
        // Styling is applied only to a new view, since a recycled view already has the look of its
        // own type. The padding values are raw pixels.
        if (tv == null) {
            tv = new TextView(activity);
            tv.setPadding(32, 24, 32, 24);
            if (item.isTitle()) {
                tv.setTypeface(Typeface.DEFAULT_BOLD);
                tv.setTextColor(Color.WHITE);
                tv.setBackgroundColor(activity.getResources().getColor(R.color.blue));
            }
        }
        if (item.isTitle()) {
            tv.setText(item.getDescription());
        } else {
            // The fields are joined with two spaces. A null accuracy shows as empty, and an icon
            // id of -1 replaces the percentage with a fixed text, so progress 80 otherwise shows
            // as 80%.
            tv.setText(item.getDescription() + "  " + item.getRightProportion() + "  "
                    + (item.getAccuracy() == null ? "" : item.getAccuracy()) + "  "
                    + (item.getIconId() == -1 ? "未做" : item.getProgress() + "%") + "  " + item.getStatus());
        }
        return tv;
    }
}
