/*
 * Shared helpers for the classroom tests: they open InClassActivity with the intent extras it
 * reads, drain loopers, read dialog text and fetch member records. open, confirm and member end
 * with settle(), so callers can assert straight after them without running queued work themselves.
 * openAsStudent goes through open() and fragmentOf expects the activity that produces.
 */
package com.tencent.ticsaas.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.tencent.ticsaas.classroom.ClassroomManager;
import com.tencent.ticsaas.common.callback.Callback;
import com.tencent.ticsaas.core.R;
import com.tencent.ticsaas.core.member.MemberInfo;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Opens the classroom screen the way the app does, with the stand-in's users. */
final class ClassroomHost {
    /**
     * Fixed id, token and signature that openAsStudent passes in; TEACHER is the id other tests
     * use as the sender of teacher actions.
     */
    static final String STUDENT = "13800000001";
    static final String STUDENT_TOKEN = "834921";
    static final String STUDENT_SIG = "eJw1jMEKgjAQRH9l2XOIbYKp";
    static final String TEACHER = "13900000001";

    private ClassroomHost() {
    }

    static ActivityController<InClassActivity> open(int classId, String userId, String token, String sig) {
        Intent intent = new Intent();
        // The same agency id the teacher test sets on Config directly.
        intent.putExtra("company_id", 189277);
        intent.putExtra("class_id", classId);
        intent.putExtra("user_id", userId);
        intent.putExtra("user_token", token);
        intent.putExtra("user_sig", sig);
        ActivityController<InClassActivity> controller =
                Robolectric.buildActivity(InClassActivity.class, intent).setup();
        // Settling after setup lets the classroom's startup work finish before the activity is
        // handed back.
        settle();
        return controller;
    }

    static InClassActivity openAsStudent(int classId) {
        return open(classId, STUDENT, STUDENT_TOKEN, STUDENT_SIG).get();
    }

    /** Runs what the main looper and the stand-in's worker have queued, until both are quiet. */
    static void settle() {
        // Five rounds, each running every non-main looper and then the main one, let work posted
        // back and forth between them finish. Anything still queued after the fifth round stays
        // queued.
        for (int i = 0; i < 5; i++) {
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                // The main looper is skipped here and idled after the others, so replies they post
                // to it run in the same round.
                if (looper != Looper.getMainLooper()) {
                    shadowOf(looper).idle();
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    static void confirm(Dialog dialog) {
        dialog.findViewById(R.id.btn_ok).performClick();
        settle();
    }

    /** The stand-in's member record of the user in the room, or null when not in it. */
    static MemberInfo member(String userId) {
        // A one-element array holds whatever the callback delivers; onError leaves it null.
        MemberInfo[] found = new MemberInfo[1];
        ClassroomManager.getInstance().getMemberInfo(userId, new Callback() {
            @Override
            public void onSuccess(Object o) {
                found[0] = (MemberInfo) o;
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
            }
        });
        // The callback may run from queued work, so settling comes before the result is read.
        settle();
        return found[0];
    }

    static BaseClassFragment fragmentOf(InClassActivity activity) {
        // The classroom screen is the fragment in fragment_container; the cast fails if it is not
        // a BaseClassFragment.
        return (BaseClassFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }
}
