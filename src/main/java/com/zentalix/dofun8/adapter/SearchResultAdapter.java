/*
 * Fills a list with AMap place results (PoiItem). Each row shows the item's title and snippet, and
 * shows a check mark only on the row whose position equals selectedPosition. Callers pass the list
 * in with setData and move the tick with setSelectedPosition, then refresh the list view
 * themselves.
 */
package com.zentalix.dofun8.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.zentalix.dofun8.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Place rows of the location screens: title and address, with a tick on the selected row.
 */
public class SearchResultAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Empty until setData is called, so getCount is 0 before any results arrive.
     */
    private List<PoiItem> data = new ArrayList<>();
    /**
     * Starts at 0, so the first row is ticked until a caller moves the selection.
     */
    private int selectedPosition = 0;

    public SearchResultAdapter(Context context) {
        this.mContext = context;
    }

    public void setData(List<PoiItem> data) {
        this.data = data;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids change whenever the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so the check mark's visibility is set on every row and not only on
        // the ticked one.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_search_result, parent, false);
        }
        PoiItem item = data.get(position);
        ((TextView) convertView.findViewById(R.id.itemSearchResult_title)).setText(item.getTitle());
        ((TextView) convertView.findViewById(R.id.itemSearchResult_des)).setText(item.getSnippet());
        convertView.findViewById(R.id.itemSearchResult_check)
                .setVisibility(position == selectedPosition ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
