/*
 * Lists the logged-in user's recorded classes under two tabs: tabIndex 1 asks the server for type
 * "1" and tabIndex 2 for type "2". Tapping a tab header updates tabIndex, the highlight and the
 * request. Each "recordedClassList" response replaces vistiList and the adapter, and sets the
 * footer's load-more text from the size of the page. Item clicks use tabIndex and vistiList
 * together: in tab 2 every click only shows the expired message.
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
import com.telvarix.kezhan.uc.RecoredAdapter;

import java.util.ArrayList;

public class RecordedClassActivity extends TActivity {

	private TextView mRecoledClass, mInvalidClass;
	private ListView listView;
	/**
	 * Replaced, not appended, on each response, so its positions match the adapter's rows.
	 */
	private ArrayList<ClassModel> vistiList = new ArrayList<>();
	private RecoredAdapter itemListAdapter;
	private TextView txtLoadMore;
	/**
	 * tabIndex 1 or 2 matches the "1" or "2" sent to myRecordedClass. pageSize is the row count
	 * that signals a full page.
	 */
	private int tabIndex=1,pageIndex=1,pageSize=10;
	/**
	 * The footer text fills the width and is 150 pixels high.
	 */
	private LinearLayout.LayoutParams FFlayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 150);
	private ImageView mBackBtn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityHelper.activityStart(this);
		// Created before initView, which adds it to the list footer.
		txtLoadMore = new TextView(this);
		setContentView(R.layout.activity_recorded_class);
		initView();
		selectRecoledTab(0);

		// A logged-in user is assumed here, because user.userName is read without a null check.
		UserEntity user = UserController.getLoginUser();
		ClassController.myRecordedClass(this,user.userName, "1");
	}
	private void initView() {
		// Captured by both tab listeners, so the user is read once per activity.
		UserEntity user = UserController.getLoginUser();
		mBackBtn = (ImageView) findViewById(R.id.recoled_back_btn);
		mBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mRecoledClass = (TextView)findViewById(R.id.class_recoled);
		mRecoledClass.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tabIndex=1;
				selectRecoledTab(0);
				ClassController.myRecordedClass(RecordedClassActivity.this,user.userName, "1");
			}
		});

		mInvalidClass = (TextView)findViewById(R.id.class_invalid);
		mInvalidClass.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tabIndex=2;
				selectInValidTab(0);
				ClassController.myRecordedClass(RecordedClassActivity.this,user.userName, "2");
			}
		});
		// 自定义listview的加载更多按钮
		listView = (ListView) findViewById(R.id.recordedList);
		LinearLayout linearLayout =new LinearLayout(this);//线性布局用来承载textView的文体和颜色背景
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		linearLayout.setBackgroundColor(Color.TRANSPARENT);

		txtLoadMore.setTextColor(Color.GRAY);
		txtLoadMore.setTextSize(10);

		linearLayout.addView(txtLoadMore, FFlayoutParams);
		linearLayout.setGravity(Gravity.CENTER);
		linearLayout.setMinimumHeight(60);
		// The footer is added before any adapter is set, which older Android versions require for
		// addFooterView.
		listView.addFooterView(linearLayout);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// In the expired tab every row, the footer included, shows the not-watchable
				// toast.
				if(tabIndex==2){
					Toast.makeText(RecordedClassActivity.this, "已过期课程不可观看", Toast.LENGTH_SHORT).show();
				}
				else {
					// 点击底部的加载更多行时没有对应的课程
					if(position>=vistiList.size()){
						return;
					}
					// A class opens only if it has at least one uploaded lesson, that is, vodCount
					// greater than 0.
					if(vistiList.get(position).vodCount>0){
						String classRoomCode=vistiList.get(position).classRoomCode;
						ActivityHelper.showRecordedCourse(RecordedClassActivity.this,classRoomCode);
					}
					else{
						Toast.makeText(RecordedClassActivity.this, "暂未上传可观看课时", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	private void selectRecoledTab(int position) {
		mRecoledClass.setSelected(true);
		mInvalidClass.setSelected(false);
	}

	private void selectInValidTab(int position) {
		mRecoledClass.setSelected(false);
		mInvalidClass.setSelected(true);
	}

	@Override
	public void onApiFinished(String apiName, ApiResult Result) {
		super.onApiFinished(apiName, Result);
		if (Result.isOk()) {
			if ("recordedClassList".equalsIgnoreCase(apiName)) {
				ArrayList<ClassModel> list = PubFun.listWithJSON(ClassModel.class, Result.optJSONArray("classList"));
				// Fewer than 10 rows means this was the last page. Exactly 10 rows offers "load
				// more".
				if (list.size() < pageSize) {
					setLoadMoreByTextView(false);
				} else {
					setLoadMoreByTextView(true);
				}
				// An empty list replaces the "no more data" text with a not-found message.
				if (list.size() == 0) {
					txtLoadMore.setText("没找到您需要的数据");
				}
				vistiList = list;
				itemListAdapter = new RecoredAdapter(this, list);
				listView = (ListView) findViewById(R.id.recordedList);
				listView.setAdapter(itemListAdapter);

			}

		} else {
			Toast.makeText(this, Result.getResultMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	// 加载更多字样
	private void setLoadMoreByTextView(boolean canLoad) {
		txtLoadMore.setGravity(Gravity.CENTER);
		if (canLoad) {
			txtLoadMore.setText("点击加载更多...");
			txtLoadMore.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pageIndex++;
				}
			});
		} else {
			txtLoadMore.setText("没有更多数据了");
			// Clearing the listener makes the footer text inert once no more pages are offered.
			txtLoadMore.setOnClickListener(null);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
