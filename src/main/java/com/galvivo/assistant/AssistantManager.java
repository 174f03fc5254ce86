/*
 * Keeps the single, ordered list of assistant cards and the listeners that display it. The
 * constructor builds one helper per card category, each given this manager and the
 * AssistantSettings singleton. initializeItems then asks those helpers to add their starting
 * cards, and the list is sorted by descending priority before initialized is set. Cards are
 * identified by an integer type: onItemTypeChanged adds a card for a type, and refreshItemType
 * removes cards of a type through the matching helper. addItem and removeItem finish by calling
 * notifyDataChanged, which reaches the weakly held listeners in the static listeners list.
 */
package com.galvivo.assistant;

import com.galvivo.core.AppComponents;
import com.galvivo.ErrorLogger;
import com.galvivo.state.NotifyingBase;
import com.galvivo.activity2.ComputerTracker;
import com.galvivo.config.AppConstants;
import com.galvivo.timeslot.GoalEditor;
import com.galvivo.timeslot.GoalsList;
import com.galvivo.timeslot.WeeklyReport;
import com.galvivo.logging.LogRegistry;
import com.galvivo.model.CalendarDate;
import com.galvivo.model.Goal;
import com.galvivo.app.ReportBuilder;
import com.galvivo.activity.Preferences;
import com.galvivo.core.TimeFormatter;
import com.galvivo.core.TutorialStatus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AssistantManager extends NotifyingBase {

    private final static ErrorLogger log;
    /**
     * Set when logItemEvent sees "popup_plus_opened" and read on "popup_plus_dismissed" to time
     * how long the popup stayed open, in milliseconds.
     */
    private long popupOpenedAt;

    /**
     * Ordered card list shared with callers: getAllItems hands out this live list, and addItem
     * decides where each new card goes.
     */
    private List<AssistantItem> items;

    /**
     * Becomes true only at the end of the constructor; until then addItem skips the "item_added"
     * log and flushAssistant does nothing.
     */
    private boolean initialized;

    private GoalItem goalItem;
    private CalendarItem calendarItem;
    private MapItem mapItem;
    private StatsGenericItem statsGenericItem;
    private DidYouKnowItem didYouKnowItem;
    private StatsPhoneItem statsPhoneItem;
    private WelcomeItem welcomeItem;
    private WorkRhythmItem2 workRhythmItem;
    private TimeAwarenessItem timeAwarenessItem;
    private DisconnectItem disconnectItem;
    private SleepItem sleepItem;
    private ConcentrationItem concentrationItem;
    private BalanceItem balanceItem;
    private WeeklyReportItem weeklyReportItem;
    private StatsComputerItem statsComputerItem;
    private QuotesItem quotesItem;
    private FunFactsItem funFactsItem;

    /**
     * Created lazily by getInstance while holding the class lock, the same monitor flushAssistant
     * takes.
     */
    private static AssistantManager instance;

    static {
        log = new ErrorLogger(AssistantManager.class.getSimpleName());
        // listeners is declared further down without an initializer, so this assignment is the one
        // that holds.
        listeners = new ArrayList<>(16);
    }

    /**
     * Notifies listeners only when the manager exists, has finished construction, and its first
     * visible card has type 10, the type PopupItem reports; locking on the class serializes this
     * with getInstance.
     */
    public static void flushAssistant() {
        synchronized (AssistantManager.class) {
            if (instance != null && instance.initialized) {
                List<AssistantItem> items = AssistantManager.getInstance().getVisibleItems();
                if (!items.isEmpty() && items.get(0).getType() == 10) {
                    AssistantManager.getInstance().notifyDataChanged();
                }
            }
        }
    }

    private static ArrayList<WeakReference<AssistantListener>> listeners;

    private AssistantManager() {
        // The list must exist before the helpers below are built and before initializeItems adds
        // cards.
        items = new ArrayList<>();
        goalItem = new GoalItem(this, AssistantSettings.getInstance(), GoalEditor.getEventBus());
        calendarItem = new CalendarItem(this, AssistantSettings.getInstance());
        mapItem = new MapItem(this, AssistantSettings.getInstance());
        statsGenericItem = new StatsGenericItem(this, AssistantSettings.getInstance());
        didYouKnowItem = new DidYouKnowItem(this, AssistantSettings.getInstance());
        statsPhoneItem = new StatsPhoneItem(this, AssistantSettings.getInstance());
        welcomeItem = new WelcomeItem(this, AssistantSettings.getInstance());
        workRhythmItem = new WorkRhythmItem2(this, AssistantSettings.getInstance());
        timeAwarenessItem = new TimeAwarenessItem(this, AssistantSettings.getInstance());
        disconnectItem = new DisconnectItem(this, AssistantSettings.getInstance());
        sleepItem = new SleepItem(this, AssistantSettings.getInstance());
        concentrationItem = new ConcentrationItem(this, AssistantSettings.getInstance());
        balanceItem = new BalanceItem(this, AssistantSettings.getInstance());
        weeklyReportItem = new WeeklyReportItem(this, AssistantSettings.getInstance());
        statsComputerItem = new StatsComputerItem(this, AssistantSettings.getInstance());
        quotesItem = new QuotesItem(this, AssistantSettings.getInstance());
        funFactsItem = new FunFactsItem(this, AssistantSettings.getInstance());

        // onTopOfStack is false on every call made here, so each add method adds its card only
        // when its helper's needsRefresh returns true.
        initializeItems();

        // Sorts by descending priority. Collections.sort is stable, so cards with equal priority
        // keep their insertion order; a 1.75 card ends up ahead of a 1.0 PopupItem.
        Collections.sort(items, new ItemPriorityComparator(this));
        initialized = true;

    }

    /**
     * Runs from the constructor and again from onWelcomeDone. The first-run block stores the
     * current time in preference 196, so only the first call ever enters it; later calls only add
     * cards that are missing.
     */
    private void initializeItems() {
        boolean isFirstRun = 0 == Preferences.getLong(196);
        // Enables items on first run
        if (isFirstRun) {
            Preferences.setBoolean(228, true);
            Preferences.setBoolean(229, true);
            Preferences.setLong(196, System.currentTimeMillis());
            mapItem.onStateChanged(true);
            statsGenericItem.onStateChanged(true);
            statsPhoneItem.onStateChanged(true);
            statsComputerItem.onStateChanged(true);
            quotesItem.onStateChanged(true);
            // Concentration starts enabled only when int preference 307 equals 2 or boolean
            // preference 311 is set.
            concentrationItem.onStateChanged(Preferences.getInt(307) == 2 || Preferences.getBoolean(311));

            // Disable items on first run
            calendarItem.onStateChanged(false);
            didYouKnowItem.onStateChanged(false);
            timeAwarenessItem.onStateChanged(false);
            sleepItem.onStateChanged(false);
            weeklyReportItem.onStateChanged(false);
        }

        addCalendarItem(false, false);
        addInsightItem(false, false);
        addGoalItem(false, false);
        addSummaryItem(false, false);

        ArrayList<Goal> goals = GoalsList.getGoals();
        if (goals != null && !goals.isEmpty()) {
            // Adds a card for each goal that has none yet
            ArrayList<Goal> allGoals = GoalsList.getGoals();
            // Goal cards are matched to goals by databaseId, so a goal that already has a
            // MovementCard is skipped and a repeated call does not add a duplicate.
            HashSet<Object> goalCardIds = new HashSet<>();
            // Assumes every type-6 item is a MovementCard; any other class reporting type 6 would
            // throw ClassCastException on the cast.
            for (AssistantItem item : goalItem.manager.getAllItems()) {
                if (item.getType() == 6)
                    goalCardIds.add(((MovementCard) item).getMovement().databaseId);
            }
            // New goal cards go through goalItem.manager's addItem directly instead of through a
            // helper's addItem.
            for (Goal goal : allGoals) {
                if (!goalCardIds.contains(goal.databaseId))
                    goalItem.manager.addItem(new MovementCard(goal, goalItem.manager, true));
            }
        }

        addRemindersItem(false, false);
        addRatingItem(false, false);
        addStreakItem(false, false);
        addBadgeItem(false, false);
        addTipItem(false, false);
    }

    /**
     * Each add method below follows one pattern: onTopOfStack true forces the card in, otherwise
     * it is added only while the helper's needsRefresh returns true; go by the helper each one
     * uses, e.g. this one feeds a TimelineItem for today to calendarItem.
     */
    private void addRemindersItem(boolean onTopOfStack, boolean expand){
        if (onTopOfStack || calendarItem.needsRefresh())
            calendarItem.addItem(new TimelineItem(new CalendarDate(), expand));
    }

    private void addSummaryItem(boolean onTopOfStack, boolean expand){
        if (onTopOfStack || statsComputerItem.needsRefresh())
            statsComputerItem.addItem(new AssistantItemPhoneStats(expand));
    }

    private void addTipItem(boolean onTopOfStack, boolean expand){
        if (onTopOfStack || concentrationItem.needsRefresh())
            concentrationItem.addItem(new AssistantItemPhoneLimit(expand));
    }

    /**
     * expand is not used here; SettingsCard is built without it, as ReminderCard is in
     * addStreakItem.
     */
    private void addBadgeItem(boolean onTopOfStack, boolean expand){
        if (onTopOfStack || funFactsItem.needsRefresh())
            funFactsItem.addItem( new SettingsCard());
    }

    /**
     * Feeds mapItem a MovementMapCard whose start and end dates are both today.
     */
    private void addCalendarItem(boolean onTopOfStack, boolean expand){
        if (onTopOfStack || mapItem.needsRefresh()) {
            CalendarDate today = new CalendarDate();
            mapItem.addItem(new MovementMapCard(mapItem.manager, today, today, expand));
        }
    }

    private void addGoalItem(boolean onTopOfStack, boolean expand){
        if (onTopOfStack || statsPhoneItem.needsRefresh())
            statsPhoneItem.addItem(new PhoneStatsCard(expand));
    }

    private void addStreakItem(boolean onTopOfStack, boolean expand){
        if (onTopOfStack || quotesItem.needsRefresh())
            quotesItem.addItem(new ReminderCard());
    }

    private void addInsightItem(boolean onTopOfStack, boolean expand){
        if (onTopOfStack || statsGenericItem.needsRefresh())
            statsGenericItem.addItem(new ActivityStatsCard(statsGenericItem.manager, new CalendarDate(), 6, expand));
    }

    private void addRatingItem(boolean onTopOfStack, boolean expand){
        if (onTopOfStack || welcomeItem.needsRefresh())
            welcomeItem.addItem(new PopupItem(expand));
    }

    /**
     * Lazy singleton. The whole constructor, including initializeItems, runs while holding the
     * class lock, so a concurrent first caller waits for a fully built manager.
     */
    public static synchronized AssistantManager getInstance() {
        if (instance == null)
            instance = new AssistantManager();
        return instance;
    }

    /**
     * Builds the set of types to leave out of offers: each listed type already present in items,
     * plus the forced entries below. Types 6, 12 and 13 are never collected from items.
     * getWelcomeItemIds and getAvailableItemIds subtract this set.
     */
    private Set<Integer> collectActiveItemIds() {
        HashSet<Integer> activeItemIds = new HashSet<>();
        // Adds items that are enabled
        for (int i = 0; i < items.size(); i++) {
            AssistantItem item = items.get(i);
            if (item.getType() == 9)
                activeItemIds.add(9);
            else if (item.getType() == 5)
                activeItemIds.add(5);
            else if (item.getType() == 8)
                activeItemIds.add(8);
            else if (item.getType() == 3)
                activeItemIds.add(3);
            else if (item.getType() == 2)
                activeItemIds.add(2);
            else if (item.getType() == 4)
                activeItemIds.add(4);
            else if (item.getType() == 7)
                activeItemIds.add(7);
            else if (item.getType() == 10)
                activeItemIds.add(10);
            else if (item.getType() == 16)
                activeItemIds.add(16);
            else if (item.getType() == 11)
                activeItemIds.add(11);
            else if (item.getType() == 17)
                activeItemIds.add(17);
            else if (item.getType() == 18)
                activeItemIds.add(18);
            else if (item.getType() == 15)
                activeItemIds.add(15);
            else if (item.getType() == 14)
                activeItemIds.add(14);
        }
        // Excludes welcome popup if welcome is done
        if (WelcomeProgress.getInstance().getCompletionPercent() > 99.9)
            activeItemIds.add(10);
        // At 5 of 6 welcome steps (83.3) the check above fails, but an empty list still excludes
        // type 10.
        if (items.isEmpty())
            activeItemIds.add(10);

        // Excludes weekly until available
        if (Preferences.getLong(249) <= 0)
            activeItemIds.add(16);
        // Type 11 is always excluded, so getAvailableItemIds never offers it, and the debug-only
        // 11 in getWelcomeItemIds is removed again.
        activeItemIds.add(11);

        return activeItemIds;
    }

    /**
     * Calls each listener whose referent is still alive; cleared references stay in the list and
     * are skipped. A callback must not add or remove listeners, because changing the ArrayList
     * during the for-each throws ConcurrentModificationException.
     */
    public void notifyDataChanged() {
        for (WeakReference<AssistantListener> messageListenerReference : listeners) {
            if (messageListenerReference.get() != null)
                messageListenerReference.get().onDataChanged();
        }
    }

    /**
     * Same walk as notifyDataChanged but passes the new card; addItem itself does not call it.
     */
    public void notifyItemAdded(AssistantItem newItem) {
        for (WeakReference<AssistantListener> messageListenerReference : listeners) {
            if (messageListenerReference.get() != null)
                messageListenerReference.get().onItemAdded(newItem);
        }
    }

    /**
     * Refreshes only AssistantItemPhoneStats cards, the kind addSummaryItem creates.
     */
    public void refreshEventItems() {
        for (AssistantItem item : items) {
            if (item instanceof AssistantItemPhoneStats)
                item.refresh();
        }
    }

    /**
     * Forwards the new date to every card that implements DayChangeListener, then sends a single
     * data-changed notification for all of them.
     */
    public void onDayChanged(CalendarDate calendarDate) {
        calendarDate.toString();
        LogRegistry.assistantLog.log("Day changed " + "refreshing assistant items " + calendarDate.toString());
        for (AssistantItem item : items)
            if (item instanceof DayChangeListener)
                ((DayChangeListener) item).onDayChanged(calendarDate);
        notifyDataChanged();
    }

    /**
     * Preference 242 holds the first display time; once set it is positive, so the analytics event
     * is sent only once.
     */
    public void markFirstDisplay() {
        long first = Preferences.getLong(242);
        if (first <= 0) {
            Preferences.setLong(242, System.currentTimeMillis());
            AppComponents.analytics.logEvent("APP_NAV", "assistant_first_display");
        }
    }

    public void refreshDetailItems() {
        for (AssistantItem item : items)
            if (item instanceof MovementMapCard)
                ((MovementMapCard) item).refresh();
    }

    /**
     * Refreshes the cards made by addTipItem and addGoalItem.
     */
    public void refreshWarningItems() {
        for (AssistantItem item : items) {
            if (item instanceof AssistantItemPhoneLimit || item instanceof PhoneStatsCard)
                item.refresh();
        }
    }

    /**
     * initializeItems skips its first-run block here because preference 196 is already set, and
     * adds only the cards whose helpers need a refresh plus any goal cards still missing.
     */
    public void onWelcomeDone() {
        LogRegistry.assistantLog.log("Welcome done");
        initializeItems();
        notifyDataChanged();
    }

    /**
     * Counts cards other than types 10, 17 and 18; when none are left, forces the three default
     * cards in, not expanded.
     */
    public void populateWithDefaults() {
        int itemCount = 0;

        for (AssistantItem item : items) {
            if (item.getType() == 10
                    || item.getType() == 17
                    || item.getType() == 18
                    )
                continue;
            itemCount++;
        }
        boolean assistantEmpty = itemCount <= 0;
        long delta = 0;
        // With delta at 0, this is true whenever the stored install time is earlier than now,
        // including when it is 0.
        boolean isRecentlyInstalled = (Preferences.getLong(196)) < (System.currentTimeMillis() - delta);

        if (assistantEmpty && isRecentlyInstalled) {
            if (!Preferences.debugMode)
                AppComponents.analytics.logEvent("APP_ASSISTANT", "populate_with_defaults");

            addGoalItem(true, false);
            addInsightItem(true, false);
            addCalendarItem(true, false);
        }
    }

    /**
     * A listener that is already registered (compared by identity) is ignored, so it is never
     * notified twice.
     */
    public void addListener(AssistantListener listener) {
        for (WeakReference messageListenerReference : listeners) {
            if (messageListenerReference.get() != null && messageListenerReference.get() == listener)
                return;
        }
        listeners.add(new WeakReference<>(listener));
    }

    /**
     * Walks backwards so that removing by index does not skip the next entry; passing null removes
     * every reference whose listener has been collected.
     */
    public void removeListener(AssistantListener listener) {
        for (int i = listeners.size() - 1; i >= 0; i--) {
            if (listeners.get(i).get() == listener)
                listeners.remove(i);
        }
    }

    public void reloadItems() {
        LogRegistry.assistantLog.log("Reloading assistant items");
        for (AssistantItem item : items)
            item.refresh();
    }

    /**
     * Removes the cards of the given type through the matching helper's removeItemsOfType; type 6
     * and unknown types fall to default and do nothing.
     */
    public void refreshItemType(int type) {
        switch (type) {
            case 2:
                statsGenericItem.removeItemsOfType();
                break;
            case 3:
                statsComputerItem.removeItemsOfType();
                break;
            case 4:
                didYouKnowItem.removeItemsOfType();
                break;
            case 5:
                mapItem.removeItemsOfType();
                break;
            case 7:
                sleepItem.removeItemsOfType();
                break;
            case 8:
                statsPhoneItem.removeItemsOfType();
                break;
            case 9:
                calendarItem.removeItemsOfType();
                break;
            case 10:
                welcomeItem.removeItemsOfType();
                break;
            case 11:
                timeAwarenessItem.removeItemsOfType();
                break;
            case 12:
                workRhythmItem.removeItemsOfType();
                break;
            case 13:
                disconnectItem.removeItemsOfType();
                break;
            case 14:
                concentrationItem.removeItemsOfType();
                break;
            case 15:
                balanceItem.removeItemsOfType();
                break;
            case 16:
                weeklyReportItem.removeItemsOfType();
                break;
            case 17:
                quotesItem.removeItemsOfType();
                break;
            case 18:
                funFactsItem.removeItemsOfType();
                break;
            default:
        }
    }

    /**
     * Null-safe; the log entry and the notification happen even when the card was not in the list.
     */
    public void removeItem(AssistantItem assistantItem) {
        if (items != null && assistantItem != null) {
            items.remove(assistantItem);
            logItemEvent(assistantItem, "item_removed");
            notifyDataChanged();

        }
    }

    /**
     * Once hasEnoughItems holds, a request for a dismissable type only asks listeners to refresh
     * and adds nothing; types 4, 16, 10 and 11 bypass this cap. Example: 12 visible cards with 1
     * non-dismissable leaves 11, which is at least 10, so a type-2 request only triggers a
     * refresh.
     */
    public void onItemTypeChanged(int type) {
        if (hasEnoughItems() && isDismissable(type)) {
            int itemCount = items.size();
            for (WeakReference<AssistantListener> messageListenerReference : listeners) {
                if (messageListenerReference.get() != null)
                    messageListenerReference.get().onAssistantRefresh();
            }
            return;
        }
        // Otherwise the card is forced on top and expanded. Type 4 adds nothing, and types without
        // a branch, such as 6, 12 and 13, throw.
        boolean onTopOfStack = true;
        boolean expand = true;
        if (9 == type)
            addRemindersItem(onTopOfStack, expand);
        else if (4 == type) {
            // no item is added for this type
        }
        else if (5 == type)
            addCalendarItem(onTopOfStack, expand);
        else if (8 == type)
            addGoalItem(onTopOfStack, expand);
        else if (3 == type)
            addSummaryItem(onTopOfStack, expand);
        else if (2 == type)
            addInsightItem(onTopOfStack, expand);
        else if (7 == type)
            sleepItem.addItem(new SleepCard(sleepItem.manager, new CalendarDate(), 7, expand));
        else if (10 == type)
            addRatingItem(onTopOfStack, expand);
        else if (16 == type)
            weeklyReportItem.addItem(new WeeklyReportCard(weeklyReportItem.manager, expand));
        else if (11 == type)
            timeAwarenessItem.suggest(expand);
        else if (17 == type)
            addStreakItem(onTopOfStack, expand);
        else if (18 == type)
            addBadgeItem(onTopOfStack, expand);
        else if (15 == type)
            balanceItem.addItem(new TotalsItem( expand));
        else if (14 == type)
            addTipItem(onTopOfStack, expand);
        else {
            throw new RuntimeException("Unsupported item id " + type);
        }
    }

    /**
     * Places a card and notifies listeners; expandable cards are always set expanded first,
     * whatever their constructor was given.
     */
    public void addItem(AssistantItem item) {
        boolean expand = true;
        if (items == null || item == null)
            return;
        if (item.isExpandable()) {
            item.setExpanded(expand);
        }
        // A cached type-6 card added while more than one goal exists is appended and the whole
        // list is re-sorted by priority, which can also reorder cards that were placed at the head
        // earlier.
        if (item.getType() == 6 &&
                GoalsList.getGoals().size() > 1 &&
                item.cached)
        {
            items.add(item);
            Collections.sort(items, new ItemPriorityComparator(this));
            notifyDataChanged();
        } else {
            // Other cards go to the head, but behind a leading type-10 card so the popup stays
            // first: with [popup, A], adding B gives [popup, B, A].
            if(item.getType() == 10){
                items.add(0, item);
            } else if (!items.isEmpty() && items.get(0).getType() == 10) {
                items.add(1, item);
            } else {
                items.add(0, item);
            }
            notifyDataChanged();
        }
        if (initialized){
            logItemEvent(item, "item_added");
        }

    }

    /**
     * The two popup events time how long the popup was open; any other event is logged locally
     * and, when loggable, also sent to analytics.
     */
    public void logItemEvent(AssistantItem itemOrNull, String event) {
        if ("popup_plus_opened".equals(event)) {
            popupOpenedAt = System.currentTimeMillis();
        } else if ("popup_plus_dismissed".equals(event)) {
            long duration = System.currentTimeMillis() - popupOpenedAt;
            LogRegistry.assistantLog.log("Event > " + "popup_read_duration_plus_version" + " => " + (duration / 1000.0) + " seconds ");
            AppComponents.analytics.logTimedEvent("APP_ASSISTANT", "popup_read_duration_plus_version", duration);
        } else {
            final String typeName = (itemOrNull == null) ? "" : itemOrNull.getTypeName();
            // loggable is decided from the event before the suffix is added: "item_added" reaches
            // analytics only for cached cards, and other events do for any non-null card.
            boolean loggable =
                    (itemOrNull != null ) && (itemOrNull.cached || !"item_added".equals(event));
            // A non-empty type name T turns "item_removed" into "item_removed_T".
            if (!"".equals(typeName))
                event = event + "_" + typeName;
            LogRegistry.assistantLog.log("Event > " + event);
            if (loggable) {
                AppComponents.analytics.logEvent("APP_ASSISTANT", event);
            }
        }
    }

    /**
     * The time-awareness part runs only in debug mode: before hour 9 it removes type-11 cards,
     * from 9 to 12 inclusive it suggests one if no TimeAwarenessCard exists, and from 13 on it
     * does nothing.
     */
    public void onTimeTick(long now) {
        int hour = TimeFormatter.getHour(now);
        if(Preferences.debugMode){
            if(hour < 9){
                timeAwarenessItem.manager.refreshItemType(11);
            } else if (hour <= 12) {
                boolean hasTimeAwarenessCard = false;
                for (AssistantItem item : timeAwarenessItem.manager.getAllItems()) {
                    if (item instanceof TimeAwarenessCard) {
                        hasTimeAwarenessCard = true;
                        break;
                    }
                }
                if (!hasTimeAwarenessCard)
                    timeAwarenessItem.suggest(false);
            }
        }
        // A weekly report is considered only when ReportBuilder.sessionStore falls on the start of
        // its week and the tutorial is over.
        CalendarDate sessionStore = ReportBuilder.sessionStore;
        boolean isStartOfWeek = CalendarDate.sameDate(sessionStore, sessionStore.startOfWeek());
        if(isStartOfWeek && TutorialStatus.isOver()) {
            boolean addReport = false;
            if (ComputerTracker.getCurrentComputerActivity() != null) {
                CalendarDate date = new CalendarDate(now);
                // Compares preference 249 with now by day; this method reads that preference but
                // never writes it.
                boolean isNewDate = CalendarDate.daysBetween(new CalendarDate(Preferences.getLong(249)), date) != 0;
                boolean isWeekStart = CalendarDate.daysBetween(date, date.startOfWeek()) == 0;
                addReport = isNewDate && isWeekStart && WeeklyReport.hasEnoughData();
            }
            if (addReport)
                weeklyReportItem.addItem(new WeeklyReportCard(weeklyReportItem.manager, false));
        }
    }

    /**
     * Returns the cards whose type is not in EXPANDABLE_TYPES, in list order, in a new list.
     */
    public synchronized List<AssistantItem> getVisibleItems() {
        ArrayList<AssistantItem> visibleItems = new ArrayList<>();
        for (AssistantItem item : items) {
            if (!AssistantItem.EXPANDABLE_TYPES.contains(item.getType()))
                visibleItems.add(item);
        }
        return visibleItems;
    }

    /**
     * Returns the live list itself, so changes made by callers reach the manager directly; the
     * lock covers only the return.
     */
    public synchronized List<AssistantItem> getAllItems() {
        return items;
    }

    public synchronized List<AssistantItem> getHiddenItems() {
        ArrayList<AssistantItem> hiddenItems = new ArrayList<>();
        for (AssistantItem item : items) {
            if (AssistantItem.EXPANDABLE_TYPES.contains(item.getType()))
                hiddenItems.add(item);
        }
        return hiddenItems;
    }

    /**
     * Maps the welcome step to the card types to offer. WelcomeStep.getWelcomeStep returns only 0,
     * 1, 99, 100 or 101, the cases handled here.
     */
    public Set<Integer> getWelcomeItemIds() {
        HashSet<Integer> activeItemIds = new HashSet<>();
        int welcomeStep = WelcomeStep.getWelcomeStep();
        if (welcomeStep == 0) {
            return activeItemIds;
        } else if (welcomeStep == 1) {
            activeItemIds.add(2);
        } else if (welcomeStep == 99
                || welcomeStep == 100
                || welcomeStep == 101) {
            // Lists items available at the end of the welcome
            activeItemIds = new HashSet<>();
            activeItemIds.add(9);
            activeItemIds.add(5);
            activeItemIds.add(8);
            activeItemIds.add(3);
            activeItemIds.add(2);
            activeItemIds.add(6);
            activeItemIds.add(10);
            activeItemIds.add(16);
            activeItemIds.add(15);
            activeItemIds.add(14);
            if (Preferences.debugMode) {
                activeItemIds.add(11);
            }
            // Drops types already present or excluded; for example, with a type-2 card present and
            // preference 249 at 0, types 2 and 16 are removed.
            activeItemIds.removeAll(collectActiveItemIds());
        } else {
            throw new Error("Forgotten case welcome assistant " + welcomeStep);
        }
        return activeItemIds;
    }

    /**
     * EXPANDABLE_TYPES minus the exclusion set, with type 7 never offered.
     */
    public Set<Integer> getAvailableItemIds() {
        Set<Integer> activeItemIds = new HashSet<>();
        activeItemIds.addAll(AssistantItem.EXPANDABLE_TYPES);
        activeItemIds.removeAll(collectActiveItemIds());
        activeItemIds.remove(7);
        return activeItemIds;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Debug builds always return false, so the cap in onItemTypeChanged never applies there.
     * Otherwise it counts dismissable visible cards: 11 visible with 2 non-dismissable gives 9,
     * which is below 10, so the result is false.
     */
    public boolean hasEnoughItems() {
        if (!AppConstants.debugBuild) {
            int nonDismissableItemCount = 0;
            List<AssistantItem> visibleItems = getVisibleItems();
            for (AssistantItem item : visibleItems) {
                if (!isDismissable(item.getType()))
                    nonDismissableItemCount++;
            }
            return visibleItems.size() - nonDismissableItemCount >= 10;
        }
        return false;
    }

    /**
     * Types 4, 16, 10 and 11 cannot be dismissed; every other type can.
     */
    private boolean isDismissable(int type) {
        return 4 != type &&
                16 != type &&
                10 != type &&
                11 != type;
    }

}
