/*
 * A form for creating a group activity: it collects a name, description, type, content, goal type
 * and value, an optional date range, privacy, an image and friends to invite. Every choice is held
 * in a field, and refreshUI repaints the views from those fields, so each handler updates its
 * field first and then redraws. shouldFinish enables the finish button from the two text fields.
 * doCreate validates, builds a GroupActivity and sends it; on success it invites the selected
 * friends and opens the new activity. onCreate must fill the option fields before onViewCreated
 * calls refreshUI, which reads them.
 */
package com.jalrivan.main.module.social;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.jalrivan.kamartaj.Application;
import com.jalrivan.kamartaj.R;
import com.jalrivan.main.base.BaseFragment;
import com.jalrivan.main.base.DIBaseCompatActivity;
import com.jalrivan.main.callbacks.OnDateCallback;
import com.jalrivan.main.callbacks.OnSingleFetchCallback;
import com.jalrivan.main.components.RoundedImageView;
import com.jalrivan.main.enumeration.ZenOptionType;
import com.jalrivan.main.manager.RequestManager;
import com.jalrivan.main.model.Friend;
import com.jalrivan.main.model.GroupActivity;
import com.jalrivan.main.model.User;
import com.jalrivan.main.model.ZenOption;
import com.jalrivan.main.model.gson.TrainingRecord;
import com.jalrivan.main.module.account.UserSettingActivity;
import com.jalrivan.main.util.Config;
import com.jalrivan.main.util.helper.DateHelper;
import com.jalrivan.main.util.listener.OnOptionListener;
import com.jalrivan.main.util.protocol.CheckPermissionProtocol;
import com.imnjh.imagepicker.SImagePicker;

import jalrivan.com.core.util.DIException;
import jalrivan.com.core.util.Logger;

import imagePicker.SingleFileLimitInterceptor;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ActivityAddFragment extends BaseFragment {
    View root;
    Button btnBack;
    Button btnFinish;
    RoundedImageView imgvIcon;
    ViewGroup containerType;
    ViewGroup containerContent;
    ViewGroup containerStart;
    ViewGroup containerEnd;
    ViewGroup containerGoalType;
    ViewGroup containerGoalValue;
    ViewGroup containerInvite;
    ViewGroup containerPrivacy;
    
    EditText editName;
    EditText editDescription;
    TextView txvType;
    TextView txvContent;
    TextView txvGoalTitle;
    TextView txvGoalType;
    TextView txvGoalValue;
    TextView txvStart;
    TextView txvEnd;
    TextView txvInvite;
    Switch timeSwitch;
    Switch privacySwitch;

    /**
     * Option fields start from ZenOption defaults in initializeOptions and are replaced by picker
     * selections; refreshUI can also overwrite contentOption and goalTypeOption.
     */
    ZenOption typeOption;
    ZenOption contentOption;
    ZenOption goalTypeOption;
    ZenOption goalTimesOption;
    ZenOption goalTimeOption;
    ZenOption privacyOption;
    Date start;
    Date end;
    String imageUrl;
    /**
     * When false, the start and end rows are hidden and doCreate sends null for both times.
     */
    boolean hasTimeInterval = false;
    /**
     * Id of the type for which contentOption was last reset. It starts null, so the first
     * refreshUI always applies the reset for the default type.
     */
    String contentTypeId;

    /**
     * Mirrors of the two EditTexts, kept current by the text watchers. refreshUI writes them back
     * into the views, so text would be lost if these fell out of sync.
     */
    String editedName = "";
    String editedDescription = "";
    /**
     * Replaced as a whole by refreshSelectedFriends and passed to the invite call after creation
     * succeeds.
     */
    List<Friend> selectedFriends = new ArrayList<>();

    public ActivityAddFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before any view exists, so every option field refreshUI dereferences is non-null by
        // onViewCreated.
        initializeOptions();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        root = inflater.inflate(R.layout.fragment_activity_add, container, false);
        // Registering a listener makes the root clickable, so taps on empty areas are consumed
        // here instead of reaching views behind the fragment.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {}
        });

        btnBack = (Button) root.findViewById(R.id.btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityAddFragment.this.getActivity().onBackPressed();
            }
        });

        imgvIcon = root.findViewById(R.id.imgv_icon);
        containerType = root.findViewById(R.id.container_activity_type);
        containerContent = root.findViewById(R.id.container_activity_content);

        containerStart = root.findViewById(R.id.container_activity_time_start);
        containerEnd = root.findViewById(R.id.container_activity_time_end);
        containerGoalType = root.findViewById(R.id.container_goal_type);
        containerGoalValue = root.findViewById(R.id.container_goal_value);
        containerInvite = root.findViewById(R.id.container_activity_invite);
        containerPrivacy = root.findViewById(R.id.container_privacy);
        
        editName = root.findViewById(R.id.edit_activity_name);
        editDescription = root.findViewById(R.id.edit_activity_description);

        txvType = root.findViewById(R.id.txv_activity_type);
        txvContent = root.findViewById(R.id.txv_activity_content);
        txvGoalType = root.findViewById(R.id.txv_goal_type);
        txvGoalValue = root.findViewById(R.id.txv_goal_value);
        txvGoalTitle = root.findViewById(R.id.txv_goal_title);

        txvStart = root.findViewById(R.id.txv_start);
        txvEnd = root.findViewById(R.id.txv_end);
        txvInvite = root.findViewById(R.id.txv_invite);
        timeSwitch = root.findViewById(R.id.time_switch);
        privacySwitch = root.findViewById(R.id.privacy_switch);
        btnFinish = root.findViewById(R.id.btn_finish);
        // Listeners are attached only after every view is looked up, because the handlers call
        // refreshUI, which touches all of them.
        btnFinish.setOnClickListener(onFinishClick);

        editName.addTextChangedListener(editNameTextWatch);
        editDescription.addTextChangedListener(editDescTextWatch);

        imgvIcon.setOnClickListener(onImgvClick);
        containerType.setOnClickListener(onTypeClick);
        containerContent.setOnClickListener(onContentClick);
        containerStart.setOnClickListener(onStartClick);
        containerEnd.setOnClickListener(onEndClick);
        containerGoalType.setOnClickListener(onGoalTypeClick);
        containerGoalValue.setOnClickListener(onGoalValueClick);
        containerInvite.setOnClickListener(onInviteClick);
        containerPrivacy.setOnClickListener(onPrivacyClick);

        timeSwitch.setOnCheckedChangeListener(timeSwitchCheckChanged);
        privacySwitch.setOnCheckedChangeListener(privacySwitchCheckChanged);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Draws the initial option state, then sets the finish button, which starts disabled
        // because both text fields are empty.
        refreshUI();
        shouldFinish();
    }

    private void initializeOptions() {
        // The start is the beginning of today; the end is derived from it through addHous and
        // getDateEnd.
        start = DateHelper.shared().getDateBegin(new Date());
        end = DateHelper.shared().getDateEnd(DateHelper.shared().addHous(start, 1));
        typeOption = ZenOption.DEFAULT_ZEN_OPTION_TYPE;
        contentOption = ZenOption.DEFAULT_ZEN_OPTION_CONTENT;
        goalTypeOption = ZenOption.DEFAULT_ZEN_OPTION_TARGET;
        goalTimesOption = ZenOption.DEFAULT_ZEN_OPTION_GROUP_ACTIVITY_TIMES;
        goalTimeOption = ZenOption.DEFAULT_ZEN_OPTION_GROUP_ACTIVITY_TIME;
        privacyOption = ZenOption.DEFAULT_ACTIVITY_PRIVACY;
    }

    private void refreshUI() {
        // Calling setText also fires the text watchers. They store the same value back and re-run
        // shouldFinish, so repeated redraws leave the state unchanged.
        editName.setText(editedName);
        editDescription.setText(editedDescription);

        // activity type
        txvType.setText(typeOption.getName());

        // Types ty1 to ty3 each set contentOption to a fixed entry for that type when the type
        // changes. Type ty4 leaves contentOption as it is and hides the content row further down.
        if(!typeOption.getId().equals(contentTypeId)) {
            contentTypeId = typeOption.getId();
        if(typeOption.getId().equals("ty1")) {
            contentOption = new ZenOption("e1", Application.shared().getString(R.string.Zen_practiceNamoAmitabha),
                    0, "", ZenOptionType.content.toTag());
        }else if(typeOption.getId().equals("ty2")) {
            contentOption =  new ZenOption("c1", Application.shared().getString(R.string.Zen_practiceGreatCompassionMantra),
                    0, "", ZenOptionType.type.toTag());
        }else if(typeOption.getId().equals("ty3")) {
            contentOption = new ZenOption("d1", Application.shared().getString(R.string.Zen_practicePrajnaHeartSutra),
                    0, "", ZenOptionType.content.toTag());
        }
        }
        // activity content
        txvContent.setText(contentOption.getName());

        // activity goal type and value
        if(typeOption.getId().equals("ty4") && goalTypeOption.getId().equals("2")){
            goalTypeOption = ZenOption.DEFAULT_ZEN_OPTION_TARGET;
        }
        // Goal id 0 hides the value row; any other id shows it. Both branches set the same label.
        if(goalTypeOption != null && !goalTypeOption.getId().equals("0")){
            containerGoalValue.setVisibility(View.VISIBLE);
            txvGoalType.setText(goalTypeOption.getName());
        }else{
            containerGoalValue.setVisibility(View.GONE);
            txvGoalType.setText(goalTypeOption.getName());
        }
        txvGoalTitle.setText(goalTypeOption.getName());
        // Id 1 shows the time option, id 2 the times option. For id 0 the value text is left as it
        // was, since its row is hidden.
        if(goalTypeOption.getId().equals("1")) {
            txvGoalValue.setText(goalTimeOption.getName());
        }else if(goalTypeOption.getId().equals("2")) {
            txvGoalValue.setText(goalTimesOption.getName());
        }

        // Both date rows follow the time switch together.
        if(hasTimeInterval){
            containerStart.setVisibility(View.VISIBLE);
            containerEnd.setVisibility(View.VISIBLE);
        }else{
            containerStart.setVisibility(View.GONE);
            containerEnd.setVisibility(View.GONE);
        }
        if(typeOption.getId().equals("ty4")){
            containerContent.setVisibility(View.GONE);
        }else{
            containerContent.setVisibility(View.VISIBLE);
        }
        txvStart.setText(DateHelper.shared().getShortString(start));
        txvEnd.setText(DateHelper.shared().getShortString(end));
        // With no friends this is empty; with friends A and B it reads "A,B,".
        txvInvite.setText(getSelectedFriendsDisplayString());
    }

    private void shouldFinish() {
        // Both fields must be non-empty; whitespace alone counts as text. The image is not
        // required.
        if(!editedDescription.isEmpty() && !editedName.isEmpty()) {
            btnFinish.setTextColor(getColor(R.color.colorAccent));
            btnFinish.setEnabled(true);
        }else{
            btnFinish.setTextColor(getColor(R.color.disable_text_color));
            btnFinish.setEnabled(false);
        }
    }

    /**
     * A new type can change content, the goal type and row visibility, so selection triggers a
     * full refreshUI rather than a label update.
     */
    private void askTypeOptions(View v) {
        List<ZenOption> typeOptions = ZenOption.getTypeOptionsForAddingGroupActivity();

        // getIndexWith is given the current selection so the picker can open on it.
        askOptions(typeOptions, v, ZenOption.getIndexWith(typeOption, typeOptions), new OnOptionListener() {
            @Override
            public void onSelect(ZenOption option) {
                Logger.w("onSelect", option.getName());
                typeOption = option;
                refreshUI();
            }

            @Override
            public void onCancel() {}
        });
    }

    /**
     * Each of ty1 to ty3 has its own content list. For any other type the list stays null, but
     * refreshUI hides the content row for ty4.
     */
    private void askContentOptions(View v) {
        List<ZenOption> contentOptions = null;

        if(typeOption.getId().equals("ty1")) {
            contentOptions = ZenOption.getContentOptions();
        }else if(typeOption.getId().equals("ty2")) {
            contentOptions = ZenOption.getContent2Options();
        }else if(typeOption.getId().equals("ty3")) {
            contentOptions = ZenOption.getContent3Options();
        }

        askOptions(contentOptions, v, ZenOption.getIndexWith(contentOption, contentOptions), new OnOptionListener() {
            @Override
            public void onSelect(ZenOption option) {
                Logger.w("onSelect", option.getName());
                // Content affects no other row, so only its label is updated.
                contentOption = option;
                txvContent.setText(contentOption.getName());
            }

            @Override
            public void onCancel() {}
        });
    }

    private void askGoalType(View v) {
        List<ZenOption> targetOptions = null;

        // ty4 gets the list without the times goal; refreshUI enforces the same rule on later type
        // changes.
        if(typeOption.getId().equals("ty4")) {
            targetOptions = ZenOption.getTargetOptionsWithoutTimesOption();
        }else{
            targetOptions = ZenOption.getTargetOptions();
        }

        askOptions(targetOptions, v, ZenOption.getIndexWith(goalTypeOption, targetOptions), new OnOptionListener() {
            @Override
            public void onSelect(ZenOption option) {
                Logger.w("onSelect", option.getName());
                goalTypeOption = option;
                // A full redraw is needed because the goal id decides whether the value row is
                // shown and which value it displays.
                refreshUI();
            }

            @Override
            public void onCancel() {}
        });
    }

    /**
     * Opens the picker that matches the current goal id: 1 for time, 2 for times. Any other id
     * does nothing.
     */
    private void askTargetSubOptions(View v) {
        if(goalTypeOption.getId().equals("1")){
            List<ZenOption> timeOptions = ZenOption.getGroupActivityTimeOptions();
            askOptions(timeOptions, v, ZenOption.getIndexWith(goalTimeOption, timeOptions), new OnOptionListener() {
                @Override
                public void onSelect(ZenOption option) {
                    // goalTimeOption and goalTimesOption are kept separately, so switching goal
                    // types and back restores the earlier value.
                    goalTimeOption = option;

                    txvGoalValue.setText(goalTimeOption.getName());
                }

                @Override
                public void onCancel() {}
            });
        }else if(goalTypeOption.getId().equals("2")) {
            List<ZenOption> timesOptions = ZenOption.getGroupActivityTimesOptions();
            askOptions(timesOptions, v, ZenOption.getIndexWith(goalTimesOption, timesOptions), new OnOptionListener() {
                @Override
                public void onSelect(ZenOption option) {
                    goalTimesOption = option;

                    txvGoalValue.setText(goalTimesOption.getName());
                }

                @Override
                public void onCancel() {}
            });
        }
    }

    @Deprecated
    private void askPrivacyOption(View v) {
        // The selection only sets privacyOption and redraws nothing; the privacy switch writes the
        // same field.
        List<ZenOption> privacyOptions = ZenOption.getPrivacyOptions();

        askOptions(privacyOptions, v, ZenOption.getIndexWith(privacyOption, privacyOptions), new OnOptionListener() {
            @Override
            public void onSelect(ZenOption option) {
                Logger.w("onSelect", option.getName());
                privacyOption = option;
            }

            @Override
            public void onCancel() {}
        });
    }

    /**
     * Returns true when both text fields are filled and the end is not before the start. showError
     * gates only the missing-text dialog; the date-conflict dialog is always shown.
     */
    private boolean shouldCreateGroupActivity(boolean showError) {
        if(editedName.isEmpty() || editedDescription.isEmpty()) {
            if(showError) {
                showDialogMessage(getString(R.string.Activity_createActivity),
                        getString(R.string.Activity_activityRequired));

            }
            return false;
        }

        // Strict comparison: equal start and end pass. The check runs even when the time switch is
        // off.
        if(end.before(start)) {
            showDialogMessage(getString(R.string.Activity_createActivity),
                    getString(R.string.Activity_startTimeAndEndTimeConflict));
            return false;
        }

        return true;
    }

    /**
     * Moves end to the end of its day (23:59:59), or to the midnight after the start's day when it
     * would not be later than the start, and redraws.
     */
    private void checkStartDateAndEndDate() {
        // start is not reassigned here; newStart, its day at 00:00:00, is used only for the
        // comparison below.
        Calendar cal = Calendar.getInstance();
        // set start date
        cal.setTime(start);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);

        Date newStart = cal.getTime();

        // set end date to the end of its day, so that day is included
        cal.setTime(end);
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);

        Date newEnd = cal.getTime();

        // keep the end date after the start date
        if(newEnd.before(newStart) || newEnd.equals(newStart)) {
            newEnd = DateHelper.shared().addDays(newStart, 1);
        }

        end = newEnd;

        refreshUI();
    }

    private void doCreate() {
        // The online check only runs when the host is a DIBaseCompatActivity; other hosts go
        // straight to validation.
        if(getActivity() instanceof DIBaseCompatActivity) {
            if(!((DIBaseCompatActivity) getActivity()).isDeviceOnline()) {
                showDialogMessage(getString(R.string.Activity_activityCustomization) + getString(R.string.Error_Fail),
                        getString(R.string.Error_2_1));
                return;
            }
        }

        if(!shouldCreateGroupActivity(true)) {
            return;
        }
		
        TrainingRecord.TrainingTypeEnum type = typeOption.getTrainingType();
        // Meditation types send no content, whatever contentOption holds.
        String content = type.isMeditation() ? null : contentOption.getName();
        // The goal id must parse as an integer. 0, 1 and 2 are the values handled below; any other
        // leaves goalValue at 0.
        int goalType = Integer.valueOf(goalTypeOption.getId());
        int goalValue = 0;
        if(goalType == 1) {
            // Time ids are stripped of "ti" and multiplied by 60; for example, an id "ti10" gives
            // 10 * 60 = 600. An id that is not numeric after stripping throws
            // NumberFormatException.
            goalValue = Integer.valueOf(goalTimeOption.getId().replace("ti","")) * 60;
            Logger.d("doCreate goalValue: " + goalValue +", "+  goalTimeOption.getContent() +", "+ goalTimeOption.getId());

        }else if(goalType == 2) {
            goalValue = Integer.valueOf(goalTimesOption.getId());
        }
        // Times are only sent as UTC strings when the time switch is on.
        String startString = hasTimeInterval ? DateHelper.shared().getUTCString(start) : null;
        String endString = hasTimeInterval ? DateHelper.shared().getUTCString(end) : null;

        // The loading dialog is shown before the request, and each callback branch dismisses it.
        showLoadingDialog();

        GroupActivity groupActivity = GroupActivity.create(editedName, editedDescription,
                privacyOption.getId(), type.toString(), content, goalType, goalValue, startString, endString, imageUrl);

        groupActivity.createGroupActivity(new OnSingleFetchCallback<GroupActivity>() {
            @Override
            public void onSuccess(final GroupActivity t) {
                // Callbacks are posted to the UI thread because they dismiss dialogs and change
                // fragments.
                Application.shared().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();

                        // Invitations are sent only after creation succeeds, because they need the
                        // returned activity t.
                        User.current().inviteGroupActivityMembers(t, selectedFriends);

                        goToGroupActivityContent(t);
                    }
                });
            }

            @Override
            public void onFailure(final DIException e) {
                Application.shared().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();

                        // An unauthorized error shows the logout dialog. Other errors show their
                        // message and code.
                        if(e.getErrorCode() == RequestManager.userUnauthorized) {
                            showLogoutDialogMessage();

                        }else {
                            showDialogMessage(getString(R.string.Activity_createActivityErrorTitle),
                                    "\n" + e.getErrorMessage() + "\n(" + e.getErrorCode() + ")");
                        }
                    }
                });
            }
        });
    }

    /**
     * Does nothing when no listener is attached. Otherwise this form is popped from the back stack
     * before the content screen is requested, so going back does not return to it.
     */
    private void goToGroupActivityContent(GroupActivity item) {
        if (mListener != null) {
            getActivity().getSupportFragmentManager().popBackStack();

            Bundle bundle = new Bundle();
            bundle.putParcelable("EXTRA_GROUP_ACTIVITY_ITEM", item);
            bundle.putString("EXTRA_ACTIVITY_ID", item.getId());
            mListener.onFragmentInteraction(Config.URI_SHOW_ACTIVITY_CONTENT_TO_ROOT, bundle);
        }
    }


    private void goToInviteFriendFragment() {
        if (mListener != null) {
            Bundle bundle = new Bundle();
            // Sends only a flag; the chosen friends arrive through refreshSelectedFriends.
            bundle.putBoolean("EXTRA_GROUP_ACTIVITY_IS_CREATED", true);
            mListener.onFragmentInteraction(Config.URI_ACTIVITY_INVITE, bundle);
        }
    }

    private String getSelectedFriendsDisplayString() {
        StringBuilder builder = new StringBuilder();
        for (Friend friend : selectedFriends) {
            builder.append(friend.getName());
            builder.append(",");
        }

        return builder.toString();
    }

    //region Listener

    View.OnClickListener onFinishClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The keyboard is hidden before validation dialogs or the loading dialog appear.
            hideKeyboard(getContext());
            doCreate();
        }
    };

    View.OnClickListener onImgvClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Returns silently if the host does not implement CheckPermissionProtocol or storage
            // permission is not granted.
            if(!(getActivity() instanceof CheckPermissionProtocol)
                    || !((CheckPermissionProtocol) getActivity()).checkExternalStoragePermissions()) {
                return;
            }

            final String AVATAR_IMAGE_NAME = "crop.png";
            // The cache path uses a fixed name, so each crop overwrites the previous one.
            String cropImagePath = getContext().getCacheDir().getPath() + "/" + AVATAR_IMAGE_NAME;
            // One image at most. The result goes to the host activity under
            // REQUEST_CODE_GROUP_ACTIVITY_IMAGE.
            SImagePicker
                    .from(getActivity())
                    .maxCount(1)
                    .rowCount(3)
                    .pickMode(2)
                    .cropFilePath(cropImagePath)
                    .fileInterceptor(new SingleFileLimitInterceptor())
                    .showCamera(true)
                    .forResult(UserSettingActivity.REQUEST_CODE_GROUP_ACTIVITY_IMAGE);
        }
    };

    View.OnClickListener onTypeClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            askTypeOptions(v);
        }
    };

    View.OnClickListener onContentClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            askContentOptions(v);
        }
    };

    View.OnClickListener onGoalTypeClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            askGoalType(v);
        }
    };

    View.OnClickListener onGoalValueClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            askTargetSubOptions(v);
        }
    };

    CompoundButton.OnCheckedChangeListener timeSwitchCheckChanged = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The switch only toggles the date rows' visibility and whether times are sent; start
            // and end keep their values.
            hasTimeInterval = isChecked;
            refreshUI();
        }
    };

    CompoundButton.OnCheckedChangeListener privacySwitchCheckChanged = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The switch's checked state maps straight to a privacy option. Nothing visible
            // changes, so there is no redraw.
            privacyOption = ZenOption.getPrivacyOption(isChecked);
        }
    };
    
    View.OnClickListener onStartClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Date nowDate = new Date();
            // The picker range runs from now to one year later. It opens on the current start, or
            // on now when start is null.
            Date oneYearLater = DateHelper.shared().addYear(nowDate, 1);

            askDateOptions(start == null ? nowDate : start, nowDate, oneYearLater, new OnDateCallback() {
                @Override
                public void completion(Date d) {

                    // The start is normalised to its day's beginning before
                    // checkStartDateAndEndDate adjusts the end against it.
                    start = DateHelper.shared().getDateBegin(d);

                    checkStartDateAndEndDate();
                }
            });
        }
    };
    
    View.OnClickListener onEndClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Date nowDate = new Date();
            Date oneYearLater = DateHelper.shared().addYear(nowDate, 1);

            askDateOptions(end == null ? nowDate : end, nowDate, oneYearLater, new OnDateCallback() {
                @Override
                public void completion(Date d) {

                    // The end is set to its day's end, then checkStartDateAndEndDate moves it past
                    // the start if needed and redraws.
                    end = DateHelper.shared().getDateEnd(d);

                    checkStartDateAndEndDate();
                }
            });
        }
    };

    View.OnClickListener onInviteClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            goToInviteFriendFragment();
        }
    };

    View.OnClickListener onPrivacyClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            askPrivacyOption(v);
        }
    };
    
    TextWatcher editNameTextWatch = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void afterTextChanged(Editable s) {
            // Stores the text and re-evaluates the finish button on every edit, including edits
            // made by refreshUI's setText.
            editedName = s.toString();

            shouldFinish();
        }
    };

    TextWatcher editDescTextWatch = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void afterTextChanged(Editable s) {
            editedDescription = s.toString();

            shouldFinish();
        }
    };


    /**
     * Called from outside the fragment with a file path. The path is kept for doCreate even if
     * decoding fails; in that case decodeFile returns null and the icon is cleared.
     */
    public void refreshSelectedImage(String url) {
        imageUrl = url;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The image is decoded at full size in ARGB_8888, with no sampling.
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        Bitmap bitmap = BitmapFactory.decodeFile(imageUrl, options);
        imgvIcon.setImageBitmap(bitmap);

        shouldFinish();

        Logger.d("ActivityAddFragment refreshSelectedImage " + imageUrl);
    }

    /**
     * Replaces rather than appends: the list is cleared and then filled with the given friends'
     * elements, so later changes to the caller's list do not reach it. refreshUI then redraws the
     * invite text.
     */
    public void refreshSelectedFriends(List<Friend> friends) {
        Logger.d("ActivityAddFragment refreshSelectedFriends " + friends.size());
        selectedFriends.clear();
        selectedFriends.addAll(friends);

        refreshUI();
    }

    //endregion
}
