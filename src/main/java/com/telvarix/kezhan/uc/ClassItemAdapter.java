/*
 * Feeds a list view one row per ClassModel, inflating the classitem layout only when no row is
 * given to reuse. It keeps a ClassItemCache in the row's tag so the row's views are looked up only
 * once, then writes the course name into the title.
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

public class ClassItemAdapter extends BaseAdapter {
    private Context context;        // 运行上下文
    private ArrayList<ClassModel> _classList = null;	// 课程列表
    private AsyncImageLoader asyncImageLoader;

    public ClassItemAdapter(Context _context,
                            ArrayList<ClassModel> list) {
        this.context = _context;
        this._classList = list;
        asyncImageLoader = new AsyncImageLoader();
    }

    public int getCount() {
        return _classList.size();
    }

    /**
     * Returns the position itself rather than the ClassModel at it, so callers get a boxed
     * Integer.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ClassItem classItem = new ClassItem();

        // 重用convertView
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.classitem, null);

            ClassItemCache cache = new ClassItemCache(convertView);
            convertView.setTag(cache);
        }

        // The tag was set to a ClassItemCache when this row was first inflated, so the cast holds
        // for reused rows too.
        classItem.ClassTitle = ((ClassItemCache)convertView.getTag()).getClassTitle();
        classItem.ClassDate = ((ClassItemCache)convertView.getTag()).getClassDate();

        classItem.ClassTitle.setText(_classList.get(position).className);

        return convertView;
    }
}
