/*
 * Lists the recorded classes of one classroom and plays the chosen one in an embedded Aliyun video
 * player. onCreate reads the classroom code from the launching intent and requests the class list,
 * which onApiFinished turns into the list adapter. A row click stages the video URL in the static
 * PlayParameter fields and sends a "lookVoide" request; only when that reply succeeds does
 * setPlaySource hand the staged URL to the player. Player events reach the activity through nested
 * listener classes that hold it by weak reference, and lifecycle and rotation callbacks forward to
 * the player view or resize it.
 */
package com.telvarix.kezhan.layout;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.telvarix.kezhan.AliPlayer.constants.PlayParameter;
import com.telvarix.kezhan.AliPlayer.listener.OnChangeQualityListener;
import com.telvarix.kezhan.AliPlayer.listener.OnStoppedListener;
import com.telvarix.kezhan.AliPlayer.utils.FixedToastUtils;
import com.telvarix.kezhan.AliPlayer.utils.ScreenUtils;
import com.telvarix.kezhan.AliPlayer.view.choice.AlivcShowMoreDialog;
import com.telvarix.kezhan.AliPlayer.view.control.ControlView;
import com.telvarix.kezhan.AliPlayer.view.gesturedialog.BrightnessDialog;
import com.telvarix.kezhan.AliPlayer.view.more.AliyunShowMoreValue;
import com.telvarix.kezhan.AliPlayer.view.more.ShowMoreView;
import com.telvarix.kezhan.AliPlayer.view.more.SpeedValue;
import com.telvarix.kezhan.AliPlayer.view.tipsview.ErrorInfos;
import com.telvarix.kezhan.AliPlayer.widget.AliyunScreenMode;
import com.telvarix.kezhan.AliPlayer.widget.AliyunVodPlayerView;
import com.telvarix.kezhan.R;
import com.telvarix.kezhan.common.PubFun;
import com.telvarix.kezhan.common.TActivity;
import com.telvarix.kezhan.controller.ClassController;
import com.telvarix.kezhan.controller.UserController;
import com.telvarix.kezhan.helper.ActivityHelper;
import com.telvarix.kezhan.helper.ApiResult;
import com.telvarix.kezhan.model.ClassModel;
import com.telvarix.kezhan.uc.RecordedCourseAdapter;
import com.aliyun.player.IPlayer;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.aliyun.player.source.UrlSource;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;

/**
 * Shared state between the list click handler and the API callbacks lives in the fields below: the
 * click side stages playback, and the reply side starts it.
 */
public class RecordedCourseActivity extends TActivity
{
    /**
     * Assigned in initAliyunPlayerView during onCreate, before the list can be clicked; most later
     * uses still null-check it.
     */
    private AliyunVodPlayerView mAliyunVodPlayerView = null;
    /**
     * Set only by the network callbacks: UnConnectInternet when the connection drops, Normal again
     * on reconnect.
     */
    private ErrorInfos currentError = ErrorInfos.Normal;
    
    private RecordedCourseAdapter itemListAdapter;
    private ListView listView;
    /**
     * Replaced whole by each list reply; click positions index straight into it, so it must hold
     * the same items as the adapter.
     */
    private ArrayList<ClassModel> vistiList = new ArrayList<ClassModel>();
    /**
     * Starts at page 1 and is raised by one per footer click; pageSize is the count below which a
     * reply is taken as the last page.
     */
    private int pageIndex=1;
    private int pageSize=10;
    private int tabIndex=1;
    /**
     * Footer text under the list; it is created in onCreate before initView because initView adds
     * it to the footer layout.
     */
    private TextView txtLoadMore;

           
    /**
     * Full width and a fixed 150-pixel height for the footer text.
     */
    private LinearLayout.LayoutParams FFlayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 150);//由于父是LinearLayout所以用LinearLayout.LayoutParams

   
    /**
     * Static, so both values are shared by every instance of this activity and outlive a recreated
     * one.
     */
    private static String DEFAULT_ClassRoomCode = "";
    private static int DEFAULT_ClassID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.activityStart(this);
        // Must exist before initView runs, since initView styles it and adds it to the footer.
        txtLoadMore=new TextView(this);
        setContentView(R.layout.activity_recorded_course);

        initView();
        // Runs after initView, but row clicks that use the player view cannot happen until the
        // adapter is set by the later API reply.
        initAliyunPlayerView();

        // Expects a "classRoomCode" extra; getExtras() returns null when the intent carries no
        // extras at all.
        DEFAULT_ClassRoomCode = getIntent().getExtras().getString("classRoomCode");
        // onApiFinished fills the list from a "recordedClassList" result for this classroom.
        ClassController.myRecordedCourse(this, UserController.getLoginUser().userName, DEFAULT_ClassRoomCode,"2");
    }

		/**
	 * 初始化控件
	 */
	private void initView(){
        
        listView = findViewById(R.id.recordedcourseList);
        LinearLayout LL_footer = new LinearLayout(this);
        LL_footer.setOrientation(LinearLayout.HORIZONTAL);
        LL_footer.setBackgroundColor(Color.TRANSPARENT);
        txtLoadMore.setTextColor(Color.GRAY);
        txtLoadMore.setTextSize(10);
        LL_footer.addView(txtLoadMore, FFlayoutParams);
        LL_footer.setGravity(Gravity.CENTER);
        LL_footer.setMinimumHeight(60);
        // The footer is added before any adapter is set; older Android versions accept
        // addFooterView only in that order.
        listView.addFooterView(LL_footer);

         // A click always shows the player, highlights the row and records the class id, but
         // playback is only staged when the row has a usable video path.
         listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

             @Override
             public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                 mAliyunVodPlayerView.setVisibility(View.VISIBLE);
                 itemListAdapter.setSelectedPosition(position);
                 // Rebuilds the visible rows so the adapter's new selected position is redrawn.
                 itemListAdapter.notifyDataSetInvalidated();

                 DEFAULT_ClassID = vistiList.get(position).classId;
                 String status = vistiList.get(position).status;
                 String vUrl = vistiList.get(position).vUrl;
                 // Skips rows whose path is empty or the literal text "null", as a JSON null can
                 // arrive as that string; for example "null" and "" both stop here.
                 if(!"null".equals(vUrl) && vUrl.length()>0)
                 {
                 String vid = vistiList.get(position).vid;
                 String classroomCode= vistiList.get(position).classRoomCode;
                 // Sends the view request; its "lookVoide" reply in onApiFinished is what actually
                 // starts playback.
                 ClassController.LookVoide(RecordedCourseActivity.this,vid,UserController.getUserName());

                 // setPlaySource reads these two static fields later, so they must be set before
                 // the "lookVoide" reply arrives; the URL is the fixed media host prefix joined to
                 // the row's relative path.
                 PlayParameter.PLAY_PARAM_TYPE = "localSource";
                 PlayParameter.PLAY_PARAM_URL = "https://course-media.example/"+vUrl;
             }
             }
         });
       
	}
   
    @Override
    public void onApiFinished(String apiName, ApiResult result) 
    { 
        // The base class sees every reply first, before the two names handled here.
        super.onApiFinished(apiName, result);
        if (result.isOk()) 
        {
            // The name is compared without regard to case.
            if("recordedClassList".equalsIgnoreCase(apiName))
            {
                ArrayList<ClassModel> dataList = PubFun.listWithJSON(ClassModel.class, result.optJSONArray("classList"));
                // A short page means no more data: a reply of 7 items against pageSize 10 shows
                // "no more", while exactly 10 shows "load more".
                if (dataList.size() < pageSize)
                {
                    setLoadMoreByTextView(false); 
                }
                else 
                { 
                    setLoadMoreByTextView(true);
                }

                // An empty reply replaces the "no more" text set just above with a not-found
                // message.
                if (dataList.size() == 0) { txtLoadMore.setText("没找到您需要的数据"); }//空数据;
                // The list and adapter are replaced by this reply, not appended to, and the
                // adapter is built on the same list object.
                vistiList = dataList;
                itemListAdapter = new RecordedCourseAdapter(this, dataList);

                listView = findViewById(R.id.recordedcourseList);
                listView.setAdapter(itemListAdapter);
            }else if("lookVoide".equalsIgnoreCase(apiName)){
                mAliyunVodPlayerView.updateScreenShow();
                setPlaySource();
            }
        } else {
            // Any failed request, whatever its name, shows the server's message as a short toast.
            Toast.makeText(this, result.getResultMessage(), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Switches the footer between a clickable "load more" state and a plain "no more data" state.
     */
    private void setLoadMoreByTextView(boolean hasMore)
    {
        txtLoadMore.setGravity(Gravity.CENTER);
        if (hasMore)
        {
            txtLoadMore.setText("点击加载更多...");
            txtLoadMore.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View arg0) { pageIndex += 1; }
            });
        }
        else {
            txtLoadMore.setText("没有更多数据了");
            // Removing the listener keeps clicks in the "no more" state from changing pageIndex.
            txtLoadMore.setOnClickListener(null);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Called again on every resume, not only in onCreate.
        ActivityHelper.activityStart(this);
        // Reapplies the layout for the current orientation, which may have changed while the
        // activity was stopped.
        updatePlayerViewMode();

        if (mAliyunVodPlayerView != null) {
            // Turns autoplay back on, undoing what onStop set.
            mAliyunVodPlayerView.setAutoPlay(true);
            mAliyunVodPlayerView.onResume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mAliyunVodPlayerView != null) {
            // Autoplay is turned off before the player is stopped; onResume turns it on again.
            mAliyunVodPlayerView.setAutoPlay(false);
            mAliyunVodPlayerView.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAliyunVodPlayerView != null) {
            // Passes destruction on to the player view.
            mAliyunVodPlayerView.onDestroy();
        }
    }

    private void initAliyunPlayerView() {
        mAliyunVodPlayerView = findViewById(R.id.video_recorded);
        mAliyunVodPlayerView.setKeepScreenOn(true);
        // Clears the shared static URL, so a value left from earlier use is not carried into this
        // screen.
        PlayParameter.PLAY_PARAM_URL = "";

        // The cache path is still built on external storage, because setPlayingCache takes it even
        // with caching off.
        String sdDir = Environment.getExternalStorageDirectory().getAbsolutePath();

        String savePath =  sdDir + "/test_save_cache";

        // 边下边播缓存设置，此处不开启
        mAliyunVodPlayerView.setPlayingCache(false, savePath, 60 * 60 /*时长, s */, 5*60L /*大小，MB*/);
        // 设置皮肤
        mAliyunVodPlayerView.setTheme(AliyunVodPlayerView.Theme.Blue);

        // 设置自动播放
        mAliyunVodPlayerView.setAutoPlay(true);
        // 设置状态监听
        mAliyunVodPlayerView.setOnPreparedListener(new MyPrepareListener(this));
        // 设置网络监听
        mAliyunVodPlayerView.setNetConnectedListener(new MyNetConnectedListener(this));
        // 设置播放完成监听
        mAliyunVodPlayerView.setOnCompletionListener(new MyCompletionListener(this));
        // 设置第一帧显示监听
        mAliyunVodPlayerView.setOnFirstFrameStartListener(new MyFrameInfoListener(this));
        // 设置切换清晰度监听
        mAliyunVodPlayerView.setOnChangeQualityListener(new MyChangeQualityListener(this));
        // 设置横竖屏监听
        mAliyunVodPlayerView.setOrientationChangeListener(new MyOrientationChangeListener(this));
        // 显示更多监听
        mAliyunVodPlayerView.setOnShowMoreClickListener(new MyShowMoreClickLisener(this));
        // 亮度改变监听
        mAliyunVodPlayerView.setOnScreenBrightness(new MyOnScreenBrightnessListener(this));
        // 设置亮度
        mAliyunVodPlayerView.setScreenBrightness(BrightnessDialog.getActivityBrightness(this));

        // Turns on the player's native logging for this view.
        mAliyunVodPlayerView.enableNativeLog();
    }

    /**
     * Loads the staged URL into the player, but only when the staged type is "localSource"; any
     * other type does nothing.
     */
    private void setPlaySource() {
        if ("localSource".equals(PlayParameter.PLAY_PARAM_TYPE)) {
            UrlSource urlSource = new UrlSource();
            urlSource.setUri(PlayParameter.PLAY_PARAM_URL);

            // Maximum delay is 1000 by default and drops to 100 only for URLs that begin with
            // "artp".
            int maxDelayTime = 1000;
            if (PlayParameter.PLAY_PARAM_URL.startsWith("artp")) {
                maxDelayTime = 100;
            }
            if (mAliyunVodPlayerView != null) {
                // Reads the current config, changes two fields and writes it back, so the player's
                // other settings are kept.
                PlayerConfig playerConfig = mAliyunVodPlayerView.getPlayerConfig();
                playerConfig.mMaxDelayTime = maxDelayTime;
                playerConfig.mEnableSEI = true;
                mAliyunVodPlayerView.setPlayerConfig(playerConfig);
                // The config is applied before the source is set, so the new source uses it.
                mAliyunVodPlayerView.setLocalSource(urlSource);
            }
        }
    }


    /**
     * 设置准备回调
     */
    private static class MyPrepareListener implements IPlayer.OnPreparedListener {
        /**
         * Weak reference, so the player holding this listener does not keep the activity alive;
         * once the activity is collected, get() returns null and the event is dropped.
         */
        private WeakReference<RecordedCourseActivity> activityWeakReference;

        public MyPrepareListener(RecordedCourseActivity recordedCourseActivity) {
            activityWeakReference = new WeakReference<RecordedCourseActivity>(recordedCourseActivity);
        }

        @Override
        public void onPrepared() {
            RecordedCourseActivity recordedCourseActivity = activityWeakReference.get();
            if (recordedCourseActivity != null) {
                recordedCourseActivity.onPrepared();
            }
        }
    }

    /**
     * 准备成功
     */
    private void onPrepared() {
        // Shows a toast through the application context once the video is prepared.
        FixedToastUtils.show(getApplicationContext(), R.string.toast_prepare_success);
    }


    /**
     * 网络切换监听
     */
    private class MyNetConnectedListener implements AliyunVodPlayerView.NetConnectedListener {
        /**
         * Forwards both network events to the activity while it is still reachable.
         */
        WeakReference<RecordedCourseActivity> weakReference;

        public MyNetConnectedListener(RecordedCourseActivity cacheListActivity) {
            weakReference = new WeakReference<RecordedCourseActivity>(cacheListActivity);
        }

        @Override
        public void onReNetConnected(boolean isReconnect) {
            RecordedCourseActivity cacheListActivity = weakReference.get();
            if (cacheListActivity != null) {
                cacheListActivity.onReNetConnected(isReconnect);
            }
        }

        @Override
        public void onNetUnConnected() {
            RecordedCourseActivity cacheListActivity = weakReference.get();
            if (cacheListActivity != null) {
                cacheListActivity.onNetUnConnected();
            }
        }
    }

    /**
     * wifi未连接监听
     */
    private void onNetUnConnected() {
        // Records a lost connection in currentError.
        currentError = ErrorInfos.UnConnectInternet;
    }

    /**
     * 重新连接wifi监听
     *
     * @param isReconnect
     */
    private void onReNetConnected(boolean isReconnect) {
        // Resets currentError whether or not isReconnect is true.
        currentError = ErrorInfos.Normal;
    }

    /**
     * 第一帧监听
     */
    private static class MyFrameInfoListener implements IPlayer.OnRenderingStartListener {
        /**
         * Forwards the first rendered frame to onFirstFrameStart.
         */
        private WeakReference<RecordedCourseActivity> activityWeakReference;

        public MyFrameInfoListener(RecordedCourseActivity cacheListActivity) {
            activityWeakReference = new WeakReference<RecordedCourseActivity>(cacheListActivity);
        }

        @Override
        public void onRenderingStart() {
            RecordedCourseActivity cacheListActivity = activityWeakReference.get();
            if (cacheListActivity != null) {
                cacheListActivity.onFirstFrameStart();
            }
        }
    }

    /**
     * 第一帧结束
     */
    private  void onFirstFrameStart(){
        // Returns early when there is no player or no debug map.
        if (mAliyunVodPlayerView == null) {
            return;
        }

        Map<String, String> debugInfo = mAliyunVodPlayerView.getAllDebugInfo();
        if (debugInfo==null) {
            return;
        }

        // Each timing key is parsed only when present, so a stage missing from the map is skipped;
        // a value that is not numeric makes Double.parseDouble throw NumberFormatException.
        if (debugInfo.get("create_player") != null) {
            double createPts = Double.parseDouble(debugInfo.get("create_player"));
        }
        if (debugInfo.get("open-url") != null) {
            double openPts = Double.parseDouble(debugInfo.get("open-url"));
        }

        if (debugInfo.get("find-stream") != null) {
            double findPts = Double.parseDouble(debugInfo.get("find-stream"));
        }
        if (debugInfo.get("open-stream") != null) {
            double openPts = Double.parseDouble(debugInfo.get("open-stream"));
        }
    }


    /**
     * 播放完成监听
     */
    private static class MyCompletionListener implements IPlayer.OnCompletionListener {
        /**
         * Forwards playback completion to onCompletion while the activity is still reachable.
         */
        private WeakReference<RecordedCourseActivity> activityWeakReference;

        public MyCompletionListener(RecordedCourseActivity cacheListActivity) {
            activityWeakReference = new WeakReference<RecordedCourseActivity>(cacheListActivity);
        }

        @Override
        public void onCompletion() {
            RecordedCourseActivity cacheListActivity = activityWeakReference.get();
            if (cacheListActivity != null) {
                cacheListActivity.onCompletion();
            }
        }
    }

    /**
     * 播放完成时触发
     */
    private void onCompletion() {
    }

    /**
     * 停止的监听
     */
    private static class MyStoppedListener implements OnStoppedListener {
        /**
         * Forwards a stop event to onStopped while the activity is still reachable.
         */
        private WeakReference<RecordedCourseActivity> activityWeakReference;

        public MyStoppedListener(RecordedCourseActivity cacheListActivity) {
            activityWeakReference = new WeakReference<RecordedCourseActivity>(cacheListActivity);
        }

        @Override
        public void onStop() {
            RecordedCourseActivity cacheListActivity = activityWeakReference.get();
            if (cacheListActivity != null) {
                cacheListActivity.onStopped();
            }
        }
    }

    /**
     * 播放停止
     */
    private void onStopped() {
    }

    /**
     * 切换清晰度监听
     */
    private static class MyChangeQualityListener implements OnChangeQualityListener {
        /**
         * Forwards both quality-switch results to the activity while it is still reachable.
         */
        private WeakReference<RecordedCourseActivity> activityWeakReference;

        public MyChangeQualityListener(RecordedCourseActivity cacheListActivity) {
            activityWeakReference = new WeakReference<RecordedCourseActivity>(cacheListActivity);
        }

        @Override
        public void onChangeQualitySuccess(String finalQuality) {
            RecordedCourseActivity cacheListActivity = activityWeakReference.get();
            if (cacheListActivity != null) {
                cacheListActivity.onChangeQualitySuccess(finalQuality);
            }
        }

        @Override
        public void onChangeQualityFail(int code, String msg) {
            RecordedCourseActivity cacheListActivity = activityWeakReference.get();
            if (cacheListActivity != null) {
                cacheListActivity.onChangeQualityFail(code, msg);
            }
        }
    }

    /**
     * 切换清晰度成功
     */
    private void onChangeQualitySuccess(String finalQuality) {
        // Toasts success without showing the final quality.
        FixedToastUtils.show(getApplicationContext(), getString(R.string.log_change_quality_success));
    }

    /**
     * 切换清晰度失败
     */
    void onChangeQualityFail(int code, String msg) {
        // Toasts failure without showing the code or the message.
        FixedToastUtils.show(getApplicationContext(), getString(R.string.log_change_quality_fail));
    }

    /**
     * 更多的监听
     */
    private static class MyShowMoreClickLisener implements ControlView.OnShowMoreClickListener {
        /**
         * Opens the "more" dialog, but ignores repeated taps that come too fast.
         */
        WeakReference<RecordedCourseActivity> weakReference;

        MyShowMoreClickLisener(RecordedCourseActivity cacheListActivity) {
            weakReference = new WeakReference<RecordedCourseActivity>(cacheListActivity);
        }

        @Override
        public void showMore() {
            RecordedCourseActivity cacheListActivity = weakReference.get();
            if (cacheListActivity != null) {
                long newTime = System.currentTimeMillis();
                // Debounce: a tap within 1000 ms of the last accepted one is dropped; taps at 5000
                // and 5600 ms keep only the first, while a tap at 6200 ms passes because 1200 >
                // 1000.
                if (newTime - cacheListActivity.oldTime > 1000) {
                    cacheListActivity.oldTime = newTime;
                } else {
                    return;
                }

                cacheListActivity.showMore(cacheListActivity);
            }
        }
    }

    /**
     * Time in ms of the last accepted "more" tap; it starts at 0, so the first tap always passes.
     */
    private long oldTime;

    /**
     * A new dialog is made on every open, replacing this reference.
     */
    private AlivcShowMoreDialog showMoreDialog;

    /**
     * 显示更多
     */
    private void showMore(final RecordedCourseActivity activity) {
        // Seeds the dialog with the player's current speed and volume before it is shown.
        showMoreDialog = new AlivcShowMoreDialog(activity);

        AliyunShowMoreValue value = new AliyunShowMoreValue();
        value.setSpeed(mAliyunVodPlayerView.getCurrentSpeed());
        value.setVolume((int) mAliyunVodPlayerView.getCurrentVolume());
        ShowMoreView showMoreView = new ShowMoreView(activity, value);
        showMoreDialog.setContentView(showMoreView);
        showMoreDialog.show();

        showMoreView.setOnScreenCastButtonClickListener(new ShowMoreView.OnScreenCastButtonClickListener() {
            @Override
            public void onScreenCastClick() {
                Toast.makeText(activity,"功能正在开发中......",Toast.LENGTH_SHORT).show();
            }
        });
        showMoreView.setOnBarrageButtonClickListener(new ShowMoreView.OnBarrageButtonClickListener() {
            @Override
            public void onBarrageClick() {
                Toast.makeText(activity,"功能正在开发中......",Toast.LENGTH_SHORT).show();
            }
        });

        // 倍速切换监听
        showMoreView.setOnSpeedCheckedChangedListener(new ShowMoreView.OnSpeedCheckedChangedListener() {
            @Override
            public void onSpeedChanged(RadioGroup group, int checkedId) {
                // Maps each speed radio id to a SpeedValue; any other id leaves the speed
                // unchanged.
                if (checkedId == R.id.rb_speed_normal) {
                    mAliyunVodPlayerView.changeSpeed(SpeedValue.One);
                } else if (checkedId == R.id.rb_speed_onequartern) {
                    mAliyunVodPlayerView.changeSpeed(SpeedValue.OneQuartern);
                } else if (checkedId == R.id.rb_speed_onehalf) {
                    mAliyunVodPlayerView.changeSpeed(SpeedValue.OneHalf);
                } else if (checkedId == R.id.rb_speed_twice) {
                    mAliyunVodPlayerView.changeSpeed(SpeedValue.Twice);
                }
            }
        });

        // 设置默认亮度
        if (mAliyunVodPlayerView != null) {
            showMoreView.setBrightness(mAliyunVodPlayerView.getScreenBrightness());
        }

        // 亮度seek监听
        showMoreView.setOnLightSeekChangeListener(new ShowMoreView.OnLightSeekChangeListener() {
            @Override
            public void onStart(SeekBar seekBar) {
            }

            @Override
            public void onProgress(SeekBar seekBar, int progress, boolean fromUser) {
                // Brightness is applied to both the window and the player view, so they stay in
                // step.
                setWindowBrightness(progress);
                if (mAliyunVodPlayerView != null) {
                    mAliyunVodPlayerView.setScreenBrightness(progress);
                }
            }

            @Override
            public void onStop(SeekBar seekBar) {
            }
        });

        // 设置默认音量
        if (mAliyunVodPlayerView != null) {
            showMoreView.setVoiceVolume(mAliyunVodPlayerView.getCurrentVolume());
        }

        // 音量seek监听
        showMoreView.setOnVoiceSeekChangeListener(new ShowMoreView.OnVoiceSeekChangeListener() {
            @Override
            public void onStart(SeekBar seekBar) {
            }

            @Override
            public void onProgress(SeekBar seekBar, int progress, boolean fromUser) {
                // Seek progress is scaled down by 100, so progress 50 sets volume 0.5f.
                mAliyunVodPlayerView.setCurrentVolume(progress / 100f);
            }

            @Override
            public void onStop(SeekBar seekBar) {
            }
        });
    }

    /**
     * 通过设置Window的Attributes
     * 改变系统亮度
     */
    private void setWindowBrightness(int brightness) {
        // Window brightness is a fraction, so the 0–255 value is scaled: 128 gives about 0.502 and
        // 255 gives 1.0.
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.screenBrightness = brightness / 255.0f;
        window.setAttributes(lp);
    }

    /**
     * Applies gesture brightness from the player to both the window and the player, as the dialog
     * slider does.
     */
    private static class MyOnScreenBrightnessListener implements AliyunVodPlayerView.OnScreenBrightnessListener {
        private WeakReference<RecordedCourseActivity> weakReference;

        public MyOnScreenBrightnessListener(RecordedCourseActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onScreenBrightness(int i) {
            RecordedCourseActivity activity = weakReference.get();
            if (activity != null) {
                activity.setWindowBrightness(i);

                if (activity.mAliyunVodPlayerView != null) {
                    activity.mAliyunVodPlayerView.setScreenBrightness(i);
                }
            }
        }
    }

    /**
     * Only fetches the activity; the player layout on rotation is set by onConfigurationChanged
     * instead.
     */
    private static class MyOrientationChangeListener implements AliyunVodPlayerView.OnOrientationChangeListener {
        private final WeakReference<RecordedCourseActivity> weakReference;

        public MyOrientationChangeListener(RecordedCourseActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void orientationChange(boolean from, AliyunScreenMode currentMode) {
            RecordedCourseActivity activity = weakReference.get();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Resizes the player for the new orientation.
        updatePlayerViewMode();
    }

    /**
     * Edits the player's existing LinearLayout params in place; an orientation that is neither
     * portrait nor landscape leaves the layout unchanged.
     */
    private void updatePlayerViewMode() {
        if (mAliyunVodPlayerView != null) {
            int orientation = this.getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                // 竖屏
                this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                //取消状态栏透明
                mAliyunVodPlayerView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                // The portrait height is 9/16 of the screen width, truncated: a width of 1080
                // gives 607.5, stored as 607.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mAliyunVodPlayerView.getLayoutParams();
                // 在竖屏下时，宽度撑满父View，高度为宽度的9/16（16:9）
                params.height = (int) (ScreenUtils.getWidth(this) * 9.0f / 16);
                params.width = LinearLayout.LayoutParams.MATCH_PARENT;
            } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // 横屏
                if (!isStrangePhone()) {
                    // Full screen and immersive flags are skipped when isStrangePhone() returns
                    // true, but the size change below still applies.
                    this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    mAliyunVodPlayerView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                }


                // In landscape, both sides match the parent, so the player fills the window.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mAliyunVodPlayerView.getLayoutParams();
                // 在横屏下，高和宽都为父窗口的高和宽
                params.height = LinearLayout.LayoutParams.MATCH_PARENT;
                params.width = LinearLayout.LayoutParams.MATCH_PARENT;
            }

        }
    }


}
