/*
 * Home screen that shows three entry tiles in a paged grid, asks for storage permissions, and
 * opens a class named in a deep link. It also starts version and agreement checks whose answers
 * arrive in onApiFinished. onApiFinished dispatches on the API name: a higher server version code
 * shows a VersionDialog, a positive "OnLineClass" result launches InClassActivity with the stored
 * classID, and a "getIsGreenHide" code other than 1 shows MainHideDialog. The grid and the page
 * listener share currentPage, which turns a tile position into an index into listDatas.
 * MainHideDialog calls back into showHide, showHideMessage and aGreeHide.
 */
package com.telvarix.kezhan.layout;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.telvarix.kezhan.R;
import com.telvarix.kezhan.common.ConfigurationUtil;
import com.telvarix.kezhan.common.MainViewPagerAdapter;
import com.telvarix.kezhan.common.MultilayerGridAdapter;
import com.telvarix.kezhan.common.PermissionUtils;
import com.telvarix.kezhan.common.PubFun;
import com.telvarix.kezhan.common.SystemUtil;
import com.telvarix.kezhan.common.TActivity;
import com.telvarix.kezhan.common.VersionUtils;
import com.telvarix.kezhan.controller.ClassController;
import com.telvarix.kezhan.controller.SystemController;
import com.telvarix.kezhan.controller.UserController;
import com.telvarix.kezhan.helper.ActivityHelper;
import com.telvarix.kezhan.helper.ApiResult;
import com.telvarix.kezhan.model.ScenesModel;
import com.telvarix.kezhan.model.UserEntity;
import com.telvarix.kezhan.model.VersionModel;
import com.tencent.ticsaas.activities.InClassActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 主页
 */
public class MainActivity extends TActivity {

    /**
     * Matched in onRequestPermissionsResult, so only the storage request made in onCreate can lead
     * to the settings dialog.
     */
    private static final int PERMISSION_REQUEST_CODE = 1001;
    private ViewPager viewPager;
    private List<View> viewPagerList;
    private List<ScenesModel> listDatas;
    /**
     * The order fixes the grid indexes: live_class is 0, recoled_class is 1 and enter_class is 2,
     * as showClassList expects.
     */
    private int[] modules = {
            R.string.live_class,
            R.string.recoled_class,
            R.string.enter_class
    };
    //声明圆点指示器数组
    private ImageView[] ivPoints;
    //总的页数
    private int totalPage;
    //每页显示的最大数量
    private int mPageSize = 6;
    private ViewGroup points;
    /**
     * Set by onPageSelected and read by the grid click listener to offset a page-local position.
     */
    private int currentPage;
    /**
     * Holds the deep link's "name" parameter until the "OnLineClass" response, where it is parsed
     * as an int.
     */
    private String classID;

    private VersionDialog dialog;

    /**
     * Local version code, compared with the server's versionCode when the "getversion" response
     * arrives.
     */
    private int vision;

    private boolean flag;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.activityStart(this);
        setContentView(R.layout.activity_main);

        // The permission field is declared further down, but instance initializers run in the
        // constructor, so the array is filled before onCreate reads it.
        if (!PermissionUtils.checkPermissionsGroup(this, permission)) {
            PermissionUtils.requestPermissions(this, permission, PERMISSION_REQUEST_CODE);
        }
        // This order matters: buildHomeItem reads the viewPager and points views that iniViews
        // finds, and the listDatas that setDatas fills.
        iniViews();
        setDatas();
        buildHomeItem();

        Uri data = getIntent().getData();
        if(data!=null){
            // getQueryParameter gives null if the link has no "name" parameter, and that null is
            // then passed on as the class id.
            classID = data.getQueryParameter("name");
            // A logged-in user enters the class at once; anyone else gets the enter-room screen
            // with the id filled in.
            if(UserController.isLogin()){
                ClassController.EnterClass(this, classID,UserController.getUserName());
            }
            else{
                ActivityHelper.showEnterRoom(this,classID);
            }
        }

        vision = VersionUtils.getVersion(this);
        flag = true;
        SystemController.getVersion(this, "user");

        SystemController.getIsAGreeHide(this,PubFun.getDevNo());
    }

    @Override
    public void onApiFinished(String apiName, ApiResult Result) {
        super.onApiFinished(apiName, Result);
        if (Result.isOk()) {
            if ("getversion".equalsIgnoreCase(apiName)) {
                // optJSONObject returns null when "version" is missing, so the null check below
                // also covers a response without that object.
                VersionModel model=VersionModel.entityWithJSON(Result.getJSON().optJSONObject("version"));
                if (model != null) {
                    int serverCode = model.versionCode;//线上版本号
                    // Only a strictly newer server code prompts: local 5 against server 6 shows
                    // the dialog, while 6 against 6 does not.
                    if (vision < serverCode) { // 本地版本大于服务器时不提示更新
                        System.out.println("新版本：v"+serverCode+"   旧版本v"+vision);
                        showUploadApkDialog(model.centent,model.versionName);
                    }

                }

            }
            else if("OnLineClass".equalsIgnoreCase(apiName)){
                int result =Result.getResultCode();
                if(result>0){
                    UserEntity user = UserController.getLoginUser();
                    // classID must be a decimal integer string, because Integer.parseInt throws on
                    // anything else. The numeric token is passed on as text.
                    launchInActivity(189277,Integer.parseInt(classID),user.mobile,Integer.toString(user.token),user.userSig);
                }else{
                    Toast.makeText(this,Result.getResultMessage(), Toast.LENGTH_SHORT).show();
                }
            }
            else if("aGreeHide".equalsIgnoreCase(apiName)){

            }
            else if("getIsGreenHide".equalsIgnoreCase(apiName)){
                // Any result code other than 1 shows the agreement dialog.
                if(Result.getResultCode()==1){

                }else{
                    showHideDialog("课站用户协议和隐私政策");
                }
            }
        } else {
            // A failed result for any API name shows the server's message.
            Toast.makeText(this, Result.getResultMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 弹出对话框
     * @param content
     * @param version
     */
    public void  showUploadApkDialog(String content,String version) {

        // A new dialog is built on every call. It receives this activity so it can call back into
        // it.
        dialog=new VersionDialog(this,R.style.addDownloadDialog,this,R.layout.activity_download_apk,content,version);
        dialog.show();
    }

    /**
     * Queues the APK through DownloadManager under the fixed name KeZhan.apk in
     * ConfigurationUtil.APK_PATH of the public Downloads directory. It returns once the request is
     * enqueued, not when the download finishes.
     */
    public void downloadApk(String url) throws PackageManager.NameNotFoundException {
        // 先删除存在的apk文件
        File file = new File(
                ConfigurationUtil.APK_PATH_ABSOULT+ "/KeZhan.apk");
        // Removes an earlier copy at the absolute path. This must be the same file that the
        // destination below resolves to.
        SystemUtil.deleteLocal(file);

        Uri uri = Uri.parse(url);
        DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        //设置漫游状态下是否可以下载
        request.setAllowedOverRoaming(true);

        //设置文件类型
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        // The MIME type comes from the URL's extension. If the URL has no extension MimeTypeMap
        // knows, mimeString is null.
        String mimeString = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
        request.setMimeType(mimeString);
        //在通知栏中显示，下载完成后也显示
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setTitle("正在下载");
        request.setVisibleInDownloadsUi(true);

        // The path is relative to the public Downloads directory. It has to agree with
        // APK_PATH_ABSOULT above for the delete to hit the same file.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, ConfigurationUtil.APK_PATH + "/KeZhan.apk");
        //将下载请求加入下载队列
        downloadManager.enqueue(request);

    }

    /**
     * Packs the arguments under the fixed keys that InClassActivity is started with.
     * FLAG_ACTIVITY_SINGLE_TOP reuses that activity if it is already on top.
     */
    private void launchInActivity(int companyId,int classId,String userid,String userToken,String userSig) {
        Intent intent = new Intent(this, InClassActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Bundle bundle = new Bundle();
        bundle.putInt("company_id", companyId);
        bundle.putInt("class_id", classId);
        bundle.putString("user_id", userid);
        bundle.putString("user_token", userToken);
        bundle.putString("user_sig", userSig);
        intent.putExtras(bundle);
        startActivity(intent);

    }

    String[] permission = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other request codes go only to the superclass.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            boolean hasAllGranted = true;
            // A single denial is enough to show the dialog. An empty grantResults array, as on a
            // cancelled request, leaves hasAllGranted true.
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    hasAllGranted = false;
                    break;
                }
            }

            if (hasAllGranted) {

            } else {
                showPermissionDialog();
            }
        }
    }

    /**
     * Cached so that repeated denials reuse one dialog instead of building a new one each time.
     */
    AlertDialog openAppDetDialog = null;
    /**
     * 展示设置权限dialog
     */
    private void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.app_name) + "需要访问 \"外部存储器读写权限\","
                + "否则会影响视频下载的功能使用, 请到 \"应用信息 -> 权限\" 中设置！");
        builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                // The "package:" URI points the settings screen at this app's own details page.
                intent.setData(Uri.parse("package:" + getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                startActivity(intent);
            }
        });
        // The dialog is not cancelable, so only its two buttons close it.
        builder.setCancelable(false);
        builder.setNegativeButton("暂不设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        // The dialog is built once and then reused. The isShowing check stops a second show while
        // it is still on screen.
        if (null == openAppDetDialog) {
            openAppDetDialog = builder.create();
        }
        if (null != openAppDetDialog && !openAppDetDialog.isShowing()) {
            openAppDetDialog.show();
        }
    }

    /**
     * 初始化控件
     */
    private void iniViews() {
        viewPager = (ViewPager) findViewById(R.id.home_viewPager);
        points = (ViewGroup) findViewById(R.id.points);
    }

    /**
     * 初始化数据
     */
    private void setDatas() {
        listDatas = new ArrayList<>();
        for (int i = 0; i < modules.length; i++) {
            listDatas.add(new ScenesModel(getResources().getString(modules[i]), R.mipmap.icon_home_player));
        }
    }

    /**
     * 构造首页子项布局
     */
    private void buildHomeItem() {
        LayoutInflater inflater = LayoutInflater.from(this);

        // The page count is rounded up: 3 items give ceil(0.5) = 1 page, and 7 items would give 2
        // pages.
        totalPage = (int) Math.ceil(listDatas.size() * 1.0 / mPageSize);

        viewPagerList = new ArrayList<>();
        for (int i = 0; i < totalPage; i++) {
            //每个页面都是inflate出一个新实例
            GridView gridView = (GridView) inflater.inflate(R.layout.alivc_home_girdview, viewPager, false);
            // Every page's adapter gets the whole list plus its page index i and the page size.
            MultilayerGridAdapter adapter = new MultilayerGridAdapter(this, listDatas, i, mPageSize);
            gridView.setAdapter(adapter);

            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Converts to a listDatas index: tapping position 2 on page 1 gives 2 + 1 * 6
                    // = 8.
                    int pos = position + currentPage * mPageSize;
                    showClassList(pos);
                    Log.i("TAG", "position的值为：" + position + "-->pos的值为：" + pos);
                }
            });

            viewPagerList.add(gridView);
        }

        viewPager.setAdapter(new MainViewPagerAdapter(viewPagerList));

        //设置圆点指示器
        //总的页数大于1时，才显示
        if (totalPage > 1) {
            //设置底部小点的数量
            ivPoints = new ImageView[totalPage];

            //循环取得小点图片
            for (int i = 0; i < ivPoints.length; i++) {
                ImageView icon = new ImageView(this);
                icon.setLayoutParams(new ViewGroup.LayoutParams(10, 10));

                if (i == 0) {
                    //给一个默认选中的效果
                    icon.setBackgroundResource(R.mipmap.page_selected_indicator);
                } else {
                    icon.setBackgroundResource(R.mipmap.page_normal_indicator);
                }

                ivPoints[i] = icon;

                //设置圆点图片左右之间的间距
                LinearLayout.LayoutParams pointParams = new LinearLayout.LayoutParams(
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                );
                // The same dimension resource gives equal spacing on both sides of each dot.
                pointParams.leftMargin = (int) getResources().getDimension(R.dimen.app_home_points_item_margin);
                pointParams.rightMargin = (int) getResources().getDimension(R.dimen.app_home_points_item_margin);
                points.addView(icon, pointParams);
            }
            points.setVisibility(View.VISIBLE);
        } else {
            points.setVisibility(View.GONE);
        }

        //给ViewPager添加滚动监听
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                //设置图片滚动指示器背景
                setImageBackground(position);
                // Has to stay current for the grid click listener, which reads it to compute the
                // absolute index.
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void showClassList(int position) {
        // The indexes follow the order of modules. Any other index falls back to showHome.
        if (position == 0) {
            ActivityHelper.showMyClass(this);
        } else if (position == 1) {
            ActivityHelper.showMyRecordedClass(this);
        } else if (position == 2) {
            ActivityHelper.showEnterRoom(this,"");
        } else {
            ActivityHelper.showHome();
        }

    }

    /**
     * 设置选中的tip的背景
     *
     * @param selectItems
     */
    private void setImageBackground(int selectItems) {
        // Marks exactly one dot as selected, namely the one at selectItems.
        for (int i = 0; i < ivPoints.length; i++) {
            if (i == selectItems) {
                ivPoints[i].setBackgroundResource(R.mipmap.page_selected_indicator);
            } else {
                ivPoints[i].setBackgroundResource(R.mipmap.page_normal_indicator);
            }
        }
    }

    private MainHideDialog hideDialog;
    public void showHideDialog(String text) {

        // Passing this lets the dialog's buttons call aGreeHide and showHideMessage.
        hideDialog=new MainHideDialog(this,R.style.addDownloadDialog,this,R.layout.activity_hide,text);
        hideDialog.show();
    }

    /**
     * Called by MainHideDialog on cancel, on back and for unknown button ids. In those cases the
     * dialog stays open.
     */
    public void showHideMessage(){
        Toast.makeText(this,"使用课站需要同意课站用户协议和隐私政策",Toast.LENGTH_SHORT).show();
    }
    /**
     * 同意
     */
    public void aGreeHide(){
        // Called from the dialog's agree button just before it dismisses itself. The device number
        // identifies who agreed.
        SystemController.aGreeHide(this,PubFun.getDevNo());
    }

    private DescDiaLog descDialog;
    /**
     * Opened from the clickable span inside MainHideDialog's agreement text.
     */
    public void showHide() {
        descDialog=new DescDiaLog(this,R.style.addDownloadDialog,this,R.layout.activity_dialog_hide,"课站用户协议和隐私政策");
        descDialog.show();
    }

    public void showKeZhan(View view) {
        ActivityHelper.showKeZhan();
    }
}
