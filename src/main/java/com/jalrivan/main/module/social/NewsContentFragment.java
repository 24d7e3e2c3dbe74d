/*
 * Shows one News item received as a Parcelable under EXTRA_NEWS_TAG: a header image loaded with
 * Picasso, the title, the content and a short date, plus back and share buttons. onCreate reads
 * the item, onCreateView binds the views and listeners, and onViewCreated fills them through
 * refreshUI. Sharing sends the title as subject and the content as text through a system chooser.
 */
package com.jalrivan.main.module.social;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrivan.kamartaj.R;
import com.jalrivan.main.model.News;
import com.jalrivan.main.util.helper.DateHelper;
import com.squareup.picasso.Picasso;

import java.util.Date;

public class NewsContentFragment extends Fragment {

    public static final String EXTRA_NEWS_TAG = "EXTRA_NEWS_TAG";
    Button btnBack;
    ImageButton btnShare;
    ImageView imgvHeader;
    TextView txvTitle, txvContent, txvDate;
    View root;

    /**
     * Null when the fragment has no arguments or the key is missing; refreshUI and shareContent
     * both return early in that case.
     */
    News news;

    public NewsContentFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            news = getArguments().getParcelable(EXTRA_NEWS_TAG);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        root = inflater.inflate(R.layout.fragment_news_content, container, false);

        root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch on the root so it does not pass to views
                // behind this fragment.
                return true;
            }
        });

        btnBack = (Button) root.findViewById(R.id.btn_back);
        btnShare = (ImageButton) root.findViewById(R.id.btn_share);

        imgvHeader = (ImageView) root.findViewById(R.id.imgv_header);
        txvTitle = (TextView) root.findViewById(R.id.txv_title);
        txvContent = (TextView) root.findViewById(R.id.txv_content);
        txvDate = (TextView) root.findViewById(R.id.txv_date);

        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareContent(news);
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views bound in onCreateView are filled here, after they exist.
        refreshUI();
    }

    private void refreshUI() {

        if (news == null) return;

        // update header
        if (news.getImageUrls() != null && !news.getImageUrls().getLarge().isEmpty()) {
            try {
                String imageUrlString = news.getImageUrls().getLarge();
                Picasso.with(getContext()).load(imageUrlString).placeholder(R.drawable.image_placeholder).into(imgvHeader);

            } catch (NullPointerException e) {
                imgvHeader.setImageResource(R.drawable.image_placeholder);
                e.printStackTrace();
            }
        }

        txvTitle.setText(news.getTitle());
        txvContent.setText(news.getContent());

        // createdAt is parsed as a UTC date string, then formatted with the helper's short form.
        Date parsedDate = DateHelper.shared().getDateFromUTC(news.getCreatedAt());
        txvDate.setText(DateHelper.shared().getShortString(parsedDate));

    }

    private void shareContent(News article) {
        if (article == null) return;
        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, article.getTitle());
        sharingIntent.putExtra(Intent.EXTRA_TEXT, article.getContent());
        // text/plain lets any app that accepts plain text receive the share, and the chooser is
        // titled from a string resource.
        sharingIntent.setType("text/plain");
        startActivity(Intent.createChooser(sharingIntent, getString(R.string.Activity_shareTo)));
    }

}
