// Stand-in for the classroom service SDK (not served by any registry): the courseware container. It
// puts the courseware page in a CourseWareView's WebView and registers the JavaScript interface
// "classroomContainer" through which the page talks to the app; commands of the class reach the
// listener's onInteractAction.
package com.tencent.ticsaas.classroom;

import android.content.Context;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.tencent.ticsaas.core.action.Action;
import com.tencent.ticsaas.widget.courseware.CourseWareView;

import org.json.JSONObject;

public class ContainerManager {

    public interface OnContainerEventListener {
        void onInit();

        void onShowMessageBox(String options);

        void onShowNativeView(String viewName, boolean show);

        void onVideoViewPositionChanged(double leftInPercent, double topInPercent, double widthInPercent,
                                        double heightInPercent);

        void onVideoTitle(String title);

        void onInteractAction(Action action);
    }

    /** What the courseware page calls, as window.classroomContainer.*. */
    public class PageInterface {
        @JavascriptInterface
        public void showMessageBox(String options) {
            listener.onShowMessageBox(options);
        }

        @JavascriptInterface
        public void showNativeView(String viewName, boolean show) {
            listener.onShowNativeView(viewName, show);
        }

        @JavascriptInterface
        public void setVideoTitle(String title) {
            listener.onVideoTitle(title);
        }
    }

    private Context context;
    private OnContainerEventListener listener;
    private CourseWareView courseWareView;

    void setContext(Context context) {
        this.context = context;
    }

    public void setContainerEventListener(OnContainerEventListener listener) {
        this.listener = listener;
    }

    public void init(JSONObject classInfo) {
        courseWareView = new CourseWareView(context);
        WebView webView = courseWareView.getWebView();
        webView.addJavascriptInterface(new PageInterface(), "classroomContainer");
        webView.loadUrl(classInfo.optString("coursewareUrl", "about:blank"));
        listener.onInit();
    }

    public void uninit() {
        courseWareView = null;
    }

    public View getCourseWareView() {
        return courseWareView;
    }

    public void evaluateJs(String js) {
        evaluateJs(js, null);
    }

    public void evaluateJs(String js, ValueCallback<String> callback) {
        if (courseWareView != null) {
            courseWareView.getWebView().evaluateJavascript(js, callback);
        }
    }

    void dispatch(Action action) {
        if (listener != null) {
            listener.onInteractAction(action);
        }
    }
}
