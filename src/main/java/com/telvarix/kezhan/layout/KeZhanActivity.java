/*
 * Shows an about screen with the app's version name, a back button, a logout button and two
 * methods that open web pages in a browser. The logout button keeps its layout visibility unless
 * UserController reports a logged-in user, in which case it is shown. OpenWeb and OpenHide take a
 * View so the layout can name them as onClick handlers.
 */
package com.telvarix.kezhan.layout;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvarix.kezhan.R;
import com.telvarix.kezhan.common.LogoutHelper;
import com.telvarix.kezhan.common.VersionUtils;
import com.telvarix.kezhan.controller.UserController;

public class KeZhanActivity extends AppCompatActivity {
    private TextView tVersion;
    private Button bLoginOut;
    private ImageView mAliyunBackBtn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kezhan);

        tVersion = (TextView) findViewById(R.id.tVersion);
        tVersion.setText(VersionUtils.getVersionName(this));

        mAliyunBackBtn = (ImageView)findViewById(R.id.aliyun_back_btn);

        mAliyunBackBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        bLoginOut = (Button)findViewById(R.id.loginout_btn);

        if(UserController.isLogin()){
            bLoginOut.setVisibility(View.VISIBLE);
        }

        bLoginOut.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Logout is delegated entirely to LogoutHelper with this activity and a false
                // flag; nothing else on this screen changes here.
                LogoutHelper.logout(KeZhanActivity.this,false);
            }
        });
    }

    public void OpenWeb(View view) {
        Uri uri = Uri.parse("https://www.classroom-app.example");
        Intent intent = new  Intent(Intent.ACTION_VIEW,uri);
        // resolveActivity returns null when no installed app can open the link; the tap is then
        // ignored instead of throwing ActivityNotFoundException.
        if(intent.resolveActivity(getPackageManager())!=null){
            startActivity(intent);
        }
    }

    public void OpenHide(View view){
        Uri uri = Uri.parse("https://www.classroom-app.example/html/hidedesc");
        Intent intent = new  Intent(Intent.ACTION_VIEW,uri);
        // Same check as OpenWeb, applied to the policy page.
        if(intent.resolveActivity(getPackageManager())!=null){
            startActivity(intent);
        }
    }
}
