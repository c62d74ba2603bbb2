/*
 * Lists the user's live classes under two tabs and opens a course screen when a row is tapped.
 * onCreate builds the views, marks the first tab and asks ClassController.myLiveClass for the "2"
 * list. Tapping a tab marks it and asks again with "2" or "3". Each "liveClassList" reply lands in
 * onApiFinished, which turns its classList array into ClassModel objects, replaces vistiList and
 * the adapter, and sets the footer text.
 */
package com.telvarix.kezhan.layout;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telvarix.kezhan.R;
import com.telvarix.kezhan.common.PubFun;
import com.telvarix.kezhan.common.TActivity;
import com.telvarix.kezhan.controller.ClassController;
import com.telvarix.kezhan.controller.UserController;
import com.telvarix.kezhan.helper.ActivityHelper;
import com.telvarix.kezhan.helper.ApiResult;
import com.telvarix.kezhan.model.ClassModel;
import com.telvarix.kezhan.model.UserEntity;
import com.telvarix.kezhan.uc.ClassItemAdapter;

import java.util.ArrayList;

public class LiveClassActivity extends TActivity {

    private ImageView mAliyunBackBtn;
    private TextView mAliyunOnlineMusic;
    private TextView mAliyunLocalMusic;


    /**
     * Holds the rows currently shown by the adapter; each reply replaces it as a whole, and the
     * row click handler indexes into it.
     */
    private ArrayList<ClassModel> vistiList = new ArrayList<>();//当前课程列表
    private ClassItemAdapter itemListAdapter;

    private ListView listView;
    private int pageIndex = 1;
    /**
     * Threshold for the footer text: a reply with fewer than 10 rows shows the no-more text, and
     * 10 or more offers to load more.
     */
    private int pageSize = 10;
    private TextView txtLoadMore;//列表加载提示
    /**
     * Gives the footer text full width and a fixed height of 150 pixels.
     */
    private LinearLayout.LayoutParams FFlayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            150);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityHelper.activityStart(this);
        // Created before initView because initView adds it to the list footer.
        txtLoadMore = new TextView(this);
        setContentView(R.layout.activity_live_class);

        initView();

        selectOnlineTab(0);

        // First request, for the tab just selected; getLoginUser must return a user here and in
        // initView, since its userName is read directly.
        ClassController.myLiveClass(this,UserController.getLoginUser().userName,"2");

    }

    /**
     * 初始化view
     */
    private void initView(){
        // Read once; both tab handlers reuse this object for their later requests.
        final UserEntity user =  UserController.getLoginUser();
        mAliyunBackBtn = (ImageView)findViewById(R.id.aliyun_back_btn);
        mAliyunBackBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mAliyunOnlineMusic = (TextView)findViewById(R.id.aliyun_online_music);
        mAliyunOnlineMusic.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
//               重新加载
                selectOnlineTab(0);
                ClassController.myLiveClass(LiveClassActivity.this,user.userName,"2");
            }
        });

        mAliyunLocalMusic = (TextView)findViewById(R.id.aliyun_local_music);
        mAliyunLocalMusic.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
//               重新加载
                selectLocalTab(0);
                ClassController.myLiveClass(LiveClassActivity.this,user.userName,"3");
            }
        });

        listView = (ListView) findViewById(R.id.liveList);
        LinearLayout line = new LinearLayout(this);
        line.setOrientation(LinearLayout.HORIZONTAL);
        line.setBackgroundColor(Color.TRANSPARENT);
        txtLoadMore.setTextColor(Color.GRAY);
        txtLoadMore.setTextSize(10);

        line.addView(txtLoadMore, FFlayoutParams);
        line.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

        line.setMinimumHeight(60);
        // The footer becomes an extra row after the data rows, which is why the click handler
        // compares the position with the list size.
        listView.addFooterView(line);//设置列表底部视图
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int itemPosition, long dataPosition) {
                // With 4 classes the footer sits at position 4, which equals vistiList.size(), so
                // the click is ignored.
                if (itemPosition >= vistiList.size()) {
                    //点击的是底部视图
                    return;
                }
                ClassModel item = vistiList.get(itemPosition);

                ActivityHelper.showCourseClass(LiveClassActivity.this,item.classRoomCode);

            }
        });
    }

    /**
     * 选中第一个标签
     */
    private void selectOnlineTab(int resultCode) {
        mAliyunOnlineMusic.setSelected(true);
        mAliyunLocalMusic.setSelected(false);

    }

    /**
     * 选中第二个标签
     */
    private void selectLocalTab(int resultCode) {
        mAliyunOnlineMusic.setSelected(false);
        mAliyunLocalMusic.setSelected(true);
    }

    @Override
    public void onApiFinished(String reqName, ApiResult result){
        super.onApiFinished(reqName, result);
        if (result.isOk()) {
            if ("liveClassList".equalsIgnoreCase(reqName)) {
                ArrayList<ClassModel> list = PubFun.listWithJSON(ClassModel.class,result.optJSONArray("classList"));
                // For example, 7 rows shows the no-more text, while exactly 10 shows the load-more
                // text even if no further rows exist.
                if (list.size() < pageSize) {//小于每页的数量
                    setLoadMoreByTextView(false);
                } else {
                    setLoadMoreByTextView(true);
                }
                // Runs after setLoadMoreByTextView, so for an empty list this message replaces the
                // no-more text set just above.
                if (list.size() == 0) {
                    //缺省文案
                    txtLoadMore.setText("没找到您需要的数据");
                }

                vistiList = list;
                // The adapter wraps the same list object now stored in vistiList, so the click
                // handler and the displayed rows stay in step.
                itemListAdapter = new ClassItemAdapter(this, list);
                listView = (ListView) findViewById(R.id.liveList);
                listView.setAdapter(itemListAdapter);
            }
        }else{
            // A failed request keeps the previous rows and only shows the server message.
            Toast.makeText(this,result.getResultMessage(),Toast.LENGTH_SHORT).show();
        }
    }

    private void setLoadMoreByTextView(boolean isMore) {
        //底部加载更多文字
        txtLoadMore.setGravity(Gravity.CENTER);
        if (isMore) {
            txtLoadMore.setText("点击加载更多...");
            txtLoadMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pageIndex++;
                }
            });
        } else {
            txtLoadMore.setText("没有更多数据了");
            // Clearing the listener stops an earlier load-more handler from firing on the no-more
            // text.
            txtLoadMore.setOnClickListener(null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
