/*
 * Shows the user's inbox messages in a single-column list and lets the user open, delete, accept
 * or reject them. Messages passed in the fragment arguments are drawn first. They are replaced by
 * the locally saved copy, and replaced again once a server fetch clears and rewrites the local
 * store. Accept and reject clicks are routed by message type to server calls whose callbacks set a
 * status, mark the message read and redraw the list on the UI thread. A tap shows a loading dialog
 * and, after a short delay, may open a group event through the host listener; the newest creation
 * time is stored in the Application as read markers.
 */
package com.jalrivan.main.module.social;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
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
import com.jalrivan.main.adapter.InboxMessageAdapter;
import com.jalrivan.main.base.BaseFragment;
import com.jalrivan.main.callbacks.OnBasicCallback;
import com.jalrivan.main.callbacks.OnFetchCallback;
import com.jalrivan.main.callbacks.OnSingleFetchCallback;
import com.jalrivan.main.model.CalendarEvent;
import com.jalrivan.main.model.GroupActivity;
import com.jalrivan.main.model.InboxMessage;
import com.jalrivan.main.model.User;
import com.jalrivan.main.util.Config;
import com.github.javiersantos.bottomdialogs.BottomDialog;

import jalrivan.com.core.util.DIException;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class InboxMessageFragment extends BaseFragment {
    /**
     * Key under which callers put an InboxMessage array into the fragment arguments; onCreate
     * reads it back with getParcelableArray.
     */
    public static final String EXTRA_INBOX_MESSAGE = "EXTRA_INBOX_MESSAGE";

    /**
     * Views
     */
    View root;
    RecyclerView recyclerView;
    InboxMessageAdapter adapter;
    Button btnBack;

    /**
     * Data
     */
    List<InboxMessage> messages;
    /**
     * Message from the most recent tap, read by showEventExecutor when its delayed post runs.
     */
    InboxMessage selectedMessage;

    /**
     * Created in onCreate and used only to post showEventExecutor with a delay.
     */
    Handler showEventHandler;
    // handlers for message list actions
    InboxMessageAdapter.Listener onMessageItemAction = new InboxMessageAdapter.Listener() {
        @Override
        public void onItemClick(InboxMessage message) {
            // Removing any pending post first means rapid taps give one run of showEventExecutor,
            // for the last message tapped; for example, two taps 300 ms apart fire once, 500 ms
            // after the second.
            showEventHandler.removeCallbacks(showEventExecutor);
            selectedMessage = message;
            // This dialog is hidden again by showEventExecutor or by fetchGroupEventAndDisplay,
            // depending on which path the tap takes.
            showLoadingDialog();

            showEventHandler.postDelayed(showEventExecutor, 500);
        }

        @Override
        public void onItemLongClick(final InboxMessage message) {
            // Only a confirm callback is passed, so the message is deleted only if the user
            // confirms in the bottom dialog.
            askDeleteInboxMessage(false, new BottomDialog.ButtonCallback() {
                @Override
                public void onClick(@NonNull BottomDialog dialog) {
                    doDeleteInboxMessage(message);
                }
            }, null);
        }

        @Override
        public void onAcceptClick(InboxMessage message) {
            // Types are compared ignoring case; a type other than these four matches no branch and
            // the click does nothing.
            if (message.getType().equalsIgnoreCase("Friendship")) {
                acceptFriendshipInvitation(message);
            } else if (message.getType().equalsIgnoreCase("Transfer")) {
                acceptTransfer(message);
            } else if (message.getType().equalsIgnoreCase("GroupInvitation")) {
                acceptActivityInvitation(message);
            } else if (message.getType().equalsIgnoreCase("GroupEvent")) {
                acceptGrouopEvent(message);
            }
        }

        @Override
        public void onRejectClick(InboxMessage message) {
            // Uses the same four types as onAcceptClick, each routed to its reject counterpart.
            if (message.getType().equalsIgnoreCase("Friendship")) {
                rejectFriendshipInvitation(message);
            } else if (message.getType().equalsIgnoreCase("Transfer")) {
                rejectTransfer(message);
            } else if (message.getType().equalsIgnoreCase("GroupInvitation")) {
                rejectActivityInvitation(message);
            } else if (message.getType().equalsIgnoreCase("GroupEvent")) {
                rejectGroupEvent(message);
            }
        }
    };

    /**
     * Methods
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A Handler built without a Looper argument binds to the current thread's looper, so the
        // delayed runnable runs on the thread that created the fragment.
        showEventHandler = new Handler();
        if (getArguments() != null) {
            // Without an arguments bundle, messages stays null until the saved-message fetch fills
            // it.
            InboxMessage[] args = (InboxMessage[]) getArguments().getParcelableArray(EXTRA_INBOX_MESSAGE);
            // The LinkedList copy is resizable, which doDeleteInboxMessage needs for remove and
            // add; the list from Arrays.asList alone has a fixed size.
            messages = new LinkedList<>(Arrays.asList(args));
        }
        // The adapter is built in onCreate rather than onCreateView, so it and its listener
        // survive the view being recreated.
        adapter = new InboxMessageAdapter(getContext());
        adapter.setListener(onMessageItemAction);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        root = inflater.inflate(R.layout.fragment_inbox_message, container, false);
        // The root consumes taps so they do not fall through to whatever is drawn beneath this
        // fragment.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Just eat up this click
            }
        });

        recyclerView = (RecyclerView) root.findViewById(R.id.recyclerview);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Spanning by 1
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));

        recyclerView.setAdapter(adapter);
        btnBack = (Button) root.findViewById(R.id.btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back button defers to the activity's own back handling.
                getActivity().onBackPressed();
            }
        });
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        // The first passed-in message's creation date is saved as the last inbox date before any
        // fetch runs; refreshSavedInboxMessages later overwrites it with the newest saved
        // message's date.
        if (messages != null && messages.size() > 0)
            Application.shared().saveLastInboxMessageDate(messages.get(0).getCreatedAt());

        // The refreshes are started first. If no fetch callback has replaced messages by the next
        // line, the passed-in list is what gets drawn.
        refreshInboxMessges();
        if (messages != null && messages.size() != 0) {
            adapter.refresh(messages);
        }
    }

    private void refreshInboxMessges() {
        // Locally saved messages are shown before waiting on the network.
        refreshSavedInboxMessages();

        showLoadingDialog();// refresh InboxMessages when they come and after first refresh call the refreshSavedInbox
        // On success the local store is wiped and rewritten with the server list, then re-read, so
        // the adapter shows what was saved rather than the raw response.
        InboxMessage.fetchInboxMessages(new OnFetchCallback<InboxMessage>() {
            @Override
            public void onSuccess(final List<InboxMessage> items) {
                Application.shared().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null list leaves the local store untouched. The dialog is hidden right
                        // after saveAll is started, without waiting for it to finish.
                        if (items != null) {
                            InboxMessage.clearAll();
                            InboxMessage.saveAll(items, true, new OnBasicCallback() {
                                @Override
                                public void onSuccess() {
                                    refreshSavedInboxMessages();
                                }

                                @Override
                                public void onFailure(DIException error) {
                                }
                            });
                        }
                        dismissLoadingDialog();
                    }
                });

            }

            @Override
            public void onFailure(@Nullable DIException e) {
                Application.shared().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A network failure only hides the dialog; the locally saved messages
                        // drawn earlier stay on screen.
                        dismissLoadingDialog();
                    }
                });
            }
        });
    }

    /**
     * Orders messages by creation time in epoch milliseconds, ascending, so Collections.max
     * returns the newest; for example, times 1000 and 2000 compare as -1, and max picks the 2000
     * message.
     */
    public class compPopulation implements Comparator<InboxMessage>
    {
        @Override
        public int compare(InboxMessage lhs, InboxMessage rhs) {
            if(lhs.getCreatedAtDate().getTime() > rhs.getCreatedAtDate().getTime())
            {
                return 1;
            }
            else if(lhs.getCreatedAtDate().getTime() == rhs.getCreatedAtDate().getTime())
            {
                return 0;
            }
            else
            {
                return -1;
            }
        }
    }

    private void refreshSavedInboxMessages() {
        InboxMessage.build().fetchAll(new OnFetchCallback<InboxMessage>() {
            @Override
            public void onSuccess(List<InboxMessage> items) {
                // The fetched list replaces the field, so later deletes and status redraws act on
                // this list.
                messages = items;
                adapter.refresh(messages);
                // An empty list skips the markers and leaves previously saved times in place.
                if(messages.size() > 0)
                {
                    InboxMessage lastReadMEssage=  Collections.max(messages, new compPopulation());
                    // The newest time is stored twice: as epoch millis here, and as the message's
                    // own createdAt value on the next line.
                    Application.shared().saveReadMessageLastestTime(lastReadMEssage.getCreatedAtDate().getTime());
                    Application.shared().saveLastInboxMessageDate(lastReadMEssage.getCreatedAt());
                }
            }

            @Override
            public void onFailure(@Nullable DIException e) {

            }
        });
    }

    /**
     * Shared by the accept and reject failure callbacks; each one writes it before posting the
     * toast that reads it.
     */
    String errorMessage;
    private void acceptFriendshipInvitation(final InboxMessage message) {
        // Accepts the sender's friendship request; on success the message gets status 1 and is
        // marked read with no callback.
        User.current().acceptFriendshipInvitation(message.getSender(), new OnSingleFetchCallback<String>() {
            @Override
            public void onSuccess(String item) {
                Application.shared().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                        message.setStatus(1);
                        // The single message is redrawn first, then the whole list after marking
                        // it read.
                        adapter.refresh(message);
                        message.markAsRread(null);
                        adapter.refresh(messages);
                        Toast.makeText(getContext(), getString(R.string.Activity_friendAccepted), Toast.LENGTH_LONG).show();

                    }
                });

            }

            @Override
            public void onFailure(@Nullable DIException e) {
                errorMessage = e.getMessage();

                // Only these two exact error strings are mapped to localized text; any other
                // server message is shown as received, and "failed" is formatted with the message
                // as its argument.
                if (errorMessage.equals("failed"))
                    errorMessage = String.format(getString(R.string.Activity_joinActivityError), message);
                else if (errorMessage.equals("UnKnown Error"))
                    errorMessage = getString(R.string.Error_2_1);

                Application.shared().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                        Toast.makeText(getContext(), errorMessage, Toast.LENGTH_LONG).show();

                    }
                });
            }
        });
    }

    private void rejectFriendshipInvitation(final InboxMessage message) {
        // Rejecting a friendship deletes it through deleteFriendship; success sets status 2.
        User.current().deleteFriendship(message.getSender(), new OnBasicCallback() {
            @Override
            public void onSuccess() {
                Application.shared().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                        message.setStatus(2);
                        adapter.refresh(message);
                        message.markAsRread(null);
                        adapter.refresh(messages);
                        Toast.makeText(getContext(), getString(R.string.Activity_friendRejected), Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onFailure(DIException error) {
                errorMessage = error.getMessage();

                if (errorMessage.equals("failed"))
                    errorMessage = String.format(getString(R.string.Group_messageActivityInvitationRejectError), message);
                else if (errorMessage.equals("UnKnown Error"))
                    errorMessage = getString(R.string.Error_2_1);

                Application.shared().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                        Toast.makeText(getContext(), errorMessage, Toast.LENGTH_LONG).show();

                    }
                });
            }
        });
    }

    private void acceptTransfer(final InboxMessage message) {

    }

    private void rejectTransfer(final InboxMessage message) {

    }

    private void acceptActivityInvitation(final InboxMessage message) {
        // Joins the group named by the message's group id; success sets status 3. Unlike the
        // friendship paths, no loading dialog is dismissed here.
        User.current().joinGroupActivity(message.getGroupId(), new OnBasicCallback() {
            @Override
            public void onSuccess() {
                Application.shared().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        message.setStatus(3);
                        adapter.refresh(message);
                        message.markAsRread(null);
                        adapter.refresh(messages);
                        Toast.makeText(getContext(), getString(R.string.Activity_friendAccepted), Toast.LENGTH_LONG).show();

                    }
                });

            }

            @Override
            public void onFailure(DIException error) {
                errorMessage = error.getMessage();

                if (errorMessage.equals("failed"))
                    errorMessage = String.format(getString(R.string.Activity_joinActivityError), message);
                else if (errorMessage.equals("UnKnown Error"))
                    errorMessage = getString(R.string.Error_2_1);
                
                // Only a failure that maps to the generic error leaves the message unread; any
                // other failure marks it read. For example, "failed" marks it read, while "UnKnown
                // Error" leaves it unread.
                if(!errorMessage.equals(getString(R.string.Error_2_1)))
                {
                    message.markAsRread(null);
                }

               Application.shared().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.refresh(messages);
                        Toast.makeText(getContext(), errorMessage, Toast.LENGTH_LONG).show();

                    }
                });
            }
        });
    }

    private void rejectActivityInvitation(final InboxMessage message) {
        // Declines the group invitation named by the group id; success sets status 4.
        User.current().rejectGroupActivity(message.getGroupId(), new OnSingleFetchCallback<String>() {
            @Override
            public void onSuccess(final String item) {
                Application.shared().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        message.setStatus(4);
                        adapter.refresh(message);
                        message.markAsRread(null);
                        adapter.refresh(messages);
                        Toast.makeText(getContext(), getString(R.string.Activity_friendRejected), Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onFailure(@Nullable DIException e) {
                errorMessage = e.getMessage();

                if (errorMessage.equals("failed"))
                    errorMessage = String.format(getString(R.string.Group_messageActivityInvitationRejectError), message);
                else if (errorMessage.equals("UnKnown Error"))
                    errorMessage = getString(R.string.Error_2_1);

                // Same read rule as on the accept path: only the generic error keeps the message
                // unread.
                if(!errorMessage.equals(getString(R.string.Error_2_1)))
                {
                    message.markAsRread(null);
                }

                Application.shared().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.refresh(messages);
                        Toast.makeText(getContext(), errorMessage, Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }


    private void acceptGrouopEvent(final InboxMessage message) {

    }

    private void rejectGroupEvent(final InboxMessage message) {

    }

    /**
     * Runs on showEventHandler 500 ms after a tap. Only a GroupEvent message with a host listener
     * attached goes on to fetch its event, and that path takes over hiding the dialog; every other
     * non-null selection hides it here.
     */
    Runnable showEventExecutor = new Runnable() {
        @Override
        public void run() {
            if (selectedMessage == null)
                return;

            if (selectedMessage.getType().equalsIgnoreCase("GroupEvent")) {
                if (InboxMessageFragment.this.mListener != null) {
                    fetchGroupEventAndDisplay(selectedMessage);
                    return;
                }
            }
            dismissLoadingDialog();
        }
    };

    private void fetchGroupEventAndDisplay(InboxMessage message) {
        // A missing or empty event id ends the tap by hiding the dialog without any fetch.
        final String eventID = message.getGroupEventId();
        if (eventID == null || eventID.isEmpty()) {
            dismissLoadingDialog();
            return;
        }

        // The message's sender value is used as the id for looking up the group activity, which
        // then loads the event by id.
        final GroupActivity groupActivity = GroupActivity.fetchById(message.getSender());
        groupActivity.fetchEvent(eventID, new OnSingleFetchCallback<CalendarEvent>() {
            @Override
            public void onSuccess(final CalendarEvent item) {
                Application.shared().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                        // The listener is checked again because it may have been cleared while the
                        // fetch was running.
                        if (InboxMessageFragment.this.mListener != null) {
                            Bundle args = new Bundle();
                            args.putString("EXTRA_ACTIVITY_ID", groupActivity.getId());
                            args.putParcelable("EXTRA_GROUP_ACTIVITY_ITEM", groupActivity);
                            args.putBoolean("EXTRA_GROUP_SHOULD_EDIT", false);
                            args.putParcelable("EXTRA_EVENT_BUNDLE", item);

                            // Hands the host the activity, its id, a no-edit flag and the fetched
                            // event under the Config.URI_ADD_EVENT request.
                            InboxMessageFragment.this.mListener.onFragmentInteraction(Config.URI_ADD_EVENT, args);
                        }
                    }
                });
            }

            @Override
            public void onFailure(@Nullable DIException e) {
                Application.shared().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                        // A fetch failure is reported in a titled dialog rather than a toast.
                        showDialogMessage(
                                getString(R.string.Activity_eventTitle),
                                getString(R.string.Activity_getGroupEventFail));
                    }
                });
            }
        });
        
    }

    /**
     * Deletion is optimistic. The message leaves the list and is redrawn out at once, and removal
     * on the server is done by marking it read. Success broadcasts an update; failure puts the
     * message back.
     */
    private void doDeleteInboxMessage(final InboxMessage message) {
        // indexOf matches by equals; a message not found in the list leads to no change and no
        // server call.
        final int index = messages.indexOf(message);
        if (index >= 0) {
            messages.remove(index);

            adapter.refresh(messages);

            message.markAsRread(new OnSingleFetchCallback<String>() {
                @Override
                public void onSuccess(String item) {
                    // Sends an action-only broadcast, with no extras, to tell any registered
                    // receiver that the inbox changed.
                    getContext().sendBroadcast(new Intent("com.jalrivan.inbox.message.update"));
                }

                @Override
                public void onFailure(@Nullable DIException e) {
                    if (e != null)
                        e.printStackTrace();
                    Application.shared().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The contains check avoids adding a second copy if the list already
                            // holds the message again, for example after a refresh replaced it.
                            if (!messages.contains(message)) {
                                // Math.min clamps the old position if the list shrank meanwhile;
                                // for example, index 5 in a list now holding 3 items inserts at 3,
                                // the end.
                                messages.add(Math.min(index, messages.size()), message);
                                adapter.refresh(messages);
                            }
                        }
                    });
                }
            });
        }
    }
}
