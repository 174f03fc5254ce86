/*
 * A singleton that drives a daily time-awareness quiz. setQuestion stores a card and reloads the
 * answer history. buildChoices computes up to four duration options, one of them the rounded true
 * duration. submitAnswer scores the pick against that option and publishes RIGHT_ANSWER or
 * WRONG_ANSWER. The history is a digit string at preference key 223, with 1 for right, 2 for wrong
 * and 0 for a day without an answer, and key 224 holds the date of the last answer. Calls must run
 * setQuestion, then buildChoices, then submitAnswer, because each relies on fields the previous
 * one sets.
 */
package com.galvivo.state;

import com.galvivo.core.AppComponents;
import com.galvivo.ErrorLogger;
import com.galvivo.activity.ActivityCache;
import com.galvivo.activity.DataStore;
import com.galvivo.activity.Preferences;
import com.galvivo.assistant.TimeAwarenessCard;
import com.galvivo.assistant.TimeAwarenessItem;
import com.galvivo.config.AppConstants;
import com.galvivo.core.TimeFormatter;
import com.galvivo.model.CalendarDate;
import com.galvivo.model.TypedText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class TaQuestionManager extends NotifyingBase {
    private static TaQuestionManager instance;
    private static final ErrorLogger LOG = AppComponents.errorLogger.getLogger(TimeAwarenessCard.class.getSimpleName());
    private static final boolean DEBUG = AppConstants.debugBuild;
    private TimeAwarenessCard question;
    private List<Integer> answers;
    private TypedText selected;

    private TaQuestionManager() {}

    public static TaQuestionManager getInstance() {
        if (instance == null) {
            instance = new TaQuestionManager();
        }
        return instance;
    }

    private CalendarDate loadStamp() {
        // Key 224 holds the int form of the last answered date; zero or a negative value means no
        // answer yet.
        int asInt = Preferences.getInt(224);
        return asInt > 0 ? new CalendarDate(asInt) : null;
    }

    private List<Integer> loadAnswers() {
        String input = Preferences.getString(223);
        CalendarDate stamp = loadStamp();
        CalendarDate today = new CalendarDate();
        char[] chars = input.toCharArray();
        List<Integer> digits = new ArrayList<>();
        for(int i = 0; i < chars.length; ++i) {
            char c = chars[i];

            // Each stored character becomes one entry, so "1210" yields 1, 2, 1, 0.
            int digit = Character.getNumericValue(c);
            digits.add(digit);
        }
        if(stamp != null) {
            int daysUntil = stamp.daysUntil(today);
            // Pads one 0 for each day in daysUntil minus one. A daysUntil of 3 adds two zeros, and
            // 1 or less adds none.
            int daysMissed = daysUntil - 1;
            for(int i = 0; i < daysMissed; ++i) digits.add(0);
        }

        int length = digits.size();
        List<Integer> last = new ArrayList<>();
        // Keeps at most the latest 14 entries, copied out of the subList view so later appends
        // leave digits untouched. With 20 entries, positions 6 through 19 are kept.
        last.addAll(digits.subList(Math.max(length - 14, 0), length));
        return last;
    }

    private void recordAnswer(int answer) {
        CalendarDate stamp = loadStamp();
        // Limits recording to one answer per day: if the stamp is already today, nothing is
        // written. Otherwise the whole in-memory list, padding zeros included, is saved and
        // trimmed to 14 entries on the next load.
        if(stamp != null && CalendarDate.sameDate(new CalendarDate(), stamp)) {
            return;
        }

        answers.add(answer);
        StringBuilder stringBuilder = new StringBuilder();
        for(int i : answers) stringBuilder.append(i);
        Preferences.setString(223, stringBuilder.toString());
        Preferences.setInt(224, (new CalendarDate()).toInt());
    }

    // rounds to the nearest hour above two hours, else to the nearest quarter hour
    private long roundToSlot(long duration) {
        long slotLengthMs;
        long slots;
        // Example: 160 minutes (9,600,000 ms) is above two hours, so (9,600,000 + 1,800,000) /
        // 3,600,000 gives 3 slots, three hours. 50 minutes gives (3,000,000 + 450,000) / 900,000,
        // also 3 slots, 45 minutes. Exactly two hours takes the quarter-hour path.
        if (duration > 2 * 60 * 60 * 1000L) {
            slotLengthMs = 60 * 60 * 1000L;
            slots = (duration + slotLengthMs / 2) / slotLengthMs;
        } else {
            slotLengthMs = 15 * 60 * 1000L;
            slots = (duration + slotLengthMs / 2) / slotLengthMs;
        }
        return slots * slotLengthMs;
    }

    public TimeAwarenessCard getQuestion() {
        return question;
    }

    public List<TypedText> buildChoices() {
        int type = question.getType2();
        if(type != 0 && type != 1) {
            throw new RuntimeException("no choices for type " + question.getType2());
        }

        // Totals are filled in on the card before its duration is read. The local answers list
        // below is separate from the stored history field.
        TimeAwarenessItem.fillTotals(question);
        long correct = question.getDuration();

        List<TypedText> answers = new ArrayList<>();

        LinkedList<Long> choicesMs = new LinkedList<>();
        long roundCorrect = roundToSlot(correct);
        choicesMs.add(roundCorrect);

        // Up to 20 minutes the true value rounds to at most 15 minutes (20 minutes gives one
        // quarter slot), so it never matches one of the three fixed options.
        if(correct <= 20 * 60 * 1000) { // for up to 20 minutes use fixed options
            choicesMs.add((long)(60 * 60 * 1000));
            choicesMs.add((long)(3 * 60 * 60 * 1000));
            choicesMs.add((long)(5 * 60 * 60 * 1000));
        } else { // for choices larger than 20 minutes, generate up to 3 randomly
            int attempts = 0;
            boolean conditionMet = true;
            while(conditionMet) {
                Random random = new Random();
                boolean sign = (random.nextInt() % 2) == 0;
                // Each try shifts the true value up or down by a random amount below three times
                // itself, capped at 259200000 ms, then clamps at zero and rounds. For three hours,
                // the shift stays below 32,400,000 ms. A duplicate counts as a failed attempt, and
                // the loop stops at four options or 500 failures, so fewer than four options can
                // come back.
                long delta = random.nextInt((int)Math.min(correct * 3, 259200000L));
                if(!sign) delta = -delta;
                long rawAlternative = Math.max(0, correct+delta);
                long alternative = roundToSlot(rawAlternative);
                boolean duplicate = false;
                if(correct > 2) {
                    for(long choice : choicesMs)
                        if(alternative == choice)
                            duplicate = true;
                    if(!duplicate) {
                        choicesMs.add(alternative);
                    } else {
                        ++attempts;
                    }
                }
                conditionMet = (attempts < 500 && choicesMs.size() < 4);
            }
        }

        // Types follow insertion order before the shuffle, so the rounded true value, added first,
        // gets type 0. It is the only option equal to roundCorrect, which makes it selected.
        int i = 0;
        for(long choice : choicesMs) {
            TypedText item = new TypedText(i++, TimeFormatter.formatDuration(choice, false));
            if(choice == roundCorrect) selected = (item);
            answers.add(item);
        }
        Collections.shuffle(answers);
        return answers;
    }

    public List<Integer> getAnswers() {
        if(answers == null) answers = loadAnswers();
        return answers;
    }

    public String getSummaryText() {
        switch (question.getType2()){
            case 1:
            case 0:
                return "Click here to see your stats.";
            case 2:
                throw new RuntimeException("question ta type not implemented");
            default:
                throw new RuntimeException("Unexpected TA type " + question.getType2());
        }
    }

    public String getQuestionText() {
        switch (question.getType2()){
            case 1:
                return String.format(Locale.ENGLISH, "Over the last %d days, how much time did you spend on this category?", question.getDays());
            case 0:
                return String.format(Locale.ENGLISH, "Over the last %d days, how much time did you spend on this activity?", question.getDays());
            case 2:
                throw new RuntimeException("question ta type not implemented");
            default:
                throw new RuntimeException("Unexpected TA type "+ question.getType2());
        }
    }

    public String getAnswerLabel() {
        String answer;
        switch (question.getType2()){
            case 1:
                answer = DataStore.getCategoryName(question.getCategoryId());
                break;
            case 0:
                answer = ActivityCache.getKey(question.getActivityId());
                break;
            case 2:
                throw new RuntimeException("question ta type not implemented");
            default:
                throw new RuntimeException("Unexpected TA type "+ question.getType2());
        }
        // An empty name from either lookup is shown as "Unknown".
        return "".equals(answer) ? "Unknown" : answer;
    }

    public TypedText getSelected() { return selected; }

    public int getPriority() {
        return question.getColor();
    }

    public boolean isAnsweredToday() {
        return CalendarDate.sameDate(new CalendarDate(), loadStamp());
    }

    public void submitAnswer(int chosenIndex) {
        // chosenIndex is compared with the selected item's type, so callers pass the type of the
        // picked TypedText, not its position in the shuffled list. The event fires even when
        // recordAnswer ignores a second answer on the same day.
        if(chosenIndex == selected.getType()) {
            recordAnswer(1);
            fireBooleanChange("RIGHT_ANSWER", false, true);
        } else {
            recordAnswer(2);
            fireBooleanChange("WRONG_ANSWER", false, true);
        }
    }

    public void setQuestion(TimeAwarenessCard ta) {
        // Reloading here adds zeros for days missed since the last answer and gives recordAnswer a
        // non-null list.
        answers = loadAnswers();
        question = ta;
    }
}
