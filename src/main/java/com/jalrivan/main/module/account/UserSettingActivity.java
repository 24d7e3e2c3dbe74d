/*
 * Runs the first-time profile setup as a five-page swipe flow: gender, birthday, height, weight,
 * then name and avatar. Pages ask to move by passing a URI to onFragmentInteraction, which maps it
 * to a page index. The finish URI opens the pairing screen instead. The adapter keeps each page
 * fragment in a field, so the activity can reach the live page, for example to show the keyboard
 * on the avatar page or to hand it a picked image. Image-picker results arrive in
 * onActivityResult, are stored on User.current(), and are drawn by the avatar page. Back moves one
 * page toward gender.
 */
package com.jalrivan.main.module.account;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.jalrivan.kamartaj.R;
import com.jalrivan.main.base.BaseFragment;
import com.jalrivan.main.base.DIBaseCompatActivity;
import com.jalrivan.main.model.User;
import com.jalrivan.main.module.pairing.PairingActivity;
import com.jalrivan.main.util.Config;
import com.jalrivan.main.util.listener.OnFragmentInteractionListener;
import com.jalrivan.main.util.protocol.RefreshingProtocol;

import jalrivan.com.core.util.Logger;

import java.util.ArrayList;

public class UserSettingActivity extends DIBaseCompatActivity implements OnFragmentInteractionListener{

    /**
     * onRequestPermissionsResult matches this value to show the permission-required toast.
     */
    public static final int PERMISSION_REQUEST_CODE = 100;
    public final static int REQUEST_CODE_AVATAR = 100;

    /**
     * The avatar page passes this code to the image picker, which reports back through this
     * activity's onActivityResult.
     */
    public static final int REQUEST_CODE_IMAGE = 101;
    public static final int REQUEST_CODE_GROUP_ACTIVITY_IMAGE = 102;

    // Variables - Constants.
    private static final int PAGER_COUNT = 5;

    /**
     * These are page positions, so their order is both the forward flow and the order
     * onBackPressed walks back through.
     */
    private static final int TAG_GENDER = 0;
    private static final int TAG_BIRTHDAY = 1;
    private static final int TAG_HEIGHT = 2;
    private static final int TAG_WEIGHT = 3;
    private static final int TAG_AVATAR = 4;

    // Layouts
    ViewPager viewPager;

    // View Pager Adapter
    UserSettingPagerAdapter pagerAdapter;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_setting);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The adapter must exist before the listener below runs, because onPageSelected reads
        // pages through it.
        pagerAdapter = new UserSettingPagerAdapter(getSupportFragmentManager());
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(pagerAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // For positions 0 to 4, getItem returns the cached fragment and creates one only
                // when the field is null, so this reaches the page already on screen rather than a
                // new one.
                if (pagerAdapter.getItem(i) instanceof UserSettingAvatarFragment) {
                    UserSettingAvatarFragment fragment = (UserSettingAvatarFragment) pagerAdapter.getItem(i);
                    fragment.showKeyboard();
                } else {
                    hideKeyboard(UserSettingActivity.this);
                }

                // Refreshing on selection lets a page show values set on other pages, such as the
                // birthday label, without waiting for its own onResume.
                if (pagerAdapter.getItem(i) instanceof RefreshingProtocol) {
                    ((RefreshingProtocol)pagerAdapter.getItem(i)).refreshUI();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * View Pager Adapter
     */

    public class UserSettingPagerAdapter extends FragmentPagerAdapter {

        /**
         * Each field caches one page, filled by getItem on first use or by instantiateItem when
         * the FragmentManager supplies an existing fragment.
         */
        BaseFragment birthdayFragment;
        BaseFragment avatarFragment;
        BaseFragment genderFragment;
        BaseFragment heightFragment;
        BaseFragment weightFragment;

        public UserSettingPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public BaseFragment getItem(int position) {
            switch (position) {
                case TAG_GENDER:
                    if (genderFragment == null)
                        genderFragment = new UserSettingGenderFragment();
                    return genderFragment;
                case TAG_BIRTHDAY:
                    if (birthdayFragment == null)
                        birthdayFragment = new UserSettingBirthdayFragment();
                    return birthdayFragment;
                case TAG_HEIGHT:
                    if (heightFragment == null)
                        heightFragment = new UserSettingHeightFragment();
                    return heightFragment;
                case TAG_WEIGHT:
                    if (weightFragment == null)
                        weightFragment = new UserSettingWeightFragment();
                    return weightFragment;
                case TAG_AVATAR:
                    if (avatarFragment == null)
                        avatarFragment = new UserSettingAvatarFragment();
                    return avatarFragment;

                default:
                    return new UserSettingGenderFragment();
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass may hand back a fragment the FragmentManager restored, for example
            // after the activity is recreated, without calling getItem. Storing it here keeps the
            // cached fields pointing at the fragment actually displayed.
            BaseFragment fragment = (BaseFragment) super.instantiateItem(container, position);
            switch (position) {
                case TAG_GENDER: genderFragment = fragment; break;
                case TAG_BIRTHDAY: birthdayFragment = fragment; break;
                case TAG_HEIGHT: heightFragment = fragment; break;
                case TAG_WEIGHT: weightFragment = fragment; break;
                case TAG_AVATAR: avatarFragment = fragment; break;
                default: break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return PAGER_COUNT;
        }
    }

    /**
     * fragment's interaction callback
     */

    @Override
    public void onFragmentInteraction(Uri uri, @Nullable Bundle arg) {
        // URIs are compared with equals against Config constants. A URI that matches none of them
        // is ignored.
        if (uri.equals(Config.URI_USER_SETTING_GENDER)) {

            viewPager.setCurrentItem(TAG_GENDER);

        } else if (uri.equals(Config.URI_USER_SETTING_BIRTHDAY)) {

            viewPager.setCurrentItem(TAG_BIRTHDAY);

        } else if (uri.equals(Config.URI_USER_SETTING_HEIGHT)) {

            viewPager.setCurrentItem(TAG_HEIGHT);

        } else if (uri.equals(Config.URI_USER_SETTING_WEIGHT)) {

            viewPager.setCurrentItem(TAG_WEIGHT);

        } else if (uri.equals(Config.URI_USER_SETTING_AVATAR)) {

            viewPager.setCurrentItem(TAG_AVATAR);

        } else if (uri.equals(Config.URI_USER_SETTING_FINISH)) {

            // The finish URI leaves the pager and opens pairing in the searching state.
            gotoPairingPage(PairingActivity.PAIRING_STATE_SEARCHING, false, true, false, false);
        }
    }

    @Override
    public void onBackPressed() {
        // On the gender page nothing happens, and super is not called, so Back never closes this
        // screen. For example, Back on TAG_WEIGHT (3) moves to TAG_HEIGHT (2).
        if (viewPager.getCurrentItem() != TAG_GENDER) {

            if (viewPager.getCurrentItem() == TAG_BIRTHDAY) {
                viewPager.setCurrentItem(TAG_GENDER);
            } else if (viewPager.getCurrentItem() == TAG_HEIGHT) {
                viewPager.setCurrentItem(TAG_BIRTHDAY);
            } else if (viewPager.getCurrentItem() == TAG_WEIGHT) {
                viewPager.setCurrentItem(TAG_HEIGHT);
            } else if (viewPager.getCurrentItem() == TAG_AVATAR) {
                viewPager.setCurrentItem(TAG_WEIGHT);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any OK result with data is handled here, whatever its request code. The picked paths are
        // read from the "EXTRA_RESULT_SELECTION" string list.
        if (resultCode == RESULT_OK && data != null) {
            ArrayList<String> imagesList = data.getStringArrayListExtra("EXTRA_RESULT_SELECTION");
            if (imagesList != null && imagesList.size() > 0) {
                data.getBooleanExtra("EXTRA_RESULT_ORIGINAL", false);
                Logger.w(imagesList.toString());

                // Only the first selection is used, so for a list [a, b] the avatar becomes a. The
                // string is parsed to a Uri, and refreshSelectedImage takes its path.
                refreshSelectedImage(Uri.parse(imagesList.get(0)));
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int permsRequestCode, String[] permissions, int[] grantResults) {
        switch (permsRequestCode) {
            case PERMISSION_REQUEST_CODE:
                // Only the first grant result is checked. Any nonzero value, that is not
                // PERMISSION_GRANTED, shows the toast.
                if (grantResults.length > 0 && grantResults[0] !=0 ){
                    Toast.makeText(UserSettingActivity.this, getString(R.string.Profile_permissionRequired),Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                super.onRequestPermissionsResult(permsRequestCode, permissions, grantResults);

        }

    }

    // refresh selected image
    private void refreshSelectedImage(Uri uri) {
        // instantiateItem on the current position returns the existing fragment, so the image is
        // applied only if the avatar page, position 4, is showing.
        int pos = viewPager.getCurrentItem();

        Object page = pagerAdapter.instantiateItem(viewPager, pos);
        if (page instanceof UserSettingAvatarFragment) {
            UserSettingAvatarFragment fragment = (UserSettingAvatarFragment) page;
            // store file path on the current user
            User.current().setAvatarUri(uri.getPath());

            // refresh the image view.
            fragment.refreshImage(uri);
        }


    }


}
