/*
 * Fills a RecyclerView with a profile header, one fixed user row and then one row per Group from
 * Group.getGroups(), so the count is the group total plus two. Apart from each group's name, all
 * text is literal, and every avatar is loaded by Picasso from the same URL with a placeholder. The
 * user row and group rows share the avatars layout and holder. Group rows choose which avatar
 * slots to show from position % 4 and map a position to a group index by subtracting the two
 * leading rows.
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
import com.jalrivan.main.model.Group;
import com.squareup.picasso.Picasso;

import java.util.List;

public class UserAdapter extends RecyclerView.Adapter{
    /**
     * View-type ids 9001 to 9003 are separate from row positions; ROW_HEADER and ROW_USER fix the
     * first two positions, and every later position is a group row.
     */
    private static final int VIEW_TYPE_HEADER = 9001;
    private static final int ROW_HEADER = 0;
    private static final int VIEW_TYPE_USER = 9002;
    private static final int ROW_USER = 1;
    private static final int VIEW_TYPE_GROUP = 9003;
    Context context;
    List<Group> groups;

    /**
     * The group list is fetched once here; getItemCount and group binding both read this stored
     * list.
     */
    public UserAdapter(Context context) {
        this.groups = Group.getGroups();
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the header has its own layout; user and group types both inflate the avatars
        // layout, so either one can be cast to AvatarsHolder.
        if (viewType == VIEW_TYPE_HEADER) {
            View view = LayoutInflater.from((parent.getContext())).inflate(R.layout.item_user_header, null);
            return HeaderHolder.getHolder(view);
        } else  {
            View view = LayoutInflater.from((parent.getContext())).inflate(R.layout.item_user_avatars, null);
            return AvatarsHolder.getHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        int viewType = getItemViewType(position);

        if (viewType == VIEW_TYPE_HEADER) {

            HeaderHolder headerHolder = (HeaderHolder) holder;

            // Header values are fixed literals, not read from any model; Picasso shows the
            // placeholder in imgvHeader until the image loads.
            headerHolder.txvName.setText("王小明");
            headerHolder.txvStepGoal.setText("7000步");
            headerHolder.txvTimeGoal.setText("20分鐘");
            headerHolder.txvCalGoal.setText("350大卡");
            Picasso.with(context).load("https://images.example/avatar.jpg").placeholder(R.drawable.action_more).into(headerHolder.imgvHeader);
        } else if (viewType==VIEW_TYPE_USER) {
                AvatarsHolder avatarsHolder = (AvatarsHolder) holder;
                // The user row shows slot 1, hides slots 3 and 4, and fills slots 1 and 2 with
                // fixed names and avatars under a literal label.
                avatarsHolder.setUser1Visible(true);
                avatarsHolder.setUser1Visible(true);
                avatarsHolder.setUser3Visible(false);
                avatarsHolder.setUser4Visible(false);
                avatarsHolder.txvGroup.setText("朋友 (2)");

                Picasso.with(context).load("https://images.example/avatar.jpg").placeholder(R.drawable.action_more).into(avatarsHolder.imgvUser1);
                avatarsHolder.txvUser1.setText("金城武");
                Picasso.with(context).load("https://images.example/avatar.jpg").placeholder(R.drawable.action_more).into(avatarsHolder.imgvUser2);
                avatarsHolder.txvUser2.setText("吳奇隆");

        } else {

            // Visibility cycles by position % 4. Position 2 gives offset 2 (slot 3 shown, slot 4
            // hidden), position 3 gives 3 (both hidden), positions 4 and 5 give 0 and 1 (both
            // shown), and position 6 starts over at 2. Slot 1 is shown in every case.
            int offset = position%4;
            AvatarsHolder avatarsHolder = (AvatarsHolder) holder;
            if (offset==2) {
                avatarsHolder.setUser1Visible(true);
                avatarsHolder.setUser1Visible(true);
                avatarsHolder.setUser3Visible(true);
                avatarsHolder.setUser4Visible(false);

            } else if (offset==3) {
                avatarsHolder.setUser1Visible(true);
                avatarsHolder.setUser1Visible(true);
                avatarsHolder.setUser3Visible(false);
                avatarsHolder.setUser4Visible(false);
            } else {
                avatarsHolder.setUser1Visible(true);
                avatarsHolder.setUser1Visible(true);
                avatarsHolder.setUser3Visible(true);
                avatarsHolder.setUser4Visible(true);
            }

            // Positions 0 and 1 are the header and user rows, so position 2 maps to group 0.
            // Because getItemCount is size + 2, the last position, size + 1, maps to the last
            // group.
            Group group = groups.get(position - 2);
            // Only the group name comes from data; the count suffix and all four avatars and names
            // are literals.
            avatarsHolder.txvGroup.setText(group.getName() + " (3)");

            Picasso.with(context).load("https://images.example/avatar.jpg").placeholder(R.drawable.action_more).into(avatarsHolder.imgvUser1);
            avatarsHolder.txvUser1.setText("金城武");
            Picasso.with(context).load("https://images.example/avatar.jpg").placeholder(R.drawable.action_more).into(avatarsHolder.imgvUser2);
            avatarsHolder.txvUser2.setText("吳奇隆");
            Picasso.with(context).load("https://images.example/avatar.jpg").placeholder(R.drawable.action_more).into(avatarsHolder.imgvUser3);
            avatarsHolder.txvUser3.setText("阿湯哥");
            Picasso.with(context).load("https://images.example/avatar.jpg").placeholder(R.drawable.action_more).into(avatarsHolder.imgvUser4);
            avatarsHolder.txvUser4.setText("扣比不來恩");
        }
    }

    @Override
    public int getItemCount() {
        // Two fixed rows plus one per group; an empty group list still shows the header and the
        // user row.
        return groups.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == ROW_HEADER) {
            return VIEW_TYPE_HEADER;
        } else if (position == ROW_USER) {
            return VIEW_TYPE_USER;
        } else {
            return VIEW_TYPE_GROUP;
        }
    }

    /**
     * Holds four avatar slots, each an image with a name label, plus the group title and an add
     * button.
     */
    public static class AvatarsHolder extends RecyclerView.ViewHolder {
        TextView txvGroup;
        TextView txvUser1;
        TextView txvUser2;
        TextView txvUser3;
        TextView txvUser4;
        ImageButton btnAdd;
        ImageView imgvUser1;
        ImageView imgvUser2;
        ImageView imgvUser3;
        ImageView imgvUser4;


        public static AvatarsHolder getHolder(View view) {
            return new AvatarsHolder(view);
        }

        public AvatarsHolder(View view) {
            super(view);
            txvGroup = (TextView) view.findViewById(R.id.txv_title);
            btnAdd = (ImageButton) view.findViewById(R.id.btn_add);
            imgvUser1 = (ImageView) view.findViewById(R.id.btn_user1);
            imgvUser2 = (ImageView) view.findViewById(R.id.btn_user2);
            imgvUser3 = (ImageView) view.findViewById(R.id.btn_user3);
            imgvUser4 = (ImageView) view.findViewById(R.id.btn_user4);
            txvUser1 = (TextView) view.findViewById(R.id.txv_username1);
            txvUser2 = (TextView) view.findViewById(R.id.txv_username2);
            txvUser3 = (TextView) view.findViewById(R.id.txv_username3);
            txvUser4 = (TextView) view.findViewById(R.id.txv_username4);
        }

        /**
         * Hiding uses INVISIBLE rather than GONE, so a hidden slot keeps its space in the layout.
         */
        public void setUser1Visible(boolean visible) {
            if (visible) {
                imgvUser1.setVisibility(View.VISIBLE);
                txvUser1.setVisibility(View.VISIBLE);
            } else {
                imgvUser1.setVisibility(View.INVISIBLE);
                txvUser1.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Same as setUser1Visible, for slot 2.
         */
        public void setUser2Visible(boolean visible) {
            if (visible) {
                imgvUser2.setVisibility(View.VISIBLE);
                txvUser2.setVisibility(View.VISIBLE);
            } else {
                imgvUser2.setVisibility(View.INVISIBLE);
                txvUser2.setVisibility(View.INVISIBLE);
            }
        }

        public void setUser3Visible(boolean visible) {
            if (visible) {
                imgvUser3.setVisibility(View.VISIBLE);
                txvUser3.setVisibility(View.VISIBLE);
            } else {
                imgvUser3.setVisibility(View.INVISIBLE);
                txvUser3.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Same as setUser1Visible, for slot 4; group rows with offset 2 or 3 hide this slot.
         */
        public void setUser4Visible(boolean visible) {
            if (visible) {
                imgvUser4.setVisibility(View.VISIBLE);
                txvUser4.setVisibility(View.VISIBLE);
            } else {
                imgvUser4.setVisibility(View.INVISIBLE);
                txvUser4.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Header holder: an avatar image and four text fields that onBindViewHolder fills with
     * literals.
     */
    public static class HeaderHolder extends RecyclerView.ViewHolder {
        ImageView imgvHeader;
        TextView txvName;
        TextView txvStepGoal;
        TextView txvTimeGoal;
        TextView txvCalGoal;

        public static HeaderHolder getHolder(View view) {
            return new HeaderHolder(view);
        }

        public HeaderHolder(View view) {
            super(view);
            imgvHeader = (ImageView) view.findViewById(R.id.imgv_header);
            txvName = (TextView) view.findViewById(R.id.txv_name);
            txvStepGoal = (TextView) view.findViewById(R.id.txv_step_goal);
            txvTimeGoal = (TextView) view.findViewById(R.id.txv_distance_goal);
            txvCalGoal = (TextView) view.findViewById(R.id.txv_cal_goal);
        }
    }


}
