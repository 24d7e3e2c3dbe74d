/*
 * Lists the user's playlists from the remote music service and opens a MusicListFragment for the
 * one tapped. When the view is built it shows a loading dialog and refreshes MusicPlayListAdapter
 * at once, so any items the adapter already yields appear before the network request. If
 * connected, it then fetches the playlists through RequestManager and refreshes again when they
 * arrive. A stored first-click marker limits the automatic link prompt to a visit with no marker
 * and no token. The redeem-code button opens either the code dialog or the link dialog, depending
 * on the stored access token.
 */
package com.jalrivan.main.module.zen;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrivan.kamartaj.Application;
import com.jalrivan.kamartaj.R;
import com.jalrivan.main.adapter.MusicPlayListAdapter;
import com.jalrivan.main.base.BaseFragment;
import com.jalrivan.main.callbacks.OnFetchCallback;
import com.jalrivan.main.data.MusicAlbumData;
import com.jalrivan.main.manager.RequestManager;
import com.jalrivan.main.model.MusicPlayList;

import jalrivan.com.core.util.DIException;

import java.util.ArrayList;
import java.util.List;

public class MusicPlayListFragment extends BaseFragment {

//----------------------------------------- Member -------------------------------------------------

    private View rootView;
    private RecyclerView recyclerView;
    private RelativeLayout emptyLayout;
    private MusicPlayListAdapter adapter;
    private TextView txvTitle;
    private ImageButton btnClose;
    private Button btnInputNumber;
    private List<MusicAlbumData> albumList = new ArrayList<>();
    private Handler handler = new Handler();

//----------------------------------------- Override -----------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new MusicPlayListAdapter(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_kkbox_playlist, null, false);
        }

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        btnClose = (ImageButton) rootView.findViewById(R.id.btn_back);
        txvTitle = (TextView) rootView.findViewById(R.id.txv_header);
        btnInputNumber = (Button) rootView.findViewById(R.id.txv_input_number);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter.setListener(listener);
        recyclerView.setAdapter(adapter);

        emptyLayout = (RelativeLayout) rootView.findViewById(R.id.empty_layout);

        txvTitle.setText(getString(R.string.Zen_selectMusicTitle));

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        // Anti UI Tap
        rootView.setOnTouchListener(new View.OnTouchListener() {
            // Returning true consumes every touch on the root, so touches don't reach views
            // beneath this fragment.
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        btnInputNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same token check as on the album screen: the code dialog with a token, the link
                // dialog with false otherwise.
                if (Application.shared().getUserKKBOXAccressToken() != null) {
                    ((WaterFlowOptionsActivity) getActivity()).showKKBOXInputNumberDialog();
                } else {
                    ((WaterFlowOptionsActivity) getActivity()).showKKBOXLinkDialog(false);
                }
            }
        });

        showLoadingDialog();
        // This first refresh needs no network; if it yields items the dialog goes away early,
        // otherwise it waits for getPlayList or the offline branch.
        adapter.refresh(new MusicPlayListAdapter.RefreshCallback() {
            @Override
            public void onRefreshFinsih() {
                if (adapter.getItemCount() > 0) {
                    dismissLoadingDialog();
                }
                checkEmptyView();
            }
        });

        // The marker is saved whenever it was missing, even when a token means no prompt is shown,
        // so the automatic link prompt appears at most once while the marker stays stored.
        if (Application.shared().getUserFirstClickKKBOX() == null)
        {
            if (Application.shared().getUserKKBOXAccressToken() == null) {
                ((WaterFlowOptionsActivity) getActivity()).showKKBOXLinkDialog(true);
            }
            Application.shared().saveUserFirstClickKKBOX("kkbox");
        }

        // Offline, the dialog is dismissed and an error shown; the earlier refresh is then the
        // only source of items.
        if (!Application.shared().isConnected()) {
            dismissLoadingDialog();
            showDialogMessage(getString(R.string.Zen_selectMusicTitle), getString(R.string.Error_2_1));
        } else {
            getPlayList();
        }


        return rootView;
    }

    /**
     * Lets the host enable or disable the redeem button; the change is posted and skipped once the
     * fragment is no longer added.
     */
    public void enableInputRedeemButton(final boolean enable) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }
                btnInputNumber.setEnabled(enable);
            }
        });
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

//----------------------------------------- Private Method -----------------------------------------

    private void getPlayList() {
        // 取得 KKBox 歌單
        RequestManager.shared().getKKboxPlayList(new OnFetchCallback<MusicPlayList>() {
            @Override
            public void onSuccess(List<MusicPlayList> result) {
                // The returned list is not read. A success only triggers another adapter refresh
                // on the handler's thread, with the dialog dismissed first and the empty view
                // updated when the refresh reports back.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                        if (adapter != null) {
                            adapter.refresh(new MusicPlayListAdapter.RefreshCallback() {
                                @Override
                                public void onRefreshFinsih() {
                                    checkEmptyView();
                                }
                            });
                        }
                    }
                });
            }

            @Override
            public void onFailure(@Nullable DIException e) {
                // On failure the dialog is dismissed and the empty view updated directly from this
                // callback, based on whatever the adapter already held.
                dismissLoadingDialog();
                checkEmptyView();
            }
        });
    }

    /**
     * Shows the empty layout exactly when the adapter has no items.
     */
    private void checkEmptyView() {
        if (adapter.getItemCount() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
    }

//----------------------------------------- Listener -----------------------------------------------

    MusicPlayListAdapter.MusicListener listener = new MusicPlayListAdapter.MusicListener() {
        // Opens the tapped playlist's tracks; a track tap there pops two back-stack entries, which
        // removes this screen too when both were added as separate entries.
        @Override
        public void onClick (String id, String name, String imgUrl) {
            ((WaterFlowOptionsActivity) getActivity()).addFragment(MusicListFragment.newInstance(id, name, imgUrl));
        }
    };

}
