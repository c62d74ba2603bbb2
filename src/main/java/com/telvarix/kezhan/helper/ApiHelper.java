/*
 * Each call counts itself in pending, runs request on a pooled thread, then posts one Runnable to
 * the main looper that closes any wait dialog and delivers the ApiResult. Failures come back as
 * ApiResult.failure, not as exceptions.
 */
package com.telvarix.kezhan.helper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

import com.telvarix.kezhan.common.ConfigurationUtil;
import com.telvarix.kezhan.common.OnBackListener;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Calls the API server: posts the parameters as a form to ConfigurationUtil.APIHOST + path on a
 * worker thread and hands the reply to the listener on the main thread.
 */
public class ApiHelper {
    /**
     * A cached pool reuses idle threads and starts new ones for concurrent calls, so calls do not
     * wait on each other.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    /** Calls whose reply has not yet been posted to the main thread. */
    static final AtomicInteger pending = new AtomicInteger();

    public static void CallApi(String path, Map<String, String> params, OnBackListener<ApiResult> listener) {
        CallApi(path, params, listener, false);
    }

    /**
     * @param showWait shows a wait indicator on the top activity until the reply comes
     */
    public static void CallApi(final String path, final Map<String, String> params,
                               final OnBackListener<ApiResult> listener, boolean showWait) {
        // Null when showWait is false or showWaitDialog finds no live top activity; the reply path
        // checks for null.
        final ProgressDialog waitDialog = showWait ? showWaitDialog() : null;
        // Counted on the calling thread before the task is queued, so a queued call already counts
        // as pending.
        pending.incrementAndGet();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final ApiResult result = request(path, params);
                // The listener and the dialog are handled on the main thread, so they may touch
                // views.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (waitDialog != null && waitDialog.isShowing()) {
                            waitDialog.dismiss();
                        }
                        if (listener != null) {
                            listener.onCallBack(result);
                        }
                    }
                });
                // Runs right after posting, so the count can drop before the listener has run.
                pending.decrementAndGet();
            }
        });
    }

    private static ProgressDialog showWaitDialog() {
        Activity top = ActivityHelper.getTopActivity();
        // A finishing activity cannot host a dialog, so the call proceeds without one.
        if (top == null || top.isFinishing()) {
            return null;
        }
        ProgressDialog dialog = new ProgressDialog(top);
        dialog.setMessage("请稍候...");
        // Not cancelable, so the user cannot dismiss it before the reply arrives.
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    private static ApiResult request(String path, Map<String, String> params) {
        HttpURLConnection conn = null;
        try {
            StringBuilder body = new StringBuilder();
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    if (body.length() > 0) {
                        body.append('&');
                    }
                    // Null values are sent as empty strings; for example a="1 2" and b=null encode
                    // as a=1+2&b=.
                    body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
                }
            }
            conn = (HttpURLConnection) new URL(ConfigurationUtil.APIHOST + path).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream os = conn.getOutputStream();
            os.write(body.toString().getBytes("UTF-8"));
            os.close();
            // Any status other than 200 becomes a failure carrying that code, and the body is not
            // read.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return ApiResult.failure("服务器错误：" + conn.getResponseCode());
            }
            InputStream ins = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // Reads the whole reply before parsing; read returns -1 at the end of the stream.
            while ((n = ins.read(buf)) > 0) {
                bytes.write(buf, 0, n);
            }
            ins.close();
            return new ApiResult(new JSONObject(bytes.toString("UTF-8")));
        } catch (Exception e) {
            return ApiResult.failure("网络连接失败，请稍后重试");
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
