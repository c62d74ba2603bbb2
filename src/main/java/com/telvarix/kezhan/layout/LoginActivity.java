/*
 * Runs the sign-in screen, which holds a login panel and a register panel that share one layout
 * and are swapped by a mode flag. Button clicks send requests through UserController, and replies
 * are handled in onApiFinished, which chains the next step. A successful Login or ValidCode asks
 * SystemController whether the privacy policy has been accepted. Depending on the answer, the
 * screen either finishes at once or opens the policy dialog, whose acceptance finishes it later.
 * Register widgets stay unbound until the first switch into register mode, so every register path
 * checks both registerPanelInited and registerMode before touching them.
 */
package com.telvarix.kezhan.layout;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.telvarix.kezhan.R;
import com.telvarix.kezhan.common.CountDownTimerUtils;
import com.telvarix.kezhan.common.PubFun;
import com.telvarix.kezhan.common.TActivity;
import com.telvarix.kezhan.controller.SystemController;
import com.telvarix.kezhan.controller.UserController;
import com.telvarix.kezhan.helper.ApiResult;
import com.telvarix.kezhan.ui.ClearableEditTextWithIcon;

public class LoginActivity extends TActivity {
    private final static String TAG = LoginActivity.class.getSimpleName();
    /**
     * Intent extra key for the kickOut flag passed to start; when true, parseIntent shows the
     * kickout_content string.
     */
    private final static String KICK_OUT = "KICK_OUT";

    private View loginLayout;
    private View registerLayout;
    private ClearableEditTextWithIcon loginAccountEdit;
    private ClearableEditTextWithIcon confirmPasswordEdit;
    private ClearableEditTextWithIcon loginPasswordEdit;
    private ClearableEditTextWithIcon registerAccountEdit;
    private EditText registerCodeEdit;
    private ClearableEditTextWithIcon registerPasswordEdit;
    private Button loginBtn;
    private Button registerBtn;
    private TextView registerSendCode;
    private TextView switchModeBtn;
    /**
     * registerMode picks which panel is visible and whether the text watcher acts.
     * registerPanelInited turns true once, on the first entry into register mode, after which the
     * register fields are non-null and stay bound.
     */
    private boolean registerMode = false;
    private boolean registerPanelInited = false;
    /**
     * Each show call replaces these references with a newly built dialog.
     */
    private DescDiaLog descDialog;
    private HideDialog hideDialog;

    public static void start(Context context) {
        start(context, false);
    }

    /**
     * CLEAR_TOP with SINGLE_TOP means that if a LoginActivity is already in the task, the
     * activities above it are finished and that instance gets the intent through onNewIntent
     * instead of a new one being created, so the extra must be read in both places.
     */
    public static void start(Context context, boolean kickOut) {
        final Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(KICK_OUT, kickOut);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.app_name);
        toolbar.setLogo(R.drawable.actionbar_logo_white);
        setSupportActionBar(toolbar);

        // parseIntent only reads the extra, so it can run before the panels are bound.
        // setupRegisterPanel binds only the shared layouts and buttons, leaving the register text
        // fields to switchMode.
        parseIntent();
        setupLoginPanel();
        setupRegisterPanel();
        getBatteryOptimizations();

    }

    /** A running login screen reused by start() shows the kick-out message too. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        parseIntent();
    }

    /**
     * This runs from onCreate and onNewIntent.
     */
    private void parseIntent() {
        final Intent intent = getIntent();
        // A missing extra reads as false, so a plain launch shows no message.
        if (intent.getBooleanExtra(KICK_OUT, false)) {
            showMessage(getString(R.string.kickout_content));
        }

    }

    public void showHideDialog(String title){
        hideDialog = new HideDialog(this,R.style.addDownloadDialog,
                this,R.layout.activity_hide,title);
        hideDialog.show();
    }

    public void showHideMessage(){
        Toast.makeText(this,"使用课站需要同意课站隐私政策",Toast.LENGTH_SHORT).show();
    }

    public void aGreeHide(){
        // Records acceptance for the current login user's name, so it only makes sense after Login
        // or ValidCode has succeeded; an ok reply of type aGreeHide in onApiFinished then finishes
        // the screen.
        SystemController.aGreeHide(this, UserController.getLoginUser().userName);
    }

    public void showHide(){
        descDialog = new DescDiaLog(this,R.style.addDownloadDialog,
                this,R.layout.activity_dialog_hide,
                "隐私政策");
        descDialog.show();
    }

    private void setupLoginPanel() {
        loginAccountEdit = (ClearableEditTextWithIcon) findViewById(R.id.edit_login_account);
        loginPasswordEdit = (ClearableEditTextWithIcon) findViewById(R.id.edit_login_password);
        loginBtn = (Button) findViewById(R.id.done);

        loginAccountEdit.setIconResource(R.drawable.user_account_icon);
        loginPasswordEdit.setIconResource(R.drawable.user_pwd_lock_icon);

        // Caps typing at 11 account characters and 20 password characters, as register allows.
        loginAccountEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
        loginPasswordEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });

        loginAccountEdit.addTextChangedListener(textWatcher);
        loginPasswordEdit.addTextChangedListener(textWatcher);

        // Setting the text after the watcher is attached runs afterTextChanged once, so the login
        // button starts disabled while both fields are empty.
        loginAccountEdit.setText("");
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                login();
            }
        });
    }

    private void setupRegisterPanel() {
        loginLayout = findViewById(R.id.login_layout);
        registerLayout = findViewById(R.id.register_layout);

        switchModeBtn = (TextView) findViewById(R.id.forget_password_tip);
        registerBtn = (Button) findViewById(R.id.register_btn);
        registerSendCode = (TextView) findViewById(R.id.register_sendcode);

        registerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                register();
            }
        });

        registerSendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode();
            }
        });

        switchModeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchMode();
            }
        });
    }

    /**
     * Background and white text are set on every call whatever the flag, so only setEnabled
     * differs between the two states.
     */
    private void updateBtn(TextView v, boolean enabled) {
        v.setBackgroundResource(R.drawable.g_blue_btn_selector);
        v.setEnabled(enabled);
        v.setTextColor(getResources().getColor(R.color.white));
    }

    private void login() {
        // Sends the raw, untrimmed text of both fields; empty input is kept out only by loginBtn
        // being disabled through the text watcher.
        UserController.Login(this, loginAccountEdit.getEditableText().toString(), loginPasswordEdit.getEditableText().toString());
    }

    /**
     * Dispatches on the request type, compared case-insensitively. Login and ValidCode both lead
     * to the privacy-policy query rather than finishing directly, so finishing waits on that
     * answer. Any failed result, of any type, only shows the server message and leaves the screen
     * as it is.
     */
    @Override
    public void onApiFinished(final String type, final ApiResult result) {
        super.onApiFinished(type, result);
        if (result.isOk()) {
            if ("Login".equalsIgnoreCase(type)) {
                SystemController.getIsAGreeHide(this,UserController.getLoginUser().userName);
            } else if ("SendCode".equalsIgnoreCase(type)) {
                Toast.makeText(this, "验证码已发送", Toast.LENGTH_SHORT).show();
            }else if ("ValidCode".equalsIgnoreCase(type)) {
                SystemController.getIsAGreeHide(this, UserController.getLoginUser().userName);
            }else if ("aGreeHide".equalsIgnoreCase(type)) {
                doLoginFinish();
            }else if ("getIsGreenHide".equalsIgnoreCase(type)) {
                // Code 1 finishes at once; any other code opens the policy dialog instead, from
                // which aGreeHide can later finish the screen.
                if (result.getResultCode() == 1){
                    doLoginFinish();
                }else {
                    showHideDialog("隐私政策");
                }
            }
        } else {
            Toast.makeText(this, result.getResultMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    public void doLoginFinish() {
        // Hands the received intent back to the caller with result code 8193 before closing.
        setResult(8193, getIntent());
        finish();
    }

    private void sendCode() {
        // Register fields are null until switchMode first enters register mode, so this guard
        // keeps them from being touched before then.
        if (!registerMode || !registerPanelInited) {
            return;
        }

        // Length 1 to 20 matches the account filter set in switchMode; the format test follows
        // through PubFun.isMobileNO.
        if (registerAccountEdit.length() <= 0 || registerAccountEdit.length() > 20) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
            return;
        }

        String account = registerAccountEdit.getText().toString();
        if (!PubFun.isMobileNO(account)) {
            Toast.makeText(this, "手机号格式错误", Toast.LENGTH_SHORT).show();
            return;
        }
        // The countdown starts right after the request is sent, without waiting for its reply, and
        // runs 60000 ms in 1000 ms ticks on registerSendCode.
        UserController.SendCode(this, account);
        //验证码按钮开始倒计时
        new CountDownTimerUtils(registerSendCode, 60000, 1000).start();  //60*1000

    }

    private void register() {
        if (!registerMode || !registerPanelInited) {
            return;
        }

        if (!checkRegisterContentValid(true)) {
            return;
        }

        // Sends account, code and password in one ValidCode call; its ok reply is handled like a
        // login in onApiFinished.
        UserController.ValidCode(this, registerAccountEdit.getText().toString(),
                registerCodeEdit.getText().toString(),
                registerPasswordEdit.getText().toString());
    }

    /**
     * 校验注册输入框中用户新输入的内容是否合法
     * @param showToast 当内容非法时，是否显示吐司提示
     * @return 内容是否合法
     */
    private boolean checkRegisterContentValid(boolean showToast) {
        if (!registerMode || !registerPanelInited) {
            return false;
        }

        if (registerAccountEdit.length() <= 0 || registerAccountEdit.length() > 20) {
            if (showToast) {
                Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
            }
            return false;
        }

        // The trim test rejects codes made only of spaces: three spaces have length 3 and pass the
        // length bounds, but trim to an empty string.
        if (registerCodeEdit.length() <= 0 || registerCodeEdit.length() > 10 ||
                registerCodeEdit.getText().toString().trim().isEmpty()) {
            if (showToast) {
                Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
            }
            return false;
        }

        // Passwords of 6 to 20 characters pass; 20 is also the most the input filter on this field
        // lets through.
        if (registerPasswordEdit.length() < 6 || registerPasswordEdit.length() > 20) {
            if (showToast) {
                Toast.makeText(this, R.string.register_password_tip, Toast.LENGTH_SHORT).show();
            }
            return false;
        }

        // Exact, case-sensitive comparison. The confirm field has no length filter, but any text
        // that differs from the 6-to-20-character password fails here.
        if (!registerPasswordEdit.getText().toString().equals(confirmPasswordEdit.getText().toString())) {
            if (showToast) {
                Toast.makeText(this, R.string.password_error, Toast.LENGTH_SHORT).show();
            }
            return false;
        }

        return true;
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // The watcher is also attached to the register fields, but it only acts in login mode,
            // enabling loginBtn when both login fields hold at least one character.
            if (!registerMode) {
                boolean enable = loginAccountEdit.getText().length() > 0
                        && loginPasswordEdit.getText().length() > 0;
                updateBtn(loginBtn, enable);
            }
        }
    };

    private void getBatteryOptimizations() {

        // isIgnoringBatteryOptimizations exists only from API 23, hence the version check. While
        // the app is not exempt, each onCreate opens the system request for this package.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent();
            String packageName = this.getPackageName();
            PowerManager pm = (PowerManager) this.getSystemService(POWER_SERVICE);
            if (!pm.isIgnoringBatteryOptimizations(packageName)) {
                intent.setAction("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS");
                intent.setData(Uri.parse("package:" + packageName));
                startActivity(intent);
            }
        }
    }


    /**
     * Flips the mode, binds the register widgets on the first entry only, then swaps panel
     * visibility, title and switch text to match.
     */
    private void switchMode() {
        registerMode  = !registerMode;
        // Binding only once keeps filters and watchers from being added again on later toggles.
        if(registerMode && !registerPanelInited) {
            registerAccountEdit = (ClearableEditTextWithIcon) findViewById(R.id.edit_register_account);
            registerCodeEdit = (EditText) findViewById(R.id.edit_register_nickname);
            registerPasswordEdit = (ClearableEditTextWithIcon) findViewById(R.id.edit_register_password);
            confirmPasswordEdit = (ClearableEditTextWithIcon) findViewById(R.id.confirm_password);

            registerAccountEdit.setIconResource(R.drawable.user_account_icon);
            registerPasswordEdit.setIconResource(R.drawable.user_pwd_lock_icon);
            confirmPasswordEdit.setIconResource(R.drawable.user_pwd_lock_icon);

            registerAccountEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
            registerPasswordEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });

            registerAccountEdit.addTextChangedListener(textWatcher);
            registerPasswordEdit.addTextChangedListener(textWatcher);

            registerPanelInited = true;
        }

        setTitle(registerMode ? R.string.register : R.string.login);
        loginLayout.setVisibility(registerMode ?  View.GONE : View.VISIBLE);
        registerLayout.setVisibility(registerMode ? View.VISIBLE : View.GONE);
        switchModeBtn.setText(registerMode ? R.string.login_has_account : R.string.forget_password);

        if (registerMode) {
            // In register mode the button is always enabled; validation happens on click in
            // checkRegisterContentValid.
            updateBtn(registerBtn, true);
        }
        else {
            final boolean enabled = (loginAccountEdit.getText().length() > 0) && (loginPasswordEdit.getText().length() > 0);
            updateBtn(registerBtn, enabled);
        }
    }
}
