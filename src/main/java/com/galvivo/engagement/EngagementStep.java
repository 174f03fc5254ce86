/*
 * Defines the engagement step ids and maps each id to a name and to the texts shown for it: a
 * title and body, a short text and two action labels. Each table is a static map keyed by id and
 * built once in a static initializer. Each getter picks the plain or Plus variant of its table
 * from its isPlus argument and falls back to the NOTHING entry when the id is missing. An instance
 * pairs an id with a timestamp and has no setters; StepPlanner re-dates a step with withTimestamp,
 * which builds a new one.
 */
package com.galvivo.engagement;

import com.galvivo.model.Pair2;

import java.util.HashMap;
import java.util.Map;

public class EngagementStep
{
    private int stepId;
    private long timestamp;

    /**
     * Doubles as the registry of valid ids: the constructor rejects any id not present here.
     */
    private static final HashMap<Integer, String> stepNames = new HashMap<Integer, String>();
    /**
     * The ids are compile-time constants, so this block still sees their values although it comes
     * before their declarations; a non-constant initializer would leave them 0 here.
     */
    static
    {
        stepNames.put(EngagementStep.NOTHING, "NOTHING");
        stepNames.put(EngagementStep.FINISH_TUTORIAL, "FINISH_TUTORIAL");
        stepNames.put(EngagementStep.APP_OFF_OFTEN, "APP_OFF_OFTEN");
        stepNames.put(EngagementStep.CHECK_HISTORY, "CHECK_HISTORY");
        stepNames.put(EngagementStep.CHECK_ASSISTANT, "CHECK_ASSISTANT");
        stepNames.put(EngagementStep.CREATE_GOAL, "CREATE_GOAL");
        stepNames.put(EngagementStep.SHOW_SHORTCUTS, "SHOW_SHORTCUTS");
        stepNames.put(EngagementStep.ASK_HISTORY_PRECISION, "ASK_HISTORY_PRECISION");
        stepNames.put(EngagementStep.CONGRATS_FIRST_WEEK, "CONGRATS_FIRST_WEEK");
        stepNames.put(EngagementStep.ASK_COMPUTER, "ASK_COMPUTER");
        stepNames.put(EngagementStep.ASK_ROOMS, "ASK_ROOMS");
    }
    /**
     * Equal to NOTHING, so the constructor accepts it, and StepPlanner uses it when no executed
     * step is stored.
     */
    public static final int INVALID_STEP_ID = -1;
    /**
     * The only negative id; code that filters with id > 0, such as trackPopupEvent, skips it.
     */
    public static final int NOTHING = -1;
    public static final int FINISH_TUTORIAL = 1;
    public static final int APP_OFF_OFTEN = 2;
    public static final int CHECK_HISTORY = 3;
    public static final int CHECK_ASSISTANT = 4;
    public static final int CREATE_GOAL = 5;
    public static final int SHOW_SHORTCUTS = 6;
    public static final int ASK_HISTORY_PRECISION = 7;
    public static final int CONGRATS_FIRST_WEEK = 8;
    public static final int ASK_COMPUTER = 9;
    public static final int ASK_ROOMS = 10;


    /**
     * Title in first and body in second, for users without Plus; plusMessages starts as a copy of
     * this map.
     */
    private static final Map<Integer, Pair2<String, String>> messages;
    static
    {
        Map<Integer, Pair2<String, String>> msgs = new HashMap<Integer, Pair2<String, String>>();
        // Empty texts for NOTHING give the getters a fallback entry for any id the map lacks.
        msgs.put(NOTHING,
                new Pair2<String, String>("", ""));
        msgs.put(FINISH_TUTORIAL,
                new Pair2<String, String>("Tutorial not completed",
                        "Start getting your time back!"
                ));
        msgs.put(APP_OFF_OFTEN,
                new Pair2<String, String>("We are losing signal",
                        "Your app is often switched off. Some phones kill apps aggressively.\n" +
                                "Here is a quick explanation of how you can keep Hourwise up and running."
                ));
        msgs.put(CHECK_HISTORY,
                new Pair2<String, String>("Your first hours of time tracking are in",
                        "Hourwise has started recording data. "
                        + "You can check, edit and correct your timeline to make sure it stays accurate, and help the app learn."
                ));
        msgs.put(CHECK_ASSISTANT,
                new Pair2<String, String>("Analyse and improve your time use with the assistant",
                        "You can customize the assistant with the information and goals that you want."
                ));
        msgs.put(CREATE_GOAL,
                new Pair2<String, String>("Time to set yourself some goals",
                        "To help yourself stay on course, create a goal by clicking the plus button in the assistant."
                ));
        msgs.put(SHOW_SHORTCUTS,
                new Pair2<String, String>("Easier ways to manage your timeline",
                        "Access your most likely activities faster by displaying shortcuts in your timeline and on your lockscreen.\n"
                                +"You can change it anytime in the settings."
                ));
        msgs.put(ASK_HISTORY_PRECISION,
                new Pair2<String, String>("Get more or less details in your timeline",
                        "Want your timeline to be more or less precise? You can change the minimum duration of displayed activities, now or in the Settings."
                ));
        msgs.put(CONGRATS_FIRST_WEEK,
                new Pair2<String, String>("Your first Hourwise week",
                        "Congratulations on your first week of Hourwise tracking! We hope you're still enjoying the app.\n"
                                + "You can leave us feedback anytime through the side menu."
                ));
        msgs.put(ASK_COMPUTER,
                new Pair2<String, String>("Get your computer on board",
                        "By logging in and getting the Plus version, you can access automated computer tracking. It comes with a free 7-days trial!"
                ));
        msgs.put(ASK_ROOMS,
                new Pair2<String, String>("Access precise room tracking",
                        "By subscribing to Hourwise Plus, you can add rooms to a place you are currently in, "
                            + "just add a new entry in your timeline and click on the \"add rooms\" icon.\n\n"
                            + "Hourwise Plus comes with a 7-day free trial!"
                ));
        messages = msgs;
    }
    /**
     * One short line per step for users without Plus; alternateShortTexts copies this map, so this
     * block must stay above that one.
     */
    private static final Map<Integer, String> shortTexts;
    static
    {
        Map<Integer, String> msgs = new HashMap<Integer, String>();
        msgs.put(NOTHING, "");
        msgs.put(FINISH_TUTORIAL, "");
        msgs.put(APP_OFF_OFTEN, "Keep it up!");
        msgs.put(CHECK_HISTORY, "Check your timeline");
        msgs.put(CHECK_ASSISTANT, "We're here to help");
        msgs.put(CREATE_GOAL, "Keep it up!");
        msgs.put(SHOW_SHORTCUTS, "Take a shortcut");
        msgs.put(ASK_HISTORY_PRECISION, "It's in the details");
        msgs.put(CONGRATS_FIRST_WEEK, "One week: check!");
        msgs.put(ASK_COMPUTER, "");
        msgs.put(ASK_ROOMS, "Get more accurate offline tracking");
        shortTexts = msgs;
    }

    /**
     * Used when isPlus is true; it matches shortTexts except that ASK_ROOMS is blank, because it
     * is copied from the finished shortTexts and then changed.
     */
    private static final Map<Integer, String> alternateShortTexts;
    static
    {
        Map<Integer, String> msgs = new HashMap<Integer, String>(shortTexts);
        msgs.put(ASK_ROOMS, "");
        alternateShortTexts = msgs;
    }

    /**
     * First and second action label for each step; the second is empty for steps such as
     * FINISH_TUTORIAL and CHECK_HISTORY, which offer only one label.
     */
    private static final Map<Integer, Pair2<String, String>> actionLabels;
    static
    {
        Map<Integer, Pair2<String, String>> msgs = new HashMap<Integer, Pair2<String, String>>();
        msgs.put(NOTHING, new Pair2<String, String>("", ""));
        msgs.put(FINISH_TUTORIAL, new Pair2<String, String>("Got it", ""));
        msgs.put(APP_OFF_OFTEN, new Pair2<String, String>("Show me", "Later"));
        msgs.put(CHECK_HISTORY, new Pair2<String, String>("Got it", ""));
        msgs.put(CHECK_ASSISTANT, new Pair2<String, String>("Got it", ""));
        msgs.put(CREATE_GOAL, new Pair2<String, String>("Create goal", "Later"));
        msgs.put(SHOW_SHORTCUTS, new Pair2<String, String>("Done", ""));
        msgs.put(ASK_HISTORY_PRECISION, new Pair2<String, String>("Done", ""));
        msgs.put(CONGRATS_FIRST_WEEK, new Pair2<String, String>("Got it", ""));
        msgs.put(ASK_COMPUTER, new Pair2<String, String>("Take me there", "Later"));
        msgs.put(ASK_ROOMS, new Pair2<String, String>("Go plus", "Later"));
        actionLabels = msgs;
    }

    /**
     * Copy of messages with ASK_COMPUTER and ASK_ROOMS rewritten for Plus users; every other id
     * keeps the title and body from messages, so entries added there before this block reach both
     * maps.
     */
    private static final Map<Integer, Pair2<String, String>> plusMessages;
    static
    {
        Map<Integer, Pair2<String, String>> msgs = new HashMap<Integer, Pair2<String, String>>(messages);
        msgs.put(ASK_COMPUTER, new Pair2<String, String>(
                        "Get your computer on board",
                        "As a Plus user, you can access automated computer tracking. Just download the client from our website."
                ));
        msgs.put(ASK_ROOMS, new Pair2<String, String>(
                        "Access precise room tracking",
                        "As a Plus user, you can add rooms to a place you are currently in by going to My Data > Places and selecting your current place.\n"
                                + "Rooms allow for more accurate offline tracking."
                ));
        plusMessages = msgs;
    }

    /**
     * Copy of actionLabels with new labels only for ASK_COMPUTER and ASK_ROOMS.
     */
    private static final Map<Integer, Pair2<String, String>> plusActionLabels;
    static
    {
        Map<Integer, Pair2<String, String>> msgs = new HashMap<Integer, Pair2<String, String>>(actionLabels);
        msgs.put(ASK_COMPUTER, new Pair2<String, String>("Send link", "Later"));
        msgs.put(ASK_ROOMS, new Pair2<String, String>("Take me there", "Later"));
        plusActionLabels = msgs;
    }


    /**
     * Throws IllegalArgumentException for an unregistered id such as 0 or 11; -1 is accepted
     * because NOTHING is registered.
     */
    public EngagementStep(int stepId, long timestamp) {
        if (!stepNames.containsKey(stepId)) {
            throw new IllegalArgumentException("Step does not exists for id " + stepId);
        }
        this.stepId = stepId;
        this.timestamp = timestamp;
    }

    public int getStepId() {
        return stepId;
    }

    /**
     * The constructor already ensures the id is in stepNames; the NOTHING branch only matters for
     * an id absent from the map.
     */
    public String getStepName() {
        if(stepNames.containsKey(stepId))
            return stepNames.get(stepId);
        return stepNames.get(NOTHING);
    }

    public String getShortText(boolean isPlus)
    {
        // Example: ASK_ROOMS returns "Get more accurate offline tracking" when isPlus is false and
        // an empty string when it is true.
        Map<Integer, String> map = isPlus ? alternateShortTexts : shortTexts;
        if (map.containsKey(stepId))
            return map.get(stepId);
        return map.get(NOTHING);
    }

    public String getMessageTitle(boolean isPlus)
    {
        // Example: ASK_COMPUTER has the title "Get your computer on board" in both variants; only
        // its body differs.
        Map<Integer, Pair2<String, String>> map = isPlus? plusMessages : messages;
        if (map.containsKey(stepId))
            return map.get(stepId).first;
        return map.get(NOTHING).first;
    }

    public String getMessageBody(boolean isPlus)
    {
        Map<Integer, Pair2<String, String>> map = isPlus? plusMessages : messages;
        if (map.containsKey(stepId))
            return map.get(stepId).second;
        return map.get(NOTHING).second;
    }

    /**
     * Returns the Pair2 held in the table itself, so every step with the same id gets the same
     * object.
     */
    public Pair2<String, String> getActions(boolean isPlus)
    {
        Map<Integer, Pair2<String, String>> map = isPlus? plusActionLabels : actionLabels;
        if (map.containsKey(stepId))
            return map.get(stepId);
        return map.get(NOTHING);
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Goes through the constructor again, so the id is revalidated; StepPlanner uses this to give
     * a skipped step the previous executed timestamp.
     */
    public EngagementStep withTimestamp(long timestamp) {
        return new EngagementStep(this.stepId, timestamp);
    }

    @Override
    public String toString(){
        // Example: CREATE_GOAL at 1000 prints " Step (5, 1000) : CREATE_GOAL ", surrounding spaces
        // included.
        return String.format(" Step (%d, %d) : %s ", stepId, timestamp, stepNames.get(stepId));
    }


}
