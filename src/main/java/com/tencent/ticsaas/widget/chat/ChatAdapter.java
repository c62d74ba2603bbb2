/*
 * Binds each message in the owner's list to a row inflated from class_chat_item_layout. The
 * adapter only reads the list, so the count and rows follow whatever the owner has added before
 * notifying. The nickname is hidden for system messages, given the highlight colour for the
 * teacher, and set back to the layout's colour otherwise.
 */
package com.tencent.ticsaas.widget.chat;

import android.content.res.ColorStateList;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.ticsaas.core.R;

import java.util.List;

/**
 * Shows chat messages. The list is held, not copied, so the owner adds to it and notifies.
 */
public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ChatViewHolder> {

    private final List<ChatMessage> messages;

    public ChatAdapter(List<ChatMessage> messages) {
        this.messages = messages;
    }

    @NonNull
    @Override
    public ChatViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.class_chat_item_layout, parent, false);
        return new ChatViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ChatViewHolder holder, int position) {
        holder.bind(messages.get(position));
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    static class ChatViewHolder extends RecyclerView.ViewHolder {
        private final TextView nicknameView;
        private final TextView contentView;
        /**
         * Captured before any bind changes the colour, so a recycled row can be put back to the
         * original.
         */
        private final ColorStateList nicknameColors;

        ChatViewHolder(@NonNull View itemView) {
            super(itemView);
            nicknameView = itemView.findViewById(R.id.tv_chat_nickname);
            contentView = itemView.findViewById(R.id.tv_chat_content);
            // The layout's own colour, used for everyone except the teacher.
            nicknameColors = nicknameView.getTextColors();
        }

        /**
         * A system message shows its content only. The teacher's nickname is highlighted.
         */
        void bind(ChatMessage message) {
            contentView.setText(message.getContent());
            if (message.getType() == ChatMessage.TYPE_SYSTEM) {
                nicknameView.setVisibility(View.GONE);
                return;
            }
            // Rows are recycled, so visibility and colour are set on every bind. Otherwise a row
            // that last showed a system or teacher message would keep a hidden or highlighted
            // nickname.
            nicknameView.setVisibility(View.VISIBLE);
            nicknameView.setText(message.getNickname());
            if (message.getType() == ChatMessage.TYPE_TEACHER) {
                nicknameView.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.light_color));
            } else {
                nicknameView.setTextColor(nicknameColors);
            }
        }
    }
}
