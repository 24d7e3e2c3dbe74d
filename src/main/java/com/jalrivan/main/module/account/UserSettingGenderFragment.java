package com.jalrivan.main.module.account;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrivan.kamartaj.R;
import com.jalrivan.main.base.BaseFragment;
import com.jalrivan.main.enumeration.Gender;
import com.jalrivan.main.manager.RealmManager;
import com.jalrivan.main.model.User;
import com.jalrivan.main.util.Config;
import com.jalrivan.main.util.protocol.RefreshingProtocol;

public class UserSettingGenderFragment extends BaseFragment implements RefreshingProtocol{

    ViewGroup containerFemale, containerMale;
    ImageView imgvFemale, imgvMale;
    TextView txvFemale, txvMale;
    Button btnNext;

    View.OnClickListener onNextClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // This guard is what blocks moving on without a choice, because refreshUI enables Next
            // even when no gender is stored.
            if (User.current().getGender() == null) {
                return;
            }

            if (mListener != null) {
                mListener.onFragmentInteraction(Config.URI_USER_SETTING_BIRTHDAY,null);
            }
        }
    };

    View.OnClickListener onFemaleContainerClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setSelectionChange(true);
            User.current().setGender(Gender.female.toTag());
        }
    };
    View.OnClickListener onMaleContainerClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setSelectionChange(false);
            User.current().setGender(Gender.male.toTag());
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_setting_gender, container, false);

        containerFemale = view.findViewById(R.id.container_female);
        containerMale = view.findViewById(R.id.container_male);

        imgvFemale = view.findViewById(R.id.imgv_female);
        imgvMale = view.findViewById(R.id.imgv_male);

        txvFemale = view.findViewById(R.id.txv_female);
        txvMale = view.findViewById(R.id.txv_male);

        btnNext = view.findViewById(R.id.btn_next);
        btnNext.setVisibility(View.VISIBLE);
        // Context.getColor(int) exists only from API 23, so older devices read the colour through
        // Resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            btnNext.setTextColor(getContext().getColor(R.color.disable_text_color));
        }else {
            btnNext.setTextColor(getContext().getResources().getColor(R.color.disable_text_color));
        }
        btnNext.setEnabled(false);

        btnNext.setOnClickListener(onNextClick);
        containerFemale.setOnClickListener(onFemaleContainerClick);
        containerMale.setOnClickListener(onMaleContainerClick);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // This runs before onResume, so the gender that refreshUI reads comes after this refresh.
        RealmManager.shared().refreshUser();

    }

    @Override
    public void onResume() {
        super.onResume();
        refreshUI();
    }

    @Override
    public void refreshUI() {

        if (User.current().getGender() != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                btnNext.setTextColor(getContext().getColor(R.color.appBarTintColor));
            }else {
                btnNext.setTextColor(getContext().getResources().getColor(R.color.appBarTintColor));
            }

            btnNext.setEnabled(true);

            // Only the female tag highlights female. Any other stored value is shown as male.
            if (User.current().getGender().equals(Gender.female.toTag())) {
                setSelectionChange(true);
            }else {
                setSelectionChange(false);
            }

        }else {
            // With no gender stored, Next still looks active, and the guard in onNextClick ignores
            // taps until a choice is made.
            btnNext.setEnabled(true);
            btnNext.setTextColor(getColor(R.color.appBarTintColor));
        }
    }

    /**
     * Given true, female takes its accent colour and male turns grey; given false, the reverse.
     * Either way Next is tinted and enabled, since a selection now exists.
     */
    private void setSelectionChange(boolean isFemale) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            btnNext.setTextColor(getContext().getColor(R.color.appBarTintColor));
        }else {
            btnNext.setTextColor(getContext().getResources().getColor(R.color.appBarTintColor));
        }

        btnNext.setEnabled(true);

        if (isFemale) {
            imgvFemale.setColorFilter(getColor( R.color.gender_female_color));
            txvFemale.setTextColor(getColor(R.color.gender_female_color));

            imgvMale.setColorFilter(getColor(R.color.gender_unselected));
            txvMale.setTextColor(getColor(R.color.gender_unselected));
        }else {
            imgvMale.setColorFilter(getColor( R.color.gender_male_color));
            txvMale.setTextColor(getColor(R.color.gender_male_color));

            imgvFemale.setColorFilter(getColor(R.color.gender_unselected));
            txvFemale.setTextColor(getColor(R.color.gender_unselected));
        }
    }
}
