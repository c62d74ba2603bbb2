/*
 * Feeds a list view one row per ClassModel from the recordedcourseitem layout, reusing rows
 * through a RecordedCourseCache kept in the row's tag. Each row shows className as its title and
 * text1 as its duration. Its cover comes from imgPath through AsyncImageLoader, whose callback may
 * set the image later. The title turns green for the position given to setSelectedPosition and
 * white otherwise.
 */
package com.telvarix.kezhan.uc;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.telvarix.kezhan.R;
import com.telvarix.kezhan.helper.AsyncImageLoader;
import com.telvarix.kezhan.model.ClassModel;

import java.util.ArrayList;

public class RecordedCourseAdapter extends BaseAdapter {
    private Context context;        // 运行上下文
    private ArrayList<ClassModel> _classList = null;	// 课程列表
    /**
     * -1 matches no position, so no title is green until setSelectedPosition is called.
     */
    private int selectedPosition = -1;	// 选中的位置
    /**
     * One loader per adapter, used by every row this adapter builds.
     */
    private AsyncImageLoader asyncImageLoader;

    public RecordedCourseAdapter(Context _context,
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
        RecordedCourseItem courseItem = new RecordedCourseItem();

        // 重用convertView
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.recordedcourseitem, null);

            RecordedCourseCache cache = new RecordedCourseCache(convertView);
            convertView.setTag(cache);
        }

        courseItem.imgCover = ((RecordedCourseCache)convertView.getTag()).getImgCover();
        courseItem.duration = ((RecordedCourseCache)convertView.getTag()).getDuration();
        courseItem.voideTitle = ((RecordedCourseCache)convertView.getTag()).getVoideTitle();

        String imgPath = _classList.get(position).imgPath;
        // Held in a local that is never reassigned, so the anonymous callback below can capture
        // it.
        ImageView image = courseItem.imgCover;
        // A recycled row remembers which image it now waits for, so a late one for its last course
        // is dropped.
        image.setTag(imgPath);
        Drawable cacheImage = asyncImageLoader
                .loadDrawable(
                        imgPath,
                        new AsyncImageLoader.ImageCallback() {
                            // 请参见实现：如果第一次加载url时下面方法会执行
                            @Override
                            public void imageLoaded(
                                    Drawable imageDrawable, String imageUrl) {
                                // Example: a row shows course A and is then reused for course B,
                                // so its tag becomes B's path. When A's image arrives, A's path no
                                // longer equals the tag and the drawable is not set.
                                if (imageUrl.equals(image.getTag())) {
                                    image.setImageDrawable(imageDrawable);
                                }
                            }
                        });
        // A non-null return is shown at once. Otherwise the row is blank until the callback fires.
        image.setImageDrawable(cacheImage);

        courseItem.voideTitle.setText(_classList.get(position).className);
        courseItem.duration.setText(_classList.get(position).text1);


        // Both branches set a colour, so a reused row does not keep a highlight from its earlier
        // position.
        if(position == selectedPosition){
            courseItem.voideTitle.setTextColor(Color.GREEN);
        }else{
            courseItem.voideTitle.setTextColor(Color.WHITE);
        }

        return convertView;
    }
}
