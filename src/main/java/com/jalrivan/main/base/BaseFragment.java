/*
 * Shared base for the app's fragments: it gives them dialogs, pickers, keyboard and intent
 * helpers, and permission checks handed to the host activity. Most helpers build and show their
 * dialog at once and report the user's choice through a nullable callback that is skipped when
 * null. Loading state lives in one ProgressDialog field, which showLoadingDialog fills,
 * dismissLoadingDialog and isShowLoading read, and onDetach dismisses. The sync-wait flow pairs
 * that dialog with a Timer that polls BodhiManager every second, plus a 10-second fallback on the
 * handler; each of them closes the dialog and cancels the timer once synchronization has stopped.
 */
package com.jalrivan.main.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.ListPopupWindow;
import android.support.v7.widget.PopupMenu;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.TimePicker;
import android.widget.Toast;

import br.com.forusers.heinsinputdialogs.HeinsInputDialog;
import br.com.forusers.heinsinputdialogs.interfaces.OnInputLongListener;

import com.bigkoo.pickerview.MyOptionsPickerView;
import com.jalrivan.kamartaj.R;
import com.jalrivan.main.callbacks.OnDateCallback;
import com.jalrivan.main.callbacks.OnNumberInputCallback;
import com.jalrivan.main.callbacks.OnTimeBetweenCallback;
import com.jalrivan.main.callbacks.OnTimeCallback;
import com.jalrivan.main.dialog.IntervalDialog;
import com.jalrivan.main.dialog.TimeBetweenDialog;
import com.jalrivan.main.dialog.TimeDialog;
import com.jalrivan.main.manager.BodhiManager;
import com.jalrivan.main.manager.SyncManager;
import com.jalrivan.main.model.ZenOption;
import com.jalrivan.main.util.helper.DateHelper;
import com.jalrivan.main.util.helper.MathHelper;
import com.jalrivan.main.util.listener.OnFragmentInteractionListener;
import com.jalrivan.main.util.listener.OnOptionListener;
import com.jalrivan.main.util.protocol.CheckPermissionProtocol;
import com.github.javiersantos.bottomdialogs.BottomDialog;

import jalrivan.com.core.util.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Abstract parent that subclasses extend to inherit the helpers; it keeps per-fragment UI state
 * (the current loading dialog, sync timer, last alert and picker), so each fragment instance
 * manages its own dialogs.
 */
public abstract class BaseFragment extends Fragment {
    /**
     * Holds the most recent dialog built by a showDialogMessage overload; each call replaces it
     * and does not dismiss the earlier one.
     */
    AlertDialog alertDialog;

    /**
     * Created lazily by setCheckSyncTimerTask and set back to null whenever it is cancelled, so a
     * null value means no sync polling is running.
     */
    Timer checkSyncTimer;
    /**
     * Callback run when polling sees that BodhiManager is no longer synchronizing; when the timer
     * fires it, it runs on the Timer's background thread, not on the UI thread.
     */
    public interface checkSyncCallback{
        void isStopSync();
    }
    /**
     * Set only when the host context implements OnFragmentInteractionListener and cleared in
     * onDetach, so subclasses must null-check it.
     */
    protected OnFragmentInteractionListener mListener;
    protected Typeface mTfRegular;
    protected Typeface mTfLight;
    /**
     * Created with the fragment, so it posts to the looper of the thread that built the fragment;
     * the sync flow uses it to move dialog dismissal back from the timer thread.
     */
    Handler baseHandler = new Handler();

    /**
     * The single loading dialog shared by showLoadingDialog, dismissLoadingDialog, isShowLoading
     * and the sync-wait flow.
     */
    ProgressDialog dialog;
    /**
     * Keeps the last picker shown by askPicker.
     */
    MyOptionsPickerView<ZenOption> picker;

    /**
     * Kept empty and public because the framework re-creates fragments through their no-argument
     * constructor.
     */
    public BaseFragment() {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Captures the host as the interaction listener when it implements the interface; any other
     * host leaves mListener null.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    /**
     * Clears the listener, closes a showing loading dialog and stops sync polling, so no timer
     * tick later posts dismiss work for a fragment that is no longer attached.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
        if(checkSyncTimer != null){
            checkSyncTimer.cancel();
            checkSyncTimer = null;
        }
    }

    /**
     * Hands the check to the host activity; returns false when the host does not implement
     * CheckPermissionProtocol.
     */
    public boolean checkPhoneCallPermissions(){
        if(getActivity() instanceof CheckPermissionProtocol){
            return (((DIBaseCompatActivity) getActivity()).checkPhoneCallPermissions());
        }
        return false;
    }

    /**
     * Unlike the other checks, this one tests for DIBaseCompatActivity directly; false when the
     * host is any other activity or null.
     */
    public boolean checkNetworkPermissions(){
        if(getActivity() instanceof DIBaseCompatActivity){
            return (((DIBaseCompatActivity) getActivity()).checkNetworkPermissions());
        }
        return false;
    }

    /**
     * Defaults to true when the host does not implement CheckPermissionProtocol, while the phone
     * and account checks default to false.
     */
    public boolean checkContactPermissions(){
        if(getActivity() instanceof CheckPermissionProtocol){
            return (((DIBaseCompatActivity) getActivity()).checkContactsPermissions());
        }
        return true;
    }


    public boolean checkGetAccountPermissions(){
        if(getActivity() instanceof CheckPermissionProtocol){
            return (((DIBaseCompatActivity) getActivity()).checkGetAccountPermissions());
        }
        return false;
    }


    /**
     * Opens the URL with whatever app handles ACTION_VIEW; needs an attached activity, since
     * getActivity() is dereferenced directly.
     */
    public void openWebsite(String url) {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        getActivity().startActivity(i);
    }

    /**
     * Reads a string resource and parses it as a colour such as "#RRGGBB"; Color.parseColor throws
     * IllegalArgumentException if the string is not a colour it recognizes.
     */
    public int getColor(int id) {
        return Color.parseColor(getString(id));
    }

    /**
     * The type message/rfc822 narrows the chooser to mail apps; recipients, subject and body
     * travel as the standard EXTRA_EMAIL, EXTRA_SUBJECT and EXTRA_TEXT extras.
     */
    public void sendEmail(Context context,String subject, String emailBody,String[] recipients) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, recipients);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, emailBody);
        try {
            // The chooser title asks the user to pick an app; if no activity can take the intent,
            // the catch shows a short toast saying no email app is installed.
            startActivity(Intent.createChooser(intent, "請選擇..."));
        } catch (android.content.ActivityNotFoundException e) {
            Toast.makeText(context, "沒有安裝任何Email App..", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * The context must be an Activity, because it is cast to Activity to find the focused view; a
     * different context throws ClassCastException.
     */
    public void hideKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = ((Activity) context).getCurrentFocus();
        //If no view currently has focus, there is no window token to use
        if (view == null) {
            return;
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Forces the soft keyboard for the given view's window; a NullPointerException, for example
     * when getContext() returns null after detaching, is swallowed so the call does nothing.
     */
    public void showKeyboard(View view){
        try {
            InputMethodManager inputMethodManager = (InputMethodManager)getContext().getSystemService(
                    Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.toggleSoftInputFromWindow(
                    view.getApplicationWindowToken(),
                    InputMethodManager.SHOW_FORCED, 0);
        }catch (NullPointerException e){

        }
    }

    /**
     * Single-button alert whose button only closes it; any exception while building or showing,
     * such as a null context, is printed rather than thrown.
     */
    protected void showDialogMessage(String title, String message) {
        try {
            alertDialog = new AlertDialog.Builder(getContext())
                    .setTitle(title)
                    .setMessage(message)
                    .setIcon(R.mipmap.ic_launcher)
                    .setPositiveButton(getString(R.string.Common_dismiss), null)
                    .create();
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Two-button variant; the positive button is always labelled with Common_dismiss, and either
     * listener may be null so that button just closes the dialog. Not wrapped in try/catch, unlike
     * the two-argument version.
     */
    public void showDialogMessage(String title, String message, String negativeText, @Nullable DialogInterface.OnClickListener negativeAction, @Nullable DialogInterface.OnClickListener positiveAction) {
        alertDialog = new AlertDialog.Builder(getContext())
                .setTitle(title)
                .setMessage(message)
                .setIcon(R.mipmap.ic_launcher)
                .setNegativeButton(negativeText, negativeAction)
                .setPositiveButton(getString(R.string.Common_dismiss), positiveAction)
                .create();
        alertDialog.show();
    }

    /**
     * Same as the previous overload but with no title.
     */
    public void showDialogMessage(String message, String negativeText, @Nullable DialogInterface.OnClickListener negativeAction, @Nullable DialogInterface.OnClickListener positiveAction) {
        alertDialog = new AlertDialog.Builder(getContext())
                .setMessage(message)
                .setIcon(R.mipmap.ic_launcher)
                .setNegativeButton(negativeText, negativeAction)
                .setPositiveButton(getString(R.string.Common_dismiss), positiveAction)
                .create();
        alertDialog.show();
    }

    /**
     * Not cancelable, so the user can only leave through the logout button.
     */
    protected void showLogoutDialogMessage(){
        try{
            new AlertDialog.Builder(getContext())
                    .setTitle(getString(R.string.Common_forceLogoutTitle))
                    .setMessage(getString(R.string.Common_forceLogoutMessage))
                    .setIcon(R.mipmap.ic_launcher)
                    .setCancelable(false)
                    .setPositiveButton(
                            getString(R.string.Settings_logout),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(
                                        DialogInterface dialogInterface,
                                        int which) {
                                    // Shows a loading dialog that cannot be cancelled; nothing
                                    // here dismisses it, so it stays until other code calls
                                    // dismissLoadingDialog.
                                    showLoadingDialog("", getString(R.string.Main_logout),false);
                                    SyncManager.shared().setOnLogout(true);
                                    SyncManager.shared().generateUnSyncedData();
                                }
                            }).create()
                    .show();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Fixed system-busy alert built from string resources through the caught two-argument
     * showDialogMessage.
     */
    protected void showSystembusyDialogFragment(){
        showDialogMessage(
                getString(R.string.Common_titleSystemBusy),
                getString(R.string.Error_3_4));
    }

    /**
     * Shorthand for an empty title, the default Common_loading message and a non-cancelable
     * dialog.
     */
    protected void showLoadingDialog()
    {
        showLoadingDialog(null,null,false);}

    /**
     * Shows the processing dialog and starts once-a-second polling; the dialog closes as soon as a
     * poll finds synchronization stopped, and the check below repeats at 10 seconds.
     */
    protected void showSystembusyLoadingDialog(final checkSyncCallback cb){
        showLoadingDialog("",getString(R.string.Common_process),false);
        setCheckSyncTimerTask(cb);

        // 設定loading dialog 10秒後消失, 並判斷是否系統忙碌中未改變
        baseHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Acts only if sync has stopped and the dialog is still up, so once polling has
                // already closed it this branch is skipped; if sync is still running at 10 seconds
                // nothing happens and the timer keeps polling.
                if(!BodhiManager.shared().isSynchronization() && dialog != null && dialog.isShowing()){
                    if(cb != null){
                        cb.isStopSync();
                    }
                    baseHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadingDialog();
                            if(checkSyncTimer != null){
                                checkSyncTimer.cancel();
                                checkSyncTimer = null;
                            }
                        }
                    });
                }
            }
        }, 10000);
    }

    /**
     * Does nothing once the fragment is detached. A null title becomes "" and a null message
     * becomes the Common_loading text.
     */
    protected void showLoadingDialog(@Nullable String title,@Nullable String msg, boolean isCancelable){
        if(!isAdded()) return;
        title = (title == null) ? "" : title;
        msg = (msg == null) ? getString(R.string.Common_loading) : msg;
        try{
            // If a loading dialog is already visible the call returns without changing its text,
            // so a second request with another message keeps the first dialog.
            if (dialog != null && dialog.isShowing()) {
                return;
            }
        }catch (NullPointerException e){
        }
        // Indeterminate ProgressDialog; the field now points to it, so dismissLoadingDialog and
        // isShowLoading act on this one.
        dialog = ProgressDialog.show(getContext(), title, msg, true);
        dialog.setCancelable(isCancelable);
    }

    /**
     * Safe to call when nothing is showing: the null and isShowing checks turn it into a no-op.
     */
    protected void dismissLoadingDialog(){
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * True only while the current loading dialog exists and is visible.
     */
    protected boolean isShowLoading()
    {
        return (dialog != null && dialog.isShowing());
    }

    /**
     * Popup-menu variant: each option becomes an item whose id and order equal its list index, so
     * the click handler maps the id straight back into options.
     */
    @Deprecated
    protected void askOptions2(final List<ZenOption> options, View anchor, @Nullable final OnOptionListener callback){
        PopupMenu menu = new PopupMenu(getActivity(), anchor, Gravity.FILL);
        int i = 0;
        for(ZenOption item : options){
            menu.getMenu().addSubMenu(9001, i, i, item.getName());
            i++;
        }
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                if (callback != null) {
                    int id = item.getItemId();
                    // An id of -1 is treated as a cancel; every other id is used as an index into
                    // options.
                    if(id == -1){
                        callback.onCancel();
                    }else{
                        callback.onSelect( options.get(id) );
                    }
                }
                return true;
            }
        });
        menu.show();
    }

    /**
     * Default overload with selectItem 0, which leaves the list at its first row.
     */
    protected void askOptions(final List<ZenOption> options, View anchor, @Nullable final OnOptionListener callback){
        askOptions(options, anchor, 0, callback);
    }

    /**
     * Drop-down list anchored to a view, as wide as the anchor; options are shown through
     * ArrayAdapter, which uses each ZenOption's toString() as its label.
     */
    protected void askOptions(final List<ZenOption> options, View anchor, int selectItem, @Nullable final OnOptionListener callback){
        final ListPopupWindow popup = new ListPopupWindow(
                getContext(), null, jalrivan.com.core.R.attr.popupMenuStyle, R.style.PopupMenuListView) ;
        ArrayAdapter<ZenOption> adapter = new ArrayAdapter<>(
                getContext(),
                R.layout.menu_simple_list_item,
                options );

        popup.setAnchorView(anchor);
        popup.setModal( true );
        popup.setWidth(anchor.getWidth());

        // Height is the smaller of four anchor heights and a 350 dip limit, so short anchors give
        // a short list and tall ones are capped.
        int maxHeight = MathHelper.shared().convertToDip(350);
        popup.setHeight(   Math.min(anchor.getHeight()*4, maxHeight));

        popup.setAdapter(adapter);
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (callback != null){
                    // A position of -1 means cancel; otherwise the tapped row's option is passed
                    // on, and the popup closes in both cases.
                    if(position == -1){
                        callback.onCancel();
                    }else{
                        callback.onSelect(options.get(position));
                    }
                }
                popup.dismiss();
            }
        });
        popup.show();
        // Selection is applied only after show() and only for positive indexes; 0 already shows
        // the first row.
        if(selectItem > 0){
            popup.setSelection(selectItem);
        }
    }

    /**
     * Same list popup as above, but with a caller-given width and a height capped at 350 dip, for
     * when the anchor's size is not the right size.
     */
    protected void askOptions(final List<ZenOption> options, View anchor, int width, int height, int selectItem, @Nullable final OnOptionListener callback){
        final ListPopupWindow popup = new ListPopupWindow(
                getContext(), null, jalrivan.com.core.R.attr.popupMenuStyle, R.style.PopupMenuListView) ;
        ArrayAdapter<ZenOption> adapter = new ArrayAdapter<>(
                getContext(),
                R.layout.menu_simple_list_item,
                options );

        popup.setAnchorView(anchor);
        popup.setModal( true );
        popup.setWidth(width);

        int maxHeight = MathHelper.shared().convertToDip(350);
        popup.setHeight(   Math.min(height, maxHeight));

        popup.setAdapter(adapter);
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (callback != null){
                    if(position == -1){
                        callback.onCancel();
                    }else{
                        callback.onSelect(options.get(position));
                    }
                }
                popup.dismiss();
            }
        });
        popup.show();
        if(selectItem > 0){
            popup.setSelection(selectItem);
        }
    }

    /**
     * Wheel picker, cyclic, titled with Zen_noneSelect and starting at selectItem; only the first
     * wheel index is used.
     */
    protected void askPicker(final List<ZenOption> options, int selectItem, @Nullable final OnOptionListener callback){
        //option picker
        MyOptionsPickerView<ZenOption> pvOptions = new MyOptionsPickerView<>(getContext());
        // The raw cast requires options to be an ArrayList at runtime; any other List type throws
        // ClassCastException.
        pvOptions.setPicker((ArrayList)options);
        pvOptions.setTitle(getString(R.string.Zen_noneSelect));
        pvOptions.setCyclic(true);
        pvOptions.setSelectOptions( selectItem );//设置选择的项
        //监听确定选择按钮
        pvOptions.setOnoptionsSelectListener(new MyOptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int option1, int option2, int option3) {
                if (callback != null){
                    // -1 from the picker is reported as a cancel; any other first-wheel index
                    // selects from options.
                    if(option1 == -1){
                        callback.onCancel();
                    }else{
                        callback.onSelect(options.get(option1));
                    }
                }
            }
        });
        pvOptions.show();
        picker = pvOptions;
    }

    /**
     * Date picker with no minimum or maximum.
     */
    protected void askDateOptions(@Nullable Date startDate, @Nullable final OnDateCallback callback){
        askDateOptions(startDate, null, null, callback);
    }

    /**
     * Opens a date picker starting at startDate, or today when null; minDate and maxDate, when
     * given, limit the selectable range in epoch milliseconds.
     */
    protected void askDateOptions(@Nullable Date startDate, @Nullable Date minDate, @Nullable Date maxDate, @Nullable final OnDateCallback callback){
        Date date = (startDate != null) ? (startDate) : (new Date());
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int year = cal.get(Calendar.YEAR);
        // Calendar months are zero-based, January being 0, which is also what DatePickerDialog
        // expects, so no conversion is needed.
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);

        // date picker dialog
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), R.style.DateTimeDialogTheme,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        if(callback != null){
                            // The picker's zero-based month is passed unchanged to DateHelper to
                            // build the returned Date.
                            Date date = DateHelper.shared().getDate(year, monthOfYear, dayOfMonth);
                            callback.completion(date);
                        }
                    }
                }, year, month, day);

        if(minDate != null){
            datePickerDialog.getDatePicker().setMinDate(minDate.getTime());
        }

        if(maxDate != null){
            datePickerDialog.getDatePicker().setMaxDate(maxDate.getTime());
        }

        datePickerDialog.show();
    }

    /**
     * Starts at 01:01 in 12-hour mode and logs the chosen time before passing the hour (0–23) and
     * minute to the callback.
     */
    protected void askTimeOptions(@Nullable final OnTimeCallback callback){
        TimePickerDialog timePickerDialog = new TimePickerDialog(getContext(), R.style.DateTimeDialogTheme, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                Logger.w("Time", String.valueOf(hourOfDay) + ":" + String.valueOf(minute) );
                if(callback != null){
                    callback.completion(hourOfDay, minute);
                }
            }
        }, 1, 1, false);
        timePickerDialog.show();
    }

    /**
     * Like the method above, but with a caller-given theme and start time, in 24-hour mode.
     */
    protected void askTimeOptions(int themeResource, int hour, int minute, @Nullable final OnTimeCallback callback){
        TimePickerDialog timePickerDialog = new TimePickerDialog(
                getContext(),  themeResource, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minuteOfHour) {
                Logger.w("Time", String.valueOf(hourOfDay) + ":" + String.valueOf(minuteOfHour) );
                if(callback != null){
                    callback.completion(hourOfDay, minuteOfHour);
                }
            }
        }, hour, minute, true);
        timePickerDialog.show();
    }

    /**
     * Fragment-based dialog for picking a start and end time; it shares the TAG_ALERT_DIALOG tag
     * with askTimeDialog and askIntervalDialog.
     */
    protected void askTimeBetweenDialog(@Nullable Date startDate, @Nullable Date endDate, @Nullable final OnTimeBetweenCallback callback){
        FragmentTransaction transaction = getFragmentManager().beginTransaction();

        // Any dialog still attached under the shared tag is removed in the same transaction, so at
        // most one of these dialogs is shown at a time.
        Fragment fItem = getFragmentManager().findFragmentByTag("TAG_ALERT_DIALOG");
        if (fItem != null) {
            transaction.remove(fItem);
        }
        // Putting the transaction on the back stack lets the back button undo showing the dialog.
        transaction.addToBackStack(null);


        final TimeBetweenDialog newFragment = new TimeBetweenDialog();

        // 示範使用筆活帶資料參數的寫法
        Bundle args = new Bundle();
        // Each time is written only when given, so the dialog can tell a missing start or end from
        // a real value by the key being absent.
        if(startDate != null){
            args.putLong("TIME_BET_DIALOG_EXTRA_START", startDate.getTime());
        }
        if(endDate != null){
            args.putLong("TIME_BET_DIALOG_EXTRA_END", endDate.getTime());
        }
        newFragment.setArguments(args);
        newFragment.setListener(new TimeBetweenDialog.Listener() {
            @Override
            public void onFinish(Date start, Date end) {
                // Dismisses the dialog and drops the listener before the callback runs, so the
                // callback does not run while the dialog is still shown.
                newFragment.dismiss();
                newFragment.removeListener();
                if(callback != null){
                    callback.completion(start, end);
                }
            }
        });
        newFragment.show(transaction, "TAG_ALERT_DIALOG");
    }

    /**
     * Single start-time version of the fragment dialog; the start time is stored as epoch
     * milliseconds and the result comes back as an hour and a minute.
     */
    protected void askTimeDialog(@Nullable Date startDate,  @Nullable final OnTimeCallback callback){
        FragmentTransaction transaction = getFragmentManager().beginTransaction();

        Fragment fItem = getFragmentManager().findFragmentByTag("TAG_ALERT_DIALOG");
        if (fItem != null) {
            transaction.remove(fItem);
        }
        transaction.addToBackStack(null);


        final TimeDialog newFragment = new TimeDialog();

        // 示範使用筆活帶資料參數的寫法
        Bundle args = new Bundle();
        if(startDate != null){
            args.putLong("TIME_DIALOG_EXTRA_START", startDate.getTime());
        }
        newFragment.setArguments(args);
        newFragment.setListener(new TimeDialog.Listener() {
            @Override
            public void onFinish(int startHour, int startMinute) {
                newFragment.dismiss();
                newFragment.removeListener();
                if(callback != null){
                    callback.completion(startHour, startMinute);
                }
            }
        });
        newFragment.show(transaction, "TAG_ALERT_DIALOG");
    }

    /**
     * The interval is always stored in the arguments; the result comes back as frequency and
     * duration through the two-int OnTimeCallback.
     */
    protected void askIntervalDialog(@Nullable int interval,  @Nullable final OnTimeCallback callback){
        FragmentTransaction transaction = getFragmentManager().beginTransaction();

        Fragment fItem = getFragmentManager().findFragmentByTag("TAG_ALERT_DIALOG");
        if (fItem != null) {
            transaction.remove(fItem);
        }
        transaction.addToBackStack(null);


        final IntervalDialog newFragment = new IntervalDialog();

        // 示範使用筆活帶資料參數的寫法
        Bundle args = new Bundle();
        args.putInt("INTERVAL_DIALOG_EXTRA_START", interval);
        newFragment.setArguments(args);
        newFragment.setListener(new IntervalDialog.Listener() {
            @Override
            public void onFinish(int frequency, int duration) {
                newFragment.dismiss();
                newFragment.removeListener();
                if(callback != null){
                    callback.completion(frequency, duration);
                }
            }
        });
        newFragment.show(transaction, "TAG_ALERT_DIALOG");
    }

    /**
     * Number entry dialog: the hint argument becomes the dialog title and message becomes the
     * input hint. The local dialog hides the loading-dialog field, so this does not touch loading
     * state.
     */
    protected void askNumberInputDialog(String hint, String message, @Nullable final OnNumberInputCallback callback){
        final HeinsInputDialog dialog = new HeinsInputDialog(getContext());
        dialog.setPositiveButton(new OnInputLongListener() {
            @Override
            public boolean onInputLong(android.support.v7.app.AlertDialog alertDialog, Long aLong) {
                // Returning false for 0 keeps the dialog open, so zero is never reported; any
                // other value goes to the callback and then closes the dialog.
                if(aLong == 0 ){
                    return false;
                }else{
                    if(callback != null){
                        callback.completion(aLong);
                    }
                    alertDialog.dismiss();
                }

                return true;   //true means close dialog
            }
        });
        dialog.setTitle(hint);
        dialog.setHint(message);
        dialog.show();
    }

    /**
     * Confirmation for a forced unpair; the positive button carries the unpair action and either
     * listener may be null, which just closes the dialog.
     */
    protected void askForceUnpairDialog(DialogInterface.OnClickListener negativeAction, DialogInterface.OnClickListener positiveAction){
        new AlertDialog.Builder(getContext())
                .setTitle(getString(R.string.Error_11_4))
                .setMessage(getString(R.string.Pair_confirmToUnpair))
                .setIcon(R.mipmap.ic_launcher)
                .setNegativeButton(getString(R.string.Common_cancel), negativeAction)
                .setPositiveButton(getString(R.string.Pair_forceToUnpair), positiveAction)
                .create()
                .show();
    }

    /**
     * Single-button notice: the confirm label is placed on the negative button slot, so action
     * receives BUTTON_NEGATIVE as its which value.
     */
    protected void showBeenRemovedGroupDialog(DialogInterface.OnClickListener action){
        new AlertDialog.Builder(getContext())
                .setTitle("")
                .setMessage(getString(R.string.Group_hasBeenRemoveGroup))
                .setIcon(R.mipmap.ic_launcher)
                .setNegativeButton(getString(R.string.Common_confirm), action)
                .create()
                .show();
    }

    /**
     * Alert-dialog version of the clear-data prompt: the positive button deletes and the negative
     * button keeps records.
     */
    protected void askConfirmClearDataDialog(DialogInterface.OnClickListener negativeAction, DialogInterface.OnClickListener positiveAction){
        new AlertDialog.Builder(getContext())
                .setTitle(getString(R.string.Pair_confirmClearDataTitle))
                .setMessage(getString(R.string.Pair_confirmLearDataContent))
                .setIcon(R.mipmap.ic_launcher)
                .setNegativeButton(getString(R.string.Pair_keepRecords), negativeAction)
                .setPositiveButton(getString(R.string.Common_delete), positiveAction)
                .create()
                .show();
    }

    /**
     * Bottom-sheet version of the same clear-data prompt, with a positive/negative callback order
     * that is the reverse of the alert version.
     */
    protected void askConfirmClearDataDialog2(boolean isCancelable, @Nullable BottomDialog.ButtonCallback positiveAction, @Nullable BottomDialog.ButtonCallback negativeAction){
        new BottomDialog.Builder(getContext())
                .setTitle(getString(R.string.Pair_confirmClearDataTitle))
                .setContent(getString(R.string.Pair_confirmLearDataContent))
                .setIcon(R.mipmap.ic_launcher)
                .setCancelable(isCancelable)
                .setPositiveText(getString(R.string.Common_delete))
                .setPositiveTextColorResource(R.color.appBarTintColor)
                .setPositiveBackgroundColorResource(R.color.transparent_70_white)
                .setNegativeText(getString(R.string.Pair_keepRecords))
                .onPositive(positiveAction)
                .onNegative(negativeAction)
                .show();
    }

    protected void askDeleteAlarmDialog(DialogInterface.OnClickListener negativeAction, DialogInterface.OnClickListener positiveAction){
        new AlertDialog.Builder(getContext())
                .setTitle(getString(R.string.Settings_alarms))
                .setMessage(getString(R.string.Settings_deleteAlarmContent))
                .setIcon(R.mipmap.ic_launcher)
                .setNegativeButton(getString(R.string.Common_cancel), negativeAction)
                .setPositiveButton(getString(R.string.Common_confirm), positiveAction)
                .create()
                .show();
    }

    /**
     * Bottom-sheet unfriend prompt; the positive text repeats the title.
     */
    protected void askRemoveFriend(boolean isCancelable, @Nullable BottomDialog.ButtonCallback positiveAction, @Nullable BottomDialog.ButtonCallback negativeAction){
        new BottomDialog.Builder(getContext())
                .setTitle(getString(R.string.Group_unfriend))
                .setContent(getString(R.string.Group_confirmToUnfriend))
                .setIcon(R.mipmap.ic_launcher)
                .setCancelable(isCancelable)
                .setPositiveText(getString(R.string.Group_unfriend))
                .setPositiveTextColorResource(R.color.appBarTintColor)
                .setPositiveBackgroundColorResource(R.color.transparent_70_white)
                .setNegativeText(getString(R.string.Common_cancel))
                .onPositive(positiveAction)
                .onNegative(negativeAction)
                .show();
    }

    /**
     * Generic bottom-sheet confirmation whose title and message come from the caller, with confirm
     * and cancel buttons.
     */
    protected void askRemoveMember(String title, String msg, boolean isCancelable, @Nullable BottomDialog.ButtonCallback positiveAction, @Nullable BottomDialog.ButtonCallback negativeAction){
        new BottomDialog.Builder(getContext())
                .setTitle(title)
                .setContent(msg)
                .setIcon(R.mipmap.ic_launcher)
                .setCancelable(isCancelable)
                .setPositiveText(getString(R.string.Common_confirm))
                .setPositiveTextColorResource(R.color.appBarTintColor)
                .setPositiveBackgroundColorResource(R.color.transparent_70_white)
                .setNegativeText(getString(R.string.Common_cancel))
                .onPositive(positiveAction)
                .onNegative(negativeAction)
                .show();
    }

    /**
     * Same layout as askRemoveMember, with caller-supplied text.
     */
    protected void askEndGroupActivities(String title, String msg, boolean isCancelable, @Nullable BottomDialog.ButtonCallback positiveAction, @Nullable BottomDialog.ButtonCallback negativeAction){
        new BottomDialog.Builder(getContext())
                .setTitle(title)
                .setContent(msg)
                .setIcon(R.mipmap.ic_launcher)
                .setCancelable(isCancelable)
                .setPositiveText(getString(R.string.Common_confirm))
                .setPositiveTextColorResource(R.color.appBarTintColor)
                .setPositiveBackgroundColorResource(R.color.transparent_70_white)
                .setNegativeText(getString(R.string.Common_cancel))
                .onPositive(positiveAction)
                .onNegative(negativeAction)
                .show();
    }

    /**
     * Like askEndGroupActivities, but the positive button is labelled Activity_leaveActivity.
     */
    protected void askLeaveGroupActivities(String title, String msg, boolean isCancelable, @Nullable BottomDialog.ButtonCallback positiveAction, @Nullable BottomDialog.ButtonCallback negativeAction){
        new BottomDialog.Builder(getContext())
                .setTitle(title)
                .setContent(msg)
                .setIcon(R.mipmap.ic_launcher)
                .setCancelable(isCancelable)
                .setPositiveText(getString(R.string.Activity_leaveActivity))
                .setPositiveTextColorResource(R.color.appBarTintColor)
                .setPositiveBackgroundColorResource(R.color.transparent_70_white)
                .setNegativeText(getString(R.string.Common_cancel))
                .onPositive(positiveAction)
                .onNegative(negativeAction)
                .show();
    }

    /**
     * Bottom-sheet version of askDeleteAlarmDialog, with the same title and content resources.
     */
    protected void askDeleteAlarmDialog2(boolean isCancelable, @Nullable BottomDialog.ButtonCallback positiveAction, @Nullable BottomDialog.ButtonCallback negativeAction){
        new BottomDialog.Builder(getContext())
                .setTitle(getString(R.string.Settings_alarms))
                .setContent(getString(R.string.Settings_deleteAlarmContent))
                .setIcon(R.mipmap.ic_launcher)
                .setCancelable(isCancelable)
                .setPositiveText(getString(R.string.Common_confirm))
                .setPositiveTextColorResource(R.color.appBarTintColor)
                .setPositiveBackgroundColorResource(R.color.transparent_70_white)
                .setNegativeText(getString(R.string.Common_cancel))
                .onPositive(positiveAction)
                .onNegative(negativeAction)
                .show();
    }

    /**
     * Untitled bottom sheet asking to confirm deleting an inbox message.
     */
    protected void askDeleteInboxMessage(boolean isCancelable, @Nullable BottomDialog.ButtonCallback positiveAction, @Nullable BottomDialog.ButtonCallback negativeAction){
        new BottomDialog.Builder(getContext())
                .setTitle("")
                .setContent(getString(R.string.Activity_deleteInboxMessage))
                .setIcon(R.mipmap.ic_launcher)
                .setCancelable(isCancelable)
                .setPositiveText(getString(R.string.Common_confirm))
                .setPositiveTextColorResource(R.color.appBarTintColor)
                .setPositiveBackgroundColorResource(R.color.transparent_70_white)
                .setNegativeText(getString(R.string.Common_cancel))
                .onPositive(positiveAction)
                .onNegative(negativeAction)
                .show();
    }

    /**
     * Alert confirming the sleep-period change; the positive button is labelled
     * Settings_setSleepPeriod.
     */
    protected void askMofifyTimeDialog(DialogInterface.OnClickListener negativeAction, DialogInterface.OnClickListener positiveAction){
        new AlertDialog.Builder(getContext())
                .setTitle(getString(R.string.Settings_sleepSetting))
                .setMessage(getString(R.string.Settings_confirmToSetSleepPeriod))
                .setIcon(R.mipmap.ic_launcher)
                .setNegativeButton(getString(R.string.Common_cancel), negativeAction)
                .setPositiveButton(getString(R.string.Settings_setSleepPeriod), positiveAction)
                .create()
                .show();
    }

    /**
     * Turns a count of seconds into MM:SS, or HH:MM:SS once it reaches an hour. For example 125
     * gives second 5 and minute 2, so "02:05"; 3725 gives 62 whole minutes, so minute 62 % 60 = 2,
     * hour 1 and "01:02:05".
     */
    protected String formatTimer(int time) {
        int second = time % 60;
        int minute = time / 60 >= 60 ? time / 60 % 60 : time / 60;
        int hour = time / 60 >= 60 ? time / 3600 : 0;
        if (hour > 0) {
            return String.format(Locale.getDefault(), "%02d:%02d:%02d", hour, minute, second);
        } else {
            return String.format(Locale.getDefault(), "%02d:%02d", minute, second);
        }
    }
    /**
     * Reuses the existing Timer when there is one, so each call adds another polling task to the
     * same timer; the first tick comes after one second and later ones every second.
     */
    private void setCheckSyncTimerTask( final checkSyncCallback cb){
        if(checkSyncTimer == null){
            checkSyncTimer = new Timer();
        }

        checkSyncTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    Logger.d("setCheckSyncTimerTask ....");
                    // This runs on the Timer thread, so the callback is called there, while
                    // dismissal is posted to baseHandler because dialogs must be touched on the UI
                    // thread.
                    if(!BodhiManager.shared().isSynchronization()){
                        if(cb != null){
                            cb.isStopSync();
                        }
                        if(baseHandler != null){
                            baseHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    dismissLoadingDialog();
                                    // Cancelling the Timer and nulling the field stops further
                                    // ticks and lets the next setCheckSyncTimerTask call create a
                                    // new Timer.
                                    if(checkSyncTimer != null){
                                        checkSyncTimer.cancel();
                                        checkSyncTimer = null;
                                    }
                                }
                            });
                        }
                    }
                }catch (NullPointerException e){

                }
            }
        },1000,1000);
    }
}
