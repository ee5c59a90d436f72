/*
 * Shows the drawer entries with their icons and counters.
 */
package com.jallevo.educatednumbers;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallevo.plekstrapensja.R;

import java.util.ArrayList;

/**
 * Keeps the caller's list itself, not a copy, so changes made to it show once the list view is
 * notified.
 */
public class NavDrawerListAdapter extends BaseAdapter {

    private final Context context;
    final ArrayList<NavDrawerItem> items;

    public NavDrawerListAdapter(Context context, ArrayList<NavDrawerItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id stays with its item only while the list order
        // is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused; its icon, title and counter are all set again below, so it
        // never keeps an earlier item's values.
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.drawer_list_item, parent, false);
        // The title is parsed as HTML, so markup in a title is rendered rather than shown as text.
        NavDrawerItem item = items.get(position);
        ((ImageView) convertView.findViewById(R.id.drawerItemIcon)).setImageResource(item.icon);
        ((TextView) convertView.findViewById(R.id.drawerItemTitle)).setText(Html.fromHtml(item.title));
        TextView counter = (TextView) convertView.findViewById(R.id.drawerItemCounter);
        counter.setText(item.count);
        // An empty count hides the counter; any other text, even "0", shows it.
        counter.setVisibility(item.count.length() > 0 ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
