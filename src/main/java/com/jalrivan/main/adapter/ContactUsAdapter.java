/*
 * Shows a fixed contact list of two simple rows, email and then phone, whose titles come from
 * string resources. The constructor is private, so instances come from build. Each Row carries a
 * view type, a title and an index. getItemViewType reads the view type, onCreateViewHolder picks a
 * layout for it, and onBindViewHolder fills a simple row with a fixed value. It also sets a click
 * handler that reads the Row back from the view tag and calls sendEmail or callPhone on the
 * Listener. getRows creates only simple rows, so only the simple layout is inflated for them.
 */
package com.jalrivan.main.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.jalrivan.kamartaj.R;
import com.jalrivan.main.util.helper.Helper;

import java.util.ArrayList;
import java.util.List;

public class ContactUsAdapter extends RecyclerView.Adapter {

    /**
     * View types stored in Row.viewType; each one selects a layout in onCreateViewHolder and a
     * binding branch in onBindViewHolder.
     */
    private static final int ITEM_HEADER_TYPE = 9001;
    private static final int ITEM_SIMPLE_TYPE = 9002;
    private static final int ITEM_SWITCH_TYPE = 9003;

    /**
     * Values of Row.index; each one selects a row's value text and what a click on that row does.
     */
    private static final int ROW_EMAIL = 0;
    private static final int ROW_PHONE = 1;

    private List<Row> items = new ArrayList<>();
    private Listener listener;
    private Context context;

    private ContactUsAdapter(Context context) {
        this.context = context;
        // getRows reads strings through context, so context must be assigned before this call.
        items = getRows();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public static ContactUsAdapter build(Context context) {
        return new ContactUsAdapter(context);
    }

    @Override
    public int getItemViewType(int position) {
        // The empty check falls back to the simple type; with the two fixed rows the list is never
        // empty.
        return items.size() == 0 ? ITEM_SIMPLE_TYPE : items.get(position).viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A header type gets the header layout and a switch type gets the switch layout; every
        // other value, including an unknown one, gets the simple layout.
        if (viewType == ITEM_HEADER_TYPE) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recently_header_item, null);
            return HeaderHolder.getHolder(v);
        }
        else if (viewType == ITEM_SWITCH_TYPE) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification_switch_item, null);
            return SwitchHolder.getHolder(v);
        }
        else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification_simple_item, null);
            return SimpleItemHolder.getHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is read from the same list as the row, so the casts below match the holder that
        // onCreateViewHolder built for this position.
        int viewType = getItemViewType(position);
        final Row item = items.get(position);

        if (viewType == ITEM_HEADER_TYPE) {
            HeaderHolder itemholder = (HeaderHolder)holder;
            itemholder.txvTitle.setText(item.title);
        }
        else if (viewType == ITEM_SIMPLE_TYPE) {
            SimpleItemHolder itemholder = (SimpleItemHolder)holder;
            itemholder.txvTitle.setText(item.title);
            // The divider and arrow state is reset on every bind, because holders are recycled.
            itemholder.divider.setVisibility(View.VISIBLE);
            itemholder.rightArrow.setVisibility(View.GONE);

            // An index that matches neither case leaves the value text and color as the recycled
            // holder had them.
            switch (item.index) {
                case ROW_EMAIL:
                    Helper.setTextColor(R.color.colorAccent, itemholder.txvValue);
                    itemholder.txvValue.setText("support@contact.example");
                    itemholder.rightArrow.setVisibility(View.GONE);
                    break;
                case ROW_PHONE:
                    Helper.setTextColor(R.color.colorAccent, itemholder.txvValue);
                    itemholder.txvValue.setText("0800-123-456");
                    itemholder.rightArrow.setVisibility(View.GONE);
                    break;
            }

            // The tag lets the click handler find the Row this view currently shows, instead of
            // capturing the position.
            itemholder.itemView.setTag(item);
            itemholder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener == null) {
                        return;
                    }
                    Row row = (Row)v.getTag();
                    // A click does nothing while no listener is set; otherwise the row's index
                    // alone picks the action.
                    if (row.index == ROW_EMAIL) {
                        listener.sendEmail("support@contact.example");
                    }
                    else if (row.index == ROW_PHONE) {
                        // The number is passed twice: first with separators for display, then
                        // digits only for dialing.
                        listener.callPhone("0800-123-456", "0800123456");
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The list order is the screen order: email at position 0 and phone at position 1.
     */
    private List<Row> getRows() {
        List<Row> list = new ArrayList<Row>();

        list.add(new Row(ITEM_SIMPLE_TYPE, context.getString(R.string.Settings_contactEmail), ROW_EMAIL));
        list.add(new Row(ITEM_SIMPLE_TYPE, context.getString(R.string.Settings_contactPhone), ROW_PHONE));

        return list;
    }

    /**
     * Builds an AlertDialog with the launcher icon and a dismiss button; the button has no
     * handler, so a tap on it only closes the dialog.
     */
    private void showDialogMessage(String title, String message) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setIcon(R.mipmap.ic_launcher)
                .setPositiveButton(context.getString(R.string.Common_dismiss), null);
        dialog.create().show();
    }

    /**
     * Shows the system-busy title and message from string resources through showDialogMessage.
     */
    protected void showSystembusyDialogFragment() {
        showDialogMessage(context.getString(R.string.Common_titleSystemBusy), context.getString(R.string.Error_3_4));
    }


    /**
     * Implemented by the screen that hosts the list, which carries out the email or call action
     * for a clicked row.
     */
    public interface Listener {
        void callPhone(String displayNumber, String dialNumber);
        void sendEmail(String email);
    }

    public static class HeaderHolder extends RecyclerView.ViewHolder {

        TextView txvTitle;

        public static HeaderHolder getHolder(View v) {
            return new HeaderHolder(v);
        }

        public HeaderHolder(View itemView) {
            super(itemView);
            txvTitle = (TextView)itemView.findViewById(R.id.txv_title);
        }
    }

    /**
     * Holds the icon and title views common to both item holders; each subclass fills them with
     * findViewById in its own constructor.
     */
    abstract static class BaseItemHolder extends RecyclerView.ViewHolder {
        ImageView iconImgv;

        TextView txvTitle;

        public BaseItemHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Looks up the divider, icon, title and switch views from the switch layout.
     */
    private static class SwitchHolder extends BaseItemHolder {
        View divider;

        Switch switchControl;

        public static SwitchHolder getHolder(View v) {
            return new SwitchHolder(v);
        }

        public SwitchHolder(View itemView) {
            super(itemView);

            divider = itemView.findViewById(R.id.divider);
            iconImgv = (ImageView)itemView.findViewById(R.id.imgv_icon);
            txvTitle = (TextView)itemView.findViewById(R.id.txv_title);
            switchControl = (Switch)itemView.findViewById(R.id.switch_control);
        }
    }

    /**
     * Looks up the divider, icon, title, value text and right arrow views from the simple layout.
     */
    private static class SimpleItemHolder extends BaseItemHolder {
        View divider;

        TextView txvValue;

        View rightArrow;

        public static SimpleItemHolder getHolder(View v) {
            return new SimpleItemHolder(v);
        }

        public SimpleItemHolder(View itemView) {
            super(itemView);

            divider = itemView.findViewById(R.id.divider);
            iconImgv = (ImageView)itemView.findViewById(R.id.imgv_icon);
            txvTitle = (TextView)itemView.findViewById(R.id.txv_title);
            txvValue = (TextView)itemView.findViewById(R.id.txv_value);
            rightArrow = itemView.findViewById(R.id.right_arrow);
        }
    }
    

    /**
     * One list entry: viewType chooses the layout, title is the text shown, and index is ROW_EMAIL
     * or ROW_PHONE.
     */
    private class Row {
        int viewType;
        String title;
        int index;

        private Row(int viewType, String title, int index) {
            this.viewType = viewType;
            this.title = title;
            this.index = index;
        }
    }
}
