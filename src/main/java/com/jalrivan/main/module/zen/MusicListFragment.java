/*
 * Lists the tracks of one album or playlist whose id, name and image URL arrive as fragment
 * arguments from newInstance. onCreateView reads those arguments, titles the header with the name
 * and hands the id to MusicTrackAdapter. Offline, it shows an error and refreshes the adapter
 * without a request; online, it requests the track list through RequestManager and refreshes the
 * adapter once that returns. The fetched list is not passed to the adapter, whose refresh takes
 * only a callback and reports back through it. Tapping a track makes the host
 * WaterFlowOptionsActivity save and play it, then pops two back-stack entries.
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

import com.jalrivan.kamartaj.Application;
import com.jalrivan.kamartaj.R;
import com.jalrivan.main.adapter.MusicTrackAdapter;
import com.jalrivan.main.base.BaseFragment;
import com.jalrivan.main.callbacks.OnFetchCallback;
import com.jalrivan.main.data.AlbumTrack;
import com.jalrivan.main.manager.RequestManager;
import com.jalrivan.main.model.MusicTrack;

import jalrivan.com.core.util.DIException;

import java.util.ArrayList;
import java.util.List;

public class MusicListFragment extends BaseFragment {

// --------------------------------- General --------------------------------------

    private View rootView;
    private RecyclerView recyclerView;
    private RelativeLayout emptyLayout;
    private MusicTrackAdapter adapter;
    private TextView txvTitle;
    private ImageButton btnClose;
    private Handler handler = new Handler();
    /**
     * Filled from the arguments in onCreateView; id serves both as the adapter's playlist id and
     * as the fetch key.
     */
    private String id;
    private String albumName;
    private String albumImgUrl;
    private List<AlbumTrack> albumList = new ArrayList<>();
    private int currentSegmentedIndex;

//--------------------------------- Static --------------------------------------

    public static Fragment newInstance (String id, String name, String albumImgUrl) {
        Fragment fragment = new MusicListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putString("name", name);
        bundle.putString("imgUrl", albumImgUrl);
        fragment.setArguments(bundle);
        return fragment;
    }

//--------------------------------- Constructor --------------------------------------

    public MusicListFragment() {
        // Required empty public constructor
        init();
    }

//----------------------------------- Override ---------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter needs the host's zen type, so the host must be a WaterFlowOptionsActivity;
        // by onCreate the fragment is attached, so getActivity is not null here.
        adapter = new MusicTrackAdapter(getContext(), ((WaterFlowOptionsActivity)getActivity()).getZenType());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_list, null, false);
        }

        // getArguments is dereferenced directly, so creating this fragment without newInstance
        // would throw here.
        id = getArguments().getString("id");
        albumName = getArguments().getString("name");
        albumImgUrl = getArguments().getString("imgUrl");

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        btnClose = (ImageButton) rootView.findViewById(R.id.btn_back);
        txvTitle = (TextView) rootView.findViewById(R.id.txv_header);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter.setListener(listener);
        recyclerView.setAdapter(adapter);
        adapter.setPlayListId(id);

        emptyLayout = (RelativeLayout) rootView.findViewById(R.id.empty_layout);

        txvTitle.setText(albumName);

        //-------------- Initial Listener -----------------

        // Back Button
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        // Anti UI Tap
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        showLoadingDialog();

        // Offline, the dialog is dismissed and an error titled with the album name is shown, yet
        // the adapter is still refreshed so it can present any items it yields; the second dismiss
        // in the callback runs only when items exist.
        if (!Application.shared().isConnected()) {
            dismissLoadingDialog();
            showDialogMessage(albumName, getString(R.string.Error_2_1));
            adapter.refresh(new MusicTrackAdapter.RefreshCallback() {
                @Override
                public void onRefreshFinsih() {
                    if (adapter.getItemCount() > 0) {
                        dismissLoadingDialog();
                    }
                    checkEmptyView();
                }
            });
        } else {
            getMusicsByPlayList(id);
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

//--------------------------------- KKBOX Music ------------------------------------

    private void getMusicsByPlayList(String playList) {
        // 取得歌單裡的歌曲
        RequestManager.shared().getMusicList(playList, new OnFetchCallback<MusicTrack>() {
            @Override
            public void onSuccess(List<MusicTrack> result) {
                // The refresh and the dialog dismissal are both posted; the dismissal runs right
                // after the refresh is requested, not when it finishes.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.refresh(new MusicTrackAdapter.RefreshCallback() {
                            @Override
                            public void onRefreshFinsih() {
                                // The empty check runs 200 ms after the adapter reports
                                // completion, so the empty layout can lag behind the list by that
                                // much.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        checkEmptyView();
                                    }
                                }, 200);
                            }
                        });
                        dismissLoadingDialog();
                    }
                });
            }

            @Override
            public void onFailure(@Nullable DIException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the empty layout reflects whatever the adapter held before.
                        checkEmptyView();
                        dismissLoadingDialog();
                    }
                });
            }
        });
    }

    /**
     * Decides from the adapter's item count, unlike the album screen, which counts its own list.
     */
    private void checkEmptyView() {
        if (adapter.getItemCount() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
    }

//------------------------------- Listener --------------------------------------------

    MusicTrackAdapter.TrackListener listener = new MusicTrackAdapter.TrackListener() {
        // Saves the tapped track's id and name on the host and starts playback with false. It then
        // pops twice, leaving both this list and the screen that opened it when each was added as
        // its own back-stack entry. popBackStack is asynchronous, so getActivity is still valid
        // for the second call.
        @Override
        public void onTrackClick (String id, String url, String name) {
            ((WaterFlowOptionsActivity) getActivity()).saveKKBOXID(id, name);
            ((WaterFlowOptionsActivity) getActivity()).playKKBoxMusic(id, false);
            getActivity().getSupportFragmentManager().popBackStack();
            getActivity().getSupportFragmentManager().popBackStack();
        }
    };

//------------------------------- init --------------------------------------------------

    private void init() {
        // Runs from the constructor, before any lifecycle method, so the index starts at 1.
        currentSegmentedIndex = 1;
    }

}
