/*
 * Lets the user type a room value and, once the server accepts it, opens the classroom screen.
 * startActivity stores a create-or-join flag in the intent. onCreate reads that flag and a
 * "classID" extra to prefill the field and choose the prompt. The button handler checks the field,
 * then ClassController.EnterClass sends it. The reply arrives in onApiFinished, which reads the
 * field again, parses it as an int and hands it, with the logged-in user's mobile, token and sig,
 * to launchInActivity.
 */
package com.telvarix.kezhan.layout;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telvarix.kezhan.R;
import com.telvarix.kezhan.common.TActivity;
import com.telvarix.kezhan.controller.ClassController;
import com.telvarix.kezhan.controller.UserController;
import com.telvarix.kezhan.helper.ApiResult;
import com.telvarix.kezhan.model.UserEntity;
import com.tencent.ticsaas.activities.InClassActivity;

public class EnterClassActivity extends TActivity {

    /**
     * Intent key shared by startActivity and onCreate; if the two strings differed, the flag would
     * always read back as the default false.
     */
    private static final String EXTRA_DATA = "EXTRA_DATA";
    @BindView(R.id.room_tip)
    TextView roomTip;
    @BindView(R.id.room_edit)
    EditText roomEdit;
    private ImageView back;
    private static final String TAG = "EnterClassActivity";
    private static final int PERMISSION_REQUEST_CODE = 10;
    /**
     * True when the screen is opened to create a room: the prompt then asks for a room name and
     * the digits-only check in onClick is skipped.
     */
    private boolean isCreate = false;

    public static final void startActivity(Context context, boolean isCreate) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_DATA, isCreate);
        intent.setClass(context, EnterClassActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_class);
        ButterKnife.bind(this);
        isCreate = getIntent().getBooleanExtra(EXTRA_DATA, false);
        // startActivity only puts the flag, so for its callers this key is absent, getString
        // returns null and the field starts empty.
        String classid = getIntent().getExtras().getString("classID");
        roomEdit.setText(classid);
        if (isCreate) {
            roomTip.setText(R.string.room_name);
        } else {
            roomTip.setText(R.string.enter_room_id);
        }
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @OnClick(R.id.success_btn)
    public void onClick() {
        // Trimmed only for this check: "  12 " passes here, but the untrimmed text is what the
        // digit check and the request use.
        if (TextUtils.isEmpty(roomEdit.getText().toString().trim())) {
            Toast.makeText(this, "不能为空", Toast.LENGTH_SHORT).show();
            return;

        }
        // Join mode needs digits only, e.g. "1024" passes and "10a4" fails; matches must fit the
        // whole string, so surrounding spaces also fail.
        if (!isCreate && !roomEdit.getText().toString().matches("[0-9]+")) {
            Toast.makeText(this, "房间号为数字", Toast.LENGTH_SHORT).show();
            return;
        }
        enterRoom();
    }

    private void enterRoom() {
        ClassController.EnterClass(this,roomEdit.getText().toString(), UserController.getUserName());
    }

    @Override
    public void onApiFinished(String reqName, ApiResult result){
        super.onApiFinished(reqName, result);
        if (result.isOk()) {
            // Only a positive result code opens the classroom; a zero or negative code is treated
            // like a failed request and just shows the server message.
            if(result.getResultCode()>0) {
                UserEntity user = UserController.getLoginUser();
                // The room id is read from the field again here, and the int token is passed on as
                // its decimal string. A room name typed in create mode may not be a number.
                try {
                    // A digit string can still overflow int, e.g. "99999999999" passes the onClick
                    // check but ends up in the catch below.
                    launchInActivity(189277, Integer.parseInt(roomEdit.getText().toString()),
                            user.mobile, Integer.toString(user.token), user.userSig);
                } catch (NumberFormatException e) {
                    Toast.makeText(this, "房间号为数字", Toast.LENGTH_SHORT).show();
                }
            }else {
                Toast.makeText(this,result.getResultMessage(),Toast.LENGTH_SHORT).show();
            }
        }else{
            Toast.makeText(this,result.getResultMessage(),Toast.LENGTH_SHORT).show();
        }
    }

    private void launchInActivity(int companyId, int classId, String userId, String userToken, String userSig) {
        Intent intent = new Intent(this, InClassActivity.class);
        // NEW_TASK lets the start work from any context, and SINGLE_TOP reuses the classroom
        // activity if it is already on top instead of stacking another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        // These bundle keys are the only data passed to InClassActivity; the ids go as ints and
        // the credentials as strings.
        bundle.putInt("company_id", companyId);
        bundle.putInt("class_id", classId);
        bundle.putString("user_id", userId);
        bundle.putString("user_token", userToken);
        bundle.putString("user_sig", userSig);
        intent.putExtras(bundle);
        startActivity(intent);

    }
}
