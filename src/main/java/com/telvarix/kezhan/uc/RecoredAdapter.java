/*
 * Feeds a list view one row per ClassModel from the recoreditem layout. It keeps a RecoredCache in
 * each row's tag so reused rows skip view lookups, and writes className and text1 to text3 into
 * the row's four text views.
 */
package com.telvarix.kezhan.uc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telvarix.kezhan.R;
import com.telvarix.kezhan.helper.AsyncImageLoader;
import com.telvarix.kezhan.model.ClassModel;

import java.util.ArrayList;

public class RecoredAdapter extends BaseAdapter {
    private Context context;        // 运行上下文
    private ArrayList<ClassModel> _classList = null;	// 回看列表
    private AsyncImageLoader asyncImageLoader;

    public RecoredAdapter(Context _context,
                         ArrayList<ClassModel> list) {
        this.context = _context;
        this._classList = list;
        asyncImageLoader = new AsyncImageLoader();
    }

    public int getCount() {
        return _classList.size();
    }

    /**
     * Returns the position, not the ClassModel at it.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        RecoredItem recoredItem = new RecoredItem();

        // 重用convertView
        if (convertView == null) {
            // Inflated only when the list has no row to reuse; the new row gets its cache before
            // the lookups below, which cast the tag to RecoredCache.
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.recoreditem, null);

            RecoredCache cache = new RecoredCache(convertView);
            convertView.setTag(cache);
        }

        recoredItem.RecoredTitle = ((RecoredCache)convertView.getTag()).getRecoredTitle();
        recoredItem.Text1 = ((RecoredCache)convertView.getTag()).getText1();
        recoredItem.Text2 = ((RecoredCache)convertView.getTag()).getText2();
        recoredItem.Text3 = ((RecoredCache)convertView.getTag()).getText3();

        // All four views are set on every call, so a reused row shows nothing left from its
        // earlier course.
        recoredItem.RecoredTitle.setText(_classList.get(position).className);
        recoredItem.Text1.setText(_classList.get(position).text1);
        recoredItem.Text2.setText(_classList.get(position).text2);
        recoredItem.Text3.setText(_classList.get(position).text3);

        return convertView;
    }
}
