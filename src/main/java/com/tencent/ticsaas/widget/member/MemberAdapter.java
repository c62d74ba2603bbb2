/*
 * Shows a classroom's members in a RecyclerView and lets a teacher control each student from that
 * student's row buttons. MemberAdapter holds the list and one shared ConfirmDialog, and it hands
 * showKickOffConfirm to each MemberViewHolder it creates as that row's kick-off callback. A click
 * on the mic, camera or mute button builds an action for the tapped member, flips the local
 * DeviceStatus flag and sends the action through ClassroomManager. On success it rebinds the row
 * so the icons match the new state. Kick-off first goes through the confirm dialog and sends its
 * own action only when the user confirms.
 */
package com.tencent.ticsaas.widget.member;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.tencent.ticsaas.classroom.ClassroomManager;
import com.tencent.ticsaas.common.callback.Callback;
import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.core.R;
import com.tencent.ticsaas.core.action.MediaAction;
import com.tencent.ticsaas.core.action.MemberAction;
import com.tencent.ticsaas.core.member.DeviceStatus;
import com.tencent.ticsaas.core.member.MemberInfo;
import com.tencent.ticsaas.widget.ConfirmDialog;

import java.util.List;

public class MemberAdapter extends RecyclerView.Adapter {
    private static final String TAG = "MemberAdapter";
    /**
     * Static, so every adapter and holder share these tints, and each new adapter overwrites them
     * with colors resolved from its own context.
     */
    private static int backgroundColor;
    private static int textColor;
    private List<MemberInfo> members;
    private Context context;
    private ConfirmDialog confirmDialog;

    /**
     * A row calls this when its kick-off button is tapped. The implementation shows the prompt and
     * passes the user's choice to the given listener.
     */
    public interface OnKickOffClickListener {
        void onKickOffClick(MemberInfo memberInfo, ConfirmDialog.OnOptionListener listener);
    }

    public MemberAdapter(Context context, List<MemberInfo> members) {
        this.members = members;
        this.context = context;
        backgroundColor = ContextCompat.getColor(context, R.color.background_color);
        textColor = ContextCompat.getColor(context, R.color.text_color);
        // One dialog per adapter, reused for every kick-off prompt. Its option listener is
        // replaced each time it is shown.
        confirmDialog = new ConfirmDialog(this.context);
    }

    /**
     * Swaps only the list reference, so the caller must call notifyDataSetChanged afterwards, as
     * MemberDialog does.
     */
    public void setMembers(List<MemberInfo> members) {
        this.members = members;
    }

    @NonNull
    @Override
    public MemberViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.class_member_item_layout, parent, false);
        // Passes showKickOffConfirm as the OnKickOffClickListener, so every row sends its kick-off
        // requests through this adapter's single dialog.
        return new MemberViewHolder(context, view, this::showKickOffConfirm);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MemberViewHolder viewHolder = (MemberViewHolder)holder;
        bindMemberItem(viewHolder, position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty and gives 0 rows.
        return members != null && members.size() > 0 ? members.size() : 0;
    }

    /**
     * Fills the shared dialog with the classroom's hint title and a prompt naming the member. It
     * then wraps the row's listener so the dialog is dismissed after either choice is passed on.
     */
    private void showKickOffConfirm(MemberInfo memberInfo, ConfirmDialog.OnOptionListener listener) {
        confirmDialog.setTexts(ClassroomManager.getInstance().getHintDialogTitle(), "是否踢出该学生 " + memberInfo.getNickname(),
                "是", "否");
        confirmDialog.setOptionListener(new ConfirmDialog.OnOptionListener() {
            @Override
            public void onConfirmClick() {
                listener.onConfirmClick();
                confirmDialog.dismiss();
            }

            @Override
            public void onCancelClick() {
                listener.onCancelClick();
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show();
    }

    public void bindMemberItem(@NonNull MemberViewHolder holder, int position) {
        // Guards only against a null or empty list; position itself is not range-checked.
        if (members == null || members.size() < 1) {
            return;
        }
        holder.bind(members.get(position));
    }

    static class MemberViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView nameView;
        ImageButton authButton;
        ImageButton micButton;
        ImageButton cameraButton;
        ImageButton handsUpButton;
        ImageButton bannedButton;
        ImageButton kickOffButton;
        MemberInfo member;
        OnKickOffClickListener kickOffListener;

        /**
         * Read once when the holder is built, so a later change of class type does not reach
         * existing rows.
         */
        String classType = ClassroomManager.getInstance().getConfig().getClassInfo().getClassType();

        public MemberViewHolder(Context ctx, View itemView, OnKickOffClickListener kickOffClickListener) {
            super(itemView);
            kickOffListener = kickOffClickListener;
            nameView = itemView.findViewById(R.id.tv_student_name);
            authButton = itemView.findViewById(R.id.iv_authorization);
            authButton.setOnClickListener(this);
            micButton = itemView.findViewById(R.id.iv_mic);
            micButton.setOnClickListener(this);
            cameraButton = itemView.findViewById(R.id.iv_camera);
            cameraButton.setOnClickListener(this);
            // The camera button is made visible for any class type other than "public"; for
            // "public" its layout visibility is left as it is.
            if (!"public".equals(classType)) {
                cameraButton.setVisibility(View.VISIBLE);
            }
            handsUpButton = itemView.findViewById(R.id.iv_handsup);
            handsUpButton.setOnClickListener(this);
            bannedButton = itemView.findViewById(R.id.iv_banned);
            bannedButton.setOnClickListener(this);
            kickOffButton = itemView.findViewById(R.id.iv_kickoff);
            kickOffButton.setOnClickListener(this);
            if (ClassroomManager.getInstance().getConfig().isTeacher()) {
                kickOffButton.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onClick(View view) {
            MemberAction memberAction = null;
            int viewId = view.getId();
            // Students still see the buttons, but their clicks return here, so only a teacher's
            // taps send actions.
            if (!ClassroomManager.getInstance().getConfig().isTeacher()) {
                return;
            }

            DeviceStatus status = member.getDeviceStatus();
            // The sender is the local user from config; each action sets the tapped member as its
            // target.
            String userId = ClassroomManager.getInstance().getConfig().getUserId();
            if (viewId == R.id.iv_mic) {
                // The action asks for the opposite of the current state: a mic that is on gets
                // "off", and one that is off gets "on".
                memberAction = status.isMicOn()
                        ? new MediaAction(userId, "off") : new MediaAction(userId, "on");
                ((MediaAction)memberAction).setDevice("mic");
                memberAction.setTargetUserId(member.getUserId());
                // The local flag is flipped before sending, so the bind on success draws the new
                // icon. For example, a mic with isMicOn true becomes state 0.
                status.setMicState(!status.isMicOn() ? 1 : 0);
            } else if (viewId == R.id.iv_camera) {
                memberAction = status.isCameraOn()
                        ? new MediaAction(userId, "off") : new MediaAction(userId, "on");
                ((MediaAction)memberAction).setDevice("camera");
                memberAction.setTargetUserId(member.getUserId());
                status.setCameraState(!status.isCameraOn() ? 1 : 0);
            } else if (viewId == R.id.iv_banned) {
                // A muted member gets "unmutemsg" and any other gets "mutemsg". The local flag
                // then flips the same way as for mic and camera.
                String msgType = status.isMsgMuted() ? "unmutemsg" : "mutemsg";
                memberAction = new MemberAction(userId, msgType);
                memberAction.setTargetUserId(member.getUserId());
                status.setMsgMuted(!status.isMsgMuted() ? 1 : 0);
            } else if (viewId == R.id.iv_kickoff) {
                if (kickOffListener != null) {
                    kickOffListener.onKickOffClick(member, new ConfirmDialog.OnOptionListener() {
                        @Override
                        public void onConfirmClick() {
                            MemberAction memberAction = new MemberAction(userId, "kickoff");
                            memberAction.setTargetUserId(member.getUserId());
                            ClassroomManager.getInstance().sendAction(memberAction, new Callback() {
                                @Override
                                public void onSuccess(Object o) {
                                    bind(member);
                                }

                                @Override
                                public void onError(String module, int errorCode, String errorMsg) {

                                }
                            });
                        }

                        @Override
                        public void onCancelClick() {

                        }
                    });
                }
            }

            // Reached with null for kick-off and for clicked ids that have no branch, such as the
            // authorization and hand-raise buttons.
            if (memberAction == null) {
                return;
            }

            ClassroomManager.getInstance().sendAction(memberAction, new Callback() {
                @Override
                public void onSuccess(Object o) {
                    bind(member);
                }

                @Override
                public void onError(String module, int errorCode, String errorMsg) {

                }
            });
        }

        /**
         * Stores the member for later clicks and redraws every icon from its DeviceStatus.
         */
        public void bind(MemberInfo memberInfo) {
            member = memberInfo;
            Logger.i(TAG, "setMemberInfo: " + member.toString());
            nameView.setText(member.getNickname());
            boolean isStudent = !ClassroomManager.getInstance().getConfig().isTeacher();
            // Icons are tinted with backgroundColor when the local user is a student and with
            // textColor when the local user is a teacher.
            int color = isStudent ? backgroundColor : textColor;
            DeviceStatus status = member.getDeviceStatus();
            micButton.setImageResource(status.isMicOn() ? R.mipmap.ic_mic_on : R.mipmap.ic_mic_off);
            micButton.setColorFilter(color);
            cameraButton.setImageResource(status.isCameraOn() ? R.mipmap.ic_camera_on : R.mipmap.ic_camera_off);
            cameraButton.setColorFilter(color);
            handsUpButton.setImageResource(status.isHandsUp() ? R.mipmap.ic_handsup_on : R.mipmap.ic_handsup_off);
            handsUpButton.setColorFilter(color);
            // The icon mapping is inverted here: a muted member shows ic_banned_off and an unmuted
            // one shows ic_banned_on.
            bannedButton.setImageResource(status.isMsgMuted() ? R.mipmap.ic_banned_off : R.mipmap.ic_banned_on);
            bannedButton.setColorFilter(color);
            kickOffButton.setImageResource(isStudent ? R.mipmap.ic_kickoff_disable : R.mipmap.ic_kickoff_on);
            kickOffButton.setColorFilter(color);
        }
    }
}
