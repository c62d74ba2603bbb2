/*
 * Lists the course sessions for one classroom and plays recorded sessions in an embedded player.
 * onCreate builds the list and the player, reads the classRoomCode extra and asks ClassController
 * for the sessions; every server reply returns through onApiFinished, keyed by a mode string.
 * Tapping a row branches on its status: a live session goes through a CheckClass request that
 * opens InClassActivity on success, while a replay stores its address in PlayParameter and sends a
 * lookVoide request whose reply starts playback through setPlaySource. Player events reach the
 * activity through listener objects that hold it weakly, and orientation changes resize the
 * player.
 */
package com.telvarix.kezhan.layout;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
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
import com.telvarix.kezhan.model.UserEntity;
import com.telvarix.kezhan.uc.CourseAdapter;
import com.aliyun.player.IPlayer;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.aliyun.player.source.UrlSource;
import com.tencent.ticsaas.activities.InClassActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;

public class CourseActivity extends TActivity {

    /**
     * Assigned in initAliyunPlayerView; lifecycle and callback code null-checks it before each
     * use.
     */
    private AliyunVodPlayerView mAliyunVodPlayerView = null;
    private ErrorInfos currentError = ErrorInfos.Normal;
    private ListView listView;
    private ImageView mCourseBackBtn;
    private TextView mCourseCompeletBtn;
    /**
     * Holds the rows currently shown; each liveCourseList reply replaces it whole, so click
     * positions always index into the latest result.
     */
    private ArrayList<ClassModel> vistiList = new ArrayList<ClassModel>();
    private CourseAdapter itemListAdapter;
    private TextView txtLoadMore;
    private int pageIndex = 1;
    /**
     * Compared with the size of each reply to decide whether the footer offers more rows.
     */
    private int pageSize =10;
    /**
     * Both are static, so every instance of this activity shares them and they outlive any one
     * instance; the code comes from the starting intent and the id from the last tapped row.
     */
    private static String DEFAULT_ClassRoomCode ="";
    private static int DEFAULT_ClassID=0;
    private int tabIndex = 1;

    private AlivcShowMoreDialog showMoreDialog;
    private long oldTime;
    /**
     * Layout for the footer text: it fills the width and is a fixed 150 pixels high.
     */
    private LinearLayout.LayoutParams FFlayoutParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.FILL_PARENT,
            150);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.activityStart(this);
        // Created before initView runs, because initView adds it to the list footer.
        txtLoadMore =new TextView(this);
        setContentView(R.layout.activity_course);
        initView();
        //创建播放器对象
        initAliyunPlayerView();

        // The starting intent must carry classRoomCode; it filters the course list request below.
        Bundle bundle=getIntent().getExtras();
        DEFAULT_ClassRoomCode= bundle.getString("classRoomCode");

        //设置请求数据
        ClassController.myLiveCourse(this, UserController.getLoginUser().userName, DEFAULT_ClassRoomCode,"1");
    }


    /**
     * Adds a footer holding txtLoadMore under the list and installs the row click handler that
     * routes each session by its status.
     */
    private void initView() {
        listView=(ListView) findViewById(R.id.courseList);
        LinearLayout linearLayout = new  LinearLayout(CourseActivity.this);
        //设置文本的显示方向跟对齐方式
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setBackgroundColor(Color.TRANSPARENT);
        txtLoadMore.setTextColor(Color.GRAY);
        txtLoadMore.setTextSize(10);
        linearLayout.addView(txtLoadMore, FFlayoutParams);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setMinimumHeight(60);
        listView.addFooterView(linearLayout);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //在数据源中改变选中的位置（在此不能用当前选中位置，因为anndroid为了节省绘制，
                // 不在可视界面的区域兵不会显示数据，导致数据丢失）
                itemListAdapter.setSelectedPosition(position);
                //刷新adapter
                itemListAdapter.notifyDataSetInvalidated();
                // Kept in the static field because the CheckClass reply, handled later in
                // onApiFinished, needs this id to open the classroom.
                DEFAULT_ClassID= vistiList.get(position).classId;

                String status=vistiList.get(position).status;
                String vUrl=vistiList.get(position).vUrl;

                // Status "1" and "2" only hide the player and show a toast, "3" asks the server
                // whether the user may enter the live class, "4" plays the recording; any other
                // value does nothing.
                if(status.equals("1")){
                    mAliyunVodPlayerView.setVisibility(View.GONE);
                    Toast.makeText(CourseActivity.this,"未到上课时间",Toast.LENGTH_SHORT).show();
                }else if(status.equals("2")){
                   mAliyunVodPlayerView.setVisibility(View.GONE);
                    Toast.makeText(CourseActivity.this,"课时已结束",Toast.LENGTH_SHORT).show();
                }else if(status.equals("3")){
                    mAliyunVodPlayerView.setVisibility(View.GONE);
                    ClassController.CheckClass(CourseActivity.this,Integer.toString(DEFAULT_ClassID),UserController.getUserName());
                }else if(status.equals("4")){
                    // A replay needs a real path: an empty vUrl or the literal text "null" is
                    // skipped.
                    if(!"null".equals(vUrl)&&vUrl.length()>0) {
                        String vid = vistiList.get(position).vid;
                        String classRoomCode=vistiList.get(position).classRoomCode;
                        // The reply to this request, handled under mode lookVoide, is what starts
                        // playback; setPlaySource then reads the type and URL stored in
                        // PlayParameter here.
                        ClassController.LookVoide(CourseActivity.this, vid, UserController.getUserName());

                        mAliyunVodPlayerView.setVisibility(View.VISIBLE);
                        // "localSource" is the only type setPlaySource acts on; the URL is a fixed
                        // base address followed by the row's vUrl.
                        PlayParameter.PLAY_PARAM_TYPE="localSource";
                        PlayParameter.PLAY_PARAM_URL="https://video-storage.example/"+vUrl;
                    }
                }

            }
        });
    }


    @Override
    public void onApiFinished(String mode, ApiResult result) {

        super.onApiFinished(mode,result);
        if(result.isOk()){
            if ("liveCourseList".equalsIgnoreCase(mode)) {
                ArrayList<ClassModel> list = PubFun.listWithJSON(ClassModel.class, result.optJSONArray("classList"));
                //分页的时候使用
                if (list.size() < pageSize) {
                    setLoadMoreByTextView(false);
                } else {
                    setLoadMoreByTextView(true);
                }
                if (list.size() == 0) {
                    txtLoadMore.setText("没找到您需要的数据");
                }
                //直接重新返回数据
                vistiList= list;
                // A new adapter is built for each reply instead of updating the old one, so the
                // selected row kept by the previous adapter is dropped.
                itemListAdapter = new CourseAdapter(this, list);
                listView= (ListView) findViewById(R.id.courseList);

                listView.setAdapter(itemListAdapter);

            } else if("CheckClass".equalsIgnoreCase(mode)){
                // A positive result code means entry is allowed; zero or below shows the server
                // message instead.
                if(result.getResultCode()>0){
                    //加入课程
                    UserEntity user = UserController.getLoginUser();
                    // Sends the user's mobile as the user id and the numeric token as text, along
                    // with the class id the row click stored.
                    launchInActivity(189277,DEFAULT_ClassID,user.mobile, Integer.toString(user.token),user.userSig);
                }else{
                    Toast.makeText(this,result.getResultMessage(),Toast.LENGTH_SHORT).show();
                }
            }else if("lookVoide".equalsIgnoreCase(mode)){
                // Refreshes the player's screen layout before loading the source chosen at the row
                // click.
                mAliyunVodPlayerView.updateScreenShow();
                setPlaySource();

            }

        }else {
            Toast.makeText(this,result.getResultMessage(),Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sets the footer's label and tap action: the more state adds a listener that increments
     * pageIndex, and the no-more state removes the listener so taps do nothing.
     */
    private void setLoadMoreByTextView(boolean isMore){
        txtLoadMore.setGravity(Gravity.CENTER);
        if(isMore){
            txtLoadMore.setText("点击加载更多...");
            txtLoadMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pageIndex++;
                }
            });
        }else{
            txtLoadMore.setText("没有更多数据了");
            txtLoadMore.setOnClickListener(null);
        }
    }
    @Override
    protected void onResume() {
        // Re-applies sizing for the current orientation and turns autoplay back on before resuming
        // the player, undoing what onStop switched off.
        super.onResume();
        updatePlayerViewMode();
        if (mAliyunVodPlayerView != null) {
            mAliyunVodPlayerView.setAutoPlay(true);
            mAliyunVodPlayerView.onResume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mAliyunVodPlayerView != null) {
            // Autoplay stays off while the activity is stopped and is restored in onResume.
            mAliyunVodPlayerView.setAutoPlay(false);
            mAliyunVodPlayerView.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hands the player its destroy call so it can release its resources with the activity.
        if (mAliyunVodPlayerView != null) {
            mAliyunVodPlayerView.onDestroy();
        }
    }

    /**
     * 进入直播间
     */
    private void launchInActivity(int companyId,int classId,String userId,String userToken,String userSig){
        // SINGLE_TOP makes Android reuse an InClassActivity already at the top of the task instead
        // of stacking a second one; the five values travel as extras under fixed keys.
        Intent intent = new Intent(this, InClassActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        Bundle bundle = new Bundle();
        bundle.putInt("company_id",companyId);
        bundle.putInt("class_id", classId);
        bundle.putString("user_id",userId);
        bundle.putString("user_token",userToken);
        bundle.putString("user_sig",userSig);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Must run after setContentView, since it finds the player in the layout. It clears the URL in
     * the shared PlayParameter, sets caching and theme, and registers one weakly holding listener
     * per player event.
     */
    private void initAliyunPlayerView(){
        mAliyunVodPlayerView = (AliyunVodPlayerView) findViewById(R.id.video_course);
        mAliyunVodPlayerView.setKeepScreenOn(true);
        // PlayParameter fields are static, so a URL left by earlier code would otherwise remain
        // until a row sets a new one.
        PlayParameter.PLAY_PARAM_URL="";

        //设置播放器视频流本地缓存
        String sdDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        sdDir = sdDir + "/test_save_cache";
        // Cache limits passed to the player: 3600 seconds of video and 300 MB, in test_save_cache
        // on external storage.
        int maxDuration = 3600;//最大时长，单位s
        long maxSize = 300;//最大占用空间，单位MB
        mAliyunVodPlayerView.setPlayingCache(false, sdDir, maxDuration, maxSize);
        //设置主题
        mAliyunVodPlayerView.setTheme(AliyunVodPlayerView.Theme.Blue);

        mAliyunVodPlayerView.setAutoPlay(true);

        //设置视频加载完成回调
        mAliyunVodPlayerView.setOnPreparedListener(new MyPrepareListener(this));
        //网络连接监听
        mAliyunVodPlayerView.setNetConnectedListener(new MyNetConnectedListener(this));
        //视频播放结束回调
        mAliyunVodPlayerView.setOnCompletionListener(new MyCompletionListener(this));
        //设置首帧显示监听
        mAliyunVodPlayerView.setOnFirstFrameStartListener(new MyFrameInfoListener(this));
        //设置切换清晰度监听
        mAliyunVodPlayerView.setOnChangeQualityListener(new MyChangeQualityListener(this));
        //设置横竖屏切换回调监听
        mAliyunVodPlayerView.setOrientationChangeListener(new MyOrientationChangeListener(this));
        //设置显示更多按钮点击事件
        mAliyunVodPlayerView.setOnShowMoreClickListener(new MyShowMoreClickLisener(this));
        //屏幕亮度改变监听
        mAliyunVodPlayerView.setOnScreenBrightness(new MyOnScreenBrightnessListener(this));
        //设置当前屏幕亮度值
        mAliyunVodPlayerView.setScreenBrightness(BrightnessDialog.getActivityBrightness(this));
        //enableNativeLog
        mAliyunVodPlayerView.enableNativeLog();
    }

    /**
     * Acts only when the stored type is localSource. It wraps the URL in a UrlSource, picks a
     * maximum delay of 1000 ms, or 100 ms for URLs starting with "artp", turns on SEI in the
     * player's current config, writes the config back and only then sets the source, so the config
     * is in place before loading starts.
     */
    private void setPlaySource() {
        if ("localSource".equals(PlayParameter.PLAY_PARAM_TYPE)) {
            UrlSource uriSource = new UrlSource();
            uriSource.setUri(PlayParameter.PLAY_PARAM_URL);

            int delayTime = 1000;
            if (PlayParameter.PLAY_PARAM_URL.startsWith("artp")) {
                delayTime = 100;
            }
            if (mAliyunVodPlayerView != null) {
                PlayerConfig config = mAliyunVodPlayerView.getPlayerConfig();
                config.mMaxDelayTime = delayTime; //ms
                config.mEnableSEI = true;
                mAliyunVodPlayerView.setPlayerConfig(config);
                mAliyunVodPlayerView.setLocalSource(uriSource);
            }
        }
    }


    /**
     * Player listeners hold the activity only through a WeakReference, so a listener kept by the
     * player does not keep a destroyed activity in memory; each callback forwards only while the
     * activity still exists.
     */
    private static class MyPrepareListener implements IPlayer.OnPreparedListener {
        private WeakReference<CourseActivity> activityWeakReference;

        public MyPrepareListener(CourseActivity activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void onPrepared() {
            CourseActivity playLocalActivity = activityWeakReference.get();
            if (playLocalActivity != null) {
                playLocalActivity.onPrepared();
            }
        }

    }

    /**
     * Loss of the network sets currentError to UnConnectInternet and a reconnect sets it back to
     * Normal, whatever isReconnect says.
     */
    private class MyNetConnectedListener implements AliyunVodPlayerView.NetConnectedListener {
        WeakReference<CourseActivity> weakReference;

        public MyNetConnectedListener(CourseActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onReNetConnected(boolean isReconnect) {
            CourseActivity activity = weakReference.get();
            if (activity != null) {
                activity.onReNetConnected(isReconnect);
            }
        }

        @Override
        public void onNetUnConnected() {
            CourseActivity activity = weakReference.get();
            if (activity != null) {
                activity.onNetUnConnected();
            }
        }
    }


    private void onPrepared() {
        // Shows a toast once the player reports that the source is prepared.
        FixedToastUtils.show(getApplicationContext(), R.string.toast_prepare_success);
    }

    private void onNetUnConnected() {
        currentError = ErrorInfos.UnConnectInternet;
    }

    private void onReNetConnected(boolean isReconnect) {
        currentError = ErrorInfos.Normal;
    }

    private static class MyCompletionListener implements IPlayer.OnCompletionListener {
        private WeakReference<CourseActivity> activityWeakReference;

        public MyCompletionListener(CourseActivity activity) {
            activityWeakReference = new WeakReference<CourseActivity>(activity);
        }

        @Override
        public void onCompletion() {
            CourseActivity playLocalActivity = activityWeakReference.get();
            if (playLocalActivity != null) {
                playLocalActivity.onCompletion();
            }
        }
    }

    private static class MyFrameInfoListener implements IPlayer.OnRenderingStartListener {
        private WeakReference<CourseActivity> activityWeakReference;

        public MyFrameInfoListener(CourseActivity activity) {
            activityWeakReference = new WeakReference<CourseActivity>(activity);
        }

        @Override
        public void onRenderingStart() {
            CourseActivity playLocalActivity = activityWeakReference.get();
            if (playLocalActivity != null) {
                playLocalActivity.onFirstFrameStart();
            }
        }
    }

    private void onFirstFrameStart() {
        // Returns early when the player gives no debug info, and parses each timing entry only
        // when its key is present, since Double.parseDouble throws on null.
        if (mAliyunVodPlayerView != null) {
            Map<String, String> debugInfo = mAliyunVodPlayerView.getAllDebugInfo();
            if (debugInfo == null) {
                return;
            }
            if (debugInfo.get("create_player") != null) {
                Double.parseDouble(debugInfo.get("create_player"));
            }
            if (debugInfo.get("open-url") != null) {
                Double.parseDouble(debugInfo.get("open-url"));
            }
            if (debugInfo.get("find-stream") != null) {
                Double.parseDouble(debugInfo.get("find-stream"));
            }
            if (debugInfo.get("open-stream") != null) {
                Double.parseDouble(debugInfo.get("open-stream"));
            }
        }
    }

    private static class MyChangeQualityListener implements OnChangeQualityListener {
        private WeakReference<CourseActivity> activityWeakReference;

        public MyChangeQualityListener(CourseActivity activity) {
            activityWeakReference = new WeakReference<CourseActivity>(activity);
        }

        @Override
        public void onChangeQualitySuccess(String finalQuality) {
            CourseActivity playLocalActivity = activityWeakReference.get();
            if (playLocalActivity != null) {
                playLocalActivity.onChangeQualitySuccess(finalQuality);
            }
        }

        @Override
        public void onChangeQualityFail(int code, String msg) {
            CourseActivity playLocalActivity = activityWeakReference.get();
            if (playLocalActivity != null) {
                playLocalActivity.onChangeQualityFail(code, msg);
            }
        }
    }

    private static class MyStoppedListener implements OnStoppedListener {
        private WeakReference<CourseActivity> activityWeakReference;

        public MyStoppedListener(CourseActivity activity) {
            activityWeakReference = new WeakReference<CourseActivity>(activity);
        }

        @Override
        public void onStop() {
            CourseActivity playLocalActivity = activityWeakReference.get();
            if (playLocalActivity != null) {
                playLocalActivity.onStopped();
            }
        }
    }

    /**
     * Both outcomes of a quality switch only show a fixed toast from string resources.
     */
    private void onChangeQualitySuccess(String finalQuality) {
        FixedToastUtils.show(getApplicationContext(), getString(R.string.log_change_quality_success));
    }

    void onChangeQualityFail(int code, String msg) {
        FixedToastUtils.show(getApplicationContext(), getString(R.string.log_change_quality_fail));
    }

    private static class MyOrientationChangeListener implements AliyunVodPlayerView.OnOrientationChangeListener {

        private final WeakReference<CourseActivity> weakReference;

        public MyOrientationChangeListener(CourseActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void orientationChange(boolean from, AliyunScreenMode currentMode) {
            CourseActivity playLocalActivity = weakReference.get();
        }
    }

    /**
     * Builds the more dialog from the player's current speed and volume, then wires its controls
     * back to the player: speed radios and the brightness and volume seek bars; the screen cast
     * and barrage buttons only show a toast.
     */
    private void showMore(final CourseActivity activity) {
        //更多框
        showMoreDialog = new AlivcShowMoreDialog(activity);
        AliyunShowMoreValue showMoreValue = new AliyunShowMoreValue();
        showMoreValue.setSpeed(mAliyunVodPlayerView.getCurrentSpeed());
        showMoreValue.setVolume((int) mAliyunVodPlayerView.getCurrentVolume());
        ShowMoreView showMoreView = new ShowMoreView(activity, showMoreValue);
        showMoreDialog.setContentView(showMoreView);
        showMoreDialog.show();

        showMoreView.setOnScreenCastButtonClickListener(new ShowMoreView.OnScreenCastButtonClickListener() {
            @Override
            public void onScreenCastClick() {
                //投屏，功能待开发
                Toast.makeText(activity, "功能正在开发中......", Toast.LENGTH_SHORT).show();
            }
        });
        showMoreView.setOnBarrageButtonClickListener(new ShowMoreView.OnBarrageButtonClickListener() {
            @Override
            public void onBarrageClick() {
                //弹幕，功能待开发
                Toast.makeText(activity, "功能正在开发中......", Toast.LENGTH_SHORT).show();
            }
        });

        showMoreView.setOnSpeedCheckedChangedListener(new ShowMoreView.OnSpeedCheckedChangedListener() {
            @Override
            public void onSpeedChanged(RadioGroup group, int checkedId) {
                // Maps each radio id to a speed value; an unknown id leaves the speed unchanged.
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
        // 亮度的seek
        if (mAliyunVodPlayerView != null) {
            showMoreView.setBrightness(mAliyunVodPlayerView.getScreenBrightness());
        }
        showMoreView.setOnLightSeekChangeListener(new ShowMoreView.OnLightSeekChangeListener() {
            @Override
            public void onStart(SeekBar seekBar) {

            }

            @Override
            public void onProgress(SeekBar seekBar, int progress, boolean fromUser) {
                // Brightness goes to both the window and the player, so the player's own
                // brightness value matches what the window shows.
                setWindowBrightness(progress);

                if (mAliyunVodPlayerView != null) {
                    mAliyunVodPlayerView.setScreenBrightness(progress);
                }
            }

            @Override
            public void onStop(SeekBar seekBar) {

            }
        });

        // 系统声音的seek
        if (mAliyunVodPlayerView != null) {
            showMoreView.setVoiceVolume(mAliyunVodPlayerView.getCurrentVolume());
        }
        showMoreView.setOnVoiceSeekChangeListener(new ShowMoreView.OnVoiceSeekChangeListener() {
            @Override
            public void onStart(SeekBar seekBar) {

            }

            @Override
            public void onProgress(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is divided by 100 for the player volume, so 50 becomes 0.5f.
                mAliyunVodPlayerView.setCurrentVolume(progress / 100f);
            }

            @Override
            public void onStop(SeekBar seekBar) {

            }
        });
    }

    /**
     * 设置当前亮度
     *
     * @param brightness 范围在0～255之间
     */
    private void setWindowBrightness(int brightness) {
        // Converts the 0 to 255 value into the window's 0.0 to 1.0 fraction, so 128 gives about
        // 0.502, and applies it to this activity's window only.
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.screenBrightness = brightness / 255.0f;
        window.setAttributes(lp);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Resizes the player for the new orientation.
        updatePlayerViewMode();
    }

    /**
     * Portrait shows the system bars and gives the player full width with a 16:9 height; landscape
     * fills the screen. The casts need the player's parent to be a LinearLayout.
     */
    private void updatePlayerViewMode() {
        if (mAliyunVodPlayerView != null) {
            int orientation = getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                mAliyunVodPlayerView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                LinearLayout.LayoutParams vlp = (LinearLayout.LayoutParams) mAliyunVodPlayerView.getLayoutParams();
                // Height is width times 9/16, truncated: a screen 1080 pixels wide gives 607.
                vlp.height = (int) (ScreenUtils.getWidth(this) * 9.0f / 16);
                vlp.width = ViewGroup.LayoutParams.MATCH_PARENT;

            } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // Unless isStrangePhone returns true, the window goes fullscreen and the status
                // and navigation bars hide in sticky immersive mode.
                if (!isStrangePhone()) {
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    mAliyunVodPlayerView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                }
                LinearLayout.LayoutParams vlp = (LinearLayout.LayoutParams) mAliyunVodPlayerView.getLayoutParams();
                vlp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                vlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
        }
    }

    /**
     * Brightness gestures on the player update both the window and the player's stored value, the
     * same pair the seek bar in the more dialog updates.
     */
    private static class MyOnScreenBrightnessListener implements AliyunVodPlayerView.OnScreenBrightnessListener {
        private WeakReference<CourseActivity> weakReference;

        public MyOnScreenBrightnessListener(CourseActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onScreenBrightness(int i) {
            CourseActivity activity = weakReference.get();
            if (activity != null) {
                activity.setWindowBrightness(i);

                if (activity.mAliyunVodPlayerView != null) {
                    activity.mAliyunVodPlayerView.setScreenBrightness(i);
                }
            }
        }
    }

    //渲染播放完成监听
    private void onCompletion() {

    }

    private void onStopped() {

    }

    private static class MyShowMoreClickLisener implements ControlView.OnShowMoreClickListener {
        WeakReference<CourseActivity> weakReference;

        MyShowMoreClickLisener(CourseActivity activity) {
            weakReference = new WeakReference<>(activity);
        }
        @Override
        public void showMore() {
            final CourseActivity activity = weakReference.get();
            if (activity != null) {
                // Taps within 1000 ms of the last accepted one are dropped: with oldTime 5000, a
                // tap at 5800 is ignored and one at 6200 opens the dialog and becomes the new
                // oldTime. oldTime starts at 0, so the first tap always passes.
                long nowTime = System.currentTimeMillis();
                if (nowTime - activity.oldTime > 1000) {
                    activity.oldTime = nowTime;
                } else {
                    return;
                }
                activity.showMore(activity);
            }
        }
    }
}
