/*
 * Lets the user edit their profile (avatar, name, comment, gender, birthday, height, weight) and
 * save it. Edits from the adapter's listener callbacks and from refreshImage go into a working
 * User, and each edit sets a per-field flag and enables the save button. On save, the working
 * values are copied into User.current() and sent with updateUser. When gender, height, weight or
 * birthday changed, the profile is also written through BodhiManager before the screen closes.
 * After a successful save, the fragment broadcasts "com.jalrivan.user.updated", shows a toast and
 * goes back.
 */
package com.jalrivan.main.module.healthy;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.jalrivan.kamartaj.Application;
import com.jalrivan.kamartaj.R;
import com.jalrivan.main.adapter.UserSettingsAdapter;
import com.jalrivan.main.base.BaseFragment;
import com.jalrivan.main.callbacks.OnDateCallback;
import com.jalrivan.main.callbacks.OnSingleFetchCallback;
import com.jalrivan.main.manager.BodhiManager;
import com.jalrivan.main.model.User;
import com.jalrivan.main.model.ZenOption;
import com.jalrivan.main.module.account.UserSettingActivity;
import com.jalrivan.main.util.Config;
import com.jalrivan.main.util.helper.DateHelper;
import com.jalrivan.main.util.helper.Helper;
import com.jalrivan.main.util.helper.ServerErrorCode;
import com.jalrivan.main.util.listener.OnFetchListener;
import com.jalrivan.main.util.listener.OnOptionListener;
import com.jalrivan.main.util.protocol.CheckPermissionProtocol;
import com.jalrivan.main.view.RecyclerViewDisabler;
import com.imnjh.imagepicker.SImagePicker;

import jalrivan.com.core.response.BaseResponse;
import jalrivan.com.core.util.DIException;
import jalrivan.com.core.util.Logger;

import imagePicker.SingleFileLimitInterceptor;

import java.util.Date;
import java.util.List;

public class UserSettingFragment extends BaseFragment {

    //
    // data
    //
    UserSettingsAdapter  adapter;
    /**
     * Working copy of the profile, taken from cloneUser in onCreate. Edits land here and reach
     * User.current() only through updateToDatabase when the user saves.
     */
    User currentUser;

    //
    // view
    //
    RecyclerView recyclerView;
    Button btnSave;
    Button btnBack;
    RecyclerViewDisabler disabler;

    //
    // data
    //
    boolean isUpdateImage = false;
    /**
     * Per-field change flags. Only gender, height, weight and birthday decide whether saving must
     * also write to the device; the image, name and comment flags do not feed into that choice.
     */
    boolean isUpdateName = false;
    boolean isUpdateComment = false;
    boolean isUpdateGender = false;

    boolean isUpdateWeight = false;
    boolean isUpdateHeight = false;
    boolean isUpdateBirth = false;

    public UserSettingFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new UserSettingsAdapter(getContext());
        adapter.setListener(onItemAction);

        // Taken once per fragment creation, so edits made on this screen start from the profile as
        // it stood when the fragment was created.
        currentUser = User.current().cloneUser();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_user_setting, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        // A one-column vertical staggered grid lays the settings rows out as a plain vertical
        // list.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setAdapter(adapter);

        btnSave =(Button) view.findViewById(R.id.btn_save);
        btnBack =(Button) view.findViewById(R.id.btn_back);

        // bind button action
        btnSave.setOnClickListener(onSaveClick);
        btnBack.setOnClickListener(onBackClick);
        disabler = new RecyclerViewDisabler();
        // The save button starts greyed and disabled. Any accepted edit gives it the tint colour
        // and enables it again.
        btnSave.setTextColor(getColor(R.color.disable_text_color));
        btnSave.setEnabled(false);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds every row on each resume so the list shows the current values of the working
        // user.
        adapter.notifyDataSetChanged();
    }

    /**
     * Called from outside the fragment with the picked image's URI. Stores it on the working user,
     * redraws the avatar row and enables saving.
     */
    public void refreshImage(String uri) {
        currentUser.setAvatarUri(uri);
        adapter.refreshUserData(currentUser);
        adapter.refreshSelectedImage();
        btnSave.setTextColor(getColor(R.color.appBarTintColor));
        btnSave.setEnabled(true);
        this.isUpdateImage = true;
    }

    //
    // action
    //

    View.OnClickListener onSaveClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            hideKeyboard(getContext());
            saveToDevice();

        }
    };

    View.OnClickListener onBackClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            hideKeyboard(getContext());
            // Closes through the activity's back handling, which drops unsaved edits held in
            // currentUser.
            getActivity().onBackPressed();
        }
    };

    /**
     * Copies all seven editable fields, not only the changed ones, onto User.current(). It runs
     * before the server call, so User.current() already holds the edits even if that call then
     * fails.
     */
    private void updateToDatabase() {
        if (User.current() != null ) {
            User.current().setAvatarUri(currentUser.getAvatarUri());
            User.current().setName(currentUser.getName());
            User.current().setBirthday(currentUser.getBirthday());
            User.current().setHeight(currentUser.getHeight());
            User.current().setWeight(currentUser.getWeight());
            User.current().setGender(currentUser.getGender());
            User.current().setComment(currentUser.getComment());
        }

    }

    /**
     * Checks run in order: network, then device connection, then device sync. Only after these
     * pass does it update the server, and the device only when needed.
     */
    private void saveToDevice() {
        if (!Application.shared().isConnected()) {
            showDialogMessage(getString(R.string.Profile_userInfo), getString(R.string.Error_2_1));
            return;
        }

        // Example: if the user edited only name and comment, this returns true and the device
        // checks and device write are skipped. If gender was also edited, it returns false and the
        // device must be connected.
        boolean isNameOrCommentChanged = onlyUpdateNameOrComment();
        final boolean shouldWriteToDevice = !isNameOrCommentChanged;

        if (!BodhiManager.shared().isConnected() && shouldWriteToDevice) {
            showDialogMessage(getString(R.string.Common_setting), getString(R.string.Error_11_13));
            return;
        }

        // While the device is synchronising, a save that needs a device write shows a busy dialog
        // and does nothing else. The save button stays enabled so the user can retry.
        if (BodhiManager.shared().isSynchronization() && shouldWriteToDevice) {
            showSystembusyDialogFragment();
        } else {
            showLoadingDialog("", getString(R.string.Common_loading), false);
            // Disabled while the request runs so a second tap cannot start a second update.
            btnSave.setEnabled(false);

            updateToDatabase();
            // Sends the profile now held by User.current(). The loading dialog is dismissed first
            // in both outcomes.
            User.current().updateUser(new OnSingleFetchCallback<User>() {
                @Override
                public void onSuccess(final User entry) {
                    dismissLoadingDialog();


                    if (shouldWriteToDevice) {
                        // The device write starts only after the server accepted the update, so a
                        // device failure leaves the server already updated. Its error is shown
                        // with the same Error_11_13 message as a disconnected device.
                        BodhiManager.shared().settingUserInfo(true, new OnFetchListener<BaseResponse>() {

                            @Override
                            public void onSuccess(BaseResponse response) {

                                Logger.e("Write command status YES");
                                // Switches to the UI thread before using context, views and the
                                // activity. The broadcast lets other listeners reload the user,
                                // and the back press closes this screen.
                                Application.shared().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        getContext().sendBroadcast(new Intent("com.jalrivan.user.updated"));
                                        Toast.makeText(getContext(), getString(R.string.Common_saveSuccess), Toast.LENGTH_SHORT)
                                                .show();
                                        getActivity().onBackPressed();
                                    }
                                });
                            }

                            @Override
                            public void onFailure(final DIException exception) {

                                Logger.e("Write command status FAIL");
                                showDialogMessage(getString(R.string.Profile_updateUserInfoErrorTitle),
                                        getString(R.string.Error_11_13));
                            }
                        });

                    } else {
                        // Same finish as after a device write, used when no device-relevant field
                        // changed.
                        Application.shared().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                getContext().sendBroadcast(new Intent("com.jalrivan.user.updated"));
                                Toast.makeText(getContext(), getString(R.string.Common_saveSuccess), Toast.LENGTH_SHORT)
                                        .show();
                                getActivity().onBackPressed();
                            }
                        });

                    }

                }

                @Override
                public void onFailure(@Nullable final DIException exception) {
                    dismissLoadingDialog();
                    Application.shared().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A server error with a message shows that message plus its code, for
                            // example message "X" with code 5 displays "X\n(5)". An unauthorized
                            // code instead offers logout. A null exception or null message falls
                            // back to the generic Error_2_1 text.
                            if (exception != null && exception.getErrorMessage() != null) {
                                if (exception.getErrorCode() == ServerErrorCode.USER_UNAUTHORIZED) {
                                    showLogoutDialogMessage();
                                } else {
                                    showDialogMessage(getString(R.string.Profile_updateUserInfoErrorTitle),
                                            exception.getErrorMessage() + "\n(" + exception.getErrorCode() + ")");
                                }
                            } else {
                                showDialogMessage(getString(R.string.Profile_updateUserInfoErrorTitle),
                                        getString(R.string.Error_2_1));
                            }
                        }
                    });
                    // Save stays disabled after a failed update until another edit re-enables it.
                    btnSave.setEnabled(false);
                }
            });
        }
    }

    /**
     * Returns true unless at least one of gender, height, weight or birthday has been flagged as
     * changed. The name, comment and image flags are not consulted, so those edits alone give
     * true.
     */
    private boolean onlyUpdateNameOrComment() {
        boolean result = true;

        if (isUpdateGender) {
            result = false;
        }

        if (isUpdateHeight) {
            result = false;
        }

        if (isUpdateWeight) {
            result = false;
        }

        if (isUpdateBirth) {
            result = false;
        }

        return result;
    }

    /**
     * Row callbacks from the adapter. Each accepted edit updates currentUser, redraws its row
     * where needed, enables save and sets its flag.
     */
    UserSettingsAdapter.Listener onItemAction = new UserSettingsAdapter.Listener() {
        @Override
        public void onItemTouchListener() {
        }

        @Override
        public void onAvatar() {
            // The picker opens only when the host activity implements CheckPermissionProtocol and
            // reports storage permission. Otherwise the tap does nothing.
            if (getActivity() instanceof CheckPermissionProtocol) {
                if (((CheckPermissionProtocol)getActivity()).checkExternalStoragePermissions()) {


                    // The cropped result is written to a fixed file in the app cache, so each pick
                    // overwrites the previous crop.
                    String fileUrl = getContext().getCacheDir().getPath() + "/crop.png";
                    // Single selection with cropping and a camera option. The result is delivered
                    // to the activity under REQUEST_CODE_IMAGE, not to this fragment.
                    SImagePicker
                            .from(getActivity())
                            .maxCount(1)
                            .rowCount(3)
                            .pickMode(2)
                            .cropFilePath(fileUrl)
                            .fileInterceptor(new SingleFileLimitInterceptor())
                            .showCamera(true)
                            .forResult(UserSettingActivity.REQUEST_CODE_IMAGE);
                }
            }

        }

        @Override
        public void onNameEdit(CharSequence text) {
            // Called with the full text on each edit, so the working name always matches the
            // field. The name row is not refreshed here because the field already shows the text.
            currentUser.setName(text.toString());
            btnSave.setTextColor(getColor(R.color.appBarTintColor));
            btnSave.setEnabled(true);

            isUpdateName = true;
        }

        @Override
        public void onCommentEdit(CharSequence text) {
            currentUser.setComment(text.toString());
            btnSave.setTextColor(getColor(R.color.appBarTintColor));
            btnSave.setEnabled(true);

            isUpdateComment = true;
        }

        @Override
        public void onGender(View view) {

            // Picking the gender already stored returns early, leaving the save button and flag
            // untouched.
            askOptions(ZenOption.getGenderOptions(), view, new OnOptionListener() {
                @Override
                public void onSelect(ZenOption option) {
                    if (option.getId().equals(currentUser.getGender())) {
                        return;
                    }
                    currentUser.setGender(option.getId());
                    adapter.refreshUserData(currentUser);
                    adapter.refreshGender();

                    btnSave.setTextColor(getColor(R.color.appBarTintColor));
                    btnSave.setEnabled(true);

                    isUpdateGender = true;
                }

                @Override
                public void onCancel() {

                }
            });
        }

        @Override
        public void onBirthday(View view) {

            // Fallback start date for the picker when the working user has no birthday yet.
            Date defaultDate = DateHelper.shared().getDate(Config.BIRTHDAY_DEFAULT_YEAR, Config.BIRTHDAY_DEFAULT_MONTH, Config.BIRTHDAY_DEFAULT_DAY);

            Date initDate = currentUser != null && currentUser.getBirthday() != null ?
                    currentUser.getBirthday() : defaultDate;

            askDateOptions(initDate, new OnDateCallback() {
                @Override
                public void completion(Date date) {
                    // This compares against the edited copy's birthday. A date on that same day is
                    // ignored.
                    if (DateHelper.shared().isSameDay(date, currentUser.getBirthday())) {
                        return;
                    }
                    currentUser.setBirthday(date);
                    adapter.refreshUserData(currentUser);
                    adapter.refreshBirthday();

                    btnSave.setTextColor(getColor(R.color.appBarTintColor));
                    btnSave.setEnabled(true);

                    isUpdateBirth = true;
                }
            });
        }

        @Override
        public void onHeight(View view) {
            ZenOption selectedOption = currentUser.getHeightAsZenOption();
            List<ZenOption> options = ZenOption.getHeightOptions();
            // Index of the current height in the option list, so the picker opens on the value
            // already set.
            int index = ZenOption.getIndexWith(selectedOption, options);

            askOptions(options, view, index, new OnOptionListener() {
                @Override
                public void onSelect(ZenOption option) {

                    try {
                        // Option ids hold the height as a decimal string. An id that does not
                        // parse is logged, and the height is left as it was.
                        int updateValue = Integer.valueOf(option.getId());
                        // Choosing the height already set returns before any refresh, so save is
                        // not enabled by a no-op pick.
                        if (updateValue == currentUser.getHeight()) {
                            return;
                        }
                        // A parsed value outside Helper's valid range is not stored. The row is
                        // still refreshed from the unchanged working user below.
                        if (Helper.isValidHeight(updateValue)) {
                            currentUser.setHeight(updateValue);
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }




                    adapter.refreshUserData(currentUser);
                    adapter.refreshHeight();

                    btnSave.setTextColor(getColor(R.color.appBarTintColor));
                    btnSave.setEnabled(true);

                    isUpdateHeight = true;
                }

                @Override
                public void onCancel() {

                }
            });
        }

        @Override
        public void onWeight(View view) {
            ZenOption selectedOption = currentUser.getWeightAsZenOption();
            List<ZenOption> options = ZenOption.getWeightOptions();
            int index = ZenOption.getIndexWith(selectedOption, options);

            askOptions(options, view, index, new OnOptionListener() {
                @Override
                public void onSelect(ZenOption option) {

                    try {
                        // Same flow as height: parse the option id, return early on an unchanged
                        // value, and store it only if Helper accepts it as a weight.
                        int updateValue = Integer.valueOf(option.getId());
                        if (updateValue == currentUser.getWeight()) {
                            return;
                        }
                        if (Helper.isValidWeight(updateValue)) {
                            currentUser.setWeight(updateValue);
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }


                    // Redraws the weight row from the working user, then enables save and marks
                    // weight as changed. That change means the next save also needs a device
                    // write.
                    adapter.refreshUserData(currentUser);
                    adapter.refreshWeight();

                    btnSave.setTextColor(getColor(R.color.appBarTintColor));
                    btnSave.setEnabled(true);

                    isUpdateWeight = true;
                }

                @Override
                public void onCancel() {

                }
            });
        }
    };


}
