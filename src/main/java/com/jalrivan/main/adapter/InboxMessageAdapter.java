/*
 * Lists inbox messages with sender, content, relative time and avatar, and sends taps, long
 * presses and accept or reject presses to a Listener. Each bind stores the InboxMessage itself as
 * the tag of the row and of both buttons, so the shared click handlers can recover the message
 * from the clicked view. The message type string decides which actions apply: accept and reject
 * buttons appear only for pending friendship or group invitations, plain taps act only on group
 * events, and long presses act on transfers and group events. refresh can swap the whole list or
 * replace a single message in place.
 */
package com.jalrivan.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrivan.kamartaj.R;
import com.jalrivan.main.model.InboxMessage;
import com.jalrivan.main.util.helper.DateHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class InboxMessageAdapter extends RecyclerView.Adapter {

    Context context;
    Listener listener;
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public InboxMessageAdapter(Context context) {
        this.context = context;
    }

    /**
     * After refresh(List) this holds the caller's list itself, not a copy.
     */
    List<InboxMessage> messages = new ArrayList<>();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_inbox_message_item,null);
        // Row click handlers are set once, at creation; the message they act on comes from the tag
        // set at bind time.
        itemView.setOnClickListener(onItemClick);
        itemView.setOnLongClickListener(onItemLongClick);
        return InviterHolder.getHolder(itemView);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        InviterHolder item = (InviterHolder) holder;
        InboxMessage message = messages.get(position);
        // Button handlers and tags are set on every bind because a recycled holder may have shown
        // a different message before.
        item.btnConfirm.setOnClickListener(onAcceptClick);
        item.btnReject.setOnClickListener(onRejectClick);
        item.btnConfirm.setTag(message);
        item.btnReject.setTag(message);
        item.itemView.setTag(message);
        if(message.getSenderName()!=null) {
            item.txvName.setText(message.getSenderName());
        } else {
            // Cleared explicitly so a reused row does not keep the previous sender's name.
            item.txvName.setText("");
        }
        item.txvContent.setText(message.getDisplayType());
        String timeAsgo = DateHelper.shared().getInboxMessageTimeBefore(message.getCreatedAtDate());
        item.txvTime.setText(timeAsgo);

        // This type match ignores case, so "friendship" also qualifies. A status of 0 shows the
        // buttons; any other status or type hides them.
        if(message.getType().equalsIgnoreCase("Friendship") ||
                message.getType().equalsIgnoreCase("GroupInvitation")) {
            if(message.getStatus()==0) {
                item.showButton();
            } else {
                item.hideButton();
            }
        } else {
            item.hideButton();
        }

        // When there is a URL, Picasso shows the placeholder while loading and then the avatar.
        if(message.getAvatarUrl()!=null && !message.getAvatarUrl().isEmpty()) {
            try {
                String avatarUrl = message.getAvatarUrl();
                Picasso.with(context).load(avatarUrl).placeholder(R.drawable.placeholder_profile_picture).into(item.imgvAvatar);

            } catch (NullPointerException ex) {
                item.imgvAvatar.setImageResource(R.drawable.placeholder_profile_picture);
                ex.printStackTrace();
            }
        } else {
            // Without a URL, any pending Picasso load for this view is cancelled first, so a
            // request started for an earlier message cannot replace the placeholder later.
            Picasso.with(context).cancelRequest(item.imgvAvatar);
            item.imgvAvatar.setImageResource(R.drawable.placeholder_profile_picture);
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    public void refresh(List<InboxMessage> data) {
        messages = data;
        notifyDataSetChanged();
    }

    /**
     * indexOf finds the message by equals. A message not in the list gives -1 and nothing changes;
     * otherwise the slot is replaced and only that row is redrawn.
     */
    public void refresh(InboxMessage message) {
        int index = messages.indexOf(message);
        if (index>=0&&index<=messages.size()){
            messages.set(index,message);
            notifyItemChanged(index);
        }
    }

    View.OnClickListener onItemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener!=null && v.getTag()!=null) {
                InboxMessage msg = (InboxMessage) v.getTag();
                // This comparison is case-sensitive, unlike the button check in onBindViewHolder,
                // and only "GroupEvent" messages reach the listener.
                if(msg.getType().equals("GroupEvent")) {
                    listener.onItemClick(msg);
                }
            }
        }
    };

    View.OnLongClickListener onItemLongClick = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if(listener!=null && v.getTag()!=null){
                InboxMessage msg = (InboxMessage) v.getTag();
                // Returning true consumes the long press for transfers and group events; returning
                // false lets other handling of the press run.
                if (msg.getType().equals("Transfer") ||
                        msg.getType().equals("GroupEvent")) {
                    listener.onItemLongClick(msg);
                    return true;
                }
                return false;
            }
            return false;
        }
    };

    /**
     * Passes on the message stored as the button's tag; the buttons are visible only for pending
     * invitations.
     */
    View.OnClickListener onAcceptClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener!=null){
                InboxMessage message = (InboxMessage) v.getTag();
                listener.onAcceptClick(message);
            }
        }
    };
    View.OnClickListener onRejectClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener!=null){
                InboxMessage message = (InboxMessage) v.getTag();
                listener.onRejectClick(message);
            }
        }
    };
    /**
     * Holder for one message row; hideButton and showButton switch the accept and reject buttons
     * together.
     */
    public static class InviterHolder extends RecyclerView.ViewHolder {
        TextView txvName;
        TextView txvContent;
        TextView txvTime;
        ImageView imgvAvatar;
        ImageButton btnReject;
        ImageButton btnConfirm;

        public static InviterHolder getHolder(View view) {
            return new InviterHolder(view);
        }

        public InviterHolder(View itemView) {
            super(itemView);
            this.txvName = (TextView) itemView.findViewById(R.id.txv_name);
            this.txvTime = (TextView) itemView.findViewById(R.id.txv_time);
            this.txvContent = (TextView) itemView.findViewById(R.id.txv_content);
            this.imgvAvatar = (ImageView) itemView.findViewById(R.id.imgv_avatar);
            this.btnReject = (ImageButton) itemView.findViewById(R.id.btn_reject);
            this.btnConfirm = (ImageButton) itemView.findViewById(R.id.btn_confirm);
        }

        public void hideButton(){
            btnConfirm.setVisibility(View.GONE);
            btnReject.setVisibility(View.GONE);
        }

        public void showButton(){
            btnConfirm.setVisibility(View.VISIBLE);
            btnReject.setVisibility(View.VISIBLE);
        }
    }

    public interface Listener{
        void onItemClick(InboxMessage message);
        void onAcceptClick(InboxMessage message);
        void onRejectClick(InboxMessage message);
        void onItemLongClick(InboxMessage message);
    }
}
