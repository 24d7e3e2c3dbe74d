/*
 * Shows a month calendar in a ViewPager above a list of calendar entries for the selected date,
 * and keeps the two in step. The list also shows extra per-day data: an Ecal record, Zen items, a
 * BodhiToday item and a lotus stage. Scrolling the list moves the pager to the month of the first
 * visible event and broadcasts that event's date. A pager page change reports its year and month
 * to the host through OnPageChangeListener. An event-changed broadcast reloads both the month
 * pages and the list for currentDate. A receiver registered in onResume and removed in onPause
 * handles those broadcasts, and the Compass is started and stopped along the same lifecycle.
 */
package chinese.fragment;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.TextView;

import calendar.LunarCalendar;

import chinese.calendar.adapter.CalendarViewPagerAdapter;

import com.jalrivan.kamartaj.Application;
import com.jalrivan.kamartaj.R;
import com.jalrivan.main.adapter.EventsAdapter;
import com.jalrivan.main.base.BaseFragment;
import com.jalrivan.main.base.MainActivity;
import com.jalrivan.main.callbacks.OnFetchCallback;
import com.jalrivan.main.callbacks.OnSingleFetchCallback;
import com.jalrivan.main.manager.EventsManager;
import com.jalrivan.main.manager.LotusManager;
import com.jalrivan.main.manager.RealmManager;
import com.jalrivan.main.model.BodhiToday;
import com.jalrivan.main.model.CalendarEvent;
import com.jalrivan.main.model.Ecal;
import com.jalrivan.main.model.Zen;
import com.jalrivan.main.util.Config;
import com.jalrivan.main.util.helper.DateHelper;
import com.jalrivan.main.view.Compass;

import jalrivan.com.core.util.DIException;
import jalrivan.com.core.util.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class CalendarViewPagerFragment extends BaseFragment {
    /**
     * Key for the Date extra in the position-changed broadcasts sent by onTodayClick and by the
     * list scroll listener.
     */
    public static final String CALENDAR_EVENT_EXTRA_SCROLLED_DATE = "CALENDAR_EVENT_EXTRA_SCROLLED_DATE";
    private static final String CHOICE_MODE_SINGLE = "choice_mode_single";
    private static final String CURRENT_DATE = "current_date";
    private static final float MIN_ALPHA = 1.0F;
    private static final float MIN_SCALE = 1.0F;
    private static final String CALENDAR_VIEW_STATE = "calendar.view.state";
    private OnPageChangeListener onPageChangeListener;
    private ViewPager viewPager;
    private AppBarLayout appBarLayout1;
    private TextView txvTitle;
    private TextView txvChineseDate;
    private ImageButton btnArrow;
    private ImageButton btnSwitchState;
    private ImageButton btnAdd;
    private ImageButton btnToday;
    private boolean isChoiceModelSingle;
    /**
     * Package-visible pager adapter; onSwitchClick replaces it with a new instance, so callers
     * must read the field again rather than keep a reference.
     */
    CalendarViewPagerAdapter myAdapter;

    /**
     * Read from the arguments in onCreate and set again by onSwitchClick, but the first adapter is
     * always built in the simple state.
     */
    private CalendarViewPagerAdapter.CalendarViewState displayState;
    private RecyclerView recyclerView;

    private EventsAdapter notesAdapter;

    /**
     * Last Ecal record that getEaclData loaded for currentDate; it is handed to notesAdapter when
     * the lookup succeeds.
     */
    private Ecal currentEcal;
    private View root;
    private View headerView;
    private NestedScrollView scrollView;
    /**
     * Kept in a field so onDestroyView can remove the same listener instance it added.
     */
    private ViewTreeObserver.OnScrollChangedListener onScrollChangedListener;

    /**
     * With a null bundle a new one is made holding the current time under TAG_CURRENT_DATE. A
     * bundle passed in without that key makes onCreate fall back to 0, the epoch. The saved view
     * state from Application is always written into the arguments.
     */
    public static CalendarViewPagerFragment newInstance(boolean choiceModeSingle, Bundle argumentBundle) {
        CalendarViewPagerFragment fragment = new CalendarViewPagerFragment();
        if (argumentBundle == null) {
            argumentBundle = new Bundle();
            argumentBundle.putLong("TAG_CURRENT_DATE", new Date().getTime());
        }
        argumentBundle.putBoolean(CHOICE_MODE_SINGLE, choiceModeSingle);
        argumentBundle.putInt(CALENDAR_VIEW_STATE, Application.shared().getCalendarViewState());
        fragment.setArguments(argumentBundle);
        return fragment;
    }

    /**
     * Holds the same list last passed to notesAdapter.refresh; the scroll listener and
     * getNearestIndexOfToday index into it, so it must be replaced whenever the adapter's data is.
     */
    private List<CalendarEvent> events = new ArrayList<>();

    private Date currentDate;
    /**
     * Position of the first visible list item that was last reported; a broadcast is sent only
     * when the scrolled position differs from it.
     */
    private int currentEventPosition = 0;
    private Handler handler;
    private Compass compass;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            onPageChangeListener = (OnPageChangeListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + "must implement OnDateClickListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the adapter's listener so it no longer points back into this fragment once it is
        // detached.
        notesAdapter.setListener(null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both adapters are made here, once for each fragment instance, so they outlive a view
        // that is destroyed and rebuilt; onCreateView only attaches them to the new views.
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            isChoiceModelSingle = getArguments().getBoolean(CHOICE_MODE_SINGLE, false);
            currentDate = new Date(getArguments().getLong("TAG_CURRENT_DATE", 0));
            displayState = CalendarViewPagerAdapter.CalendarViewState.getState(getArguments().getInt(CALENDAR_VIEW_STATE, 0));
        }
        handler = new Handler();

        compass = new Compass(getActivity());
        myAdapter = new CalendarViewPagerAdapter(getChildFragmentManager(), isChoiceModelSingle, currentDate, CalendarViewPagerAdapter.CalendarViewState.simple);

        notesAdapter = new EventsAdapter(getContext());
        notesAdapter.setCompass(compass);
        notesAdapter.setListener(onEventItemAction);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initViewPager must run before onViewCreated, which sets the adapter on the viewPager
        // found here.
        root = inflater.inflate(R.layout.calendar_fragment_calendar_viewpager, container, false);
        initViewPager(root);
        headerView = root.findViewById(R.id.container_header);
        scrollView = root.findViewById(R.id.scroll_view);

        appBarLayout1 = root.findViewById(R.id.main_abl_app_bar);

        txvTitle = root.findViewById(R.id.txv_header);
        txvChineseDate = root.findViewById(R.id.txv_chinese_date);
        btnArrow = root.findViewById(R.id.btn_arrow);
        btnSwitchState = root.findViewById(R.id.btn_switch);
        btnAdd = root.findViewById(R.id.btn_add);
        btnToday = root.findViewById(R.id.btn_today);
        recyclerView = root.findViewById(R.id.recycler_view);

        // One vertical span, so findFirstVisibleItemPositions in the scroll listener returns a
        // single-element array.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setAdapter(notesAdapter);

        txvTitle.setOnClickListener(onTitleClick);
        btnArrow.setOnClickListener(onTitleClick);
        btnSwitchState.setOnClickListener(onSwitchClick);
        btnAdd.setOnClickListener(onAddClick);
        btnToday.setOnClickListener(onTodayClick);
        recyclerView.addOnScrollListener(onEventScrollListener);

        // The state switch button is hidden, so the list stays visible as set up in onViewCreated.
        btnSwitchState.setVisibility(View.GONE);

        // Triggers a calendar query on MainActivity when account info is missing and no events are
        // cached.
        getGoogleAccountAndEventId();

        recyclerView.setHasFixedSize(true);
        // The list sits inside the NestedScrollView, and nested scrolling is turned off so the
        // outer scroll view does the scrolling.
        recyclerView.setNestedScrollingEnabled(false);


        scrollView.getViewTreeObserver()
                .addOnScrollChangedListener(onScrollChangedListener = new    ViewTreeObserver.OnScrollChangedListener() {
                    @Override public void    onScrollChanged() {
                        // Distance from the bottom of the last child to the bottom of the visible
                        // area; it is 0 when scrolled fully down and is only logged.
                        int  diff = (scrollView.getChildAt(scrollView.getChildCount()    - 1).getBottom()-(scrollView.getHeight()    + scrollView.getScrollY()));

                        Logger.d("onScrollChange diff: " + diff);
                    }});

        return root;
    }

    private void getGoogleAccountAndEventId() {
        // Zero from requireGoogleInfo counts as granted; any host that is not MainActivity counts
        // as not granted.
        boolean granted = (getActivity() instanceof MainActivity) ? ((MainActivity) getActivity()).requireGoogleInfo() == 0 : false;

        // Queries only when not granted and the event list from getGoogleEventList is null or
        // empty, so a cached non-empty list stops the query.
        if (!granted && !(EventsManager.shared().getGoogleEventList() != null && EventsManager.shared().getGoogleEventList().size() != 0)) {
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).queryEventFromGoogleCalendar(false);
            }
        }
    }

    /**
     * Both the title text and the arrow button hand off to the activity's back handling.
     */
    View.OnClickListener onTitleClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getActivity().onBackPressed();
        }
    };

    View.OnClickListener onSwitchClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Toggles between full and simple. Full hides the event list, simple shows it. The new
            // state is saved through Application so the next newInstance passes it in the
            // arguments.
            if (myAdapter.getDisplayState().equals(CalendarViewPagerAdapter.CalendarViewState.full)) {
                recyclerView.setVisibility(View.VISIBLE);
                myAdapter = new CalendarViewPagerAdapter(getChildFragmentManager(), isChoiceModelSingle, currentDate, CalendarViewPagerAdapter.CalendarViewState.simple);
                btnSwitchState.setImageResource(R.drawable.icon_calendar_flower);
                displayState = CalendarViewPagerAdapter.CalendarViewState.simple;
                Application.shared().saveCalendarViewState(CalendarViewPagerAdapter.CalendarViewState.simple.toTag());
            } else {
                recyclerView.setVisibility(View.GONE);
                myAdapter = new CalendarViewPagerAdapter(getChildFragmentManager(), isChoiceModelSingle, currentDate, CalendarViewPagerAdapter.CalendarViewState.full);
                btnSwitchState.setImageResource(R.drawable.icon_calendar_note);
                displayState = CalendarViewPagerAdapter.CalendarViewState.full;
                Application.shared().saveCalendarViewState(CalendarViewPagerAdapter.CalendarViewState.full.toTag());
            }

            // The position is captured before setAdapter, which resets the pager, and then
            // restored so the same month stays shown.
            int currentPosition = viewPager.getCurrentItem();
            viewPager.setAdapter(myAdapter);
            viewPager.setCurrentItem(currentPosition);
        }
    };

    View.OnClickListener onAddClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The new event starts on the selected date, not on today.
            CalendarEvent event = new CalendarEvent();
            event.setStartDate(currentDate);
            Logger.d("Show AddEventFragment event " + event);

            showAddFragment(event);
        }
    };

    View.OnClickListener onTodayClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // NUM_ITEMS_CURRENT is the page for the current month; the jump is made without
            // animation.
            viewPager.setCurrentItem(CalendarViewPagerAdapter.NUM_ITEMS_CURRENT, false);
            Date today = new Date();

            int index = getNearestIndexOfToday();
            recyclerView.scrollToPosition(index);
            // Recorded so the scroll listener sees no change of position for this scroll and does
            // not broadcast a second date.
            currentEventPosition = index;

            Intent intent = new Intent("com.jalrivan.calendar.event.position.changed");
            intent.putExtra(CALENDAR_EVENT_EXTRA_SCROLLED_DATE, today);
            // Casts the activity to MainActivity with no type check, so this handler assumes that
            // host.
            getContext().sendBroadcast(intent);

            ((MainActivity) getActivity()).onDateSelect(today);
        }
    };

    EventsAdapter.Listener onEventItemAction = new EventsAdapter.Listener() {
        @Override
        public void onItemClick(CalendarEvent event) {
            showAddFragment(event);
        }

        @Override
        public void onItemClickURL(String url) {
            Bundle bundle = new Bundle();
            // The URL goes to the web view under the key webviewLink.
            bundle.putString("webviewLink", url);
            ((MainActivity) getActivity()).showWebViewFragment(bundle);
        }

        // Long press does nothing.
        @Override
        public void onItemLongClick(CalendarEvent event) {
        }
    };

    RecyclerView.OnScrollListener onEventScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            Logger.w("scroll : " + newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // Assumes the layout manager set in onCreateView; a different manager type would fail
            // this cast.
            StaggeredGridLayoutManager sglm = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
            int []firstVisibleItems = sglm.findFirstVisibleItemPositions(null);
            try {
                // With an empty list the position is RecyclerView.NO_POSITION (-1), so events.get
                // below throws IndexOutOfBoundsException, which the inner catch absorbs.
                int newPosition = firstVisibleItems[0];
                if (currentEventPosition != newPosition) {
                    try {
                        CalendarEvent calendarEvent = events.get(newPosition);
                        // The event's display string is parsed back into a Date so both the
                        // broadcast and the pager use the same day.
                        Date date = DateHelper.shared().stringToDate(calendarEvent.getDisplayDate());

                        Intent intent = new Intent("com.jalrivan.calendar.event.position.changed");

                        intent.putExtra(CALENDAR_EVENT_EXTRA_SCROLLED_DATE, date);
                        getContext().sendBroadcast(intent);

                        currentEventPosition = newPosition;

                        int diff = calculatePagerDiff(date);

                        // Moves the pager (with animation) to the event's month. For example, an
                        // event two months before the current month gives diff 2, so the pager
                        // shows page NUM_ITEMS_CURRENT - 2.
                        viewPager.setCurrentItem(CalendarViewPagerAdapter.NUM_ITEMS_CURRENT - diff);
                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                }
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        viewPager.setAdapter(myAdapter);
        // Keeps two pages on each side of the current page alive.
        viewPager.setOffscreenPageLimit(2);

        // Example: currentDate three months before now gives 3, so the pager opens three pages
        // left of the current-month page.
        int diff = getDiffMonths();
        viewPager.setCurrentItem(CalendarViewPagerAdapter.NUM_ITEMS_CURRENT - diff);
        // The list loads for currentDate but is then scrolled to the first entry dated today, not
        // to currentDate.
        events = EventsManager.shared().getEvents(currentDate);
        notesAdapter.refresh(events);
        int index = getNearestIndexOfToday();
        recyclerView.scrollToPosition(index);
        currentEventPosition = index;

        recyclerView.setVisibility(View.VISIBLE);
        btnSwitchState.setImageResource(R.drawable.icon_calendar_flower);
    }

    @Override
    public void onResume() {
        // Refreshes the header and every list section for currentDate each time the fragment
        // resumes, so changes made while paused are shown.
        super.onResume();
        if (currentDate != null) {
            updateHeader(currentDate);
        }
        updateEvents(currentDate);
        updateZens(currentDate);
        updateBeads(currentDate);
        updateLotus(currentDate);
        // Registered here and unregistered in onPause; the two calls must stay paired, or
        // unregisterReceiver would run on a receiver that is not registered.
        setupReceiver();
        // The compass is started in both onStart and onResume and stopped in onPause, onStop and
        // onDestroy.
        compass.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver();
        compass.stop();
    }

    @Override
    public void onStart() {
        super.onStart();
        compass.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        compass.stop();
    }

    @Override
    public void onDestroyView() {
        // The listener is removed before super.onDestroyView, while scrollView still refers to
        // this view's tree.
        scrollView.getViewTreeObserver().removeOnScrollChangedListener(onScrollChangedListener);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        compass.stop();
    }

    private void getEaclData() {


        // Looks up the first Ecal whose western field equals currentDate as yyyy/MM/dd. The
        // callback is asynchronous and uses whatever currentDate held when the call was made.
        RealmManager.shared().fetchFirstItem(Ecal.class, "western", DateHelper.shared().formatDateString(currentDate, "yyyy/MM/dd"), new OnSingleFetchCallback() {
            @Override
            public void onSuccess(Object object) {
                Ecal ecalNote = (Ecal) object;
                currentEcal = ecalNote;
                Logger.d("updateHeader item: " + ecalNote.getWestern());

                // On failure nothing happens, so the adapter keeps the null that updateHeader set
                // before this lookup.
                if (notesAdapter != null) {
                    notesAdapter.setEcal(currentEcal);
                    notesAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(@Nullable DIException exception) {

            }
        });
    }

    public void updateHeader(Date dataDate) {

        // Order matters: the date is stored and the adapter's old Ecal is cleared before the new
        // lookup starts, so the list never shows another day's record while waiting.
        currentDate = dataDate;
        myAdapter.setSelectedDate(dataDate);
        notesAdapter.setEcal(null);
        getEaclData();
        Logger.d("updateHeader currentDate: " + currentDate);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dataDate);

        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH runs 0 to 11; the value is turned into 1 to 12 before it is passed to
        // LunarCalendar.create.
        int month = calendar.get(Calendar.MONTH) + 1;
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

        LunarCalendar lunarCalendar = LunarCalendar.create(year, month, dayOfMonth);
        String strDate = lunarCalendar.getLunarCalendar();

        txvChineseDate.setText(strDate);
        txvTitle.setText(DateHelper.shared().formatDateStringForMainHeader(currentDate));
    }

    public void updateEvents(Date dataDate) {

        Logger.d("updateEvents currentDate: " + currentDate);
        // Also updates the header, so calling this alone is enough to move the whole view to a new
        // date.
        updateHeader(dataDate);

        // 僅需從EventsManager獲取
        events = EventsManager.shared().getEvents(dataDate);
        // The field and the adapter get the same list so that scroll positions map straight onto
        // events indexes.
        notesAdapter.refresh(events);
    }

    public void updateZens(final Date date) {

        Zen zen = Zen.build();
        // Fetches every Zen and keeps those whose start time falls on the same day as date; if
        // none match, the adapter gets an empty list.
        zen.fetchAll(new OnFetchCallback<Zen>() {
            @Override
            public void onSuccess(List<Zen> items) {
                Logger.w("Get Zens : " + items.size());

                List<Zen> zens = new ArrayList<>();
                for (Zen z : items) {
                    if (DateHelper.shared().isSameDay(date, z.getStartTime())) {
                        zens.add(z);
                    }
                }

                notesAdapter.refreshZen(zens);
            }

            @Override
            public void onFailure(@Nullable DIException exception) {

            }
        });
    }

    public void updateBeads(final Date date) {

        // Only the first item for the date is shown; an empty result passes null so the adapter
        // clears the section.
        BodhiToday.build().fetchByDate(date, new OnFetchCallback<BodhiToday>() {
            @Override
            public void onSuccess(List<BodhiToday> items) {
                Logger.w("Get bodhi today : " + items.size());

                try {

                    if (items.size() > 0) {
                        notesAdapter.refreshBeads(items.get(0));
                    } else {
                        notesAdapter.refreshBeads(null);
                    }
                } catch (NullPointerException e) {

                }
            }

            @Override
            public void onFailure(@Nullable DIException exception) {

            }
        });
    }

    public void updateLotus(Date date) {

        // The stage count for the date comes from LotusManager and goes straight to the adapter.
        int count = LotusManager.shared().getLotusStage(date);
        notesAdapter.refreshLotusState(count);
    }

    private void initViewPager(View view) {
        viewPager = view.findViewById(R.id.viewpager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Reads the myAdapter field at callback time, so after onSwitchClick replaces the
                // adapter the new one does the position-to-month mapping.
                int year = myAdapter.getYearByPosition(position);
                int month = myAdapter.getMonthByPosition(position);
                // The month passed on is whatever getMonthByPosition returns for that page.
                onPageChangeListener.onPageChange(year, month);
                Logger.d("onPageSelected: " + month);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void showAddFragment(final CalendarEvent event) {

        // If the contacts permission is not held, only shouldShowRequestPermissionRationale is
        // called; otherwise MainActivity is asked for account info.
        if (!checkContactPermissions()) {
            shouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS);
        } else {
            ((MainActivity) getActivity()).requireGoogleInfo();
        }


        // When no events are cached, a query is started with true and the editor opens 1000 ms
        // later on the UI thread; otherwise it opens at once.
        if (!(EventsManager.shared().getGoogleEventList() != null && EventsManager.shared().getGoogleEventList().size() != 0)) {

            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).queryEventFromGoogleCalendar(true);
            }
            Application.shared().runOnUiThreadDelay(new Runnable() {
                @Override
                public void run() {
                    // Both branches build the same bundle. When a stored event with the same id
                    // exists it is sent instead of the object passed in; a null event sends an
                    // empty bundle. Nothing opens if mListener is null.
                    if (mListener != null) {
                        Bundle bundle = new Bundle();
                        if (event != null) {
                            CalendarEvent calendarEvent = CalendarEvent.fetchById(event.getId());
                            if (calendarEvent != null) {
                                bundle.putParcelable("EXTRA_EVENT_BUNDLE", calendarEvent);
                            } else {
                                bundle.putParcelable("EXTRA_EVENT_BUNDLE", event);
                            }
                        }
                        mListener.onFragmentInteraction(Config.URI_ADD_EVENT, bundle);
                    }
                }
            }, 1000);
        } else {

            if (mListener != null) {
                Bundle bundle = new Bundle();

                if (event != null) {
                    CalendarEvent calendarEvent = CalendarEvent.fetchById(event.getId());
                    if (calendarEvent != null) {

                        bundle.putParcelable("EXTRA_EVENT_BUNDLE", calendarEvent);
                    } else {
                        bundle.putParcelable("EXTRA_EVENT_BUNDLE", event);
                    }
                }

                mListener.onFragmentInteraction(Config.URI_ADD_EVENT, bundle);
            }
        }

    }

    /**
     * Linear scan for the first event whose display date is today. Example: events dated
     * yesterday, today, today give 1; no match or an empty list gives 0.
     */
    private int getNearestIndexOfToday() {
        Date today = new Date();
        int index = 0;
        for (CalendarEvent e : events) {
            Date date = DateHelper.shared().stringToDate(e.getDisplayDate());
            if (DateHelper.shared().isSameDay(date, today)) {
                return index;
            } else {
                index++;
            }
        }
        return 0;
    }

    /**
     * Months from date to the current month. Example: today in January (month 0) of year Y and
     * date in December (11) of year Y-1 gives (12Y + 0) - (12(Y-1) + 11) = 1; a later date gives a
     * negative value.
     */
    private int calculatePagerDiff(Date date) {
        Date today = new Date();

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(today);

        int month1 = calendar.get(Calendar.MONTH);
        int year1 = calendar.get(Calendar.YEAR);

        calendar.setTime(date);
        int month2 = calendar.get(Calendar.MONTH);
        int year2 = calendar.get(Calendar.YEAR);

        int diff = (year1 * 12 + month1) - (year2 * 12 + month2);

        return diff;
    }

    // event changed receiver
    private void setupReceiver() {
        // Listens for event changes and for a granted contacts permission.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.jalrivan.calendar.event.changed");
        intentFilter.addAction("com.jalrivan.contacts.permission.granted");
        getContext().registerReceiver(receiver, intentFilter);
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // An event change redraws the month pages and reloads the list and header for
            // currentDate. A granted permission retries the account and event lookup.
            if (intent.getAction().equalsIgnoreCase("com.jalrivan.calendar.event.changed")) {
                myAdapter.notifyDataSetChanged();
                updateEvents(currentDate);
            } else if (intent.getAction().equalsIgnoreCase("com.jalrivan.contacts.permission.granted")) {

                getGoogleAccountAndEventId();
            }
        }
    };

    private void unregisterReceiver() {
        // Must only run after setupReceiver; onPause pairs it with the registration in onResume.
        getContext().unregisterReceiver(receiver);
    }

    /**
     * Months from currentDate forward to now, worked out the same way as calculatePagerDiff but
     * against currentDate instead of a scrolled date. The result is positive when currentDate lies
     * in an earlier month.
     */
    private int getDiffMonths() {
        Calendar dateA = new GregorianCalendar();
        dateA.setTime(currentDate);

        Calendar dateB = new GregorianCalendar();
        dateB.setTime(new Date());

        return (dateB.get(Calendar.YEAR) - dateA.get(Calendar.YEAR)) * 12 + dateB.get(Calendar.MONTH) - dateA.get(Calendar.MONTH);
    }

    public void onBackClick() {

        // Check scroll position over title
        int headerHeight = headerView.getHeight();

        // When the scroll view's top sits at or above the header height, the back press scrolls to
        // the bottom and expands the app bar instead of leaving. Otherwise the back stack is
        // popped.
        if (scrollView != null && scrollView.getTop() <= headerHeight) {
            int toolBarHeight = getActivity().findViewById(R.id.toolbar).getHeight();
            scrollView.fullScroll(View.FOCUS_DOWN);
            appBarLayout1.setExpanded(true);
        } else {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }


    /**
     * The host activity must implement this; onAttach casts the context to it and onPageSelected
     * calls it with the year and month of the selected page.
     */
    public interface OnPageChangeListener {
        void onPageChange(int year, int month);
    }
}
