/*
 * Tests the classroom action bar: beginning and ending a class as the teacher, a student's
 * hand-up, the settings switches, the network-quality label and the logo download. Each test
 * resets ClassroomManager. Its getData() JSON holds the class status and the agency icon URL, and
 * getReportedEvents() lists what the bar reported. The teacher test builds the bar on a bare
 * Activity after filling Config. The other tests reach the bar through the fragment of a student's
 * InClassActivity.
 */
package com.tencent.ticsaas.activities;

import static com.tencent.ticsaas.activities.ClassroomHost.TEACHER;
import static com.tencent.ticsaas.activities.ClassroomHost.confirm;
import static com.tencent.ticsaas.activities.ClassroomHost.fragmentOf;
import static com.tencent.ticsaas.activities.ClassroomHost.latestDialog;
import static com.tencent.ticsaas.activities.ClassroomHost.member;
import static com.tencent.ticsaas.activities.ClassroomHost.openAsStudent;
import static com.tencent.ticsaas.activities.ClassroomHost.settle;
import static com.tencent.ticsaas.activities.ClassroomHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.ticsaas.Config;
import com.tencent.ticsaas.classroom.ClassroomManager;
import com.tencent.ticsaas.core.R;
import com.tencent.ticsaas.core.member.DeviceStatus;
import com.tencent.ticsaas.core.trtc.LiveVideoManager;
import com.tencent.ticsaas.widget.settings.ClassroomActionBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ClassroomActionBarTest {

    @Before
    public void newService() {
        ClassroomManager.reset();
    }

    /**
     * Reads a TextView's text under root as a plain string.
     */
    private static String label(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void teacherBeginsAndAfterConfirmEndsTheClass() {
        Config config = ClassroomManager.getInstance().getConfig();
        // The same id as both user and teacher makes this user the teacher, so the begin button is
        // expected to show and hand-up to be hidden.
        config.setAgencyId(189277).setClassId(1003).setUserId(TEACHER).setTeacherId(TEACHER);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ClassroomActionBar bar = new ClassroomActionBar(activity);
        boolean[] over = new boolean[1];
        bar.setClassActionListener(() -> over[0] = true);
        // The bar becomes the content view and the loopers are settled before labels are read, so
        // the nickname looked up for TEACHER has arrived.
        activity.setContentView(bar);
        settle();
        assertEquals("王老师", label(bar, R.id.tv_user_nickname));
        assertEquals(View.GONE, bar.findViewById(R.id.tv_hand_up).getVisibility());

        bar.findViewById(R.id.tv_begin_class).performClick();
        settle();
        assertTrue(config.isClassOn());
        assertEquals("下课", label(bar, R.id.tv_begin_class));
        // Class 1003 is expected at index 2 of the classes array; beginning marks it "ing", and a
        // confirmed end marks it "end".
        assertEquals("ing", ClassroomManager.getInstance().getData().optJSONArray("classes")
                .optJSONObject(2).optString("status"));

        // A second tap on the button, which now reads "end class", is expected only to ask for
        // confirmation; the listener runs after OK.
        bar.findViewById(R.id.tv_begin_class).performClick();
        Dialog dialog = latestDialog();
        assertEquals("确定要下课吗？", text(dialog, R.id.tv_confirm_dialog_message));
        assertEquals("课栈", text(dialog, R.id.tv_confirm_dialog_title));
        assertFalse(over[0]);
        confirm(dialog);
        assertTrue(over[0]);
        assertFalse(dialog.isShowing());
        assertEquals("end", ClassroomManager.getInstance().getData().optJSONArray("classes")
                .optJSONObject(2).optString("status"));
    }

    @Test
    public void studentHandUpTogglesAndIsReported() {
        View root = fragmentOf(openAsStudent(1003)).getView();
        TextView handUp = root.findViewById(R.id.tv_hand_up);
        assertEquals(View.GONE, root.findViewById(R.id.tv_begin_class).getVisibility());
        assertEquals("小明", label(root, R.id.tv_user_nickname));
        // Each tap is expected to flip the label and report hand_up or hand_down. Only the last
        // two events are compared, since other events may come before them.
        handUp.performClick();
        assertEquals("取消举手", handUp.getText().toString());
        handUp.performClick();
        assertEquals("举手", handUp.getText().toString());
        List<String> events = ClassroomManager.getInstance().getReportedEvents();
        assertEquals(Arrays.asList("hand_up", "hand_down"), events.subList(events.size() - 2, events.size()));
    }

    @Test
    public void eachSettingReachesTheLiveVideoManagerAndQuitLeaves() {
        InClassActivity activity = openAsStudent(1003);
        View root = fragmentOf(activity).getView();
        root.findViewById(R.id.iv_setting).performClick();
        assertTrue(root.findViewById(R.id.iv_setting).isSelected());
        Dialog panel = latestDialog();
        // The front camera and the speaker start on, and their switches show it.
        assertTrue(((CompoundButton) panel.findViewById(R.id.sw_camera_front)).isChecked()
                && ((CompoundButton) panel.findViewById(R.id.sw_speaker)).isChecked());
        // sw_speaker is clicked twice, so the speaker ends on again; the last three reported
        // events are expected to be speaker_close, speaker_open and speaker_open.
        for (int id : new int[]{R.id.sw_camera, R.id.sw_camera_front, R.id.sw_beauty, R.id.sw_mirror,
                R.id.sw_mic, R.id.sw_speaker, R.id.sw_speaker, R.id.sw_mute}) {
            panel.findViewById(id).performClick();
        }
        settle();
        LiveVideoManager video = ClassroomManager.getInstance().getLiveVideoManager();
        // Front camera started on, so one click turns it off. Beauty and mirror are expected on
        // after one click each.
        assertFalse(video.isFrontCamera());
        assertTrue(video.isBeautyEnabled());
        assertTrue(video.isMirrorEnabled());
        assertTrue(video.isSpeakerEnabled());
        List<String> events = ClassroomManager.getInstance().getReportedEvents();
        assertEquals(Arrays.asList("speaker_close", "speaker_open", "speaker_open"),
                events.subList(events.size() - 3, events.size()));
        DeviceStatus self = member("13800000001").getDeviceStatus();
        assertTrue(self.isCameraOn() && self.isMicOn());

        // Quit is expected to finish the activity and clear Config's entered flag.
        panel.findViewById(R.id.btn_quit).performClick();
        settle();
        assertTrue(activity.isFinishing());
        assertFalse(ClassroomManager.getInstance().getConfig().isEnter());
    }

    @Test
    public void networkQualityFollowsTheDelay() {
        BaseClassFragment fragment = fragmentOf(openAsStudent(1003));
        TextView quality = fragment.getView().findViewById(R.id.tv_network_quality);
        // The first argument is the delay. The labels go from excellent at 20 to good at 49 to
        // poor at 50, so 50 is the first delay expected to be rated poor.
        fragment.onStatistics(20, 0, 0);
        assertEquals("网络优秀", quality.getText().toString());
        fragment.onStatistics(49, 0, 0);
        assertEquals("网络良好", quality.getText().toString());
        fragment.onStatistics(50, 0, 0);
        assertEquals("网络较差", quality.getText().toString());
    }

    @Test
    public void logoIsDownloadedFromTheAgencyIcon() throws Exception {
        // A real 300 by 210 PNG is written to a temp file so the logo load has an actual image to
        // decode.
        File png = File.createTempFile("logo", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(300, 210, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The first agency's iconUrl points at the file's URI before the activity opens, so the
        // fragment finds it when it loads the logo.
        ClassroomManager.getInstance().getData().optJSONArray("agencies").optJSONObject(0)
                .put("iconUrl", png.toURI().toString());
        ImageView logo = fragmentOf(openAsStudent(1003)).getView().findViewById(R.id.company_logo);
        // Settling lets the download and decode finish before the drawable is checked.
        settle();
        assertTrue(logo.getDrawable() instanceof BitmapDrawable);
    }
}
