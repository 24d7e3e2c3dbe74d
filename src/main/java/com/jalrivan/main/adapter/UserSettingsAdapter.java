/*
 * Shows and edits the current user's profile as a fixed list of eight rows: avatar, name,
 * biography, birthday, height, weight, gender and a closing comment row. The constructor builds
 * the rows once, and each row's view type picks both the layout and the holder created in
 * onCreateViewHolder. onBindViewHolder reads the stored User at bind time, so changed values
 * appear only when a row is rebound through one of the refresh methods. User actions flow out
 * through the optional Listener: taps on the avatar and on simple rows, and each keystroke in the
 * name and biography fields.
 */
package com.jalrivan.main.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrivan.kamartaj.R;
import com.jalrivan.main.adapter.base.RecyclerRow;
import com.jalrivan.main.enumeration.Gender;
import com.jalrivan.main.model.User;
import com.jalrivan.main.util.helper.DateHelper;
import com.squareup.picasso.Picasso;

import jalrivan.com.core.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class UserSettingsAdapter extends RecyclerView.Adapter{


    /**
     * Distinct view type ids stored in each RecyclerRow and returned by getItemViewType;
     * onCreateViewHolder and onBindViewHolder both switch on them.
     */
    private static final int VIEW_TYPE_AVATAR =                     1001;
    private static final int VIEW_TYPE_EDIT =                       1002;
    private static final int VIEW_TYPE_SIMPLE =                     1003;
    private static final int VIEW_TYPE_MULTIPLE_LINES =             1004;
    private static final int VIEW_TYPE_COMMENT =                    1005;



    /**
     * Filled once by generateRows; a row's index here is its adapter position, which the refresh
     * methods hard-code.
     */
    List<RecyclerRow> items = new ArrayList<>();

    /**
     * Read on every bind rather than copied into the rows, so replacing it changes what rows show
     * the next time they are bound.
     */
    User currentUser;
    Context context;
    /**
     * May be null; every callback checks it at event time, so after removeListener clicks and
     * edits are silently dropped.
     */
    Listener listener;

    public void setListener(Listener listener){this.listener = listener;}
    public void removeListener(){
        listener = null;
    }

    /**
     * The context must be assigned before generateRows, which uses it to load the row titles from
     * string resources.
     */
    public UserSettingsAdapter(Context context){
        this.context = context;
        currentUser = User.current();
        generateRows();
    }

    @Override
    public int getItemViewType(int position) {
        // An empty list falls back to the avatar type; otherwise the row's own type decides which
        // holder gets built.
        if (items.size() == 0){
            return VIEW_TYPE_AVATAR;
        }
        else {
            return items.get(position).getViewType();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;

        // Edit and multi-line rows share EditHolder but use different layouts, so both layouts
        // must provide txv_title and edit_content.
        switch (viewType){
            case VIEW_TYPE_AVATAR:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_setting_avatar_item, null);

                return AvatarHolder.getHolder(v);

            case VIEW_TYPE_EDIT:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_setting_edit_item, null);

                return EditHolder.getHolder(v);

            case VIEW_TYPE_SIMPLE:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_setting_simple_item, null);

                // Only simple rows are clickable here; onItemClick finds out which row was tapped
                // from the tag set during binding.
                v.setOnClickListener(onItemClick);
                return SimpleHolder.getHolder(v);

            case VIEW_TYPE_MULTIPLE_LINES:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_setting_multiple_lines_edit_item, null);

                return EditHolder.getHolder(v);

            case VIEW_TYPE_COMMENT:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_setting_comment_item, null);

                return CommentHolder.getHolder(v);

        }

        // Any unknown view type gets a clickable simple row.
        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_setting_simple_item, null);
        v.setOnClickListener(onItemClick);
        return SimpleHolder.getHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {


        RecyclerRow row = items.get(position);

        if (row.getViewType() == VIEW_TYPE_AVATAR){
            AvatarHolder avatarHolder = (AvatarHolder) holder;

            avatarHolder.imgvAvater.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is checked when the tap happens, not when the row is bound, so
                    // a listener set or removed later is respected.
                    if (listener!= null){
                        listener.onAvatar();
                    }
                }
            });


            // The avatar source is chosen in order: an avatarUri starting with "http" loads
            // through Picasso, any other non-null avatarUri is decoded as a local file path, and
            // failing both imageUrl loads through Picasso. If both are null, the image view keeps
            // whatever it showed before.
            if (currentUser.getAvatarUri() != null){
                if (currentUser.getAvatarUri().startsWith("http")){
                    String avatarUri = currentUser.getAvatarUri();

                    Drawable placeHolder = context.getResources().getDrawable(R.drawable.placeholder_profile_picture);
                    Picasso.with(context).load(avatarUri)
                            .placeholder(placeHolder)
                            .into(avatarHolder.imgvAvater);
                }
                else {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    // decodeFile returns null when the file cannot be decoded, and setting a null
                    // bitmap clears the image.
                    Bitmap bitmap = BitmapFactory.decodeFile(currentUser.getAvatarUri(), options);

                    avatarHolder.imgvAvater.setImageBitmap(bitmap);
                }

            }
            else if (currentUser.getImageUrl() != null){
                String imageUrl = currentUser.getImageUrl();

                Drawable placeHolder = context.getResources().getDrawable(R.drawable.placeholder_profile_picture);
                Picasso.with(context).load(imageUrl)
                        .placeholder(placeHolder)
                        .into(avatarHolder.imgvAvater);
            }


        }
        else if (row.getViewType() == VIEW_TYPE_SIMPLE){
            SimpleHolder simpleHolder = (SimpleHolder) holder;


            try {

                // The row type strings match those in generateRows: "3" birthday, "4" height, "5"
                // weight, "6" gender.
                switch (row.getType()){
                    case "6":
                        String gender = currentUser.getGender() == null ? "" : currentUser.getGender();

                        simpleHolder.txvContent.setText(Gender.getDisplayName(gender));

                        break;

                    case "5":
                        // The cast drops the fraction rather than rounding, so a weight of 72.9
                        // shows as "72" followed by the unit string.
                        String weight = ((int)currentUser.getWeight()) + context.getString(R.string.Common_unitWeight);
                        simpleHolder.txvContent.setText(weight);


                        break;

                    case "4":
                        String height = ((int)currentUser.getHeight()) + context.getString(R.string.Common_unitHeight);
                        simpleHolder.txvContent.setText(height);


                        break;

                    case "3":

                        Logger.d("getBirthday: " + currentUser.getBirthday());
                        String birthday = DateHelper.shared().formatDateStringForBirthday(currentUser.getBirthday());
                        simpleHolder.txvContent.setText(birthday);


                        break;

                }
            }
            catch (NullPointerException e){
                simpleHolder.txvContent.setText("");
            }

            simpleHolder.txvTitle.setText(row.getValue());
            // The tag carries the row to onItemClick, which reads its type to choose the callback.
            simpleHolder.itemView.setTag(row);

        }
        else if (row.getViewType() == VIEW_TYPE_EDIT){
            EditHolder editHolder = (EditHolder)holder;
            // The old watcher is removed before setText because setText fires text watchers, which
            // would report the bound value back as a user edit. The new watcher is added only
            // after the text is in place.
            editHolder.editText.removeTextChangedListener(editHolder.textWatcher);


            try {

                switch (row.getType()){
                    case "2":
                        // A null name is shown as an empty field.
                        String name = currentUser.getName() == null ? "" : currentUser.getName();

                        editHolder.editText.setText(name);
                        editHolder.editText.setHint(context.getString(R.string.Profile_inputNamePlaceholder));
                        break;



                }
            }
            catch (NullPointerException e){
                editHolder.editText.setText("");
            }

            editHolder.txvTitle.setText(row.getValue());
            // A new watcher is stored on the holder so the next bind of this recycled view can
            // remove exactly this one.
            editHolder.textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    if (listener != null){
                        listener.onNameEdit(s);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            };
            editHolder.editText.addTextChangedListener(editHolder.textWatcher);
        }
        else if (row.getViewType() == VIEW_TYPE_MULTIPLE_LINES){
            EditHolder editHolder = (EditHolder)holder;
            editHolder.editText.removeTextChangedListener(editHolder.textWatcher);
            // Lets the biography field scroll its own text instead of the list taking over the
            // drag.
            editHolder.editText.setOnTouchListener(onTouchListener);



            try {

                switch (row.getType()){
                    case "7":
                        editHolder.editText.setText(currentUser.getComment());
                        editHolder.editText.setHint(context.getString(R.string.Profile_biographyPlaceholder));

                        break;

                }
            }
            catch (NullPointerException e){
                editHolder.editText.setText("");
                // In the NullPointerException case, the field is also switched to the plain text
                // input class.
                editHolder.editText.setInputType(InputType.TYPE_CLASS_TEXT);
            }

            editHolder.txvTitle.setText(row.getValue());
            editHolder.textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    if (listener != null){
                        listener.onCommentEdit(s);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            };
            editHolder.editText.addTextChangedListener(editHolder.textWatcher);
        }


    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Each refresh method rebinds one row by position, matching the order in generateRows: 0
     * avatar, 3 birthday, 4 height, 5 weight, 6 gender.
     */
    public void refreshSelectedImage(){
        notifyItemChanged(0);
    }

    public void refreshBirthday(){
        notifyItemChanged(3);
    }


    public void refreshGender(){
        notifyItemChanged(6);
    }

    public void refreshHeight(){
        notifyItemChanged(4);
    }

    public void refreshWeight(){
        notifyItemChanged(5);
    }


    // Keeps the parent list from intercepting touches while the multi-line field is pressed
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // On press the parent stops intercepting touches, and on release it may intercept
            // again.
            if(event.getAction() == MotionEvent.ACTION_DOWN){
                v.getParent().requestDisallowInterceptTouchEvent(true);
            }
            else if(MotionEvent.ACTION_UP == event.getAction()) {
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }

            // Returning false lets the EditText still handle the event itself, so cursor placement
            // and text scrolling keep working.
            return false;
        }
    };


    View.OnClickListener onItemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            try {
                // The tag is the RecyclerRow set in onBindViewHolder; a view tagged with anything
                // else throws ClassCastException, which is caught and printed.
                RecyclerRow row= (RecyclerRow)v.getTag();

                Logger.w("OnItemClick", row.getValue().toString());

                // Each simple row type calls its own listener method and passes the tapped row
                // view; any other type does nothing.
                switch (row.getType()) {
                    case "6":
                        if (listener != null){
                            listener.onGender(v);
                        }

                        break;

                    case "5":
                        if (listener != null){
                            listener.onWeight(v);
                        }

                        break;

                    case "4":
                        if (listener != null){
                            listener.onHeight(v);
                        }

                        break;

                    case "3":

                        if (listener != null){
                            listener.onBirthday(v);
                        }
                        break;



                }
            }
            catch (ClassCastException e){
                e.printStackTrace();
            }

        }
    };


    /**
     * Only swaps the user read during binding; no rows are notified here, so visible rows change
     * only when they are next bound.
     */
    public void refreshUserData(User user){
        this.currentUser = user;

    }



    /**
     * The order of these adds fixes the positions that the refresh methods hard-code, so
     * reordering rows means updating those indexes too. Each row holds a view type, a type string
     * matched by the bind and click switches, and a title string shown through getValue; the
     * avatar and comment rows have empty titles.
     */
    private void generateRows(){
        List<RecyclerRow> rows = new ArrayList<>();

        rows.add(new RecyclerRow(VIEW_TYPE_AVATAR, "1", ""));
        rows.add(new RecyclerRow(VIEW_TYPE_EDIT, "2", context.getString(R.string.Profile_fullName)));
        rows.add(new RecyclerRow(VIEW_TYPE_MULTIPLE_LINES, "7", context.getString(R.string.Profile_biography)));
        rows.add(new RecyclerRow(VIEW_TYPE_SIMPLE, "3", context.getString(R.string.Profile_birthday)));
        rows.add(new RecyclerRow(VIEW_TYPE_SIMPLE, "4", context.getString(R.string.Profile_height)));
        rows.add(new RecyclerRow(VIEW_TYPE_SIMPLE, "5", context.getString(R.string.Profile_weight)));
        rows.add(new RecyclerRow(VIEW_TYPE_SIMPLE, "6", context.getString(R.string.Profile_gender)));
        rows.add(new RecyclerRow(VIEW_TYPE_COMMENT, "8", ""));


        // Clearing before adding replaces the list rather than appending to it, so calling this
        // again does not duplicate rows.
        items.clear();
        items.addAll(rows);

    }

    public static class AvatarHolder extends RecyclerView.ViewHolder {

        public static AvatarHolder getHolder(View v) {
            return new AvatarHolder(v);
        }

        ImageView imgvAvater;

        public AvatarHolder(View itemView) {
            super(itemView);

            imgvAvater = (ImageView) itemView.findViewById(R.id.imgv_avatar);
        }
    }

    /**
     * Used for both single-line and multi-line rows.
     */
    public static class EditHolder extends RecyclerView.ViewHolder {

        public static EditHolder getHolder(View v) {
            return new EditHolder(v);
        }

        TextView txvTitle;
        EditText editText;
        /**
         * The watcher currently attached to editText; onBindViewHolder removes it before rebinding
         * and then replaces it.
         */
        TextWatcher textWatcher;
        public EditHolder(View itemView) {
            super(itemView);

            txvTitle =  (TextView) itemView.findViewById(R.id.txv_title);
            editText = (EditText) itemView.findViewById(R.id.edit_content);


        }
    }

    public static class SimpleHolder extends RecyclerView.ViewHolder {
        public static SimpleHolder getHolder(View v) {
            return new SimpleHolder(v);
        }

        TextView txvTitle;
        TextView txvContent;

        public SimpleHolder(View itemView) {
            super(itemView);

            txvTitle =  (TextView) itemView.findViewById(R.id.txv_title);
            txvContent = (TextView) itemView.findViewById(R.id.txv_content);

        }
    }

    /**
     * onBindViewHolder has no branch for the comment type, so this row shows only what its layout
     * itself contains.
     */
    public static class CommentHolder extends RecyclerView.ViewHolder {
        public static CommentHolder getHolder(View v) {
            return new CommentHolder(v);
        }

        TextView txvComment;
        public CommentHolder(View itemView) {
            super(itemView);

            txvComment =  (TextView) itemView.findViewById(R.id.txv_comment);


        }
    }


    /**
     * Click callbacks come from the avatar and from simple rows. The edit callbacks run on every
     * text change, receiving the field's full current text.
     */
    public interface Listener {
        void onAvatar();
        void onBirthday(View view);
        void onGender(View view);
        void onHeight(View view);
        void onWeight(View view);
        void onItemTouchListener();

        void onNameEdit(CharSequence s);
        void onCommentEdit(CharSequence s);
    }

}
