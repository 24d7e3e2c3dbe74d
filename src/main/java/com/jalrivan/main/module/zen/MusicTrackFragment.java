/*
 * Shows the tracks of one album in a list and hands a tapped track to the host activity for
 * playback. newInstance packs the id, name and image URL into arguments, and onCreateView reads
 * them, wires the adapter, shows a loading dialog and starts the track request. The request's
 * callbacks post back through a handler, where albumList is filled, the empty view is updated and
 * the dialog is dismissed. A track tap saves and plays that track through the host, then pops two
 * back-stack entries. The host must be a WaterFlowOptionsActivity, because both onCreate and the
 * click listener cast to it.
 */
package com.jalrivan.main.module.zen;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrivan.kamartaj.R;
import com.jalrivan.main.adapter.AlbumTrackAdapter;
import com.jalrivan.main.base.BaseFragment;
import com.jalrivan.main.callbacks.OnFetchCallback;
import com.jalrivan.main.data.AlbumTrack;
import com.jalrivan.main.manager.RequestManager;
import com.jalrivan.main.manager.SystemManager;

import jalrivan.com.core.util.DIException;

import java.util.ArrayList;
import java.util.List;

public class MusicTrackFragment extends BaseFragment {


    /**
     * View
     */
    private View rootView;
    private RecyclerView recyclerView;
    private ImageButton btnClose;
    private TextView txvTitle;
    private RelativeLayout emptyLayout;

    /**
     * List
     */
    private List<AlbumTrack> albumList = new ArrayList<>();

    /**
     * Adapter
     */
    private AlbumTrackAdapter adapter;

    /**
     * data store
     */
    private int currentSegmentedIndex;

    private String id;
    private String albumName;
    private String albumImgUrl;

    /**
     * Created along with the fragment, so it posts to the looper of the thread that constructs the
     * fragment; the request callbacks use it to run their view updates on that thread.
     */
    private Handler handler = new Handler();

    public MusicTrackFragment() {
        init();
    }

    /**
     * The keys "id", "name" and "imgUrl" must match the ones read in onCreateView; a fragment
     * created without this method has null arguments, and onCreateView would fail reading them.
     */
    public static Fragment newInstance(String id, String albumName, String imgUrl) {
        MusicTrackFragment fragment = new MusicTrackFragment();
        Bundle args = new Bundle();
        args.putString("id", id);
        args.putString("name", albumName);
        args.putString("imgUrl",imgUrl);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is built before any view exists so that onCreateView can configure it; its
        // zen type comes from the host activity.
        adapter = new AlbumTrackAdapter(getContext(),((WaterFlowOptionsActivity)getActivity()).getZenType());
    }

    public
    @Override
    View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Falls back to inflating fragment_list when the base class supplies no view; it is
        // inflated without a parent, so no container layout params are applied to its root.
        rootView = super.onCreateView(inflater, container, savedInstanceState);

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_list, null, false);
        }

        id = getArguments().getString("id");
        albumName = getArguments().getString("name");
        albumImgUrl = getArguments().getString("imgUrl");

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        btnClose = (ImageButton) rootView.findViewById(R.id.btn_back);
        txvTitle = (TextView) rootView.findViewById(R.id.txv_header);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter.setAlbumImgUrl(albumImgUrl);
        adapter.setListener(listener);
        recyclerView.setAdapter(adapter);
        adapter.setAlbumName(albumName);
        emptyLayout = (RelativeLayout) rootView.findViewById(R.id.empty_layout);
        txvTitle.setText(albumName);


        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        //click empty for prevent click through
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });


        // Every callback branch below dismisses this dialog: the null list, the success and the
        // failure paths.
        showLoadingDialog();

        getKKBOXTrackByAlbum(id);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /*
        Override - Life cycle
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    /**
     * Saves the chosen track id and name on the host before asking it to play, then pops two
     * entries from the host's back stack; popBackStack is asynchronous, so both pops are queued
     * and run after this method returns.
     */
    AlbumTrackAdapter.AlbumTrackListener listener = new AlbumTrackAdapter.AlbumTrackListener() {
        @Override
        public void onTrackClick(String trackId,String url,String name) {
            ((WaterFlowOptionsActivity) getActivity()).saveKKBOXID(trackId,name);
            ((WaterFlowOptionsActivity) getActivity()).playKKBoxMusic(trackId,false);
            getActivity().getSupportFragmentManager().popBackStack();
            getActivity().getSupportFragmentManager().popBackStack();
        }
    };


    private void getKKBOXTrackByAlbum(String id) {

        RequestManager.shared().getKKboxAlbumsTrack(id, new OnFetchCallback<AlbumTrack>() {
            @Override
            public void onSuccess(List<AlbumTrack> list) {

                // A null list is treated as an empty result: nothing is added, the empty view
                // reflects whatever albumList already holds, and the dialog closes.
                if (list == null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            checkEmptyView();
                            dismissLoadingDialog();
                        }
                    });
                    return;
                }
                // Results are appended, not replaced, and the same list object goes to
                // SystemManager and then to the adapter.
                albumList.addAll(list);
                SystemManager.shared().setSelectAlbumTracks(albumList);

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        checkEmptyView();
                        adapter.refresh(albumList);

                        dismissLoadingDialog();

                    }
                });
            }

            @Override
            public void onFailure(@Nullable DIException e) {
                // On failure albumList is left unchanged, so the empty layout appears only if
                // nothing was loaded earlier.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        checkEmptyView();
                        dismissLoadingDialog();

                    }
                });

            }
        });
    }

    private void checkEmptyView() {
        if (albumList.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * inits
     */
    private void init() {

        currentSegmentedIndex = 1;
    }


}
