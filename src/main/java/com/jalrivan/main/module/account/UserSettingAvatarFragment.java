package com.jalrivan.main.module.account;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.jalrivan.kamartaj.R;
import com.jalrivan.main.base.BaseFragment;
import com.jalrivan.main.callbacks.OnSingleFetchCallback;
import com.jalrivan.main.components.CircleImageView;
import com.jalrivan.main.enumeration.Gender;
import com.jalrivan.main.model.User;
import com.jalrivan.main.util.Config;
import com.jalrivan.main.util.protocol.CheckPermissionProtocol;
import com.imnjh.imagepicker.SImagePicker;
import com.squareup.picasso.Picasso;

import jalrivan.com.core.util.DIException;
import jalrivan.com.core.util.Logger;

import imagePicker.SingleFileLimitInterceptor;

public class UserSettingAvatarFragment extends BaseFragment {

    Button btnEditPhoto, btnPrev, btnFinish;
    EditText editName;
    CircleImageView imgvAvatar;

    View.OnClickListener onPrevClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    View.OnClickListener onEditPhotoClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The keyboard is hidden first so it does not stay over the picker.
            hideKeyboard(getContext());

            // The picker opens only when the host implements CheckPermissionProtocol and its
            // storage check returns true. Otherwise the tap does nothing here.
            if (getActivity() instanceof CheckPermissionProtocol) {

                if (((CheckPermissionProtocol) getActivity()).checkExternalStoragePermissions()) {
                    // The crop output has a fixed name in the cache directory, so each new pick
                    // overwrites the previous crop.
                    String cropFilePath = getContext().getCacheDir().getPath() + "/crop.png";
                    // maxCount(1) matches the activity reading only the first selected path.
                    // forResult delivers to the activity's onActivityResult with
                    // REQUEST_CODE_IMAGE.
                    SImagePicker
                            .from(getActivity())
                            .maxCount(1)
                            .rowCount(3)
                            .pickMode(2)
                            .cropFilePath(cropFilePath)
                            .fileInterceptor(new SingleFileLimitInterceptor())
                            .showCamera(true)
                            .forResult(UserSettingActivity.REQUEST_CODE_IMAGE);
                }
            }

        }
    };

    View.OnClickListener onFinishClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Uploading starts only when checkInputFields passes, which also fills in a default
            // gender.
            if (checkInputFields()) {
                doUploading();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_user_setting_avatar, container, false);

        editName = view.findViewById(R.id.edit_name);
        imgvAvatar = view.findViewById(R.id.imgv_avatar);

        btnEditPhoto = view.findViewById(R.id.btn_edit_photo);
        btnPrev = view.findViewById(R.id.btn_previous);
        btnFinish = view.findViewById(R.id.btn_finish);

        btnPrev.setOnClickListener(onPrevClick);
        btnFinish.setOnClickListener(onFinishClick);
        btnEditPhoto.setOnClickListener(onEditPhotoClick);
        imgvAvatar.setOnClickListener(onEditPhotoClick);
        // The watcher is attached before the stored name is set, so the setText below fires it.
        // That writes the name back to User.current() and enables Finish.
        editName.addTextChangedListener(textWatcher);

        if (User.current().getName() != null) {
            editName.setText(User.current().getName());
        }

        return view;
    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Each change, including clearing the field to an empty string, is saved on the
            // current user at once, before any upload.
            User.current().setName(s.toString());

            if (s.length() > 0) {
                /**
                 * If user entered the name, update the user data, and enable the next button.
                 */
                btnFinish.setEnabled(true);
            } else {
                btnFinish.setEnabled(false);
            }
        }
    };


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // This runs after onCreateView, so Finish starts disabled even when a name was loaded.
        // onResume then sets the text again, the watcher fires, and Finish is enabled if the name
        // is non-empty.
        btnFinish.setEnabled(false);
    }


    @Override
    public void onResume() {
        super.onResume();

        if (User.current().getName() != null) {
            Logger.e("User name : " + User.current().getName());
            editName.setText(User.current().getName());
        }

        if (User.current().getAvatarUri() != null) {
            // A value starting with "http", which includes https, is loaded remotely with a
            // placeholder. Any other value is treated as a local file path and decoded in full.
            if (User.current().getAvatarUri().startsWith("http")) {
                String avatarUrl = User.current().getAvatarUri();

                Drawable placeholder = getContext().getResources().getDrawable(R.drawable.placeholder_profile_picture);
                Picasso.with(getContext()).load(avatarUrl).placeholder(placeholder).into(imgvAvatar);
            } else {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;

                // decodeFile returns null when the path cannot be decoded.
                Bitmap b = BitmapFactory.decodeFile(User.current().getAvatarUri(), options);
                imgvAvatar.setImageBitmap(b);
            }
        } else if (User.current().getImageUrl() != null) {
            String avatarUrl = User.current().getImageUrl();
            Drawable placeholder = getContext().getResources().getDrawable(R.drawable.placeholder_profile_picture);

            Picasso.with(getContext()).load(avatarUrl).placeholder(placeholder).into(imgvAvatar);
        }

    }

    /**
     * Called by the activity when this page is selected. The 300 ms delay lets the page settle
     * before focus and the keyboard are requested. The catch covers editName being null when the
     * view has not been created yet.
     */
    public void showKeyboard() {
        try {
            editName.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showKeyboard(editName);
                    editName.requestFocus();
                }
            }, 300);

        } catch (NullPointerException e) {

        }
    }

    /**
     * Called by the activity after a pick with the stored path. The catch covers imgvAvatar being
     * null when the view does not exist.
     */
    public void refreshImage(Uri uri) {
       try {
           Bitmap myBitmap = null;

           BitmapFactory.Options options = new BitmapFactory.Options();
           options.inPreferredConfig = Bitmap.Config.ARGB_8888;
           myBitmap = BitmapFactory.decodeFile(uri.getPath(), options);

           imgvAvatar.setImageBitmap(myBitmap);
       }catch (NullPointerException e)
       {
       }
    }

    private void doUploading(){

        hideKeyboard(getContext());

        showLoadingDialog("", getString(R.string.Common_updatingUser), false);

        // On failure the dialog is closed and the user stays on this page. Only success moves on
        // to pairing, through the listener.
        User.current().updateUser(new OnSingleFetchCallback<User>() {
            @Override
            public void onSuccess(User object) {
                dismissLoadingDialog();
                if (mListener != null){
                    mListener.onFragmentInteraction(Config.URI_USER_SETTING_FINISH, null);
                }
            }

            @Override
            public void onFailure(DIException e) {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Returns true only for a non-null, non-empty name. As a side effect it sets gender to male
     * when none was chosen, so updateUser always sends a gender.
     */
    private boolean checkInputFields() {
        if (User.current().getName() != null
                && !User.current().getName().isEmpty())
        {
            if (User.current().getGender() == null) {
                User.current().setGender(Gender.male.toTag());
            }
            return true;
        }else
        {
            return false;
        }
    }

}
