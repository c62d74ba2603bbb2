/*
 * Maps a page-local grid position to an index in the shared list by adding pageIndex * pageSize,
 * and inflates or reuses a tile that shows the item's icon and name.
 */
package com.telvarix.kezhan.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvarix.kezhan.R;
import com.telvarix.kezhan.model.ScenesModel;

import java.util.List;

/**
 * Grid adapter for one page of the home tiles: page pageIndex shows the items from
 * pageIndex * pageSize, at most pageSize of them.
 */
public class MultilayerGridAdapter extends BaseAdapter {
    private Context context;
    private List<ScenesModel> listData;
    private int pageIndex;
    private int pageSize;

    public MultilayerGridAdapter(Context context, List<ScenesModel> listData, int pageIndex, int pageSize) {
        this.context = context;
        this.listData = listData;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }

    @Override
    public int getCount() {
        // The last page may be short: 23 items with pageSize 10 on page 2 give min(10, 23 - 20) =
        // 3 tiles, showing items 20 to 22.
        return Math.min(pageSize, listData.size() - pageIndex * pageSize);
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position + pageIndex * pageSize);
    }

    @Override
    public long getItemId(int position) {
        // The id is the item's index in the whole list, not its position in the grid.
        return position + pageIndex * pageSize;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView is refilled rather than inflated again.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.home_grid_item, parent, false);
        }
        ScenesModel model = (ScenesModel) getItem(position);
        ((ImageView) convertView.findViewById(R.id.home_item_icon)).setImageResource(model.iconRes);
        ((TextView) convertView.findViewById(R.id.home_item_name)).setText(model.name);
        return convertView;
    }
}
