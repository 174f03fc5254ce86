/*
 * Supplies an assistant tip card that picks one of the built-in tips at random when it is
 * constructed. Static tables keyed by tip index hold the titles, descriptions, colors and optional
 * scores, and tipCount is taken from the number of titles. The constructor fixes the index and
 * title; getDescription, getColor and getPriority look their values up by that same index. The
 * update task has nothing to do.
 */
package com.galvivo.assistant;

import com.galvivo.ui.tutorial.ColorUtils;
import java.util.HashMap;
import java.util.Random;

public final class AssistantItemTip extends AssistantItem {

    /**
     * Title of the displayed tip
     */
    private String title;

    /**
     * Index of the displayed tip
     */
    private int tipIndex;

    /**
     * The constructor overwrites this with tipIndex, so the color and the tip text share one
     * index.
     */
    private int colorIndex = tipIndex;

    /**
     * Tip titles by index
     */
    private static HashMap<Integer, String> tipTitles = new HashMap<>();

    private static HashMap<Integer, String> tipImages = new HashMap<>();

    private static HashMap<Integer, String> tipDescriptions = new HashMap<>();

    /**
     * Only tip 6 has a score; getPriority consults this table only when weight is zero or less.
     */
    private static HashMap<Integer, Double> tipScores  = new HashMap<>();
    static {
        tipTitles.put(0, "Most people need 7h of sleep to blabla");
        tipTitles.put(1, "Isolate distractions.");
        tipTitles.put(2, "Keep an organised and ready work space.");
        tipTitles.put(3, "Know what you need to get done.");
        tipTitles.put(4, "Don't overlook your breaks.");
        tipTitles.put(5, "Make a clear distinction between home and work.");
        tipTitles.put(6, "Social Network addict?");
        tipTitles.put(7, "Click click click");

        tipImages.put(0, "pathtoimage");

        tipDescriptions.put(0, "Sleep well");
        tipDescriptions.put(1, "During work hours, try putting your phone on silent, turning it upside down, leaving it in another room or designating it a specific time in your day. ");
        tipDescriptions.put(2, "We might not all have desks at home so a dining or tea table will work just as well; the important thing is to be in a comfortable, work conducive space. ");
        tipDescriptions.put(3, "Whether you’re working from home or at the office, it’s a great way to make sure your priorities are taken care of.");
        tipDescriptions.put(4, "A 5 minute break after 45 minutes of work will refresh your brain, give you a chance to stretch your legs and grab a cup of tea. ");
        tipDescriptions.put(5, "Draw a straight line between the time you set aside for work and the time you want for yourself. Remember, work is important but so are you.");
        tipDescriptions.put(6, "Until you start tracking your time, it’s easy to spend hours every day browsing social networks without noticing.");
        tipDescriptions.put(7, "You can click the cards in the assistant for more details.\nSo click away!");

        tipScores.put(6, 0.74);
    }
    /**
     * This must follow the static block above, because static initializers run in source order.
     * Declared earlier, it would read 0 and nextInt(0) would throw. With 8 titles, nextInt(8)
     * yields 0 to 7.
     */
    public static final Integer tipCount = tipTitles.size();

    /**
     * Set of HEX color codes [color]
     */
    private static final HashMap<Integer, String> tipColors = new HashMap<>(10);
    static {
        tipColors.put(0, "#FFF0D250");
        tipColors.put(1, "#FFFF9100");
        tipColors.put(2, "#FFAAC85A");
        tipColors.put(3, "#FF0097A7");
        tipColors.put(4, "#FFA596D7");
        tipColors.put(5, "#FF7986CB");
        tipColors.put(6, "#3b5998");
        tipColors.put(7, "#FFA5559B");
        tipColors.put(8, "#FFE6465A");
        tipColors.put(7, "#FFE6465A");
        tipColors.put(9, "#FF78BEEB");
    }

    private double weight;

    public AssistantItemTip () {
        super();
        int tipsRange = tipCount - 1;
        // The index is uniform over all titles, so a tip without an image or score can be chosen;
        // those lookups then give null.
        tipIndex = new Random().nextInt(tipCount);
        colorIndex = tipIndex;
        title = tipTitles.get(colorIndex);
        String image = tipImages.get(colorIndex);
        // A fixed starting weight of 0.25 is what getPriority returns while it stays above zero.
        weight = 0.25;
    }

    @Override
    public int getType() {
        return 4;
    }

    @Override
    public double getPriority() {
        // A weight of zero or less is replaced by the tip's score when one exists; otherwise the
        // current weight is returned unchanged.
        if(weight <= 0) {
            Double score = tipScores.get(tipIndex);
            if (score != null) {
                weight = score;
            }
        }
        return weight;
    }

    @Override
    Runnable createUpdateTask() {
        // The tip content is fixed at construction, so the update task is empty.
        return new Runnable() {
            @Override
            public void run() {
            }
        };
    }

    public int getColor() {
        // The hex string for the tip's colorIndex is converted by ColorUtils.parseColor into an
        // int color.
        return ColorUtils.parseColor(tipColors.get(colorIndex));
    }

    public String getDescription() {
        return tipDescriptions.get(tipIndex);
    }

    public int getTipIndex() {return tipIndex;}

    public String getTitle2() {return title;}
}
