/*
 * Shows the messages of one group activity in a RecyclerView, one row per GroupMessage with date,
 * sender name, icon and a text chosen by the message's content type. The message list, the
 * GroupActivity and the owner flag come either from a constructor or refresh call that passes them
 * in, or from a Realm lookup by activity id through RealmManager.fetchFirstItem, whose success
 * callback replaces them. onBindViewHolder reads groupActivity for member lookups, the creator id,
 * the goal type and the training type, so it must be set before rows with content data or training
 * messages are bound. A row click hands the message stored in the row's tag to the registered
 * Listener.
 */
package com.jalrivan.main.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrivan.kamartaj.Application;
import com.jalrivan.kamartaj.R;
import com.jalrivan.main.callbacks.OnSingleFetchCallback;
import com.jalrivan.main.components.RoundedImageView;
import com.jalrivan.main.manager.RealmManager;
import com.jalrivan.main.model.GroupActivity;
import com.jalrivan.main.model.GroupMember;
import com.jalrivan.main.model.GroupMessage;
import com.jalrivan.main.model.gson.TrainingRecord;
import com.jalrivan.main.util.helper.DateHelper;
import com.jalrivan.main.util.helper.Helper;

import jalrivan.com.core.util.DIException;
import jalrivan.com.core.util.Logger;

import io.realm.RealmObject;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ActivityMessageAdapter extends RecyclerView.Adapter{
    Context context;
    Listener listener;
    /**
     * Starts as an empty list, so getItemCount is 0 until a constructor or refresh supplies
     * messages.
     */
    List<GroupMessage> messages = new ArrayList<>();
    boolean isOwner = false;
    GroupActivity groupActivity;
    /**
     * Time in milliseconds of the last refresh(String) that was not throttled; starts at 0, so the
     * first call always passes.
     */
    long refreshTime;

    public interface Listener {
        void onItemClick(GroupMessage activityMessage);
    }


    /**
     * Looks up the row's child views once when the holder is created, so binding only sets their
     * content.
     */
    public static class ActivityMessageHolder extends RecyclerView.ViewHolder {
        TextView txvComment;
        TextView txvDate;
        TextView txvName;
        RoundedImageView imgvIcon;

        public static ActivityMessageHolder getHolder(View view) {
            ActivityMessageHolder holder = new ActivityMessageHolder(view);
            return holder;
        }

        public ActivityMessageHolder(View v) {
            super(v);
            this.txvDate = (TextView) v.findViewById(R.id.txv_date);
            txvName = (TextView) v.findViewById(R.id.txv_name);
            txvComment = (TextView) v.findViewById(R.id.txv_comment);
            imgvIcon = (RoundedImageView) v.findViewById(R.id.imgv_icon);
        }
    }

    public ActivityMessageAdapter(Context context) {
        this.context = context;
    }

    /**
     * Fields are assigned only inside onSuccess; a null id or a failed fetch leaves the list empty
     * and groupActivity null.
     */
    public ActivityMessageAdapter(Context context, final String id){
        this.context = context;
        if(id != null){
            RealmManager.shared().fetchFirstItem(GroupActivity.class, "id", id, new OnSingleFetchCallback<RealmObject>() {
                @Override
                public void onSuccess(RealmObject object) {
                    groupActivity = (GroupActivity)object;
                    messages = groupActivity.getMessages();
                    isOwner = groupActivity.isOwner();
                }

                @Override
                public void onFailure(@Nullable DIException e) {

                }
            });
        }
    }

    public ActivityMessageAdapter(Context context, List<GroupMessage> messages, boolean isOwner , GroupActivity groupActivity) {
        this.context = context;
        this.messages = messages;
        this.isOwner = isOwner;
        this.groupActivity = groupActivity;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * One listener shared by every row; it finds the message through the tag set in
     * onBindViewHolder, so recycled views report their current message.
     */
    View.OnClickListener onItemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() != null && listener != null) {
                GroupMessage myGroup =(GroupMessage) v.getTag();
                listener.onItemClick(myGroup);
            }
        }
    };


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_activity_item, null);
        // Attached once per created view rather than per bind, because the clicked message is read
        // from the tag at click time.
        view.setOnClickListener(onItemClick);

        return ActivityMessageHolder.getHolder(view);


    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ActivityMessageHolder myHolder = (ActivityMessageHolder) holder;
        Logger.d("ActivityMessageAdapter position: " + position);
        // Positions past the end of the list are left unbound, keeping whatever the recycled view
        // showed before.
        if(position >= messages.size()){
            return;
        }

        GroupMessage groupMessage = messages.get(position);
        // The sender is looked up only when the message has content data, so it stays null for
        // messages without it and the avatar falls back to the placeholder.
        GroupMember groupMember = null;
        if(groupMessage.getContentData() !=null ){
            groupMember = groupActivity.getMember(groupMessage.getContentData().getUserId());
        }



        myHolder.itemView.setTag(groupMessage);
        // The link mask is set before any setText below, because TextView applies auto-linking
        // when text is set; the movement method makes those links clickable.
        myHolder.txvComment.setAutoLinkMask(3);
        myHolder.txvComment.setMovementMethod(LinkMovementMethod.getInstance());
        myHolder.txvDate.setText(DateHelper.shared().formatDateStringWithHourAndMinute(groupMessage.getCreatedAtAsDate()));
        // Visibility and name are set on every bind because a recycled view keeps the values of
        // the row it showed before.
        myHolder.txvName.setVisibility(View.VISIBLE);
        myHolder.txvName.setText(groupMessage.getUserName());

        // Content type selects the row layout text; getContentType must not be null here, since
        // equals is called on it.
        if(groupMessage.getContentType().equals("GroupUser")){

            // With a user id, the message reads as "created" when that id equals the activity's
            // creator id and as "joined" otherwise; without a user id the raw message text is
            // shown.
            if(groupMessage.getContentData() != null && groupMessage.getContentData().getUserId()!=null ){
                String groupOriginalCreatorId = groupActivity.getCreatorId();
                if(groupMessage.getContentData().getUserId().equals(groupOriginalCreatorId)){
                    myHolder.txvComment.setText(Application.shared().getString(R.string.Activity_messageCreateActivity));
                }
                else{
                    // With no format arguments, String.format only applies format processing to
                    // the resource string.
                    myHolder.txvComment.setText(String.format(  Locale.getDefault(),Application.shared().getString(R.string.Activity_messageJoinActivity)));
                }

            }
            else{
                myHolder.txvComment.setText(groupMessage.getMessage());
            }


            if(groupMember != null){
                Helper.displayImageToImageView(context, groupMember.getImgUrl(), myHolder.imgvIcon, R.drawable.placeholder_profile_picture);
            }else{
                Helper.displayImageToImageView(context, null, myHolder.imgvIcon, R.drawable.placeholder_profile_picture);
            }

            // An empty or null sender name is replaced by the unknown-user string.
            if(groupMessage.getUserName() == null || groupMessage.getUserName().isEmpty() || groupMessage.getUserName().equals("")){
                myHolder.txvName.setVisibility(View.VISIBLE);
                myHolder.txvName.setText(context.getString(R.string.Activity_unknownUserName));
            }

        }else  if(groupMessage.getContentType().equals("GroupTraining")){
            // The text depends on the activity goal type: 1 gives the duration message, 2 the
            // times message, and any other value picks duration for meditation and times for every
            // other training type; for example goal type 0 with meditation gives the duration
            // message. Content data must not be null here.
            TrainingRecord.TrainingTypeEnum type = groupActivity.getTrainingType();
            String content;
            if(groupActivity.getGoalType() == 1){
                content = groupMessage.getContentData().getDisplayDurationMessage(type.toName());
            }else if(groupActivity.getGoalType() == 2){
                content = groupMessage.getContentData().getDisplayTimesMessage(type.toName());
            }else{
                if(groupActivity.getTrainingType().equals(TrainingRecord.TrainingTypeEnum.meditation)){
                    content = groupMessage.getContentData().getDisplayDurationMessage(type.toName());

                }
                else{
                    content = groupMessage.getContentData().getDisplayTimesMessage(type.toName());
                }
            }

            myHolder.txvComment.setText(content);

            if(groupMember != null){
                Helper.displayImageToImageView(context, groupMember.getImgUrl(), myHolder.imgvIcon, R.drawable.placeholder_profile_picture);
            }else{
                Helper.displayImageToImageView(context, null, myHolder.imgvIcon, R.drawable.placeholder_profile_picture);
            }

            if(groupMessage.getUserName() == null || groupMessage.getUserName().isEmpty() || groupMessage.getUserName().equals("")){
                myHolder.txvName.setVisibility(View.VISIBLE);
                myHolder.txvName.setText(context.getString(R.string.Activity_unknownUserName));
            }
        }

        else if(groupMessage.getContentType().equals("GroupTrainingMilestone")){
            // Milestone rows show a fixed goal icon and no avatar, and their sender name is not
            // replaced when empty.
            String content = String.format(context.getString(R.string.Activity_messageAchieveGoalWithPercentage), groupMessage.getContentData().getMilestone());
            myHolder.txvComment.setText(content);
            myHolder.imgvIcon.setImageResource(R.drawable.icon_note_goal);
        }else if(groupMessage.getContentType().equals("GroupEvent")) {
            // Event rows show the content data's display note inside the formatted string with a
            // fixed invite icon.
            String content = String.format(context.getString(R.string.Activity_messageAddActivityNote), groupMessage.getContentData().getDisplayNote());
            myHolder.txvComment.setText(content);
            myHolder.imgvIcon.setImageResource(R.drawable.icon_note_invite);

        }else{
            // Any other content type shows the raw message text with the sender's avatar.
            myHolder.txvComment.setText(groupMessage.getMessage());
            if(groupMember != null){
                Helper.displayImageToImageView(context, groupMember.getImgUrl(), myHolder.imgvIcon, R.drawable.placeholder_profile_picture);
            }else{
                Helper.displayImageToImageView(context, null, myHolder.imgvIcon, R.drawable.placeholder_profile_picture);
            }

            if(groupMessage.getUserName() == null || groupMessage.getUserName().isEmpty() || groupMessage.getUserName().equals("")){
                myHolder.txvName.setVisibility(View.VISIBLE);
                myHolder.txvName.setText(context.getString(R.string.Activity_unknownUserName));
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list, which refresh can set, counts as no rows.
        return messages == null ? 0 : messages.size();
    }

    /**
     * Replaces list, owner flag and activity in one step and redraws every row; the list must not
     * be null, since its size is logged before notifying.
     */
    public void refresh(List<GroupMessage> groupMessages, boolean isOwner, GroupActivity groupActivity) {
        try {
            this.messages = groupMessages;
            this.isOwner = isOwner;
            this.groupActivity = groupActivity;
            Logger.d("ActivityMessageAdapter messages.size(): " + messages.size());
            notifyDataSetChanged();
        }catch (IndexOutOfBoundsException e){
            e.printStackTrace();
        }
    }

    public void refresh(final String id){
        // Calls within 10000 ms of the last accepted one are dropped: after one accepted at t=0, a
        // call at t=5000 returns and one at t=12000 runs.
        if (System.currentTimeMillis() - refreshTime < 10000) {
            return;
        }
        refreshTime = System.currentTimeMillis();
        try {
            Logger.d("ActivityMessageAdapter refresh.. ");
            if(id != null){
                RealmManager.shared().fetchFirstItem(GroupActivity.class, "id", id, new OnSingleFetchCallback<RealmObject>() {
                    @Override
                    public void onSuccess(RealmObject object) {
                        groupActivity = (GroupActivity)object;
                        // Unlike the constructor, this path orders messages newest first by
                        // createdAt.
                        messages = groupActivity.getMessages().sort("createdAt", Sort.DESCENDING);
                        isOwner = groupActivity.isOwner();
                    }

                    @Override
                    public void onFailure(@Nullable DIException e) {

                    }
                });
            }

            notifyDataSetChanged();
        }catch (IndexOutOfBoundsException e){
            e.printStackTrace();
        }
    }
}
