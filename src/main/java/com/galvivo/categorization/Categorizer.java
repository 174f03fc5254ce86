/*
 * Assigns a category id to a calendar event by trying several sources in a fixed order: the
 * event's extracted activity, the owner's past category shares, TF-IDF cosine similarity of the
 * event text against two index assets, the place's dominant value and the timeslot activities.
 * Text scoring runs categorize, which ranks categories by cosine score and returns the best as
 * "label=score" strings that getMostProbCategory maps to a type number. The event-based entry
 * points store their event in the static currentEvent first, because getHistoryFrequencies reads
 * that field to limit history to the same calendar owner. A separate path scores visible
 * activities by stemmed name and alias matches.
 */
package com.galvivo.categorization;

import com.galvivo.core.AppComponents;
import com.galvivo.activity.ActivityCache;
import com.galvivo.activity.CalendarCache;
import com.galvivo.activity.DataStore;
import com.galvivo.activity.PlaceCache;
import com.galvivo.activity.TimeslotCache;
import com.galvivo.activity2.ActivityDispatcher;
import com.galvivo.activity2.Timeslots;
import com.galvivo.core.GeneralUtils;
import com.galvivo.logging.LogRegistry;
import com.galvivo.model.Activity2;
import com.galvivo.model.CalendarEventInstance;
import com.galvivo.model.AssetReader;
import com.galvivo.text.StopWordStemmer;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Categorizer {
    /**
     * Last non-null event passed to an event-based entry point; getHistoryFrequencies reads it to
     * filter history by calendar owner, so it must be set before any history step runs.
     */
    private static CalendarEventInstance currentEvent;
    /**
     * Maximum number of "label=score" entries categorize returns.
     */
    private static int topN = 8;
    /**
     * Document total N in the IDF formula log10(N / df); with 8 and a term whose df is 2, IDF is
     * log10(4), about 0.602.
     */
    private static int documentCount = 8;
    /**
     * Asset of tab-separated lines holding a token, its document frequency and a comma list of
     * category:weight pairs; lines without exactly three fields are ignored.
     */
    private static String invertedIndexFile = "invertedCalendarCategory";
    /**
     * Asset of tab-separated key and value lines; computeSimilarities looks up each category under
     * the key category + ".poids".
     */
    private static String weightFile = "weightCalendarCategory";
    /**
     * Share a category must strictly exceed in the first history step; the later history step
     * lowers it by 0.10 to about 0.5.
     */
    private static Double confidenceThreshold = 0.6d;
    /**
     * An owner with fewer events than this makes getHistoryFrequencies return an empty map.
     */
    private static int minEventCount = 3;
    /**
     * Sentinel id 0 meaning no category or activity; it is also left out of the history frequency
     * counts.
     */
    private static long noCategory=0;

    /**
     * Scores every category named in the index lines of the query's stemmed tokens and returns the
     * best topN as "label=score" strings, highest first. The query must be non-null. An
     * IOException from the stemmer yields an empty list, while a failure during index reading
     * keeps whatever lines were read.
     */
    public static List<String> categorize(String query) {
        try {
            query = query.toLowerCase();
            // Each stemmed token starts at weight 1.0; tokens found in the index get their IDF
            // below, while unmatched tokens keep 1.0 and still add to the query magnitude in
            // computeSimilarities.
            HashMap<String, Double> vectorRequeteTFIDF = new HashMap<>();
            StopWordStemmer stemmer = new StopWordStemmer("StopWords");
            ArrayList<String> queryTokens = stemmer.stemFiltered(query);
            for (String token : queryTokens) {
                vectorRequeteTFIDF.put(token.toLowerCase(), 1.0);
            }
            Set<String> allCategories = new HashSet<>();
            HashMap<String, String> dictionnaryVectorLines = new HashMap<>();
            BufferedReader invertedReader;
            try {
                invertedReader = AppComponents.neuralNetwork.openAsset(invertedIndexFile);
                try {
                    String newLine;
                    while ((newLine = invertedReader.readLine()) != null) {
                        String[] items = newLine.split("\t");
                        // Only lines whose token occurs in the query are kept; a repeated token
                        // line overwrites the earlier one.
                        if ((items.length == 3) && (vectorRequeteTFIDF.containsKey(items[0].toLowerCase()))) {
                            dictionnaryVectorLines.put(items[0].toLowerCase(), items[2]);
                            // Query weight becomes the term's IDF: a line "run\t2\tsport:3" gives
                            // log10(8 / 2), about 0.602.
                            Double iDF = Math.log10(documentCount / Double.parseDouble(items[1]));
                            vectorRequeteTFIDF.put(items[0].toLowerCase(), iDF);
                        }
                    }
                    // The candidate categories are just the labels appearing in the matched lines,
                    // so a query with no indexed token has no candidates and an empty result.
                    for (Map.Entry<String, String> entry : dictionnaryVectorLines.entrySet()) {
                        String[] categoryList = entry.getValue().split(",");
                        for (int i = 0; i < categoryList.length; i++) {
                            int cat = i;
                            allCategories.add(categoryList[cat].split(":")[0]);
                        }
                    }
                } finally {
                    invertedReader.close();
                }
            } catch (IOException e) {
                // continue with whatever part of the index was read
            }
            HashMap<String, Double> mapSimilarites = computeSimilarities(vectorRequeteTFIDF, allCategories, dictionnaryVectorLines, (double) documentCount);
            ArrayList TopEntries = topEntries(mapSimilarites, topN);
            return TopEntries;
        } catch (IOException ex) {
            // stop words or weights could not be loaded
        }
        return Collections.emptyList();

    }

    //categorize with priority
    public static int categorizeEvent( CalendarEventInstance event){
        // Tries instanceTitle, then eventTitle, then description, returning the first non-zero
        // type number from getMostProbCategory; a null event or texts that give no category return
        // 0. The event is stored as currentEvent as a side effect.
        setCurrentEvent(event);
        int categoryValue=0;
        String inputString;

        if (event!=null){
            inputString=event.instanceTitle;
            if (inputString!=null){
                categoryValue = getMostProbCategory(inputString);
                if (categoryValue !=0) {
                    LogRegistry.calendarLog.log("Categorizer : categorizeEvent : using instanceTitle, found " + DataStore.findCategoryIdByType(categoryValue));
                    return categoryValue;
                }

            }
            inputString=event.eventTitle;
            if (inputString!=null){
                categoryValue = getMostProbCategory(inputString);
                if (categoryValue !=0) {
                    LogRegistry.calendarLog.log("Categorizer : categorizeEvent : using eventTitle, found " + DataStore.findCategoryIdByType(categoryValue));
                    return categoryValue;
                }

            }

            inputString=event.description;
            if (inputString!=null){
                categoryValue = getMostProbCategory(inputString);
                if (categoryValue !=0) {
                    LogRegistry.calendarLog.log("Categorizer : categorizeEvent: using description, found " + DataStore.findCategoryIdByType(categoryValue));
                    return categoryValue;
                }
            }
        }

        LogRegistry.calendarLog.log("Categorizer : categorizeEvent: no title nor description found");
        return categoryValue;
    }


    /**
     * Collects visible activities matched by one stemmed query word. A match on any stemmed name
     * token counts directly; aliases are split on ", " and only the first stemmed token of each
     * alias is compared, and an alias hit is kept only when the activity's category equals the id
     * for type 6. An IOException from building the stemmer gives an empty set.
     */
    private static Set<Activity2> matchActivities( String word){
        Set<Activity2> results = new HashSet<Activity2>();
        StopWordStemmer stemmer;
        try {
            stemmer = new StopWordStemmer("StopWords");
            for (Activity2 activity2 : ActivityCache.getVisibleActivities()) {
                ArrayList<String> activityNameTokens = stemmer.stemFiltered(activity2.name);
                for (String token1 : activityNameTokens) {
                    if (GeneralUtils.sameTextIgnoreCase(token1, word)){
                        LogRegistry.calendarLog.log("Categorization:checkActivityName: found activity " + activity2.name + " using "+ word);
                        results.add(activity2);
                    }

                }
                if (activity2.aliasString!=null && !activity2.aliasString.isEmpty()){
                    String[] aliases = activity2.aliasString.split(", ");
                    for (int i=0;i < aliases.length;i++){
                        ArrayList<String> alias = stemmer.stemFiltered(aliases[i]);
                        if (!alias.isEmpty()) {
                            if (GeneralUtils.sameTextIgnoreCase(alias.get(0), word)) {
                                LogRegistry.calendarLog.log("Categorization:checkActivityAlias: found activity " + activity2.name + " using " + word + " and alias " + alias.get(0));
                                if (activity2.category == DataStore.findCategoryIdByType(6)) {
                                    LogRegistry.calendarLog.log("Professional activity added");
                                    results.add(activity2);
                                } else {
                                    LogRegistry.calendarLog.log("The alias is for non-professional activity");
                                }
                            }
                        }
                    }
                }
            }
        } catch (IOException e){
            results= Collections.emptySet();
        }

        return results;
    }

    /**
     * Picks the activity with the highest match count from countActivityMatches. A single
     * candidate is returned directly; otherwise null comes back when the map is empty or every
     * count equals the first one seen, e.g. {A:2, B:1} returns A while {A:1, B:1} returns null.
     * When several entries tie at the top and some lower count exists, the first in HashMap
     * iteration order wins, since only a strictly larger count replaces the leader.
     */
    public static Activity2 getMostProbActivity(String query){
        Activity2 activity=null;
        int max=0,equals=1,previous=0;
        Map<Activity2,Integer> activitiesScore= countActivityMatches(query);
        if((activitiesScore != null) && (activitiesScore.size()==1)){
            activity=activitiesScore.entrySet().iterator().next().getKey();
        }else{
            if((activitiesScore != null) && (activitiesScore.size()>0)){
                for (Map.Entry<Activity2, Integer> entry : activitiesScore.entrySet()) {
                    Activity2 key = entry.getKey();
                    Integer val = entry.getValue();
                    if(val>max){
                        max=val;
                        activity=key;
                    }
                    // previous holds the first entry's count (counts are at least 1), and equals
                    // drops to 0 as soon as any count differs from it.
                    if(previous==0){
                        previous=val;
                    }
                    if(val!=previous){
                        equals=0;
                    }
                }
            }
            if(equals!=0){
                LogRegistry.calendarLog.log("Categorization:getMostProbActivity: equal weights, return null");
                activity = null;
            }
        }

        return activity;
    }

    /**
     * Maps the label of the highest-ranked categorize entry to a type number; a null or empty
     * query, no results, or a label outside the switch all give 0.
     */
    public static int getMostProbCategory(String query) {
        int categoryValue =0;
        if((query!=null) && (!query.isEmpty())){
            List<String> list=categorize(query);
            if (!list.isEmpty()) {
                // Entries are Map.Entry strings such as "sport=0.42", so the part before '=' is
                // the label.
                String[] categoryWeight=list.get(0).split("=");
                switch(categoryWeight[0]){
                    case "art":
                        categoryValue=1;
                        break;
                    case "chores":
                        categoryValue=2;
                        break;
                    case "health":
                        categoryValue=3;
                        break;
                    case "hobbies":
                        categoryValue=4;
                        break;
                    case "personal":
                        categoryValue=5;
                        break;
                    case "professional":
                        categoryValue=6;
                        break;
                    case "social":
                        categoryValue=8;
                        break;
                    case "sport":
                        categoryValue=9;
                        break;
                    // Type 10 is produced here, but isUsableCategory rejects its category id, so
                    // in the cascades a transport result moves on to the next step.
                    case "transport":
                        categoryValue=10;
                        break;
                }
            }else{
                LogRegistry.calendarLog.log("Categorization:getMostProbCategory: no results");
                categoryValue=0;
            }
        }else{
            LogRegistry.calendarLog.log("Categorization:getMostProbCategory: empty query");
            categoryValue=0;
        }
        return categoryValue;
    }

    /**
     * Rescales the top categorize scores so they sum to 1: sport=0.6 and health=0.2 give norm 0.8,
     * hence sport=0.75 and health=0.25. The query must be non-null, and a zero sum writes 0 for
     * every label.
     */
    public static List<String> getNormalizedCategorization(String query) {
        if(!query.isEmpty()){
            List<String> list=categorize(query);
            if(!list.isEmpty()){
                ArrayList<String> normalizedList= new ArrayList<String>();
                double norm=0.0;
                for (String item:list){
                    String[] categoryWeight=item.split("=");
                    norm+=Double.parseDouble(categoryWeight[1]);
                }
                for (String item:list){
                    String[] categoryWeight=item.split("=");
                    String category=categoryWeight[0];
                    if(norm!=0){
                        normalizedList.add(category+"="+Double.parseDouble(categoryWeight[1])/norm);
                    }else{
                        normalizedList.add(category+"="+0);
                    }

                }
                return normalizedList;
            }else{
                LogRegistry.calendarLog.log("Categorization:getNormalizedCategorization: no results");
                return Collections.emptyList();
            }
        }else{
            LogRegistry.calendarLog.log("Categorization:getNormalizedCategorization: empty query");
            return Collections.emptyList();
        }

    }

    //get activity
    public static Map<Activity2, Integer> countActivityMatches( String query) {
        // Counts, per visible activity, how many stemmed query tokens match it through
        // matchActivities; an activity hit by two tokens scores 2. The query must be non-null, and
        // a stemmer IOException returns an empty map.
        Map<Activity2,Integer> map=new HashMap<Activity2,Integer>();
        try {
            Set<Activity2> activityList = null;
            query = query.toLowerCase();
            StopWordStemmer stemmer = new StopWordStemmer("StopWords");
            ArrayList<String> queryTokens = stemmer.stemFiltered(query);
            for (String token : queryTokens) {
                activityList=matchActivities(token);
                if(activityList != null){
                    for (Activity2 activity : activityList) {
                        if(map.containsKey(activity)){
                            map.put(activity, map.get(activity) + 1);
                        }else{
                            map.put(activity, 1);
                        }
                    }
                }
            }
        } catch (IOException e){
            map=Collections.emptyMap();
        }

        return map;
    }








    /**
     * Computes cosine similarity between the query vector and each candidate category. The dot
     * product sums query weight times the token's category weight times an IDF based on category
     * spread; the category norm is the square root of the stored weight-asset value. Categories
     * without a "<label>.poids" entry are skipped. Example: query weight 0.602 for "run" with line
     * sport:3,health:1 adds 0.602 × 3 × log10(8/2), about 1.09, toward sport.
     */
    private static HashMap<String, Double> computeSimilarities(HashMap<String, Double> queryTFIDFVector, Set<String> allCategories, HashMap<String, String> dictionnaryVectorLines, Double documentCount) throws IOException {
        HashMap<String, Double> categoriesList = new HashMap<String, Double>();
        Map<String, Double> listMagnCateg = new HashMap<String, Double>();
        //read from a file here
        BufferedReader magnCategsReader;
        try {
            magnCategsReader = AppComponents.neuralNetwork.
                    openAsset(weightFile);
            try {
                String newLine;

                while ((newLine = magnCategsReader.readLine()) != null) {
                    String[] item=newLine.split("\t");
                    // Reading stops at an IOException, keeping the entries already loaded.
                    listMagnCateg.put(item[0],Double.parseDouble(item[1]));
                }
            } finally {
                magnCategsReader.close();
            }
        } catch (IOException e) {
            // continue with whatever part of the weights was read
        }
        for (String category : allCategories) {
            Double magnitudeCategory = listMagnCateg.get(category + ".poids");
            if (magnitudeCategory == null) {
                continue;
            }
            double productQueryCatecory = 0.0;
            double magnQuery = 0;
            for (Map.Entry<String, Double> entry : queryTFIDFVector.entrySet()) {
                Double val = 0d;
                if (dictionnaryVectorLines.containsKey(entry.getKey())) {
                    HashMap<String, Double> listCategsInDoc = new HashMap<String, Double>();
                    String[] listStringCategsInDoc = dictionnaryVectorLines.get(entry.getKey()).split(",");
                    for (String ligneDoc : listStringCategsInDoc) {
                        String[] coupleCategsPoids = ligneDoc.split(":");
                        listCategsInDoc.put(coupleCategsPoids[0], Double.parseDouble(coupleCategsPoids[1]));
                    }
                    if (listCategsInDoc.containsKey(category)) {
                        // This IDF uses how many categories the token's line lists, not the df
                        // field from the index line.
                        double iDF = Math.log10(documentCount / (listStringCategsInDoc.length * 1.0));
                        val = listCategsInDoc.get(category) * iDF;
                    }
                    productQueryCatecory += entry.getValue() * val;
                }
                // Query magnitude includes every query token, matched or not, so unindexed words
                // lower all scores alike.
                magnQuery += Math.pow(entry.getValue(), 2);
            }

            double denominator = Math.sqrt(magnitudeCategory) * Math.sqrt(magnQuery);
            categoriesList.put(category, productQueryCatecory / denominator);
        }

        return categoriesList;
    }

    /**
     * Returns the top category from getHistoryFrequencies only when its share strictly exceeds the
     * threshold; the loop stops after the first, highest entry, so a failing leader yields
     * noCategory even if others follow. Example: 7 of 10 counted events in X gives 0.7, accepted
     * at 0.6; a share of 0.55 fails at 0.6 but passes the later 0.5 step.
     */
    private static long getHistoryCategory(double confidenceThresh){
        Map<Long, Double>historyFreq=getHistoryFrequencies();
        long histCategory = noCategory;
        if(historyFreq!=null){
            int cpt=0;
            for (Map.Entry<Long, Double> entry : historyFreq.entrySet()) { //take most probable categories
                long key = entry.getKey();
                double value = entry.getValue();
                cpt++;
                if(key !=noCategory && value>confidenceThresh && cpt==1){
                    histCategory = key;
                    break;
                }
            }
        }
        return histCategory;
    }

    /**
     * Runs the cascade without the extracted-activity step: history at 0.6, text similarity via
     * categorizeEvent, history at about 0.5, the place's dominant value from TimeslotCache, the
     * lenient timeslot activity, then the current dispatcher activity's group. Each candidate is
     * returned only if isUsableCategory accepts it, else noCategory. currentEvent must be set
     * first so both history steps filter by this event's owner.
     */
    public static long resolveCategory(CalendarEventInstance event, long setterCurActId, long plBuzzId) { //this function uses all the categorizer in priority
        setCurrentEvent(event);
        long category;
        //history
        category=getHistoryCategory(confidenceThreshold);
        LogRegistry.calendarLog.log("Categorizer : 1 Using history > 80% :" + DataStore.getCategoryName(category));
        if(isUsableCategory(category))
        {
            return category;
        }
        category = DataStore.findCategoryIdByType(categorizeEvent(event));
        LogRegistry.calendarLog.log("Categorizer : 2 Using vectors: " + DataStore.getCategoryName(category));
        if(isUsableCategory(category))
        {
            return category;
        }
        //History 2
        category = getHistoryCategory(confidenceThreshold-0.10);
        LogRegistry.calendarLog.log("Categorizer : 3 Using history > 70 % :" + DataStore.getCategoryName(category));
        if(isUsableCategory(category))
        {
            return category;
        }
        category=TimeslotCache.getDominantActivity(plBuzzId);
        LogRegistry.calendarLog.log("Categorizer : 4 Using place " + PlaceCache.nameOf(plBuzzId) + " : " + DataStore.getCategoryName(category));
        if (isUsableCategory(category)) {
            return category;
        }
        //previous timeslot
        category =Timeslots.computeTimeslotLenient(ActivityDispatcher.current,true,true,true).activity;
        // The lenient timeslot activity is skipped when it is noCategory or equals setterCurActId,
        // and it is converted to its group id before the usability check.
        if ((category !=noCategory) && (category !=setterCurActId)) {
            long activityId = category;
            category = ActivityCache.getGroupId(activityId);
            LogRegistry.calendarLog.log("Categorizer : 5 Using activity " + ActivityCache.getKey(activityId) + " from setter: " + DataStore.getCategoryName(category));
            if (isUsableCategory(category)) {
                return category;
            }
        }
        category=ActivityCache.getGroupId(ActivityDispatcher.current.activityId); //convert activity to category if possible
        LogRegistry.calendarLog.log("Categorizer : 6 Using current timeslot " + DataStore.getCategoryName(category));
        if(isUsableCategory(category))
        {
            return category;
        }

        return noCategory;
    }

    /**
     * Runs only the single cascade step chosen by methodNum, 0 to 6, numbered as in the log
     * messages; step 0 is findCategory's extracted-activity step. Any other number, or a step
     * whose candidate is unusable, returns noCategory.
     */
    public static long debugCategory(CalendarEventInstance event, long setterCurActId, long plBuzzId, int methodNum) { //runs only the categorizer step selected by methodNum
        setCurrentEvent(event);
        long category;
        if(methodNum == 0) {
            category = event.getMostProbableActivity();
            if ((category != noCategory) && (category != setterCurActId)) {
                long activityId = category;
                category = ActivityCache.getGroupId(activityId);
                LogRegistry.calendarLog.log("Debug : 0 Using extracted activity " + ActivityCache.getKey(activityId) + " : " + DataStore.getCategoryName(category));
                if (isUsableCategory(category)) {
                    return category;
                }
            }
        }
        if (methodNum == 1){
            category=getHistoryCategory(confidenceThreshold);
            LogRegistry.calendarLog.log("Debug : 1 Using history > 80% :" + DataStore.getCategoryName(category));
            if(isUsableCategory(category))
            {
                return category;
            }
        }
        if (methodNum == 2) {
            category = DataStore.findCategoryIdByType(categorizeEvent(event));
            LogRegistry.calendarLog.log("Debug : 2 Using vectors: " + DataStore.getCategoryName(category));
            if (isUsableCategory(category))
            {
                return category;
            }
        }
        if (methodNum == 3){
            category = getHistoryCategory(confidenceThreshold - 0.10);
            LogRegistry.calendarLog.log("Debug : 3 Using history > 70 % :" + DataStore.getCategoryName(category));
            if (isUsableCategory(category)) {
                return category;
            }
        }
        if (methodNum == 4){
            category=TimeslotCache.getDominantActivity(plBuzzId);
            LogRegistry.calendarLog.log("Debug : 4 Using place " + PlaceCache.nameOf(plBuzzId) + " : " + DataStore.getCategoryName(category));
            if (isUsableCategory(category)) {
                return category;
            }
        }
        //previous timeslot
        if (methodNum == 5){
            category =Timeslots.computeTimeslotLenient(ActivityDispatcher.current,true,true,true).activity;
            if ((category !=noCategory) && (category !=setterCurActId)) {
                long activityId = category;
                category = ActivityCache.getGroupId(activityId);
                LogRegistry.calendarLog.log("Debug : 5 Using activity " + ActivityCache.getKey(activityId) + " from setter: " + DataStore.getCategoryName(category));
                if (isUsableCategory(category)) {
                    return category;
                }
            }
        }
        if (methodNum == 6) {
            category = ActivityCache.getGroupId(ActivityDispatcher.current.activityId); //convert activity to category if possible
            LogRegistry.calendarLog.log("Debug : 6 Using current timeslot " + DataStore.getCategoryName(category));
            if (isUsableCategory(category))
            {
                return category;
            }
        }

        return noCategory;
    }

    //For actual categorization
    public static long findCategory(CalendarEventInstance event, long setterCurActId, long plBuzzId) { //this function uses all the categorizer in priority
        // Full cascade used for real categorization: the event's most probable activity (unless it
        // equals setterCurActId) converted to its group, then the same six steps as
        // resolveCategory, without logging. Each rejected step resets category to noCategory so
        // the next step's guard passes; the result is the first usable category or noCategory.
        setCurrentEvent(event);
        long category=noCategory;
        long activityId=event.getMostProbableActivity();
        if ((activityId!=noCategory) && (activityId!=setterCurActId)){
            category = ActivityCache.getGroupId(activityId);
            if (isUsableCategory(category)) {
                return category;
            }else{
                category=noCategory;
            }
        }
        if(category==noCategory){
            category=getHistoryCategory(confidenceThreshold);
            if(isUsableCategory(category))
            {
                return category;
            }else{
                category=noCategory;
            }
        }
        if(category==noCategory){
            category = DataStore.findCategoryIdByType(categorizeEvent(event));
            if (isUsableCategory(category)) {
                return category;
            }else{
                category=noCategory;
            }

        }
        if(category==noCategory){
            category = getHistoryCategory(confidenceThreshold-0.10);
            if(isUsableCategory(category))
            {
                return category;
            }else{
                category=noCategory;
            }
        }
        if(category==noCategory){
            category=TimeslotCache.getDominantActivity(plBuzzId);
            if (isUsableCategory(category)) {
                return category;
            }else{
                category=noCategory;
            }
        }
        //previous timeslot
        if(category==noCategory) {
            long timeslotActivityId =Timeslots.computeTimeslotLenient(ActivityDispatcher.current,true,true,true).activity;
            if ((timeslotActivityId != noCategory) && (timeslotActivityId != setterCurActId)) {
                category = ActivityCache.getGroupId(timeslotActivityId);
                if (isUsableCategory(category)) {
                    return category;
                } else {
                    category = noCategory;
                }
            }
        }
        if(category==noCategory){
            category=ActivityCache.getGroupId(ActivityDispatcher.current.activityId); //convert activity to category if possible
            if(isUsableCategory(category))
            {
                return category;
            }else{
                category=noCategory;
            }
        }

        return category;
    }

    /**
     * True for an id ActivityCache reports as valid that is not one of the ids for types 80 and
     * 54.
     */
    public static boolean isAssignableActivity(long activityId) {
        return ActivityCache.isValid(activityId)
                && (activityId != ActivityCache.getTypeId(80))
                && (activityId != ActivityCache.getTypeId(54));
    }

    /**
     * Rejects noCategory and the category ids for types 10 and 7; every cascade step passes its
     * candidate through this test, so those categories are never returned by resolveCategory,
     * debugCategory or findCategory.
     */
    private static boolean isUsableCategory(long candidate){
        return (candidate !=noCategory) && (candidate !=DataStore.findCategoryIdByType(10)) && (candidate !=DataStore.findCategoryIdByType(7));

    }

    /**
     * Sorts the similarity entries by value, highest first, and returns up to n of them as their
     * "key=value" string forms; a smaller map returns fewer.
     */
    private static ArrayList topEntries(HashMap<?, Double> mapSimilarites,final int n){
        List<Map.Entry<?, Double>> list = new ArrayList<Map.Entry<?, Double>>(mapSimilarites.entrySet());

        Collections.sort(list, new Comparator() {
            public int compare(Object obj, Object obj1) {
                Map.Entry map1 = (Map.Entry) obj;
                Map.Entry map2 = (Map.Entry) obj1;
                Double a = (Double) map1.getValue();
                Double b = (Double) map2.getValue();
                return b.compareTo(a);
            }
        });

        Iterator<Map.Entry<?, Double>> it = list.iterator();
        ArrayList topList = new ArrayList();
        for (int i=0;i<n && it.hasNext();i++) {
            topList.add("" + it.next());
        }



        return topList;
    }



    /**
     * Builds each category's share of past calendar events, sorted highest first. When
     * currentEvent has a non-empty owner only that owner's events count, else all cached events.
     * Fewer than minEventCount events give an empty map. Each event's activity is converted to its
     * group id, and noCategory groups are left out of both counts and total: groups X, X, Y, 0
     * give X 2/3 and Y 1/3.
     */
    public static Map<Long, Double> getHistoryFrequencies(){
        ArrayList<CalendarEventInstance> events;
        if(currentEvent!=null && !currentEvent.calendarOwner.isEmpty() ){
            ArrayList<CalendarEventInstance>tmpEvents= CalendarCache.getCalendars();
            events=new ArrayList<CalendarEventInstance>();
            if(tmpEvents !=null && tmpEvents.size()>0 && currentEvent !=null) {
                for (CalendarEventInstance event : tmpEvents) {
                    if (event.calendarOwner.compareTo(currentEvent.calendarOwner) == 0) {
                        events.add(event);
                    }
                }
            }
        }else{
            events=CalendarCache.getCalendars();
        }
        Map<Long, Integer> freqMap=null;
        // The minimum is checked on the event count before noCategory events are dropped, so three
        // events all in noCategory pass this check yet still give an empty map.
        if((events != null) && (events.size()<minEventCount)){
            LogRegistry.calendarLog.log("Categorizer : user only have "+events.size()+" events, can't use frequency model");
        }else if(events != null){
            freqMap=new HashMap<Long, Integer>();
            for(CalendarEventInstance event:events){
                long activityId = ActivityCache.getGroupId(event.activityId);
                int val=1;
                if(freqMap.containsKey(activityId)){
                    val+=freqMap.get(activityId);
                }
                if (activityId != noCategory) { // only count defined categories
                    freqMap.put(activityId, val);
                }

            }
        }


        Map<Long, Double> probMap;
        if((freqMap != null) && (freqMap.size()>0)) {
            probMap=new HashMap<Long, Double>();
            int cardinal = 0;
            for (Map.Entry<Long, Integer> entry : freqMap.entrySet()) {
                cardinal+=entry.getValue();
            }
            for (Map.Entry<Long, Integer> entry : freqMap.entrySet()) {
                long activityId = entry.getKey();
                int value = entry.getValue();
                double prob;
                if (cardinal == 0)
                    prob = 0;
                else
                    prob = value / (cardinal * 1.0);
                LogRegistry.calendarLog.log(DataStore.getCategoryName(activityId) + ":" + prob);
                probMap.put(activityId, prob);
            }
        }else{
            probMap = Collections.emptyMap();
        }

        if(probMap != null && probMap.size()>0){
            List<Map.Entry<Long, Double>> list = new LinkedList<Map.Entry<Long, Double>>(probMap.entrySet());
            // The LinkedHashMap keeps this descending order, which getHistoryCategory relies on to
            // read the leader first.
            Collections.sort(list, new DescendingValueComparator());
            Map<Long, Double> sortedfreqMap = new LinkedHashMap<Long, Double>();
            for(Map.Entry<Long,Double> entry: list){
                sortedfreqMap.put(entry.getKey(), entry.getValue());
            }
            return sortedfreqMap;
        }else{
            probMap = Collections.emptyMap();
        }
        return probMap;
    }

    /**
     * A null event is only logged and leaves the previously stored event in place, so later
     * history lookups still use that earlier owner.
     */
    private static void setCurrentEvent(CalendarEventInstance event) {
        if(event!=null) {
            currentEvent=event;
            LogRegistry.calendarLog.log("Instance set to : " + event.calendarOwner);
        }else{
            LogRegistry.calendarLog.log("Instance is NULL");
        }
    }



}
