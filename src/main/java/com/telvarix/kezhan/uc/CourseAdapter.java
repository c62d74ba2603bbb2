/*
 * Feeds a list view one row per ClassModel from the courseitem layout, reusing rows through a
 * CourseCache kept in the row's tag. Each row shows the course name and text1 to text3. Status "1"
 * to "4" becomes a label, and "3" and "4" also get a button background. The title is green for the
 * position last passed to setSelectedPosition and white otherwise.
 */
package com.telvarix.kezhan.uc;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telvarix.kezhan.R;
import com.telvarix.kezhan.helper.AsyncImageLoader;
import com.telvarix.kezhan.model.ClassModel;

import java.util.ArrayList;

public class CourseAdapter extends BaseAdapter {
    private Context context;        // 运行上下文
    private ArrayList<ClassModel> _classList = null;	// 课程列表
    /**
     * -1 matches no row, so nothing is highlighted until setSelectedPosition is called; getView
     * reads the value only when it builds a row.
     */
    private int selectedPosition = -1;	// 选中的位置
    private AsyncImageLoader asyncImageLoader;

    public CourseAdapter(Context _context,
                         ArrayList<ClassModel> list) {
        this.context = _context;
        this._classList = list;
        asyncImageLoader = new AsyncImageLoader();
    }

    public int getCount() {
        return _classList.size();
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public void setSelectedPosition(int position){
        selectedPosition = position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        CourseItem courseItem = new CourseItem();

        // 重用convertView
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.courseitem, null);

            CourseCache cache = new CourseCache(convertView);
            convertView.setTag(cache);
        }

        // Fetches the five views from the row's cache; the first call on a new row looks each one
        // up, and later calls reuse them.
        courseItem.Title = ((CourseCache)convertView.getTag()).getTitle();
        courseItem.Text1 = ((CourseCache)convertView.getTag()).getText1();
        courseItem.Text2 = ((CourseCache)convertView.getTag()).getText2();
        courseItem.Text3 = ((CourseCache)convertView.getTag()).getText3();
        courseItem.bStatus = ((CourseCache)convertView.getTag()).getbStatus();

        courseItem.Title.setText(_classList.get(position).className);
        courseItem.Text1.setText(_classList.get(position).text1);
        courseItem.Text2.setText(_classList.get(position).text2);
        courseItem.Text3.setText(_classList.get(position).text3);

        // Clears any background a reused row kept from an earlier course, so status "1" and "2"
        // show no button look.
        courseItem.bStatus.setBackgroundResource(0);
        if(_classList.get(position).status.equals("1")){
            courseItem.bStatus.setText("未开始");
        }else if(_classList.get(position).status.equals("2")){
            courseItem.bStatus.setText("已结束");
        }else if(_classList.get(position).status.equals("3")){
            courseItem.bStatus.setText("进入课堂");
            courseItem.bStatus.setBackgroundResource(R.drawable.g_blue_btn_selector);
        }else if(_classList.get(position).status.equals("4")){
            courseItem.bStatus.setText("回看");
            courseItem.bStatus.setBackgroundResource(R.drawable.g_pink_btn_selector);
        }


        // Both branches set a colour, because a reused row would otherwise keep the green from the
        // position it showed before.
        if(position == selectedPosition){
            courseItem.Title.setTextColor(Color.GREEN);
        }else{
            courseItem.Title.setTextColor(Color.WHITE);
        }

        return convertView;
    }
}
