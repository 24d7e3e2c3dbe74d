/*
 * Builds a scrolling list of music albums in three categories, fetched from a remote music service
 * through RequestManager one request after another: sutra, then meditation, then nature. Each
 * successful fetch replaces that category's list held by SystemManager with a category header
 * entry followed by the albums. It then posts refreshAdapter, which joins all three lists into
 * albumList for the adapter and for the empty-view check. While building the view it also decides
 * whether the redeem-code button shows, from the stored access token and, when online, the account
 * status. Tapping an album asks the host WaterFlowOptionsActivity to push a MusicTrackFragment.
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
import com.jalrivan.main.adapter.MusicAlbumAdapter;
import com.jalrivan.main.base.BaseFragment;
import com.jalrivan.main.callbacks.OnFetchCallback;
import com.jalrivan.main.callbacks.OnSingleFetchCallback;
import com.jalrivan.main.data.KKBoxUserStatusData;
import com.jalrivan.main.data.MusicAlbumData;
import com.jalrivan.main.manager.RequestManager;
import com.jalrivan.main.manager.SystemManager;

import jalrivan.com.core.util.DIException;
import jalrivan.com.core.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class MusicAlbumFragment extends BaseFragment {

//----------------------------------------- Member -------------------------------------------------

    private View rootView;
    private RecyclerView recyclerView;
    private RelativeLayout emptyLayout;
    private MusicAlbumAdapter adapter;
    private TextView txvTitle;
    private ImageButton btnClose;
    private Button btnInputNumber;
    /**
     * Holds the three category lists joined together and is rebuilt from scratch by
     * refreshAdapter; checkEmptyView judges emptiness by its size, so it stays empty until at
     * least one category fetch succeeds.
     */
    private List<MusicAlbumData> albumList = new ArrayList<>();
    /**
     * Created with the fragment, so posted runnables run on that thread's looper; every view
     * change this class makes from a request callback goes through it.
     */
    private Handler handler = new Handler();

//----------------------------------------- Override -----------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built once per fragment instance rather than once per view, so onCreateView only
        // re-attaches it to each new RecyclerView; refreshAdapter still guards against it being
        // null.
        adapter = new MusicAlbumAdapter(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses a view supplied by BaseFragment if it returns one, otherwise inflates
        // fragment_album without a parent.
        rootView = super.onCreateView(inflater, container, savedInstanceState);

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_album, null, false);
        }

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        btnClose = (ImageButton) rootView.findViewById(R.id.btn_back);
        txvTitle = (TextView) rootView.findViewById(R.id.txv_header);
        btnInputNumber = (Button) rootView.findViewById(R.id.txv_input_number);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Album taps are routed to the listener field at the end of the class.
        adapter.setListener(listener);
        recyclerView.setAdapter(adapter);

        emptyLayout = (RelativeLayout) rootView.findViewById(R.id.empty_layout);

        txvTitle.setText(getString(R.string.Zen_selectMusicTitle));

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
            // Returning true consumes every touch that reaches the root, so touches on empty areas
            // don't fall through to views beneath this fragment.
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        // 輸入兌換碼
        btnInputNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a stored access token the user goes straight to entering a redeem code;
                // without one the link dialog opens instead, with false, unlike the automatic
                // prompt below, which passes true.
                if (Application.shared().getUserKKBOXAccressToken() != null) {
                    ((WaterFlowOptionsActivity) getActivity()).showKKBOXInputNumberDialog();
                } else {
                    ((WaterFlowOptionsActivity) getActivity()).showKKBOXLinkDialog(false);
                }
            }
        });

        // The dialog stays up until one of the category callbacks dismisses it; starting the sutra
        // fetch starts the whole three-step chain.
        showLoadingDialog();
        getKKBOXAlbumSutra();

        // The link prompt opens by itself only when neither a first-click marker nor an access
        // token is stored; this fragment reads the marker but does not write it.
        if (Application.shared().getUserFirstClickKKBOX() == null && Application.shared().getUserKKBOXAccressToken() == null)
        {
            ((WaterFlowOptionsActivity) getActivity()).showKKBOXLinkDialog(true);
        }

        // With no token the button is shown at once. With a token and a connection it is shown
        // only if the account status reads exactly "EXPIRED". With a token but offline, or with
        // any other status, it keeps the visibility set in the layout.
        if (Application.shared().getUserKKBOXAccressToken() == null) {
            btnInputNumber.setVisibility(View.VISIBLE);
        } else if (Application.shared().isConnected()){
            RequestManager.shared().getKKboxUserStatus(new OnSingleFetchCallback<KKBoxUserStatusData>() {
                @Override
                public void onSuccess(KKBoxUserStatusData result) {
                    if (result != null) {
                        Logger.d("getKKboxUserStatus getAccount_status: " + result.getAccount_status());

                        // The null check comes first, so a missing status leaves the button alone
                        // instead of throwing.
                        if (result.getAccount_status() != null && result.getAccount_status().equals("EXPIRED")) {

                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    btnInputNumber.setVisibility(View.VISIBLE);
                                }
                            });
                        }
                    }
                }

                // A failed status check leaves the button as the layout defines it.
                @Override
                public void onFailure(@Nullable DIException e) {

                }
            });
        }

        return rootView;
    }

    /**
     * Lets the host change the button's visibility with a View visibility constant such as
     * View.VISIBLE or View.GONE; the change is posted and dropped if the fragment is no longer
     * added by the time it runs.
     */
    public void toggleInputRedeemButton(final int visible) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }
                btnInputNumber.setVisibility(visible);
            }
        });
    }

    /**
     * Uses the same posting and attachment check as toggleInputRedeemButton, but switches whether
     * the button accepts taps.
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

    private void refreshAdapter() {
        // Rebuilds in the fixed order sutra, meditation, nature, whatever order the fetches finish
        // in. For example, with the meditation and nature lists empty and a sutra fetch that
        // returned 3 albums, the list holds 4 entries: the header plus the albums. A later
        // meditation success with 2 albums makes it 7.
        albumList.clear();
        albumList.addAll(SystemManager.shared().getAlbumSutraList());
        albumList.addAll(SystemManager.shared().getAlbumMeditationList());
        albumList.addAll(SystemManager.shared().getAlbumNatureList());
        if (adapter != null) {
            adapter.refresh(albumList);
        }
    }

    // Sutra
    private void getKKBOXAlbumSutra() {
        // 取得專輯類型 佛經
        RequestManager.shared().getKKboxArtistsAlbums("4kErg1xqN3_1L4Pq0g", new OnFetchCallback<MusicAlbumData>() {
            // First link of the chain. A null result or a failure goes straight to the meditation
            // fetch, and a success goes there after posting the UI update; only a detached
            // fragment stops here without continuing.
            @Override
            public void onSuccess(List<MusicAlbumData> result) {
                if (result == null) {
                    getKKBOXAlbumMeditation();
                    return;
                }
                // getString below needs the fragment attached to its activity, so a detached
                // fragment returns here, which also ends the chain before meditation and nature.
                if (!isAdded()) {
                    return;
                }
                // Clearing first keeps the shared list from collecting duplicates on repeat
                // visits; the entry built from "category" and the localized category name goes
                // first, ahead of the albums.
                SystemManager.shared().getAlbumSutraList().clear();
                MusicAlbumData data = new MusicAlbumData("category", getString(R.string.Zen_selectMusicCategorySutra));
                SystemManager.shared().getAlbumSutraList().add(data);
                SystemManager.shared().getAlbumSutraList().addAll(result);

                // The adapter and views change only inside this posted runnable; refreshAdapter
                // reads all three shared lists, so categories loaded earlier stay visible.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshAdapter();
                        checkEmptyView();
                        dismissLoadingDialog();
                    }
                });

                // The next fetch starts at once, without waiting for the posted refresh to run.
                getKKBOXAlbumMeditation();
            }

            @Override
            public void onFailure(@Nullable DIException e) {
                // A failed sutra fetch still moves on, leaving the dialog for a later callback to
                // dismiss.
                getKKBOXAlbumMeditation();
            }
        });
    }

    // Meditation
    private void getKKBOXAlbumMeditation() {
        // 取得專輯類型 禪修
        RequestManager.shared().getKKboxArtistsAlbums("Hagqfj0Ll3jmqJDRej", new OnFetchCallback<MusicAlbumData>() {
            // Second link: every outcome except a detached fragment carries on to the nature
            // fetch.
            @Override
            public void onSuccess(List<MusicAlbumData> result) {
                if (result == null) {
                    // Nothing is stored for a null result, but the dialog is dismissed and the
                    // empty view checked here, so a run where sutra also gave nothing still leaves
                    // the loading state.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            checkEmptyView();
                            dismissLoadingDialog();
                        }
                    });
                    getKKBOXAlbumNature();
                    return;
                }
                if (!isAdded()) {
                    return;
                }
                SystemManager.shared().getAlbumMeditationList().clear();
                MusicAlbumData data = new MusicAlbumData("category", getString(R.string.Zen_selectMusicCategoryMedition));
                SystemManager.shared().getAlbumMeditationList().add(data);
                SystemManager.shared().getAlbumMeditationList().addAll(result);

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshAdapter();
                        checkEmptyView();
                        dismissLoadingDialog();
                    }
                });
                getKKBOXAlbumNature();
            }

            @Override
            public void onFailure(@Nullable DIException e) {
                // Same handling as a null result: dismiss the dialog, update the empty view, then
                // continue.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                        checkEmptyView();
                    }
                });
                getKKBOXAlbumNature();
            }
        });
    }

    // Nature
    private void getKKBOXAlbumNature() {
        // 取得專輯類型 禪音
        RequestManager.shared().getKKboxArtistsAlbums("5YEiqiMRDF8kqVqUOP", new OnFetchCallback<MusicAlbumData>() {
            // Last link of the chain, so no further fetch follows, whatever the outcome.
            @Override
            public void onSuccess(List<MusicAlbumData> result) {
                if (result == null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            checkEmptyView();
                            dismissLoadingDialog();
                        }
                    });
                    return;
                }
                if (!isAdded()) {
                    return;
                }
                // Mirrors the sutra step, using the nature header and list.
                SystemManager.shared().getAlbumNatureList().clear();
                MusicAlbumData data = new MusicAlbumData("category", getString(R.string.Zen_selectMusicCategoryNature));
                SystemManager.shared().getAlbumNatureList().add(data);
                SystemManager.shared().getAlbumNatureList().addAll(result);

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshAdapter();
                        checkEmptyView();
                        dismissLoadingDialog();
                    }
                });
            }

            @Override
            public void onFailure(@Nullable DIException e) {
                // On failure only the empty view is updated here; dismissing the dialog is left to
                // the earlier callbacks.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        checkEmptyView();
                    }
                });
            }
        });
    }

    /**
     * Reads albumList rather than the adapter, so it reflects the last refreshAdapter call; it
     * changes a view, so it runs inside the handler's runnables.
     */
    private void checkEmptyView() {
        if (albumList.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
    }

//----------------------------------------- Listener -----------------------------------------------

    MusicAlbumAdapter.MusicAlbumListener listener = new MusicAlbumAdapter.MusicAlbumListener() {
        // Opens the tapped album's tracks as a MusicTrackFragment, passing its id, name and image
        // URL; the host must be a WaterFlowOptionsActivity for the cast to succeed.
        @Override
        public void onAblumClick (String id, String name, String imgUrl) {
            ((WaterFlowOptionsActivity) getActivity()).addFragment(MusicTrackFragment.newInstance(id, name, imgUrl));
        }
    };

}
