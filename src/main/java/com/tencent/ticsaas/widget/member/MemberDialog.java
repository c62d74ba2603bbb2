/*
 * Shows the member panel, with the teacher's name in a header and the other members in a
 * pull-to-refresh list backed by MemberAdapter. On creation it registers as a
 * MemberInfoChangedListener and asks, on the worker thread, for the teacher's nickname and the
 * member list. Member lists arrive through onMemberInfoChanged, which moves to the UI thread,
 * drops the teacher, syncs the local user's chat-mute setting and refreshes the adapter. onInit
 * unregisters the listener.
 */
package com.tencent.ticsaas.widget.member;

import android.content.Context;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.tencent.ticsaas.Config;
import com.tencent.ticsaas.classroom.ClassroomManager;
import com.tencent.ticsaas.common.callback.Callback;
import com.tencent.ticsaas.core.R;
import com.tencent.ticsaas.core.settings.ClassSettingsManager;
import com.tencent.ticsaas.core.member.MemberInfo;
import com.tencent.ticsaas.observer.MemberInfoChangedListener;
import com.tencent.ticsaas.observer.MemberInfoChangedObservable;
import com.tencent.ticsaas.widget.BaseMenuDialog;

import java.util.ArrayList;
import java.util.List;

public class MemberDialog extends BaseMenuDialog implements MemberInfoChangedListener {
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView memberList;
    private MemberAdapter adapter;
    private TextView teacherInfo;
    private Config config;
    private String teacherId;

    public MemberDialog(@NonNull Context context) {
        this(context, R.style.BaseMenuDialog);
    }

    private MemberDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);

        inflateContent(R.layout.class_member_panel_layout);
        if (ClassroomManager.getInstance().getConfig().isTeacher()) {
            findViewById(R.id.iv_header_kickoff).setVisibility(View.VISIBLE);
        }
        teacherInfo = findViewById(R.id.teacher_info);

        refreshLayout = findViewById(R.id.srl_member_container);
        // A pull gesture requests the list again; the spinner stops only when updateMembers runs.
        refreshLayout.setOnRefreshListener(this::requestMemberList);

        memberList = findViewById(R.id.rv_member_info_view);
        memberList.setLayoutManager(new LinearLayoutManager(context,
                LinearLayoutManager.VERTICAL, false));
        // Starts with an empty list, so getItemCount is 0 until the first update.
        adapter = new MemberAdapter(context, new ArrayList<>());
        memberList.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        config = ClassroomManager.getInstance().getConfig();
        teacherId = config.getTeacherId();
        MemberInfoChangedObservable.getInstance().addObserver(this);
        ClassroomManager.getInstance().runOnWorkerThread(this::loadTeacherName);
        ClassroomManager.getInstance().runOnWorkerThread(this::requestMemberList);
    }

    private void requestMemberList() {
        // No callback is passed, so this dialog receives the result only through
        // onMemberInfoChanged.
        ClassroomManager.getInstance().queryMemberList(null);
    }

    private void loadTeacherName() {
        ClassroomManager.getInstance().getUserNickname(config.getTeacherId(), new Callback() {
            @Override
            public void onSuccess(Object o) {
                setTeacherName((String)o);
            }

            @Override
            public void onError(String module, int errorCode, String errorMsg) {

            }

            public void setTeacherName(String name) {
                teacherInfo.setText(name);
            }
        });
    }

    @Override
    public void onMemberInfoChanged(List<MemberInfo> memberList) {
        // Posting to the RecyclerView runs the update on the UI thread, whichever thread delivered
        // the list.
        this.memberList.post(() -> updateMembers(memberList));
    }

    private void updateMembers(List<MemberInfo> memberList) {
        if (!"public"
                .equals(ClassroomManager.getInstance().getConfig().getClassInfo().getClassType())) {
            findViewById(R.id.iv_header_camera).setVisibility(View.VISIBLE);
        }

        // The teacher is shown in the header, not in the member list
        MemberInfo teacherInfo = null;
        for (MemberInfo memberInfo : memberList) {
            if (teacherId.equals(memberInfo.getUserId())) {
                teacherInfo = memberInfo;
            } else {
                // Only a non-teacher entry matching the local user updates ClassSettingsManager,
                // so a student's chat mute follows the flag in the received list.
                if (config.getUserId().equals(memberInfo.getUserId())) {
                    ClassSettingsManager.getInstance().setChatMuted(memberInfo.getDeviceStatus().isMsgMuted());
                }
            }
        }
        if (teacherInfo != null) {
            // Removes the teacher from the list that was passed in, and that same list then
            // becomes the adapter's list.
            memberList.remove(teacherInfo);
        }
        adapter.setMembers(memberList);
        adapter.notifyDataSetChanged();
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onInit() {
        // Unregistering before super.onInit stops later list changes from reaching this dialog.
        MemberInfoChangedObservable.getInstance().deleteObserver(this);
        super.onInit();
    }

    @Override
    public void show() {
        // Each show asks for a fresh list.
        requestMemberList();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Multiplying before dividing keeps integer precision. On a 1920 by 1080 display the
        // window becomes 1344 wide and 864 high.
        lp.height = size.y * 80 / 100;
        lp.width = size.x * 70 / 100;
        getWindow().setAttributes(lp);
        super.show();
    }
}
