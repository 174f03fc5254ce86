/*
 * Keeps typed settings in a static map of records keyed by int, loaded from a PreferencesDb and
 * kept in step with it one row at a time. createDefaults gives registered keys a record with
 * group, value type and default value; a typed getter returns the stored value or, for a key with
 * no row, stores the default record and returns it. Setters write only changed values, or insert
 * the default record carrying the new value when no row exists. init must run first: the typed
 * getters and setters throw until it sets available, and it caches often-read settings in public
 * static fields that the setters leave untouched.
 */
package com.galvivo.activity;

import com.galvivo.data.dao.PreferencesDb;
import com.galvivo.config.AppConstants;
import com.galvivo.config.MoveTracker;
import com.galvivo.model.CalendarDate;
import com.galvivo.model.TypedValue2;
import com.galvivo.util.IntMap;
import com.galvivo.core.AppComponents;

public class Preferences {

	/**
	 * Each constant is the integer a setting is stored under. Records loaded from storage, the
	 * defaults table and getKeyName are all looked up by these numbers, so a value must not be
	 * reused or changed once rows carry it, or an old row would be read as a different setting.
	 * The numbers are not in declaration order and leave gaps, so the value, not the position in
	 * this list, identifies a key.
	 */
	public final static int AUTO_START = 1;
	public final static int CLEAN_TIME_MS = 2;
	public final static int TRACK_SMARTER_TIME = 3;
	public final static int SLEEP_ACTIVITY_NAME = 4;
	public final static int TRACK_MODE = 5;
	public final static int TUTORIAL_SEEN = 6;
	public final static int TUTORIAL_CURRENT = 7;
	public final static int TUTORIAL_CURRENT_SHORTCUTS = 8;
	public final static int TUTORIAL_STATS = 9;
	public final static int TUTORIAL_GOALS = 10;
	public final static int PRIVACY_CHECKED = 11;
	public final static int COMPUTER_CONNECTION_IP = 12;
	public final static int COMPUTER_CONNECTION_KEY = 13;
	public final static int STATS_AGREGATION_MODE = 14;
	public final static int CURRENT_SHORTCUTS = 15;
	public final static int NOTIFICATION_SHORTCUTS = 16;
	public final static int DEVICE_NAME = 17;
	public final static int TRACK_STEPS = 18;
	public final static int TRACK_ROOMS = 19;
	public final static int HISTORY_CHRONO_ORDER = 20;
	public final static int STATS_DISPLAY_MODE = 21;
	public final static int TRANSMIT_DATA = 22;
	public final static int USE_FOURSQUARE = 23;
	public final static int PRIVATE_ACTIVITIES = 24;
	public final static int TRACK_APPS = 25;
	public final static int GEOLOC_ENABLED = 26;
	public final static int WIFI_ENABLED = 27;
	public final static int MAP_DISPLAY_POSITIONS = 28;
	public final static int MAP_DISPLAY_DISCARDED = 29;
	public final static int MAP_DISPLAY_ALL_PLACES = 30;
	/**
	 * MAP_DISPLAY_TRAJECTORIES (87) and MAP_DISPLAY_GPSHANDLER (251) are declared with the map
	 * display keys but take numbers far from their neighbours; createDefaults gives both a boolean
	 * default of false in group 1.
	 */
	public final static int MAP_DISPLAY_TRAJECTORIES = 87;
	public final static int MAP_DISPLAY_GPSHANDLER = 251;
	public final static int FIRST_LAUNCH_TIMESTAMP = 31;
	public final static int GUESS_ACTIVITIES = 32;
	public final static int GOOGLE_ANALYTICS = 33;
	public final static int NO_MOVES_AIRPLANE = 34;
	public final static int MAP_FILTER_POSITIONS = 35;
	public final static int USE_CALENDAR_EVENTS = 36;
	public final static int DISPLAY_TIMELINE_OR_CALENDAR = 37;
	public final static int LAST_INPUT_STRING = 38;
	public final static int NUM_CLOSE_CRASH = 39;
	public final static int TUTORIAL_CLASSIFICATION_SEEN = 40;
	public final static int QUICK_EDIT = 41;
	public final static int LAST_VERSION_CHECKED = 42;
	public final static int ENOUGH_TIMESLOTS_SAVED = 43;
	public final static int SAVE_EVENTS = 44;
	public final static int PROFILE_PERFORMANCE = 45;
	public final static int PROFILE_PERFORMANCE_DB = 46;
	public final static int CSV_SEPARATOR = 47;
	public final static int LAST_DB_CLEAN = 48;
	public final static int MERGE_TUTORIAL = 49;
	public final static int DELETE_TUTORIAL_SEEN = 50;
	public final static int LAST_ACTIVITY_INPUT = 51;
	public final static int CURRENT_CALENDAR_EVENT_ID = 52;
	public final static int NB_RESTARTS_TODAY = 53;
	public final static int EDIT_TIME_TODAY = 54;
	public final static int LAZY_ACCELEROMETER = 55;
	public final static int ASK_BETA_FEEDBACK = 56;
	public final static int ST_USER_ID = 57;
	public final static int ST_TOKEN = 58;
	public final static int DEBUG = 59;
	public final static int TEST = 60;
	public final static int LAST_DEBUG_UNLOCK_VERSION = 61;
	public final static int UNSENT_PINGS = 62;
	public final static int ST_NSYNC = 63;
	public final static int TIMESTAMP_LAST_SUCCESSFULL_PARTIAL_ANY_BACKUP = 64;
	public final static int TUTORIAL_LOGIN_SEEN = 65;
	public final static int ROOM_ALGO = 66;
	public final static int TUTORIAL_AUTOCOMPLETE = 67;
	public final static int ACTIVITY_RECOGNITION_PROVIDER = 68;
	public final static int ACTIVITY_RECOGNITION_ALWAYS_ON = 69;
	public final static int K_PARAMETER = 70;
	public final static int LS_ALWAYS_INCLUDE_PROXIMITY = 71;
	public final static int LS_NUM_ROOMS = 72;
	public final static int IMPORTED_CALENDARS = 73;
	public final static int LOCAL_SELECTION_MODE = 74;
	public final static int LOCATION_INPUT_STRING = 75;
	public final static int ACTIVITY_RECOGNITION_RUNNNING = 76;
	public final static int SHOW_RESTING_IN_WEEKLYREPORT = 77;
	public final static int LS_MIN_ROOMS = 78;
	public final static int USE_TEST_API = 79;
	public final static int NEXT_REACTIVATION_NOTIF = 80;
	/**
	 * No constant takes 81 and createDefaults registers nothing under it, so a read of key 81 goes
	 * down the no-default path of a getter, is logged and answers false, 0 or "".
	 */
	public final static int NEW_WEEKLY_REPORT_NOTIFICATION_TO_DISPLAY = 82;
	public final static int KEEP_INTERRUPTIONS_CATEGORY = 83;
	public final static int LAST_DISPLAYED_CHANGELOG = 84;
	public final static int UNKNOWN_PLACES_TO_CHECK = 85;
	public final static int NOTIFICATION_TRACKING = 86;
	public final static int TIMESTAMP_LAST_SUCCESSFULL_COMPLETE_ANY_BACKUP = 88;
	public final static int START_TIME_FOR_NB_CALCUL_PROCESSOR = 89;
	public final static int END_TIME_FOR_NB_CALCUL_PROCESSOR = 90;
	public final static int NB_CALCUL_PROCESSOR = 91;
	public final static int NB_CALCUL_PROCESSOR_STARTED = 92;
	public final static int MIN_LIGHT_VALUE = 93;
	public final static int LOCATION_LOOP_TEST = 94;
	public final static int TUTORIAL_VISIT_PLACE = 95;
	public final static int LAST_LOGIN_ACCOUNT_USED = 96;
	public final static int USER_MAIL = 97;
	public final static int LAST_PING_DAY = 98;
	public final static int LAST_ALIVE_TIMESTAMP = 99;
	public final static int NEXT_REACTIVATION = 100;
	public final static int LAST_COMPUTER_RECEIVED_TIMESTAMP = 101;
	public final static int MORE_ROOM_CALCULATIONS = 102;
	public final static int LAST_TEMP_SCAN_SAVED = 103;
	public final static int NO_CLEANING = 104;
	public final static int NOTIF_SWIPE = 105;
	public final static int MAP_DISPLAY_BIS = 106;
	public final static int PREMIUM = 107;
	public final static int USER_ALL_MAILS = 108;
	public final static int INVITATION_ID = 109;
	public final static int INVITATION_TYPE = 110;
	public final static int SEND_MAILS = 111;
	public final static int LAST_PREMIUM_SERVER_EXPIRY = 112;
	public final static int LAST_PREMIUM_SERVER_CHECK = 113;
	public final static int PROD_DISPLAY_DEBUG = 114;
	public final static int DAY_HAS_COMPUTER = 115;
	public final static int REMOVE_DATA_MONTHS = 116;
	public final static int LAST_MOVE_STOP = 117;
	public final static int LAST_LIGHT_OFF = 118;
	public final static int LAST_PHONE_APP = 119;
	public final static int FIRST_CONTACT_ACTIVITY = 120;
	public final static int LAST_SCREEN_OFF = 121;
	public final static int SLEEP_START = 122;
	public final static int LAST_HOURLY_BATCH = 123;
	public final static int SAVE_BATTERY_GEOLOC = 124;
	public final static int PERMISSION_CONTACTS_ACCOUNTS_ASKED = 125;
	public final static int PERMISSION_PHONE_ASKED = 126;
	public final static int PERMISSION_LOCATION_ASKED = 127;
	public final static int PERMISSION_CALENDAR_ASKED = 128;
	public final static int PERMISSION_STORAGE_ASKED = 129;
	public final static int HOME_PLACE_FOUND = 130;
	public final static int WORK_PLACE_FOUND = 131;
	public final static int LAST_QUOTE = 132;
	public final static int LAST_FEEDBACK_INTERACTION = 133;
	public final static int COUNT_APP_LAUNCHED = 134;
	/**
	 * The number 135, between COUNT_APP_LAUNCHED and LAST_FEEDBACK_OPINION, has no constant here,
	 * yet createDefaults registers a long default for it by the bare number.
	 */
	public final static int LAST_FEEDBACK_OPINION = 136;
	public final static int QUESTION_ASK_PLACE = 137;
	public final static int TUTORIAL_STATUS = 153;
	public final static int HOME_WORK_DETECTION = 154;
	public final static int TUTORIAL_REPLAY = 155;
	public final static int HOME_PLACE_GUESSED = 156;
	public final static int WORK_PLACE_GUESSED = 157;
	public final static int NOTIFICATIONS_DISPLAY_QUESTIONS = 158;
	public final static int QUESTIONS_LAST_ASKED_QUESTION_TIMESTAMP = 159;
	public final static int QUESTIONS_LAST_BACK2ST_TS = 160;
	public final static int TIMESTAMP_APP_LAST_OPEN = 161;
	public final static int HOME_GUESSED_TIMESTAMP = 164;
	public final static int WORK_GUESSED_TIMESTAMP = 165;
	public final static int BILLING_LAST_TIMESTAMP_FORCE_POST_SUB = 168;
	public final static int QUESTIONS_LAST_CREATED_FIRSTDAYQUESTION_TIMESTAMP = 169;
	/**
	 * The billing keys are declared out of numeric order (140, 138, 163, 147, 139 and so on), so a
	 * new key's number has to be checked against the whole list rather than against the line above
	 * it.
	 */
	public final static int BILLING_EXPIRY_STATUS = 140;
	public final static int BILLING_TYPE = 138;
	public final static int BILLING_TIMESTAMP_LAST_SEND_SUBSCRIPTION_ERROR = 163;
	public final static int BILLING_SHOW_MAIN_ACTIVITY = 147;
	public final static int BILLING_EXPRIRY_TIMESTAMP = 139;
	public final static int BILLING_LAST_API_STATUS = 145;
	public final static int BILLING_PROCESS_START = 141;
	public final static int BILLING_PROCESS_FINISH = 144;
	public final static int BILLING_PLAYSTORE = 142;
	/**
	 * GPS_MOVE_RECOGNITION takes 266 although it is declared among the billing keys numbered near
	 * 140; its default is a boolean false in group 2.
	 */
	public final static int GPS_MOVE_RECOGNITION = 266;
	public final static int BILLING_LAST_SHOW_USER = 146;
	public final static int BILLING_PURCHASE_TOKEN = 151;
	public final static int BILLING_PURCHASE_TIME = 171;
	public final static int BILLING_PURCHASE_SKU = 152;
	public final static int BILLING_PURCHASE_PACKAGE_NAME = 150;
	public final static int BILLING_TIMESTAMP_START_SUBSCRIPTION_AFTER_TRIAL = 162;
	public final static int TUTORIAL_START_NUM = 173;
	public final static int SHOW_TIMELINE_FEEDBACK_QUESTION = 175;
	public final static int LOGIN_CURRENT_USERNAME = 176;
	public final static int LOGIN_CURRENT_EMAIL = 178;
	public final static int LOGIN_CURRENT_PHOTO_URL = 179;
	public final static int LOGIN_CURRENT_TYPE = 177;
	public final static int LAST_DISPLAY_OFF_WARNING_TIMESTAMP = 180;
	public final static int QUESTIONS_LAST_CREATED_TUTORIALQUESTION_TIMESTAMP = 181;
	public final static int REMOVE_DATA_AFTER_N_MONTH = 183;
	public final static int REMOVE_DATA_AFTER_N_MONTH_LAST_TIMESTAMP = 184;
	public final static int LAST_STARTED_EFW_STEP_ID = 185;
	public final static int LAST_COMPLETED_EFW_STEP_ID = 187;
	public final static int LAST_STARTED_EFW_STEP_TIMESTAMP = 186;
	public final static int LAST_COMPLETED_EFW_STEP_TIMESTAMP = 188;
	public final static int BILLING_LAST_VERSION_FORCE_POST_SUB = 189;
	public final static int ASSISTANT_HAS_ITEM_CALENDAR = 190;
	public final static int ASSISTANT_HAS_ITEM_MAP = 191;
	public final static int ASSISTANT_HAS_ITEM_PHONE_STATS = 192;
	public final static int ASSISTANT_HAS_ITEM_DIDYOUKNOW = 193;
	public final static int ASSISTANT_HAS_ITEM_STATS = 194;
	public final static int ASSISTANT_FIRST_USE_TIMESTAMP = 196;
	public final static int COMPUTER_BLOCK_TIMESTAMP = 197;
	public final static int COMPUTER_BLOCK_PLACE = 198;
	public final static int MIN_SLEEP_START_HOUR = 199;
	public final static int MAX_SLEEP_START_HOUR = 200;
	public final static int LAST_COMPUTER_RECEIVED_ACTIVITY = 201;
	public final static int INTERMITTENT_ACTIVITY_RECOGNITION = 202;
	public final static int SHOWED_WARNING_SUBSCRIPTION_ENFORCEMENT = 203;
	public final static int REMOVED_CALENDAR_INSTANCES = 204;
	/**
	 * The calendar, map and stats interface keys default to false in group 3, while
	 * DISPLAY_ASSISTANT_INTERFACE, declared further down as 219, defaults to true in group 1.
	 */
	public final static int DISPLAY_CALENDAR_INTERFACE = 213;
	public final static int DISPLAY_MAP_INTERFACE = 212;
	public final static int DISPLAY_STATS_INTERFACE = 214;

	public final static int TRACK_COMPUTER_APPS = 205;
	public final static int SCREEN_ON = 206;
	public final static int FIRST_LAUNCH_DAY = 207;
	public final static int LAST_PASSED_EFW_STEP_ID = 208;
	public final static int FIRST_WEEK_USER_ENGAGEMENT_ENABLED = 209;
	public final static int LAST_USER_PRESENT = 211;
	public final static int BILLING_PURCHASE_ORDER_ID = 210;
	public final static int WELCOME_LAST_APP_VERSION = 230;

	public static final int MEAN_SLEEP_START_MNT = 217;
	public static final int ASSISTANT_HAS_ITEM_WELCOME = 216;
	public static final int WEEK_START_DAY = 218;
	public static final int DISPLAY_ASSISTANT_INTERFACE = 219;
	public static final int ASSISTANT_HAS_ITEM_TIME_AWARENESS = 221;
	public static final int SLEEP_REMINDER = 222;
	public static final int TIME_AWARENESS_HISTORICAL_RESULTS = 223;
	public static final int PLACE_MODEL_HOME_BLACKLIST = 225;
	public static final int PLACE_MODEL_WORK_BLACKLIST = 226;
	public static final int TIME_AWARENESS_LAST_QUIZ_TAKEN_DAY = 224;
	public static final int APP_LANGUAGE = 227;
	public static final int ASSISTANT_ITEM_MAP_EXPANDED = 228;
	public static final int ASSISTANT_ITEM_STATS_EXPANDED = 229;
	public static final int ASSISTANT_HAS_ITEM_WEEKLY_REPORT = 231;
	public static final int LAST_ACTIVE_DEVICE_ID = 232;
	public static final int HOME_WORK_COUNT = 233;
	public static final int LAST_PHONE_BACKGROUND_RECEIVED = 234;
	public static final int SECONDARY_ACTIVITIES = 235;
	public static final int ALWAYS_DISPLAY_SECONDARY_ACTIVITY = 236;
	public final static int ASSISTANT_WELCOME_LAST_STEP_OBSERVED = 237;
	public final static int START_UNIQUE = 238;
	public final static int LAST_FAILING_GOAL_CHECK_DAY = 239;
	public final static int ASSISTANT_ITEM_WEEKLY_REPORT_LAST_OPEN = 240;
	public final static int GUESS_NEW_PLACES = 241;
	public final static int FIRST_ASSISTANT_DISPLAY_TIMESTAMP = 242;
	public final static int CURRENT_FORCE_TIMESTAMP = 243;
	public final static int CURRENT_FORCE_ACTIVITY = 244;
	public final static int TOTAL_SCREEN_SHARES = 245;
	public final static int LAST_SCREEN_SHARE = 246;
	public final static int LAST_DAY = 247;
	public final static int LAST_LOW_BATTERY_TIMESTAMP = 248;
	public final static int ASSISTANT_ITEM_WEEKLY_REPORT_LAST_CREATION = 249;
	public final static int VERSION_ALERT_DISPLAY_STRING = 250;
	public final static int NOTIFICATIONS_BLOCKED = 252;
	public final static int TUTORIAL_TEST_VALUE = 253;
	public final static int TIMELINE_ASK_APP_PERMISSION = 254;
	public final static int TIMELINE_ASK_CALENDAR_PERMISSION = 255;
	public final static int TIMELINE_ASK_CALL_PERMISSION = 256;
	public static final int BILLING_PURCHASE_DATA = 257;
	public static final int BILLING_PURCHASE_SIGNATURE = 258;
	public static final int USUAL_VEHICLE_ACTIVITY = 259;
	public static final int USE_PRIVATE_ACTIVITIES = 260;
	public static final int USER_SETTING_AM_PM = 261;
	public static final int LAST_CRASH_TIMESTAMP = 262;
	public static final int LAST_NN_START_TIMESTAMP = 263;
	public static final int TIMESTAMP_LAST_SUCCESSFULL_PARTIAL_USER_BACKUP = 264;
	public static final int TIMESTAMP_LAST_SUCCESSFULL_COMPLETE_USER_BACKUP = 265;
	public static final int ROOMS_DISABLED_MANUALLY = 267;
	public static final int COMPUTER_APPS_DISABLED_MANUALLY = 268;
	public static final int ALWAYS_KEEP_SHORTCUTS_NOTIFICATION = 269;
	public static final int LOCAL_INSTALLATION_ID = 270;
	public static final int SAVE_APPS_AS_SECONDARY_TEMP = 271;
	public static final int SAVE_APPS_AS_SECONDARY = 272;
	public static final int TRACK_COMPUTER_URL = 273;
	public static final int COMPUTER_URL_DISABLED_MANUALLY = 274;
	public final static int LAST_ACCEPTED_DAY = 275;
	public static final int DETAILED_ACTIVITIES = 276;
	public static final int IS_PRIMARY_DEVICE = 277;
	public static final int IS_SECONDARY_DEVICE_PAUSED = 278;
	public static final int SECONDARY_DEVICE_ID = 279;
	public static final int SECONDARY_DEVICE_TOKEN = 280;
	public static final int SECONDARY_DEVICE_NAME = 281;
	public static final int PLACE_SAVE_ASKED = 282;
	public static final int SILENT_TRACKING_NOTIFICATION = 283;
	/**
	 * The seven shortcut slots take the consecutive numbers 284 to 290 and each has a long default
	 * of 0L, so a slot reads 0 until something is written to it.
	 */
	public static final int SHORTCUT_ACTIVITY_1 = 284;
	public static final int SHORTCUT_ACTIVITY_2 = 285;
	public static final int SHORTCUT_ACTIVITY_3 = 286;
	public static final int SHORTCUT_ACTIVITY_4 = 287;
	public static final int SHORTCUT_ACTIVITY_5 = 288;
	public static final int SHORTCUT_ACTIVITY_6 = 289;
	public static final int SHORTCUT_ACTIVITY_7 = 290;
	public static final int START_APP_ON_ASSISTANT = 291;
	public static final int SHORTCUTS_PROPOSED = 292;
	public static final int ASSISTANT_HAS_ITEM_COMPUTER_STATS = 293;
	public static final int START_FULL_ASSISTANT = 294;
	public final static int FULL_ACTIVITY_INPUT = 295;
	public static final int USE_TODAY_ANALYTICS_COACH_NAVIGATION = 296;
	public static final int LAST_CRASH_STACK_TRACE = 297;
	public static final int TEST_SHOW_ADS = 298;
	public static final int ASSISTANT_HAS_ITEM_QUOTES = 299;
	public static final int TODAY_EDIT_CLICKED = 300;
	public static final int TODAY_ADD_CLICKED = 301;
	public static final int TEST_SHOW_ADS_DELAYED = 302;
	public static final int ASSISTANT_HAS_ITEM_FUN_FACTS = 303;
	public static final int IS_LOCKSCREEN_ALLOWED = 304;
	public final static int SHOW_ANALYTICS_COACH_NAVIGATION = 305;
	public final static int LEARN_HABITS = 306;
	public static final int USAGE_POLL = 307;
	public static final int AUTO_ASK_RIGHTS = 308;
	public static final int SHOW_MERGE_INSERT = 309;
	public static final int ASSISTANT_HAS_ITEM_BALANCE = 310;
	public static final int ASSISTANT_HAS_ITEM_CONCENTRATION = 311;
	public static final int QUICK_TUTORIAL = 312;
	public static final int TUTORIAL_TODAY = 313;
	public static final int TUTORIAL_ANALYTICS = 314;
	public static final int TUTORIAL_COACH = 315;
	public static final int USE_GOOGLE_PLACES = 316;
	public static final int PHONE_TIME_MAX = 319;
	public static final int PHONE_TIME_MAX_NOTIFICATION_LEVEL = 320;
	public static final int TUTORIAL_COLOR = 317;
	public static final int TUTORIAL_PRIVACY = 318;
	public static final int TUTORIAL_USAGE_STATS_POPUP = 321;
	public static final int PHONE_MAX_UNLOCK = 322;
	public static final int TUTORIAL_END_TIMESTAMP = 323;
	public static final int CONTROL_NOTIFICATION_TIMESTAMP = 324;
	public static final int WHITELIST_ID = 325;

	public static final int CONTROL_NOTIFICATION_LV2_TIMESTAMP = 326;
	public static final int PERMISSION_SYSTEM_ALERT_WINDOW = 327;
	public static final int OVERLAY_PERMISSION_EVENT = 328;
	public static final int TIMELINE_ASK_OVERLAY_PERMISSION = 329;
	public static final int NOTIFICATION_PHONE_TIME_MAX_UNSWIPABLE = 330;
    public static final int NOTIFICATION_PHONE_TIME_MAX_ACTIVE = 331;
    public static final int FORCE_SET_HOME_WORK = 332;
	public static final int LOCKSCREEN_ACTIVITY_RUNNING = 334;
	public static final int USE_LOCKSCREEN = 335;
	/**
	 * NO_WORK_PLACE is 333 although it is declared after 334 and 335; no other constant uses 333.
	 */
	public static final int NO_WORK_PLACE = 333;
	public static final int DAILY_REVIEW_TIME = 336;
	public static final int DAILY_REVIEW_LAST_SHOWN = 337;
	public static final int WATCHLIST_ID = 338;
	public static final int LOCKSCREEN_HELP_LEVEL = 339;
	public static final int LOCKSCREEN_LAST_SWIPE_TIMESTAMP = 340;
	public static final int WATCHLIST_LAST_CLOSE_TIMESTAMP = 341;
	public static final int IGNORELIST_ID = 342;
	public static final int ANALYTICS_LOCKSCREEN = 343;
	public static final int ACTIVITY_RECOGNITION_TRANSITIONS = 344;
	public static final int TUTORIAL_TIMELINE_TAB = 345;
	public static final int TUTORIAL_ANALYTICS_TAB = 346;
	public static final int TUTORIAL_COACH_TAB = 347;
	public static final int BLOCK_TUTORIAL_WITHOUT_RIGHTS = 348;
	public static final int VERY_SHORT_TUTORIAL = 349;
	public static final int ASK_WATCHLIST_CARDS = 350;
	public static final int ACTIVITY_RECOGNITION_TRANSITIONS_MANUAL = 351;

	public static final int SAVE_WIFI_SCANS_FACTOR = 352;
	/**
	 * The number 353, between SAVE_WIFI_SCANS_FACTOR and this key, has no constant, but
	 * createDefaults registers a boolean default for it by number.
	 */
	public static final int TUTORIAL_CONCENTRATION_TEXTVIEW = 354;
	public static final int TUTORIAL_CONCENTRATION_TAPTARGET = 355;
	public static final int LAST_WAKE_UP_CLICK = 356;
	public static final int RANDOM_DAILY_BATCH_MS = 357;
	public static final int LAST_SCREEN_ON = 358;

	public static final int NEXT_REVIEW_TIMESTAMP = 359;
	public static final int USE_NEURAL_NETWORK = 360;
	public static final int ANALYTICS_TEST_STRING = 361;
	public static final int LAST_TAB_NAV = 362;
	public static final int SLEEPING = 363;
	public static final int SLEEP_FORCE_START = 364;
	public static final int SLEEP_FORCE_STOP = 365;
	public static final int CHROME_WARNING_SHOWN = 366;
	public static final int CALL_LOG_WARNING_SHOWN = 367;
	public static final int RETENTION_D1 = 368;
	public static final int RETENTION_D1_INC = 369;
	public static final int RETENTION_D7 = 370;
	public static final int RETENTION_D7_INC = 371;
	public static final int RETENTION_D30 = 372;
	public static final int RETENTION_D30_INC = 373;
	public static final int TIMELINE_DURATION = 374;
	/**
	 * LAST_SHUTDOWN is 376; no constant and no default use 375.
	 */
	public static final int LAST_SHUTDOWN = 376;
	public static final int BACKUP_GOOGLE_DRIVE = 377;
	public static final int BACKUP_DAILY = 378;
	public static final int BACKUP_LAST_TIMESTAMP = 379;
	public static final int BACKUP_WIFI_ONLY = 380;
	public static final int BACKUP_ACCOUNT = 381;
	/**
	 * Boolean, type 1, default false: set when the user postpones the work-at-home suggestion.
	 */
	public static final int SUGGEST_WORK_LATER = 382;

	/**
	 * The live settings: filled by storage.loadPreferences in init and in reload, and grown by the
	 * getters and setters when they add a default record for a key with no row. It is null before
	 * init, so synchronize, which does not test available, would throw a NullPointerException if
	 * called earlier.
	 */
	private static IntMap<TypedValue2> entries;
	/**
	 * Built once per init by createDefaults. The typed setters write the caller's value into the
	 * record they take from here before inserting it, and synchronize compares stored records
	 * against it.
	 */
	private static IntMap<TypedValue2> defaults;
	/**
	 * The PreferencesDb given to init. Every write goes through it, as update for a row already in
	 * entries and as insert for a first row; confirmSynchro, clear and flush call it directly.
	 */
	private static PreferencesDb storage;
	/**
	 * Set to true by init once entries and defaults exist. The eight typed getters and setters
	 * throw a RuntimeException while it is false, and nothing in the class sets it back to false.
	 */
	public static boolean available = false;
	/**
	 * Starts at 120000 so the field has a value before init; init then replaces it with the stored
	 * CLEAN_TIME_MS, whose default is the same 120000.
	 */
	public static long cleanTimeMs = 120000;
	/**
	 * Read once in init from TRACK_MODE. init may force it to 0 through the crash rule without
	 * writing that 0 to storage, and setInt(TRACK_MODE, ...) does not change it, so
	 * isTrackingEnabled sees a new mode only after the next init.
	 */
	public static int trackMode;
	/**
	 * currentShortcuts, guessActivities, the two profiling flags and noCleaning are boolean copies
	 * taken once in init; a later setBoolean on their keys changes storage but not these fields.
	 */
	public static boolean currentShortcuts;
	public static boolean guessActivities;
	public static boolean profilePerformanceDb;
	public static boolean profilePerformance;
	/**
	 * debugMode is the stored DEBUG or'd with init's testVersion argument, so in test builds it is
	 * true whatever DEBUG holds.
	 */
	public static boolean debugMode;
	public static boolean noCleaning;
	/**
	 * Read from USER_SETTING_AM_PM at the end of init; usesAmPm, isWideTimeLayout and
	 * useLargeIcons all return it, so all three change together, and only when init runs again.
	 */
	public static boolean amPm;
	/**
	 * Taken in init from MIN_LIGHT_VALUE, whose default is 100, so a store without that row caches
	 * 100 here and also gains the row.
	 */
	public static int minLightValue;
	public static int firstContactActivity;
	/**
	 * Int copy of SAVE_APPS_AS_SECONDARY; the boolean key SAVE_APPS_AS_SECONDARY_TEMP is separate
	 * and not cached.
	 */
	public static int saveAppsAsSecondary;
	/**
	 * tutorialStatus, tutorialCurrent, tutorialToday, tutorialAnalytics and tutorialCoach are int
	 * copies taken in init; tutorialCurrent is read only after init has moved a group-2
	 * TUTORIAL_CURRENT row into group 3.
	 */
	public static int tutorialStatus;
	public static int tutorialCurrent;
	/**
	 * Read in init from key 166, which has no named constant and defaults to true.
	 */
	public static boolean billingFlag;
	public static int tutorialToday;
	public static int tutorialAnalytics;
	public static int tutorialCoach;
	/**
	 * Whether the user accepted the work-at-home suggestion in this run; not stored.
	 */
	public static boolean workSwitchSuggested;

	// Arguments: key, group, value type (1 boolean, 2 int, 3 long, 4 string),
	// then the boolean, int, long and string default values.
	private static IntMap<TypedValue2> createDefaults() {
		// Builds a new map on each call; init calls it once, after loading entries. The 400 passed
		// to IntMap is above the largest key registered here, 382. Defaults that call
		// System.currentTimeMillis are fixed at this moment, so a key first read hours later still
		// receives the time init ran.
		final IntMap<TypedValue2> r = new IntMap<>(400);
		// Each put passes the same constant as map key and as the record's first argument; keep
		// the two equal, since the map key decides which lookup finds the record and the record
		// itself is what storage.insert receives.
		r.put(Preferences.AUTO_START, new TypedValue2(Preferences.AUTO_START, 1, 1, true, null, null, null));
		// 120000L matches the starting value of the cleanTimeMs field (120000 ms is two minutes),
		// so that field holds the same number before init and on a store with no CLEAN_TIME_MS
		// row.
		r.put(Preferences.CLEAN_TIME_MS, new TypedValue2(Preferences.CLEAN_TIME_MS, 1, 3, null, null, 120000L, null));
		r.put(Preferences.TRACK_SMARTER_TIME, new TypedValue2(Preferences.TRACK_SMARTER_TIME, 1, 1, false, null, null, null));
		r.put(Preferences.SLEEP_ACTIVITY_NAME, new TypedValue2(Preferences.SLEEP_ACTIVITY_NAME, 1, 4, null, null, null, "sleep"));
		// TRACK_MODE defaults to 2, which isTrackingEnabled treats as on because it tests only for
		// 0.
		r.put(Preferences.TRACK_MODE, new TypedValue2(Preferences.TRACK_MODE, 2, 2, null, 2, null, null));
		// TUTORIAL_SEEN and TUTORIAL_CURRENT sit in group 3; init moves stored rows of either key
		// from group 2 into this group, so this default and that repair must agree.
		r.put(Preferences.TUTORIAL_SEEN, new TypedValue2(Preferences.TUTORIAL_SEEN, 3, 1, false, null, null, null));
		r.put(Preferences.TUTORIAL_CURRENT, new TypedValue2(Preferences.TUTORIAL_CURRENT, 3, 2, null, 0, null, null));
		r.put(Preferences.TUTORIAL_CURRENT_SHORTCUTS, new TypedValue2(Preferences.TUTORIAL_CURRENT_SHORTCUTS, 3, 2, null, 0, null, null));
		r.put(Preferences.TUTORIAL_STATS, new TypedValue2(Preferences.TUTORIAL_STATS, 3, 2, null, 0, null, null));
		r.put(Preferences.TUTORIAL_GOALS, new TypedValue2(Preferences.TUTORIAL_GOALS, 3, 2, null, 0, null, null));
		r.put(Preferences.PRIVACY_CHECKED, new TypedValue2(Preferences.PRIVACY_CHECKED, 1, 1, false, null, null, null));
		r.put(Preferences.COMPUTER_CONNECTION_IP, new TypedValue2(Preferences.COMPUTER_CONNECTION_IP, 2, 1, false, null, null, null));
		r.put(Preferences.COMPUTER_CONNECTION_KEY, new TypedValue2(Preferences.COMPUTER_CONNECTION_KEY, 2, 4, null, null, null, "password"));
		r.put(Preferences.STATS_AGREGATION_MODE, new TypedValue2(Preferences.STATS_AGREGATION_MODE, 1, 2, null, 0, null, null));
		r.put(Preferences.CURRENT_SHORTCUTS, new TypedValue2(Preferences.CURRENT_SHORTCUTS, 1, 1, false, null, null, null));
		r.put(Preferences.NOTIFICATION_SHORTCUTS, new TypedValue2(Preferences.NOTIFICATION_SHORTCUTS, 1, 1, false, null, null, null));
		r.put(Preferences.DEVICE_NAME, new TypedValue2(Preferences.DEVICE_NAME, 2, 4, null, null, null, ""));
		r.put(Preferences.TRACK_STEPS, new TypedValue2(Preferences.TRACK_STEPS, 3, 1, true, null, null, null));
		r.put(Preferences.TRACK_ROOMS, new TypedValue2(Preferences.TRACK_ROOMS, 1, 1, false, null, null, null));
		r.put(Preferences.HISTORY_CHRONO_ORDER, new TypedValue2(Preferences.HISTORY_CHRONO_ORDER, 1, 1, true, null, null, null));
		r.put(Preferences.STATS_DISPLAY_MODE, new TypedValue2(Preferences.STATS_DISPLAY_MODE, 1, 2, null, 0, null, null));
		r.put(Preferences.TRANSMIT_DATA, new TypedValue2(Preferences.TRANSMIT_DATA, 1, 1, false, null, null, null));
		r.put(Preferences.USE_FOURSQUARE, new TypedValue2(Preferences.USE_FOURSQUARE, 1, 1, true, null, null, null));
		r.put(Preferences.PRIVATE_ACTIVITIES, new TypedValue2(Preferences.PRIVATE_ACTIVITIES, 1, 4, null, null, null, "example1; example2"));
		r.put(Preferences.TRACK_APPS, new TypedValue2(Preferences.TRACK_APPS, 1, 1, true, null, null, null));
		r.put(Preferences.GEOLOC_ENABLED, new TypedValue2(Preferences.GEOLOC_ENABLED, 1, 1, true, null, null, null));
		r.put(Preferences.WIFI_ENABLED, new TypedValue2(Preferences.WIFI_ENABLED, 1, 1, true, null, null, null));
		r.put(Preferences.MAP_DISPLAY_POSITIONS, new TypedValue2(Preferences.MAP_DISPLAY_POSITIONS, 1, 1, false, null, null, null));
		r.put(Preferences.MAP_DISPLAY_DISCARDED, new TypedValue2(Preferences.MAP_DISPLAY_DISCARDED, 1, 1, false, null, null, null));
		r.put(Preferences.MAP_DISPLAY_ALL_PLACES, new TypedValue2(Preferences.MAP_DISPLAY_ALL_PLACES, 1, 1, false, null, null, null));
		r.put(Preferences.MAP_DISPLAY_TRAJECTORIES, new TypedValue2(Preferences.MAP_DISPLAY_TRAJECTORIES, 1, 1, false, null, null, null));
		r.put(Preferences.MAP_DISPLAY_GPSHANDLER, new TypedValue2(Preferences.MAP_DISPLAY_GPSHANDLER, 1, 1, false, null, null, null));
		// The 0L default is the first-launch marker: init reads it, finds 0 and overwrites it with
		// the current time, so 0 is seen only during that first init.
		r.put(Preferences.FIRST_LAUNCH_TIMESTAMP, new TypedValue2(Preferences.FIRST_LAUNCH_TIMESTAMP, 3, 3, null, null, 0L, null));
		r.put(Preferences.GUESS_ACTIVITIES, new TypedValue2(Preferences.GUESS_ACTIVITIES, 1, 1, true, null, null, null));
		r.put(Preferences.GOOGLE_ANALYTICS, new TypedValue2(Preferences.GOOGLE_ANALYTICS, 1, 1, true, null, null, null));
		r.put(Preferences.NO_MOVES_AIRPLANE, new TypedValue2(Preferences.NO_MOVES_AIRPLANE, 1, 1, false, null, null, null));
		r.put(Preferences.MAP_FILTER_POSITIONS, new TypedValue2(Preferences.MAP_FILTER_POSITIONS, 1, 1, false, null, null, null));
		r.put(Preferences.USE_CALENDAR_EVENTS, new TypedValue2(Preferences.USE_CALENDAR_EVENTS, 1, 1, true, null, null, null));
		r.put(Preferences.DISPLAY_TIMELINE_OR_CALENDAR, new TypedValue2(Preferences.DISPLAY_TIMELINE_OR_CALENDAR, 1, 1, true, null, null, null));
		r.put(Preferences.LAST_INPUT_STRING, new TypedValue2(Preferences.LAST_INPUT_STRING, 1, 4, null, null, null, ""));
		// NUM_CLOSE_CRASH feeds init's rule that forces trackMode to 0 when the count is above 4
		// outside test builds; nothing in this class increments it.
		r.put(Preferences.NUM_CLOSE_CRASH, new TypedValue2(Preferences.NUM_CLOSE_CRASH, 1, 2, null, 0, null, null));
		r.put(Preferences.TUTORIAL_CLASSIFICATION_SEEN, new TypedValue2(Preferences.TUTORIAL_CLASSIFICATION_SEEN, 1, 1, false, null, null, null));
		r.put(Preferences.QUICK_EDIT, new TypedValue2(Preferences.QUICK_EDIT, 1, 1, true, null, null, null));
		r.put(Preferences.LAST_VERSION_CHECKED, new TypedValue2(Preferences.LAST_VERSION_CHECKED, 1, 2, null, 0, null, null));
		r.put(Preferences.ENOUGH_TIMESLOTS_SAVED, new TypedValue2(Preferences.ENOUGH_TIMESLOTS_SAVED, 1, 1, false, null, null, null));
		r.put(Preferences.SAVE_EVENTS, new TypedValue2(Preferences.SAVE_EVENTS, 1, 1, true, null, null, null));
		r.put(Preferences.PROFILE_PERFORMANCE, new TypedValue2(Preferences.PROFILE_PERFORMANCE, 1, 1, false, null, null, null));
		r.put(Preferences.PROFILE_PERFORMANCE_DB, new TypedValue2(Preferences.PROFILE_PERFORMANCE_DB, 1, 1, false, null, null, null));
		r.put(Preferences.CSV_SEPARATOR, new TypedValue2(Preferences.CSV_SEPARATOR, 1, 4, null, null, null, ","));
		r.put(Preferences.LAST_DB_CLEAN, new TypedValue2(Preferences.LAST_DB_CLEAN, 1, 3, null, null, 0L, null));
		r.put(Preferences.MERGE_TUTORIAL, new TypedValue2(Preferences.MERGE_TUTORIAL, 3, 1, false, null, null, null));
		r.put(Preferences.DELETE_TUTORIAL_SEEN, new TypedValue2(Preferences.DELETE_TUTORIAL_SEEN, 3, 1, false, null, null, null));
		r.put(Preferences.LAST_ACTIVITY_INPUT, new TypedValue2(Preferences.LAST_ACTIVITY_INPUT, 1, 3, null, null, 0L, null));
		r.put(Preferences.CURRENT_CALENDAR_EVENT_ID, new TypedValue2(Preferences.CURRENT_CALENDAR_EVENT_ID, 1, 3, null, null, 0L, null));
		r.put(Preferences.NB_RESTARTS_TODAY, new TypedValue2(Preferences.NB_RESTARTS_TODAY, 2, 2, null, 0, null, null));
		r.put(Preferences.EDIT_TIME_TODAY, new TypedValue2(Preferences.EDIT_TIME_TODAY, 2, 3, null, null, 0L, null));
		r.put(Preferences.LAZY_ACCELEROMETER, new TypedValue2(Preferences.LAZY_ACCELEROMETER, 1, 1, false, null, null, null));
		r.put(Preferences.ASK_BETA_FEEDBACK, new TypedValue2(Preferences.ASK_BETA_FEEDBACK, 1, 1, true, null, null, null));
		r.put(Preferences.ST_USER_ID, new TypedValue2(Preferences.ST_USER_ID, 2, 4, null, null, null, ""));
		r.put(Preferences.ST_TOKEN, new TypedValue2(Preferences.ST_TOKEN, 2, 4, null, null, null, ""));
		r.put(Preferences.DEBUG, new TypedValue2(Preferences.DEBUG, 1, 1, false, null, null, null));
		r.put(Preferences.TEST, new TypedValue2(Preferences.TEST, 1, 1, false, null, null, null));
		r.put(Preferences.LAST_DEBUG_UNLOCK_VERSION, new TypedValue2(Preferences.LAST_DEBUG_UNLOCK_VERSION, 1, 3, null, null, 0L, null));
		r.put(Preferences.UNSENT_PINGS, new TypedValue2(Preferences.UNSENT_PINGS, 2, 2, null, 0, null, null));
		r.put(Preferences.ST_NSYNC, new TypedValue2(Preferences.ST_NSYNC, 2, 3, null, null, 0L, null));
		r.put(Preferences.TIMESTAMP_LAST_SUCCESSFULL_PARTIAL_ANY_BACKUP, new TypedValue2(Preferences.TIMESTAMP_LAST_SUCCESSFULL_PARTIAL_ANY_BACKUP, 2, 3, null, null, 0L, null));
		r.put(Preferences.TUTORIAL_LOGIN_SEEN, new TypedValue2(Preferences.TUTORIAL_LOGIN_SEEN, 1, 1, false, null, null, null));
		r.put(Preferences.ROOM_ALGO, new TypedValue2(Preferences.ROOM_ALGO, 2, 2, null, 1, null, null));
		r.put(Preferences.TUTORIAL_AUTOCOMPLETE, new TypedValue2(Preferences.TUTORIAL_AUTOCOMPLETE, 1, 1, false, null, null, null));
		r.put(Preferences.ACTIVITY_RECOGNITION_PROVIDER, new TypedValue2(Preferences.ACTIVITY_RECOGNITION_PROVIDER, 3, 2, null, 0, null, null));
		r.put(Preferences.ACTIVITY_RECOGNITION_ALWAYS_ON, new TypedValue2(Preferences.ACTIVITY_RECOGNITION_ALWAYS_ON, 3, 1, false, null, null, null));
		r.put(Preferences.K_PARAMETER, new TypedValue2(Preferences.K_PARAMETER, 2, 2, null, 3, null, null));
		r.put(Preferences.LS_ALWAYS_INCLUDE_PROXIMITY, new TypedValue2(Preferences.LS_ALWAYS_INCLUDE_PROXIMITY, 2, 2, null, 50, null, null));
		r.put(Preferences.LS_NUM_ROOMS, new TypedValue2(Preferences.LS_NUM_ROOMS, 2, 2, null, 5, null, null));
		r.put(Preferences.IMPORTED_CALENDARS, new TypedValue2(Preferences.IMPORTED_CALENDARS, 3, 4, null, null, null, ""));
		r.put(Preferences.LOCAL_SELECTION_MODE, new TypedValue2(Preferences.LOCAL_SELECTION_MODE, 2, 1, true, null, null, null));
		r.put(Preferences.LOCATION_INPUT_STRING, new TypedValue2(Preferences.LOCATION_INPUT_STRING, 2, 4, null, null, null, ""));
		r.put(Preferences.ACTIVITY_RECOGNITION_RUNNNING, new TypedValue2(Preferences.ACTIVITY_RECOGNITION_RUNNNING, 2, 1, false, null, null, null));
		r.put(Preferences.SHOW_RESTING_IN_WEEKLYREPORT, new TypedValue2(Preferences.SHOW_RESTING_IN_WEEKLYREPORT, 1, 1, true, null, null, null));
		r.put(Preferences.USE_TEST_API, new TypedValue2(Preferences.USE_TEST_API, 2, 1, false, null, null, null));
		r.put(Preferences.NEXT_REACTIVATION_NOTIF, new TypedValue2(Preferences.NEXT_REACTIVATION_NOTIF, 2, 3, null, null, 0L, null));
		r.put(Preferences.NEW_WEEKLY_REPORT_NOTIFICATION_TO_DISPLAY, new TypedValue2(Preferences.NEW_WEEKLY_REPORT_NOTIFICATION_TO_DISPLAY, 2, 1, false, null, null, null));
		r.put(Preferences.KEEP_INTERRUPTIONS_CATEGORY, new TypedValue2(Preferences.KEEP_INTERRUPTIONS_CATEGORY, 1, 3, null, null, 0L, null));
		// The default is AppConstants.versionCode, so a store with no row for this key reads
		// as already holding the current changelog value.
		r.put(Preferences.LAST_DISPLAYED_CHANGELOG, new TypedValue2(Preferences.LAST_DISPLAYED_CHANGELOG, 3, 2, null, AppConstants.versionCode, null, null));
		r.put(Preferences.UNKNOWN_PLACES_TO_CHECK, new TypedValue2(Preferences.UNKNOWN_PLACES_TO_CHECK, 3, 1, true, null, null, null));
		r.put(Preferences.NOTIFICATION_TRACKING, new TypedValue2(Preferences.NOTIFICATION_TRACKING, 3, 1, true, null, null, null));
		r.put(Preferences.TIMESTAMP_LAST_SUCCESSFULL_COMPLETE_ANY_BACKUP, new TypedValue2(Preferences.TIMESTAMP_LAST_SUCCESSFULL_COMPLETE_ANY_BACKUP, 3, 3, null, null, 0L, null));
		r.put(Preferences.START_TIME_FOR_NB_CALCUL_PROCESSOR, new TypedValue2(Preferences.START_TIME_FOR_NB_CALCUL_PROCESSOR, 2, 3, null, null, 0L, null));
		r.put(Preferences.END_TIME_FOR_NB_CALCUL_PROCESSOR, new TypedValue2(Preferences.END_TIME_FOR_NB_CALCUL_PROCESSOR, 2, 3, null, null, 0L, null));
		r.put(Preferences.NB_CALCUL_PROCESSOR, new TypedValue2(Preferences.NB_CALCUL_PROCESSOR, 2, 2, null, 0, null, null));
		r.put(Preferences.NB_CALCUL_PROCESSOR_STARTED, new TypedValue2(Preferences.NB_CALCUL_PROCESSOR_STARTED, 2, 1, false, null, null, null));
		// The 100 here is what init caches into minLightValue on a store that has no
		// MIN_LIGHT_VALUE row yet.
		r.put(Preferences.MIN_LIGHT_VALUE, new TypedValue2(Preferences.MIN_LIGHT_VALUE, 2, 2, null, 100, null, null));
		r.put(Preferences.LOCATION_LOOP_TEST, new TypedValue2(Preferences.LOCATION_LOOP_TEST, 2, 1, false, null, null, null));
		r.put(Preferences.TUTORIAL_VISIT_PLACE, new TypedValue2(Preferences.TUTORIAL_VISIT_PLACE, 1, 2, null, 0, null, null));
		r.put(Preferences.LAST_LOGIN_ACCOUNT_USED, new TypedValue2(Preferences.LAST_LOGIN_ACCOUNT_USED, 2, 4, null, null, null, ""));
		r.put(Preferences.USER_MAIL, new TypedValue2(Preferences.USER_MAIL, 2, 4, null, null, null, ""));
		r.put(Preferences.LAST_PING_DAY, new TypedValue2(Preferences.LAST_PING_DAY, 2, 2, null, 0, null, null));
		// System.currentTimeMillis() is evaluated when createDefaults runs during init, not at the
		// read, so a first read of LAST_ALIVE_TIMESTAMP later in the run returns and stores the
		// init time. LAST_MOVE_STOP, LAST_LIGHT_OFF, LAST_PHONE_APP, LAST_SCREEN_OFF and
		// LAST_DISPLAY_OFF_WARNING_TIMESTAMP take their defaults the same way.
		r.put(Preferences.LAST_ALIVE_TIMESTAMP, new TypedValue2(Preferences.LAST_ALIVE_TIMESTAMP, 2, 3, null, null, System.currentTimeMillis(), null));
		r.put(Preferences.NEXT_REACTIVATION, new TypedValue2(Preferences.NEXT_REACTIVATION, 2, 3, null, null, 0L, null));
		r.put(Preferences.LAST_COMPUTER_RECEIVED_TIMESTAMP, new TypedValue2(Preferences.LAST_COMPUTER_RECEIVED_TIMESTAMP, 1, 3, null, null, 0L, null));
		r.put(Preferences.MORE_ROOM_CALCULATIONS, new TypedValue2(Preferences.MORE_ROOM_CALCULATIONS, 1, 1, false, null, null, null));
		r.put(Preferences.LAST_TEMP_SCAN_SAVED, new TypedValue2(Preferences.LAST_TEMP_SCAN_SAVED, 2, 3, null, null, 0L, null));
		r.put(Preferences.NO_CLEANING, new TypedValue2(Preferences.NO_CLEANING, 1, 1, false, null, null, null));
		r.put(Preferences.NOTIF_SWIPE, new TypedValue2(Preferences.NOTIF_SWIPE, 1, 2, null, 0, null, null));
		r.put(Preferences.MAP_DISPLAY_BIS, new TypedValue2(Preferences.MAP_DISPLAY_BIS, 1, 1, false, null, null, null));
		r.put(Preferences.PREMIUM, new TypedValue2(Preferences.PREMIUM, 1, 1, false, null, null, null));
		r.put(Preferences.USER_ALL_MAILS, new TypedValue2(Preferences.USER_ALL_MAILS, 1, 4, null, null, null, ""));
		r.put(Preferences.INVITATION_ID, new TypedValue2(Preferences.INVITATION_ID, 1, 4, null, null, null, "first_call"));
		r.put(Preferences.INVITATION_TYPE, new TypedValue2(Preferences.INVITATION_TYPE, 1, 4, null, null, null, ""));
		r.put(Preferences.SEND_MAILS, new TypedValue2(Preferences.SEND_MAILS, 1, 1, true, null, null, null));
		r.put(Preferences.LAST_PREMIUM_SERVER_EXPIRY, new TypedValue2(Preferences.LAST_PREMIUM_SERVER_EXPIRY, 2, 3, null, null, 0L, null));
		r.put(Preferences.LAST_PREMIUM_SERVER_CHECK, new TypedValue2(Preferences.LAST_PREMIUM_SERVER_CHECK, 2, 3, null, null, 0L, null));
		r.put(Preferences.PROD_DISPLAY_DEBUG, new TypedValue2(Preferences.PROD_DISPLAY_DEBUG, 2, 1, false, null, null, null));
		r.put(Preferences.DAY_HAS_COMPUTER, new TypedValue2(Preferences.DAY_HAS_COMPUTER, 2, 3, null, null, 0L, null));
		r.put(Preferences.REMOVE_DATA_MONTHS, new TypedValue2(Preferences.REMOVE_DATA_MONTHS, 1, 2, null, 0, null, null));
		// init copies LAST_MOVE_STOP into MoveTracker.stillSince, so on a store without this row
		// stillSince starts at the time createDefaults ran a moment earlier.
		r.put(Preferences.LAST_MOVE_STOP, new TypedValue2(Preferences.LAST_MOVE_STOP, 2, 3, null, null, System.currentTimeMillis(), null));
		r.put(Preferences.LAST_LIGHT_OFF, new TypedValue2(Preferences.LAST_LIGHT_OFF, 2, 3, null, null, System.currentTimeMillis(), null));
		r.put(Preferences.LAST_PHONE_APP, new TypedValue2(Preferences.LAST_PHONE_APP, 2, 3, null, null, System.currentTimeMillis(), null));
		r.put(Preferences.FIRST_CONTACT_ACTIVITY, new TypedValue2(Preferences.FIRST_CONTACT_ACTIVITY, 2, 2, null, 0, null, null));
		r.put(Preferences.LAST_SCREEN_OFF, new TypedValue2(Preferences.LAST_SCREEN_OFF, 2, 3, null, null, System.currentTimeMillis(), null));
		r.put(Preferences.SLEEP_START, new TypedValue2(Preferences.SLEEP_START, 2, 3, null, null, 0L, null));
		r.put(Preferences.LAST_HOURLY_BATCH, new TypedValue2(Preferences.LAST_HOURLY_BATCH, 2, 3, null, null, 0L, null));
		r.put(Preferences.SAVE_BATTERY_GEOLOC, new TypedValue2(Preferences.SAVE_BATTERY_GEOLOC, 2, 1, true, null, null, null));
		r.put(Preferences.PERMISSION_CONTACTS_ACCOUNTS_ASKED,
		    new TypedValue2(Preferences.PERMISSION_CONTACTS_ACCOUNTS_ASKED, 2, 1, false, null, null, null));
		r.put(Preferences.PERMISSION_PHONE_ASKED, new TypedValue2(Preferences.PERMISSION_PHONE_ASKED, 2, 1, false, null, null, null));
		r.put(Preferences.PERMISSION_LOCATION_ASKED, new TypedValue2(Preferences.PERMISSION_LOCATION_ASKED, 2, 1, false, null, null, null));
		r.put(Preferences.PERMISSION_CALENDAR_ASKED, new TypedValue2(Preferences.PERMISSION_CALENDAR_ASKED, 2, 1, false, null, null, null));
		r.put(Preferences.PERMISSION_STORAGE_ASKED, new TypedValue2(Preferences.PERMISSION_STORAGE_ASKED, 2, 1, false, null, null, null));
		r.put(Preferences.HOME_PLACE_FOUND, new TypedValue2(Preferences.HOME_PLACE_FOUND, 2, 3, null, null, 0L, null));
		r.put(Preferences.WORK_PLACE_FOUND, new TypedValue2(Preferences.WORK_PLACE_FOUND, 2, 3, null, null, 0L, null));
		r.put(Preferences.LAST_QUOTE, new TypedValue2(Preferences.LAST_QUOTE, 1, 2, null, 0, null, null));
		r.put(Preferences.LAST_FEEDBACK_INTERACTION, new TypedValue2(Preferences.LAST_FEEDBACK_INTERACTION, 2, 3, null, null, 0L, null));
		r.put(Preferences.COUNT_APP_LAUNCHED, new TypedValue2(Preferences.COUNT_APP_LAUNCHED, 2, 3, null, null, 0L, null));
		// Key 135 is registered by bare number; getKeyName has no case for it, so any log line
		// about it reads "? (135)". The same holds for 143, 166, 167, 174, 182 and 353 registered
		// below.
		r.put(135, new TypedValue2(135, 2, 3, null, null, 0L, null));
		r.put(Preferences.LAST_FEEDBACK_OPINION, new TypedValue2(Preferences.LAST_FEEDBACK_OPINION, 2, 2, null, 0, null, null));
		r.put(Preferences.QUESTION_ASK_PLACE, new TypedValue2(Preferences.QUESTION_ASK_PLACE, 2, 2, null, 0, null, null));
		r.put(Preferences.GPS_MOVE_RECOGNITION, new TypedValue2(Preferences.GPS_MOVE_RECOGNITION, 2, 1, false, null, null, null));
		r.put(Preferences.BILLING_TYPE, new TypedValue2(Preferences.BILLING_TYPE, 2, 4, null, null, null, "init"));
		r.put(Preferences.BILLING_EXPRIRY_TIMESTAMP, new TypedValue2(Preferences.BILLING_EXPRIRY_TIMESTAMP, 2, 3, null, null, 0L, null));
		r.put(Preferences.BILLING_EXPIRY_STATUS, new TypedValue2(Preferences.BILLING_EXPIRY_STATUS, 2, 1, true, null, null, null));
		r.put(Preferences.BILLING_PROCESS_START, new TypedValue2(Preferences.BILLING_PROCESS_START, 2, 1, false, null, null, null));
		r.put(Preferences.BILLING_PLAYSTORE, new TypedValue2(Preferences.BILLING_PLAYSTORE, 2, 1, false, null, null, null));
		// Key 143 is a boolean false in group 2, placed between BILLING_PLAYSTORE (142) and
		// BILLING_PROCESS_FINISH (144).
		r.put(143, new TypedValue2(143, 2, 1, false, null, null, null));
		r.put(Preferences.BILLING_PROCESS_FINISH, new TypedValue2(Preferences.BILLING_PROCESS_FINISH, 2, 1, true, null, null, null));
		r.put(Preferences.BILLING_LAST_API_STATUS, new TypedValue2(Preferences.BILLING_LAST_API_STATUS, 2, 2, null, 200, null, null));
		r.put(Preferences.BILLING_LAST_SHOW_USER, new TypedValue2(Preferences.BILLING_LAST_SHOW_USER, 2, 3, null, null, 0L, null));
		r.put(Preferences.BILLING_SHOW_MAIN_ACTIVITY, new TypedValue2(Preferences.BILLING_SHOW_MAIN_ACTIVITY, 2, 1, false, null, null, null));
		r.put(Preferences.BILLING_PURCHASE_PACKAGE_NAME, new TypedValue2(Preferences.BILLING_PURCHASE_PACKAGE_NAME, 2, 4, null, null, null, ""));
		r.put(Preferences.BILLING_PURCHASE_SKU, new TypedValue2(Preferences.BILLING_PURCHASE_SKU, 2, 4, null, null, null, ""));
		r.put(Preferences.BILLING_PURCHASE_TOKEN, new TypedValue2(Preferences.BILLING_PURCHASE_TOKEN, 2, 4, null, null, null, ""));
		r.put(Preferences.HOME_PLACE_GUESSED, new TypedValue2(Preferences.HOME_PLACE_GUESSED, 2, 3, null, null, 0L, null));
		r.put(Preferences.WORK_PLACE_GUESSED, new TypedValue2(Preferences.WORK_PLACE_GUESSED, 2, 3, null, null, 0L, null));
		// TUTORIAL_STATUS starts at 0, which init caches into tutorialStatus on a store without
		// this row.
		r.put(Preferences.TUTORIAL_STATUS, new TypedValue2(Preferences.TUTORIAL_STATUS, 1, 2, null, 0, null, null));
		r.put(Preferences.HOME_WORK_DETECTION, new TypedValue2(Preferences.HOME_WORK_DETECTION, 1, 1, false, null, null, null));
		r.put(Preferences.TUTORIAL_REPLAY, new TypedValue2(Preferences.TUTORIAL_REPLAY, 1, 1, false, null, null, null));
		r.put(Preferences.NOTIFICATIONS_DISPLAY_QUESTIONS, new TypedValue2(Preferences.NOTIFICATIONS_DISPLAY_QUESTIONS, 1, 1, true, null, null, null));
		r.put(Preferences.QUESTIONS_LAST_ASKED_QUESTION_TIMESTAMP, new TypedValue2(Preferences.QUESTIONS_LAST_ASKED_QUESTION_TIMESTAMP, 2, 3, null, null, 0L, null));
		r.put(Preferences.QUESTIONS_LAST_BACK2ST_TS, new TypedValue2(Preferences.QUESTIONS_LAST_BACK2ST_TS, 2, 3, null, null, 0L, null));
		r.put(Preferences.TIMESTAMP_APP_LAST_OPEN, new TypedValue2(Preferences.TIMESTAMP_APP_LAST_OPEN, 2, 3, null, null, 0L, null));
		r.put(Preferences.BILLING_TIMESTAMP_START_SUBSCRIPTION_AFTER_TRIAL, new TypedValue2(Preferences.BILLING_TIMESTAMP_START_SUBSCRIPTION_AFTER_TRIAL, 2, 3, null, null, 0L, null));
		r.put(Preferences.BILLING_TIMESTAMP_LAST_SEND_SUBSCRIPTION_ERROR,
		    new TypedValue2(Preferences.BILLING_TIMESTAMP_LAST_SEND_SUBSCRIPTION_ERROR, 2, 3, null, null, 0L, null));
		// Key 166 defaults to true and is the key init caches into billingFlag.
		r.put(166, new TypedValue2(166, 2, 1, true, null, null, null));
		r.put(Preferences.WORK_GUESSED_TIMESTAMP, new TypedValue2(Preferences.WORK_GUESSED_TIMESTAMP, 2, 3, null, null, 0L, null));
		r.put(Preferences.HOME_GUESSED_TIMESTAMP, new TypedValue2(Preferences.HOME_GUESSED_TIMESTAMP, 2, 3, null, null, 0L, null));
		r.put(167, new TypedValue2(167, 2, 3, null, null, 0L, null));
		r.put(174, new TypedValue2(174, 2, 3, null, null, 0L, null));
		r.put(Preferences.BILLING_LAST_TIMESTAMP_FORCE_POST_SUB, new TypedValue2(Preferences.BILLING_LAST_TIMESTAMP_FORCE_POST_SUB, 2, 3, null, null, 0L, null));
		r.put(Preferences.QUESTIONS_LAST_CREATED_FIRSTDAYQUESTION_TIMESTAMP, new TypedValue2(Preferences.QUESTIONS_LAST_CREATED_FIRSTDAYQUESTION_TIMESTAMP, 2, 3, null, null, 0L, null));
		r.put(Preferences.BILLING_PURCHASE_TIME, new TypedValue2(Preferences.BILLING_PURCHASE_TIME, 2, 3, null, null, 0L, null));
		r.put(Preferences.TUTORIAL_START_NUM, new TypedValue2(Preferences.TUTORIAL_START_NUM, 2, 2, null, 0, null, null));
		r.put(Preferences.SHOW_TIMELINE_FEEDBACK_QUESTION, new TypedValue2(Preferences.SHOW_TIMELINE_FEEDBACK_QUESTION, 2, 1, false, null, null, null));
		r.put(Preferences.LOGIN_CURRENT_USERNAME, new TypedValue2(Preferences.LOGIN_CURRENT_USERNAME, 2, 4, null, null, null, ""));
		r.put(Preferences.LOGIN_CURRENT_EMAIL, new TypedValue2(Preferences.LOGIN_CURRENT_EMAIL, 2, 4, null, null, null, ""));
		r.put(Preferences.LOGIN_CURRENT_PHOTO_URL, new TypedValue2(Preferences.LOGIN_CURRENT_PHOTO_URL, 2, 4, null, null, null, ""));
		r.put(Preferences.LOGIN_CURRENT_TYPE, new TypedValue2(Preferences.LOGIN_CURRENT_TYPE, 2, 4, null, null, null, ""));
		r.put(Preferences.LAST_DISPLAY_OFF_WARNING_TIMESTAMP, new TypedValue2(Preferences.LAST_DISPLAY_OFF_WARNING_TIMESTAMP, 2, 3, null, null, System.currentTimeMillis(), null));
		r.put(Preferences.QUESTIONS_LAST_CREATED_TUTORIALQUESTION_TIMESTAMP, new TypedValue2(Preferences.QUESTIONS_LAST_CREATED_TUTORIALQUESTION_TIMESTAMP, 2, 3, null, null, 0L, null));
		// Key 182 defaults to 1L, unlike the 0L its neighbouring long keys start from.
		r.put(182, new TypedValue2(182, 2, 3, null, null, 1L, null));
		r.put(Preferences.REMOVE_DATA_AFTER_N_MONTH, new TypedValue2(Preferences.REMOVE_DATA_AFTER_N_MONTH, 1, 2, null, 0, null, null));
		r.put(Preferences.REMOVE_DATA_AFTER_N_MONTH_LAST_TIMESTAMP, new TypedValue2(Preferences.REMOVE_DATA_AFTER_N_MONTH_LAST_TIMESTAMP, 1, 3, null, null, 0L, null));
		r.put(Preferences.LAST_STARTED_EFW_STEP_ID, new TypedValue2(Preferences.LAST_STARTED_EFW_STEP_ID, 1, 2, null, 0, null, null));
		r.put(Preferences.LAST_COMPLETED_EFW_STEP_ID, new TypedValue2(Preferences.LAST_COMPLETED_EFW_STEP_ID, 1, 2, null, 0, null, null));
		r.put(Preferences.LAST_STARTED_EFW_STEP_TIMESTAMP, new TypedValue2(Preferences.LAST_STARTED_EFW_STEP_TIMESTAMP, 1, 3, null, null, 0L, null));
		r.put(Preferences.LAST_COMPLETED_EFW_STEP_TIMESTAMP, new TypedValue2(Preferences.LAST_COMPLETED_EFW_STEP_TIMESTAMP, 1, 3, null, null, 0L, null));
		r.put(Preferences.BILLING_LAST_VERSION_FORCE_POST_SUB, new TypedValue2(Preferences.BILLING_LAST_VERSION_FORCE_POST_SUB, 1, 2, null, 0, null, null));
		// These boolean records also pass an int 0. The getters read only the field matching the
		// value type, so getBoolean returns the false, while getInt on such a key logs a type
		// error and answers 0 instead of reading the int.
		r.put(Preferences.ASSISTANT_HAS_ITEM_CALENDAR, new TypedValue2(Preferences.ASSISTANT_HAS_ITEM_CALENDAR, 1, 1, false, 0, null, null));
		r.put(Preferences.ASSISTANT_HAS_ITEM_MAP, new TypedValue2(Preferences.ASSISTANT_HAS_ITEM_MAP, 1, 1, false, 0, null, null));
		r.put(Preferences.ASSISTANT_HAS_ITEM_PHONE_STATS, new TypedValue2(Preferences.ASSISTANT_HAS_ITEM_PHONE_STATS, 1, 1, false, 0, null, null));
		r.put(Preferences.ASSISTANT_HAS_ITEM_DIDYOUKNOW, new TypedValue2(Preferences.ASSISTANT_HAS_ITEM_DIDYOUKNOW, 1, 1, false, 0, null, null));
		r.put(Preferences.ASSISTANT_HAS_ITEM_STATS, new TypedValue2(Preferences.ASSISTANT_HAS_ITEM_STATS, 1, 1, false, 0, null, null));
		r.put(Preferences.ASSISTANT_FIRST_USE_TIMESTAMP, new TypedValue2(Preferences.ASSISTANT_FIRST_USE_TIMESTAMP, 1, 3, null, null, 0L, null));
		r.put(Preferences.COMPUTER_BLOCK_TIMESTAMP, new TypedValue2(Preferences.COMPUTER_BLOCK_TIMESTAMP, 1, 3, null, null, 0L, null));
		r.put(Preferences.COMPUTER_BLOCK_PLACE, new TypedValue2(Preferences.COMPUTER_BLOCK_PLACE, 1, 3, null, null, 0L, null));
		r.put(Preferences.MIN_SLEEP_START_HOUR, new TypedValue2(Preferences.MIN_SLEEP_START_HOUR, 1, 2, null, 20, null, null));
		r.put(Preferences.MAX_SLEEP_START_HOUR, new TypedValue2(Preferences.MAX_SLEEP_START_HOUR, 1, 2, null, 9, null, null));
		r.put(Preferences.LAST_COMPUTER_RECEIVED_ACTIVITY, new TypedValue2(Preferences.LAST_COMPUTER_RECEIVED_ACTIVITY, 1, 3, null, null, 0L, null));
		r.put(Preferences.INTERMITTENT_ACTIVITY_RECOGNITION, new TypedValue2(Preferences.INTERMITTENT_ACTIVITY_RECOGNITION, 3, 1, false, null, null, null));
		r.put(Preferences.SHOWED_WARNING_SUBSCRIPTION_ENFORCEMENT, new TypedValue2(Preferences.SHOWED_WARNING_SUBSCRIPTION_ENFORCEMENT, 3, 1, false, null, null, null));
		r.put(Preferences.REMOVED_CALENDAR_INSTANCES, new TypedValue2(Preferences.REMOVED_CALENDAR_INSTANCES, 3, 4, null, null, null, ""));
		r.put(Preferences.TRACK_COMPUTER_APPS, new TypedValue2(Preferences.TRACK_COMPUTER_APPS, 1, 1, false, null, null, null));
		r.put(Preferences.SCREEN_ON, new TypedValue2(Preferences.SCREEN_ON, 2, 1, false, null, null, null));
		r.put(Preferences.FIRST_LAUNCH_DAY, new TypedValue2(Preferences.FIRST_LAUNCH_DAY, 1, 2, null, 0, null, null));
		r.put(Preferences.MEAN_SLEEP_START_MNT, new TypedValue2(Preferences.MEAN_SLEEP_START_MNT, 1, 2, null, 0, null, null));
		r.put(Preferences.LAST_PASSED_EFW_STEP_ID, new TypedValue2(Preferences.LAST_PASSED_EFW_STEP_ID, 1, 2, null, 0, null, null));
		r.put(Preferences.FIRST_WEEK_USER_ENGAGEMENT_ENABLED, new TypedValue2(Preferences.FIRST_WEEK_USER_ENGAGEMENT_ENABLED, 1, 1, true, 0, null, null));
		r.put(Preferences.LAST_USER_PRESENT, new TypedValue2(Preferences.LAST_USER_PRESENT, 1, 3, null, null, 0L, null));
		r.put(Preferences.BILLING_PURCHASE_ORDER_ID, new TypedValue2(Preferences.BILLING_PURCHASE_ORDER_ID, 3, 4, null, null, null, ""));
		r.put(Preferences.DISPLAY_CALENDAR_INTERFACE, new TypedValue2(Preferences.DISPLAY_CALENDAR_INTERFACE, 3, 1, false, null, null, null));
		r.put(Preferences.DISPLAY_MAP_INTERFACE, new TypedValue2(Preferences.DISPLAY_MAP_INTERFACE, 3, 1, false, null, null, null));
		r.put(Preferences.DISPLAY_STATS_INTERFACE, new TypedValue2(Preferences.DISPLAY_STATS_INTERFACE, 3, 1, false, null, null, null));
		// DISPLAY_ASSISTANT_INTERFACE defaults to true in group 1, unlike the three display keys
		// above, which default to false in group 3.
		r.put(Preferences.DISPLAY_ASSISTANT_INTERFACE, new TypedValue2(Preferences.DISPLAY_ASSISTANT_INTERFACE, 1, 1, true, null, null, null));
		r.put(Preferences.WELCOME_LAST_APP_VERSION, new TypedValue2(Preferences.WELCOME_LAST_APP_VERSION, 1, 2, null, 0, null, null));
		r.put(Preferences.ASSISTANT_HAS_ITEM_WELCOME, new TypedValue2(Preferences.ASSISTANT_HAS_ITEM_WELCOME, 1, 1, false, null, null, null));
		// WEEK_START_DAY starts at -1, as do ASSISTANT_WELCOME_LAST_STEP_OBSERVED and
		// LAST_TAB_NAV; these three are the only negative defaults here, so for them an unset
		// value reads -1, not 0.
		r.put(Preferences.WEEK_START_DAY, new TypedValue2(Preferences.WEEK_START_DAY, 1, 2, null, -1, null, null));
		r.put(Preferences.ASSISTANT_HAS_ITEM_TIME_AWARENESS, new TypedValue2(Preferences.ASSISTANT_HAS_ITEM_TIME_AWARENESS, 1, 1, false, null, null, null));
		r.put(Preferences.SLEEP_REMINDER, new TypedValue2(Preferences.SLEEP_REMINDER, 1, 4, null, null, null, ""));
		r.put(Preferences.TIME_AWARENESS_HISTORICAL_RESULTS, new TypedValue2(Preferences.TIME_AWARENESS_HISTORICAL_RESULTS, 1, 4, null, null, null, ""));
		r.put(Preferences.TIME_AWARENESS_LAST_QUIZ_TAKEN_DAY, new TypedValue2(Preferences.TIME_AWARENESS_LAST_QUIZ_TAKEN_DAY, 1, 2, null, 0, null, null));
		r.put(Preferences.APP_LANGUAGE, new TypedValue2(Preferences.APP_LANGUAGE, 1, 2, null, 0, null, null));
		r.put(Preferences.PLACE_MODEL_HOME_BLACKLIST, new TypedValue2(Preferences.PLACE_MODEL_HOME_BLACKLIST, 1, 4, null, null, null, ""));
		r.put(Preferences.PLACE_MODEL_WORK_BLACKLIST, new TypedValue2(Preferences.PLACE_MODEL_WORK_BLACKLIST, 1, 4, null, null, null, ""));
		r.put(Preferences.ASSISTANT_ITEM_MAP_EXPANDED, new TypedValue2(Preferences.ASSISTANT_ITEM_MAP_EXPANDED, 1, 1, false, null, null, null));
		r.put(Preferences.ASSISTANT_ITEM_STATS_EXPANDED, new TypedValue2(Preferences.ASSISTANT_ITEM_STATS_EXPANDED, 1, 1, false, null, null, null));
		r.put(Preferences.ASSISTANT_HAS_ITEM_WEEKLY_REPORT, new TypedValue2(Preferences.ASSISTANT_HAS_ITEM_WEEKLY_REPORT, 1, 1, false, null, null, null));
		r.put(Preferences.LAST_ACTIVE_DEVICE_ID, new TypedValue2(Preferences.LAST_ACTIVE_DEVICE_ID, 1, 4, null, null, null, ""));
		// HOME_WORK_COUNT is kept as the string "0,0"; getString returns it as stored and this
		// class does no parsing of it.
		r.put(Preferences.HOME_WORK_COUNT, new TypedValue2(Preferences.HOME_WORK_COUNT, 1, 4, null, null, null, "0,0"));
		r.put(Preferences.LAST_PHONE_BACKGROUND_RECEIVED, new TypedValue2(Preferences.LAST_PHONE_BACKGROUND_RECEIVED, 1, 3, null, null, 0L, null));
		r.put(Preferences.SECONDARY_ACTIVITIES, new TypedValue2(Preferences.SECONDARY_ACTIVITIES, 1, 1, false, null, null, null));
		r.put(Preferences.ALWAYS_DISPLAY_SECONDARY_ACTIVITY, new TypedValue2(Preferences.ALWAYS_DISPLAY_SECONDARY_ACTIVITY, 1, 1, false, null, null, null));
		r.put(Preferences.ASSISTANT_WELCOME_LAST_STEP_OBSERVED, new TypedValue2(Preferences.ASSISTANT_WELCOME_LAST_STEP_OBSERVED, 1, 2, null, -1, null, null));
		r.put(Preferences.START_UNIQUE, new TypedValue2(Preferences.START_UNIQUE, 1, 1, false, null, null, null));
		r.put(Preferences.LAST_FAILING_GOAL_CHECK_DAY, new TypedValue2(Preferences.LAST_FAILING_GOAL_CHECK_DAY, 1, 2, null, 0, null, null));
		r.put(Preferences.ASSISTANT_ITEM_WEEKLY_REPORT_LAST_OPEN, new TypedValue2(Preferences.ASSISTANT_ITEM_WEEKLY_REPORT_LAST_OPEN, 1, 3, null, null, 0L, null));
		r.put(Preferences.GUESS_NEW_PLACES, new TypedValue2(Preferences.GUESS_NEW_PLACES, 1, 1, true, null, null, null));
		r.put(Preferences.FIRST_ASSISTANT_DISPLAY_TIMESTAMP, new TypedValue2(Preferences.FIRST_ASSISTANT_DISPLAY_TIMESTAMP, 1, 3, null, null, 0L, null));
		r.put(Preferences.CURRENT_FORCE_TIMESTAMP, new TypedValue2(Preferences.CURRENT_FORCE_TIMESTAMP, 1, 3, null, null, 0L, null));
		r.put(Preferences.CURRENT_FORCE_ACTIVITY, new TypedValue2(Preferences.CURRENT_FORCE_ACTIVITY, 1, 3, null, null, 0L, null));
		r.put(Preferences.TOTAL_SCREEN_SHARES, new TypedValue2(Preferences.TOTAL_SCREEN_SHARES, 1, 3, null, null, 0L, null));
		r.put(Preferences.LAST_SCREEN_SHARE, new TypedValue2(Preferences.LAST_SCREEN_SHARE, 1, 3, null, null, 0L, null));
		r.put(Preferences.LAST_DAY, new TypedValue2(Preferences.LAST_DAY, 1, 2, null, 0, null, null));
		r.put(Preferences.LAST_LOW_BATTERY_TIMESTAMP, new TypedValue2(Preferences.LAST_LOW_BATTERY_TIMESTAMP, 1, 3, null, null, 0L, null));
		r.put(Preferences.ASSISTANT_ITEM_WEEKLY_REPORT_LAST_CREATION, new TypedValue2(Preferences.ASSISTANT_ITEM_WEEKLY_REPORT_LAST_CREATION, 1, 3, null, null, 0L, null));
		r.put(Preferences.VERSION_ALERT_DISPLAY_STRING, new TypedValue2(Preferences.VERSION_ALERT_DISPLAY_STRING, 2, 4, null, null, null, ""));
		r.put(Preferences.NOTIFICATIONS_BLOCKED, new TypedValue2(Preferences.NOTIFICATIONS_BLOCKED, 2, 1, false, null, null, null));
		r.put(Preferences.TUTORIAL_TEST_VALUE, new TypedValue2(Preferences.TUTORIAL_TEST_VALUE, 2, 2, null, 0, null, null));
		r.put(Preferences.TIMELINE_ASK_APP_PERMISSION, new TypedValue2(Preferences.TIMELINE_ASK_APP_PERMISSION, 2, 1, true, null, null, null));
		r.put(Preferences.TIMELINE_ASK_CALENDAR_PERMISSION, new TypedValue2(Preferences.TIMELINE_ASK_CALENDAR_PERMISSION, 2, 1, true, null, null, null));
		r.put(Preferences.TIMELINE_ASK_CALL_PERMISSION, new TypedValue2(Preferences.TIMELINE_ASK_CALL_PERMISSION, 2, 1, true, null, null, null));
		r.put(Preferences.BILLING_PURCHASE_DATA, new TypedValue2(Preferences.BILLING_PURCHASE_DATA, 1, 4, null, null, null, "init"));
		// BILLING_PURCHASE_DATA and BILLING_PURCHASE_SIGNATURE start at "init", like BILLING_TYPE,
		// so a reader sees "init" rather than "" until a value is written.
		r.put(Preferences.BILLING_PURCHASE_SIGNATURE, new TypedValue2(Preferences.BILLING_PURCHASE_SIGNATURE, 1, 4, null, null, null, "init"));
		r.put(Preferences.USUAL_VEHICLE_ACTIVITY, new TypedValue2(Preferences.USUAL_VEHICLE_ACTIVITY, 1, 3, null, null, 0L, null));
		r.put(Preferences.USE_PRIVATE_ACTIVITIES, new TypedValue2(Preferences.USE_PRIVATE_ACTIVITIES, 1, 1, false, null, null, null));
		r.put(Preferences.USER_SETTING_AM_PM, new TypedValue2(Preferences.USER_SETTING_AM_PM, 1, 1, false, null, null, null));
		r.put(Preferences.LAST_CRASH_TIMESTAMP, new TypedValue2(Preferences.LAST_CRASH_TIMESTAMP, 2, 3, null, null, 0L, null));
		r.put(Preferences.LAST_NN_START_TIMESTAMP, new TypedValue2(Preferences.LAST_NN_START_TIMESTAMP, 2, 3, null, null, 0L, null));
		r.put(Preferences.TIMESTAMP_LAST_SUCCESSFULL_PARTIAL_USER_BACKUP, new TypedValue2(Preferences.TIMESTAMP_LAST_SUCCESSFULL_PARTIAL_USER_BACKUP, 2, 3, null, null, 0L, null));
		r.put(Preferences.TIMESTAMP_LAST_SUCCESSFULL_COMPLETE_USER_BACKUP, new TypedValue2(Preferences.TIMESTAMP_LAST_SUCCESSFULL_COMPLETE_USER_BACKUP, 1, 3, null, null, 0L, null));
		r.put(Preferences.ROOMS_DISABLED_MANUALLY, new TypedValue2(Preferences.ROOMS_DISABLED_MANUALLY, 1, 1, false, null, null, null));
		r.put(Preferences.COMPUTER_APPS_DISABLED_MANUALLY, new TypedValue2(Preferences.COMPUTER_APPS_DISABLED_MANUALLY, 1, 1, false, null, null, null));
		r.put(Preferences.ALWAYS_KEEP_SHORTCUTS_NOTIFICATION, new TypedValue2(Preferences.ALWAYS_KEEP_SHORTCUTS_NOTIFICATION, 1, 1, false, null, null, null));
		r.put(Preferences.LOCAL_INSTALLATION_ID, new TypedValue2(Preferences.LOCAL_INSTALLATION_ID, 2, 4, null, null, null, ""));
		r.put(Preferences.SAVE_APPS_AS_SECONDARY_TEMP, new TypedValue2(Preferences.SAVE_APPS_AS_SECONDARY_TEMP, 1, 1, false, null, null, null));
		r.put(Preferences.SAVE_APPS_AS_SECONDARY, new TypedValue2(Preferences.SAVE_APPS_AS_SECONDARY, 1, 2, null, 0, null, null));
		r.put(Preferences.TRACK_COMPUTER_URL, new TypedValue2(Preferences.TRACK_COMPUTER_URL, 1, 1, false, null, null, null));
		r.put(Preferences.COMPUTER_URL_DISABLED_MANUALLY, new TypedValue2(Preferences.COMPUTER_URL_DISABLED_MANUALLY, 1, 1, false, null, null, null));
		// LAST_ACCEPTED_DAY is an int record that also carries a false; getInt reads only
		// intValue. PHONE_TIME_MAX and PHONE_TIME_MAX_NOTIFICATION_LEVEL below carry a false the
		// same way and are read as long and int.
		r.put(Preferences.LAST_ACCEPTED_DAY, new TypedValue2(Preferences.LAST_ACCEPTED_DAY, 1, 2, false, 0, null, null));
		r.put(Preferences.DETAILED_ACTIVITIES, new TypedValue2(Preferences.DETAILED_ACTIVITIES, 1, 1, true, null, null, null));
		r.put(Preferences.IS_PRIMARY_DEVICE, new TypedValue2(Preferences.IS_PRIMARY_DEVICE, 2, 1, true, null, null, null));
		r.put(Preferences.IS_SECONDARY_DEVICE_PAUSED, new TypedValue2(Preferences.IS_SECONDARY_DEVICE_PAUSED, 2, 1, false, null, null, null));
		r.put(Preferences.SECONDARY_DEVICE_ID, new TypedValue2(Preferences.SECONDARY_DEVICE_ID, 2, 4, null, null, null, ""));
		r.put(Preferences.SECONDARY_DEVICE_TOKEN, new TypedValue2(Preferences.SECONDARY_DEVICE_TOKEN, 2, 4, null, null, null, ""));
		r.put(Preferences.SECONDARY_DEVICE_NAME, new TypedValue2(Preferences.SECONDARY_DEVICE_NAME, 2, 4, null, null, null, ""));
		r.put(Preferences.PLACE_SAVE_ASKED, new TypedValue2(Preferences.PLACE_SAVE_ASKED, 1, 1, false, null, null, null));
		r.put(Preferences.SILENT_TRACKING_NOTIFICATION, new TypedValue2(Preferences.SILENT_TRACKING_NOTIFICATION, 3, 1, true, null, null, null));
		r.put(Preferences.SHORTCUT_ACTIVITY_1, new TypedValue2(Preferences.SHORTCUT_ACTIVITY_1, 1, 3, null, null, 0L, null));
		r.put(Preferences.SHORTCUT_ACTIVITY_2, new TypedValue2(Preferences.SHORTCUT_ACTIVITY_2, 1, 3, null, null, 0L, null));
		r.put(Preferences.SHORTCUT_ACTIVITY_3, new TypedValue2(Preferences.SHORTCUT_ACTIVITY_3, 1, 3, null, null, 0L, null));
		r.put(Preferences.SHORTCUT_ACTIVITY_4, new TypedValue2(Preferences.SHORTCUT_ACTIVITY_4, 1, 3, null, null, 0L, null));
		r.put(Preferences.SHORTCUT_ACTIVITY_5, new TypedValue2(Preferences.SHORTCUT_ACTIVITY_5, 1, 3, null, null, 0L, null));
		r.put(Preferences.SHORTCUT_ACTIVITY_6, new TypedValue2(Preferences.SHORTCUT_ACTIVITY_6, 1, 3, null, null, 0L, null));
		r.put(Preferences.SHORTCUT_ACTIVITY_7, new TypedValue2(Preferences.SHORTCUT_ACTIVITY_7, 1, 3, null, null, 0L, null));
		r.put(Preferences.START_APP_ON_ASSISTANT, new TypedValue2(Preferences.START_APP_ON_ASSISTANT, 1, 1, false, null, null, null));
		r.put(Preferences.SHORTCUTS_PROPOSED, new TypedValue2(Preferences.SHORTCUTS_PROPOSED, 1, 1, false, null, null, null));
		r.put(Preferences.ASSISTANT_HAS_ITEM_COMPUTER_STATS, new TypedValue2(Preferences.ASSISTANT_HAS_ITEM_COMPUTER_STATS, 1, 1, false, null, null, null));
		r.put(Preferences.START_FULL_ASSISTANT, new TypedValue2(Preferences.START_FULL_ASSISTANT, 1, 1, true, null, null, null));
		r.put(Preferences.FULL_ACTIVITY_INPUT, new TypedValue2(Preferences.FULL_ACTIVITY_INPUT, 1, 1, true, null, null, null));
		r.put(Preferences.USE_TODAY_ANALYTICS_COACH_NAVIGATION, new TypedValue2(Preferences.USE_TODAY_ANALYTICS_COACH_NAVIGATION, 1, 1, false, null, null, null));
		r.put(Preferences.LAST_CRASH_STACK_TRACE, new TypedValue2(Preferences.LAST_CRASH_STACK_TRACE, 2, 4, null, null, null, ""));
		r.put(Preferences.TEST_SHOW_ADS, new TypedValue2(Preferences.TEST_SHOW_ADS, 2, 1, false, null, null, null));
		r.put(Preferences.ASSISTANT_HAS_ITEM_QUOTES, new TypedValue2(Preferences.ASSISTANT_HAS_ITEM_QUOTES, 1, 1, false, null, null, null));
		r.put(Preferences.TODAY_EDIT_CLICKED, new TypedValue2(Preferences.TODAY_EDIT_CLICKED, 1, 1, false, null, null, null));
		r.put(Preferences.TODAY_ADD_CLICKED, new TypedValue2(Preferences.TODAY_ADD_CLICKED, 1, 1, false, null, null, null));
		r.put(Preferences.TEST_SHOW_ADS_DELAYED, new TypedValue2(Preferences.TEST_SHOW_ADS_DELAYED, 2, 1, false, null, null, null));
		r.put(Preferences.ASSISTANT_HAS_ITEM_FUN_FACTS, new TypedValue2(Preferences.ASSISTANT_HAS_ITEM_FUN_FACTS, 1, 1, false, null, null, null));
		r.put(Preferences.IS_LOCKSCREEN_ALLOWED, new TypedValue2(Preferences.IS_LOCKSCREEN_ALLOWED, 1, 1, false, null, null, null));
		r.put(Preferences.SHOW_ANALYTICS_COACH_NAVIGATION, new TypedValue2(Preferences.SHOW_ANALYTICS_COACH_NAVIGATION, 1, 1, false, null, null, null));
		r.put(Preferences.LEARN_HABITS, new TypedValue2(Preferences.LEARN_HABITS, 1, 1, true, null, null, null));
		r.put(Preferences.USAGE_POLL, new TypedValue2(Preferences.USAGE_POLL, 1, 2, null, 0, null, null));
		r.put(Preferences.AUTO_ASK_RIGHTS, new TypedValue2(Preferences.AUTO_ASK_RIGHTS, 2, 1, false, null, null, null));
		r.put(Preferences.SHOW_MERGE_INSERT, new TypedValue2(Preferences.SHOW_MERGE_INSERT, 1, 1, true, null, null, null));
		r.put(Preferences.ASSISTANT_HAS_ITEM_BALANCE, new TypedValue2(Preferences.ASSISTANT_HAS_ITEM_BALANCE, 1, 1, false, null, null, null));
		r.put(Preferences.ASSISTANT_HAS_ITEM_CONCENTRATION, new TypedValue2(Preferences.ASSISTANT_HAS_ITEM_CONCENTRATION, 1, 1, true, null, null, null));
		r.put(Preferences.QUICK_TUTORIAL, new TypedValue2(Preferences.QUICK_TUTORIAL, 1, 1, false, null, null, null));
		r.put(Preferences.TUTORIAL_TODAY, new TypedValue2(Preferences.TUTORIAL_TODAY, 1, 2, null, 0, null, null));
		r.put(Preferences.TUTORIAL_ANALYTICS, new TypedValue2(Preferences.TUTORIAL_ANALYTICS, 1, 2, null, 0, null, null));
		r.put(Preferences.TUTORIAL_COACH, new TypedValue2(Preferences.TUTORIAL_COACH, 1, 2, null, 0, null, null));
		r.put(Preferences.USE_GOOGLE_PLACES, new TypedValue2(Preferences.USE_GOOGLE_PLACES, 1, 1, false, null, null, null));
		r.put(Preferences.PHONE_TIME_MAX, new TypedValue2(Preferences.PHONE_TIME_MAX, 1, 3, false, null, 0L, null));
		r.put(Preferences.PHONE_TIME_MAX_NOTIFICATION_LEVEL, new TypedValue2(Preferences.PHONE_TIME_MAX_NOTIFICATION_LEVEL, 1, 2, false, 1, null, null));
		r.put(Preferences.TUTORIAL_COLOR, new TypedValue2(Preferences.TUTORIAL_COLOR, 2, 1, false, null, null, null));
		r.put(Preferences.TUTORIAL_PRIVACY, new TypedValue2(Preferences.TUTORIAL_PRIVACY, 2, 1, true, null, null, null));
		r.put(Preferences.TUTORIAL_USAGE_STATS_POPUP, new TypedValue2(Preferences.TUTORIAL_USAGE_STATS_POPUP, 2, 1, false, null, null, null));
		r.put(Preferences.PHONE_MAX_UNLOCK, new TypedValue2(Preferences.PHONE_MAX_UNLOCK, 1, 2, null, 0, null, null));
		r.put(Preferences.TUTORIAL_END_TIMESTAMP, new TypedValue2(Preferences.TUTORIAL_END_TIMESTAMP, 1, 3, null, null, 0L, null));
		r.put(Preferences.CONTROL_NOTIFICATION_TIMESTAMP, new TypedValue2(Preferences.CONTROL_NOTIFICATION_TIMESTAMP, 1, 3, null, null, 0L, null));
		r.put(Preferences.WHITELIST_ID, new TypedValue2(Preferences.WHITELIST_ID, 1, 4, null, null, null, ""));
		r.put(Preferences.CONTROL_NOTIFICATION_LV2_TIMESTAMP, new TypedValue2(Preferences.CONTROL_NOTIFICATION_LV2_TIMESTAMP, 1, 3, null, null, 0L, null));
		r.put(Preferences.PERMISSION_SYSTEM_ALERT_WINDOW, new TypedValue2(Preferences.PERMISSION_SYSTEM_ALERT_WINDOW, 2, 1, false, null, null, null));
		r.put(Preferences.OVERLAY_PERMISSION_EVENT, new TypedValue2(Preferences.OVERLAY_PERMISSION_EVENT, 2, 1, false, null, null, null));
		r.put(Preferences.TIMELINE_ASK_OVERLAY_PERMISSION, new TypedValue2(Preferences.TIMELINE_ASK_OVERLAY_PERMISSION, 2, 1, true, null, null, null));
		r.put(Preferences.NOTIFICATION_PHONE_TIME_MAX_UNSWIPABLE, new TypedValue2(Preferences.NOTIFICATION_PHONE_TIME_MAX_UNSWIPABLE, 1, 1, false, null, null, null));
		r.put(Preferences.NOTIFICATION_PHONE_TIME_MAX_ACTIVE, new TypedValue2(Preferences.NOTIFICATION_PHONE_TIME_MAX_ACTIVE, 1, 1, false, null, null, null));
		r.put(Preferences.FORCE_SET_HOME_WORK, new TypedValue2(Preferences.FORCE_SET_HOME_WORK, 1, 1, false, null, null, null));
		r.put(Preferences.LOCKSCREEN_ACTIVITY_RUNNING, new TypedValue2(Preferences.LOCKSCREEN_ACTIVITY_RUNNING, 1, 1, false, null, null, null));
		r.put(Preferences.USE_LOCKSCREEN, new TypedValue2(Preferences.USE_LOCKSCREEN, 1, 1, false, null, null, null));
		r.put(Preferences.NO_WORK_PLACE, new TypedValue2(Preferences.NO_WORK_PLACE, 1, 1, false, null, null, null));
		r.put(Preferences.DAILY_REVIEW_TIME, new TypedValue2(Preferences.DAILY_REVIEW_TIME, 1, 3, null, null, 0L, null));
		r.put(Preferences.DAILY_REVIEW_LAST_SHOWN, new TypedValue2(Preferences.DAILY_REVIEW_LAST_SHOWN, 1, 2, null, 0, null, null));
		r.put(Preferences.WATCHLIST_ID, new TypedValue2(Preferences.WATCHLIST_ID, 1, 4, null, null, null, ""));
		r.put(Preferences.LOCKSCREEN_HELP_LEVEL, new TypedValue2(Preferences.LOCKSCREEN_HELP_LEVEL, 1, 2, null, 0, null, null));
		r.put(Preferences.LOCKSCREEN_LAST_SWIPE_TIMESTAMP,
		    new TypedValue2(Preferences.LOCKSCREEN_LAST_SWIPE_TIMESTAMP, 1, 3, null, null, 0L, null));
		r.put(Preferences.WATCHLIST_LAST_CLOSE_TIMESTAMP,
		    new TypedValue2(Preferences.WATCHLIST_LAST_CLOSE_TIMESTAMP, 1, 3, null, null, 0L, null));
		r.put(Preferences.IGNORELIST_ID, new TypedValue2(Preferences.IGNORELIST_ID, 1, 4, null, null, null, ""));
		r.put(Preferences.ANALYTICS_LOCKSCREEN, new TypedValue2(Preferences.ANALYTICS_LOCKSCREEN, 1, 1, false, null, null, null));
		r.put(Preferences.ACTIVITY_RECOGNITION_TRANSITIONS,
		    new TypedValue2(Preferences.ACTIVITY_RECOGNITION_TRANSITIONS, 1, 1, true, null, null, null));
		r.put(Preferences.TUTORIAL_TIMELINE_TAB, new TypedValue2(Preferences.TUTORIAL_TIMELINE_TAB, 1, 1, false, null, null, null));
		r.put(Preferences.TUTORIAL_ANALYTICS_TAB, new TypedValue2(Preferences.TUTORIAL_ANALYTICS_TAB, 1, 1, false, null, null, null));
		r.put(Preferences.TUTORIAL_COACH_TAB, new TypedValue2(Preferences.TUTORIAL_COACH_TAB, 1, 1, false, null, null, null));
		r.put(Preferences.BLOCK_TUTORIAL_WITHOUT_RIGHTS, new TypedValue2(Preferences.BLOCK_TUTORIAL_WITHOUT_RIGHTS, 2, 1, false, null, null, null));
		r.put(Preferences.VERY_SHORT_TUTORIAL, new TypedValue2(Preferences.VERY_SHORT_TUTORIAL, 2, 1, false, null, null, null));
		r.put(Preferences.ASK_WATCHLIST_CARDS, new TypedValue2(Preferences.ASK_WATCHLIST_CARDS, 2, 1, true, null, null, null));
		r.put(Preferences.ACTIVITY_RECOGNITION_TRANSITIONS_MANUAL,
		    new TypedValue2(Preferences.ACTIVITY_RECOGNITION_TRANSITIONS_MANUAL, 2, 1, false, null, null, null));
		r.put(Preferences.SAVE_WIFI_SCANS_FACTOR, new TypedValue2(Preferences.SAVE_WIFI_SCANS_FACTOR, 2, 2, null, 1, null, null));
		r.put(353, new TypedValue2(353, 2, 1, false, null, null, null));
		r.put(Preferences.TUTORIAL_CONCENTRATION_TEXTVIEW, new TypedValue2(Preferences.TUTORIAL_CONCENTRATION_TEXTVIEW, 2, 1, false, null, null, null));
		r.put(Preferences.TUTORIAL_CONCENTRATION_TAPTARGET, new TypedValue2(Preferences.TUTORIAL_CONCENTRATION_TAPTARGET, 2, 1, true, null, null, null));
		r.put(Preferences.LAST_WAKE_UP_CLICK, new TypedValue2(Preferences.LAST_WAKE_UP_CLICK, 2, 3, null, null, 0L, null));
		r.put(Preferences.RANDOM_DAILY_BATCH_MS, new TypedValue2(Preferences.RANDOM_DAILY_BATCH_MS, 2, 3, null, null, 0L, null));
		r.put(Preferences.LAST_SCREEN_ON, new TypedValue2(Preferences.LAST_SCREEN_ON, 2, 3, null, null, 0L, null));
		r.put(Preferences.NEXT_REVIEW_TIMESTAMP, new TypedValue2(Preferences.NEXT_REVIEW_TIMESTAMP, 2, 3, null, null, 0L, null));
		r.put(Preferences.USE_NEURAL_NETWORK, new TypedValue2(Preferences.USE_NEURAL_NETWORK, 1, 1, true, null, null, null));
		r.put(Preferences.ANALYTICS_TEST_STRING, new TypedValue2(Preferences.ANALYTICS_TEST_STRING, 1, 4, null, null, null, ""));
		r.put(Preferences.LAST_TAB_NAV, new TypedValue2(Preferences.LAST_TAB_NAV, 2, 2, null, -1, null, null));
		r.put(Preferences.SLEEPING, new TypedValue2(Preferences.SLEEPING, 2, 1, false, null, null, null));
		r.put(Preferences.SLEEP_FORCE_START, new TypedValue2(Preferences.SLEEP_FORCE_START, 2, 3, null, null, 0L, null));
		r.put(Preferences.SLEEP_FORCE_STOP, new TypedValue2(Preferences.SLEEP_FORCE_STOP, 2, 3, null, null, 0L, null));
		r.put(Preferences.CHROME_WARNING_SHOWN, new TypedValue2(Preferences.CHROME_WARNING_SHOWN, 2, 1, false, null, null, null));
		r.put(Preferences.CALL_LOG_WARNING_SHOWN, new TypedValue2(Preferences.CALL_LOG_WARNING_SHOWN, 3, 1, false, null, null, null));
		// The six RETENTION keys are plain booleans in group 1, each starting false.
		r.put(Preferences.RETENTION_D1, new TypedValue2(Preferences.RETENTION_D1, 1, 1, false, null, null, null));
		r.put(Preferences.RETENTION_D1_INC, new TypedValue2(Preferences.RETENTION_D1_INC, 1, 1, false, null, null, null));
		r.put(Preferences.RETENTION_D7, new TypedValue2(Preferences.RETENTION_D7, 1, 1, false, null, null, null));
		r.put(Preferences.RETENTION_D7_INC, new TypedValue2(Preferences.RETENTION_D7_INC, 1, 1, false, null, null, null));
		r.put(Preferences.RETENTION_D30, new TypedValue2(Preferences.RETENTION_D30, 1, 1, false, null, null, null));
		r.put(Preferences.RETENTION_D30_INC, new TypedValue2(Preferences.RETENTION_D30_INC, 1, 1, false, null, null, null));
		r.put(Preferences.TIMELINE_DURATION, new TypedValue2(Preferences.TIMELINE_DURATION, 2, 1, false, null, null, null));
		r.put(Preferences.LAST_SHUTDOWN, new TypedValue2(Preferences.LAST_SHUTDOWN, 2, 3, null, null, 0L, null));
		r.put(Preferences.BACKUP_GOOGLE_DRIVE, new TypedValue2(Preferences.BACKUP_GOOGLE_DRIVE, 1, 1, false, null, null, null));
		r.put(Preferences.BACKUP_DAILY, new TypedValue2(Preferences.BACKUP_DAILY, 1, 1, true, null, null, null));
		r.put(Preferences.BACKUP_LAST_TIMESTAMP, new TypedValue2(Preferences.BACKUP_LAST_TIMESTAMP, 1, 3, null, null, 0L, null));
		r.put(Preferences.BACKUP_WIFI_ONLY, new TypedValue2(Preferences.BACKUP_WIFI_ONLY, 1, 1, true, null, null, null));
		r.put(Preferences.BACKUP_ACCOUNT, new TypedValue2(Preferences.BACKUP_ACCOUNT, 1, 4, null, null, null, ""));
		// SUGGEST_WORK_LATER is the largest key registered, a boolean false in group 2.
		r.put(Preferences.SUGGEST_WORK_LATER, new TypedValue2(Preferences.SUGGEST_WORK_LATER, 2, 1, false, null, null, null));
		// init stores the returned map in defaults, replacing any map an earlier init built.
		return r;
	}

	/**
	 * Hands the local time straight to storage. It neither tests available nor reads entries, so
	 * it needs only the storage set by init; with storage still null it throws a
	 * NullPointerException.
	 */
	public static void confirmSynchro(final long local_time_ms) {
		storage.confirmSynchro(local_time_ms);
	}


	/**
	 * Delegates to storage.cleanUnsentDeleted. Nothing here touches entries, so any change storage
	 * makes shows in memory only after reload.
	 */
	public static void clear() {
		storage.cleanUnsentDeleted();
	}

	/**
	 * Passes cleanTime unchanged to storage.cleanSentDeleted; like clear, it leaves entries alone.
	 */
	public static void flush(final long cleanTime) {
		storage.cleanSentDeleted(cleanTime);
	}

	/**
	 * Turns a key into its constant's name for the log lines written by the getters, setters and
	 * synchronize. A number with no case, such as the unnamed 135, falls through the switch to the
	 * last line and comes back as "? (135)".
	 */
	public static String getKeyName(int key) {
		switch (key) {
			case AUTO_START:
				return "AUTO_START";
			case CLEAN_TIME_MS:
				return "CLEAN_TIME_MS";
			case TRACK_SMARTER_TIME:
				return "TRACK_SMARTER_TIME";
			case SLEEP_ACTIVITY_NAME:
				return "SLEEP_ACTIVITY_NAME";
			case TRACK_MODE:
				return "TRACK_MODE";
			case TUTORIAL_SEEN:
				return "TUTORIAL_SEEN";
			case TUTORIAL_CURRENT:
				return "TUTORIAL_CURRENT";
			case TUTORIAL_CURRENT_SHORTCUTS:
				return "TUTORIAL_CURRENT_SHORTCUTS";
			case TUTORIAL_STATS:
				return "TUTORIAL_STATS";
			case TUTORIAL_GOALS:
				return "TUTORIAL_GOALS";
			case PRIVACY_CHECKED:
				return "PRIVACY_CHECKED";
			case COMPUTER_CONNECTION_IP:
				return "COMPUTER_CONNECTION_IP";
			case COMPUTER_CONNECTION_KEY:
				return "COMPUTER_CONNECTION_KEY";
			case STATS_AGREGATION_MODE:
				return "STATS_AGREGATION_MODE";
			case CURRENT_SHORTCUTS:
				return "CURRENT_SHORTCUTS";
			case NOTIFICATION_SHORTCUTS:
				return "NOTIFICATION_SHORTCUTS";
			case DEVICE_NAME:
				return "DEVICE_NAME";
			case TRACK_STEPS:
				return "TRACK_STEPS";
			case TRACK_ROOMS:
				return "TRACK_ROOMS";
			case HISTORY_CHRONO_ORDER:
				return "HISTORY_CHRONO_ORDER";
			case STATS_DISPLAY_MODE:
				return "STATS_DISPLAY_MODE";
			case TRANSMIT_DATA:
				return "TRANSMIT_DATA";
			case USE_FOURSQUARE:
				return "USE_FOURSQUARE";
			case PRIVATE_ACTIVITIES:
				return "PRIVATE_ACTIVITIES";
			case TRACK_APPS:
				return "TRACK_APPS";
			case GEOLOC_ENABLED:
				return "GEOLOC_ENABLED";
			case WIFI_ENABLED:
				return "WIFI_ENABLED";
			case MAP_DISPLAY_POSITIONS:
				return "MAP_DISPLAY_POSITIONS";
			case MAP_DISPLAY_DISCARDED:
				return "MAP_DISPLAY_DISCARDED";
			case MAP_DISPLAY_ALL_PLACES:
				return "MAP_DISPLAY_ALL_PLACES";
			case MAP_DISPLAY_TRAJECTORIES:
				return "MAP_DISPLAY_TRAJECTORIES";
			case MAP_DISPLAY_GPSHANDLER:
				return "MAP_DISPLAY_GPSHANDLER";
			case FIRST_LAUNCH_TIMESTAMP:
				return "FIRST_LAUNCH_TIMESTAMP";
			case GUESS_ACTIVITIES:
				return "GUESS_ACTIVITIES";
			case GOOGLE_ANALYTICS:
				return "GOOGLE_ANALYTICS";
			case NO_MOVES_AIRPLANE:
				return "NO_MOVES_AIRPLANE";
			case MAP_FILTER_POSITIONS:
				return "MAP_FILTER_POSITIONS";
			case USE_CALENDAR_EVENTS:
				return "USE_CALENDAR_EVENTS";
			case DISPLAY_TIMELINE_OR_CALENDAR:
				return "DISPLAY_TIMELINE_OR_CALENDAR";
			case LAST_INPUT_STRING:
				return "LAST_INPUT_STRING";
			case NUM_CLOSE_CRASH:
				return "NUM_CLOSE_CRASH";
			case TUTORIAL_CLASSIFICATION_SEEN:
				return "TUTORIAL_CLASSIFICATION_SEEN";
			case QUICK_EDIT:
				return "QUICK_EDIT";
			case LAST_VERSION_CHECKED:
				return "LAST_VERSION_CHECKED";
			case ENOUGH_TIMESLOTS_SAVED:
				return "ENOUGH_TIMESLOTS_SAVED";
			case SAVE_EVENTS:
				return "SAVE_EVENTS";
			case PROFILE_PERFORMANCE:
				return "PROFILE_PERFORMANCE";
			case PROFILE_PERFORMANCE_DB:
				return "PROFILE_PERFORMANCE_DB";
			case CSV_SEPARATOR:
				return "CSV_SEPARATOR";
			case LAST_DB_CLEAN:
				return "LAST_DB_CLEAN";
			case MERGE_TUTORIAL:
				return "MERGE_TUTORIAL";
			case DELETE_TUTORIAL_SEEN:
				return "DELETE_TUTORIAL_SEEN";
			case LAST_ACTIVITY_INPUT:
				return "LAST_ACTIVITY_INPUT";
			case CURRENT_CALENDAR_EVENT_ID:
				return "CURRENT_CALENDAR_EVENT_ID";
			case NB_RESTARTS_TODAY:
				return "NB_RESTARTS_TODAY";
			case EDIT_TIME_TODAY:
				return "EDIT_TIME_TODAY";
			case LAZY_ACCELEROMETER:
				return "LAZY_ACCELEROMETER";
			case ASK_BETA_FEEDBACK:
				return "ASK_BETA_FEEDBACK";
			case ST_USER_ID:
				return "ST_USER_ID";
			case ST_TOKEN:
				return "ST_TOKEN";
			case DEBUG:
				return "DEBUG";
			case TEST:
				return "TEST";
			case LAST_DEBUG_UNLOCK_VERSION:
				return "LAST_DEBUG_UNLOCK_VERSION";
			case UNSENT_PINGS:
				return "UNSENT_PINGS";
			case ST_NSYNC:
				return "ST_NSYNC";
			case TIMESTAMP_LAST_SUCCESSFULL_PARTIAL_ANY_BACKUP:
				return "TIMESTAMP_LAST_SUCCESSFULL_PARTIAL_ANY_BACKUP";
			case TUTORIAL_LOGIN_SEEN:
				return "TUTORIAL_LOGIN_SEEN";
			case ROOM_ALGO:
				return "ROOM_ALGO";
			case TUTORIAL_AUTOCOMPLETE:
				return "TUTORIAL_AUTOCOMPLETE";
			case ACTIVITY_RECOGNITION_PROVIDER:
				return "ACTIVITY_RECOGNITION_PROVIDER";
			case ACTIVITY_RECOGNITION_ALWAYS_ON:
				return "ACTIVITY_RECOGNITION_ALWAYS_ON";
			case K_PARAMETER:
				return "K_PARAMETER";
			case LS_ALWAYS_INCLUDE_PROXIMITY:
				return "LS_ALWAYS_INCLUDE_PROXIMITY";
			case LS_NUM_ROOMS:
				return "LS_NUM_ROOMS";
			case IMPORTED_CALENDARS:
				return "IMPORTED_CALENDARS";
			case LOCAL_SELECTION_MODE:
				return "LOCAL_SELECTION_MODE";
			case LOCATION_INPUT_STRING:
				return "LOCATION_INPUT_STRING";
			case ACTIVITY_RECOGNITION_RUNNNING:
				return "ACTIVITY_RECOGNITION_RUNNNING";
			case SHOW_RESTING_IN_WEEKLYREPORT:
				return "SHOW_RESTING_IN_WEEKLYREPORT";
			case LS_MIN_ROOMS:
				return "LS_MIN_ROOMS";
			case USE_TEST_API:
				return "USE_TEST_API";
			case NEXT_REACTIVATION_NOTIF:
				return "NEXT_REACTIVATION_NOTIF";
			case NEW_WEEKLY_REPORT_NOTIFICATION_TO_DISPLAY:
				return "NEW_WEEKLY_REPORT_NOTIFICATION_TO_DISPLAY";
			case KEEP_INTERRUPTIONS_CATEGORY:
				return "KEEP_INTERRUPTIONS_CATEGORY";
			case LAST_DISPLAYED_CHANGELOG:
				return "LAST_DISPLAYED_CHANGELOG";
			case UNKNOWN_PLACES_TO_CHECK:
				return "UNKNOWN_PLACES_TO_CHECK";
			case NOTIFICATION_TRACKING:
				return "NOTIFICATION_TRACKING";
			case TIMESTAMP_LAST_SUCCESSFULL_COMPLETE_ANY_BACKUP:
				return "TIMESTAMP_LAST_SUCCESSFULL_COMPLETE_ANY_BACKUP";
			case START_TIME_FOR_NB_CALCUL_PROCESSOR:
				return "START_TIME_FOR_NB_CALCUL_PROCESSOR";
			case END_TIME_FOR_NB_CALCUL_PROCESSOR:
				return "END_TIME_FOR_NB_CALCUL_PROCESSOR";
			case NB_CALCUL_PROCESSOR:
				return "NB_CALCUL_PROCESSOR";
			case NB_CALCUL_PROCESSOR_STARTED:
				return "NB_CALCUL_PROCESSOR_STARTED";
			case MIN_LIGHT_VALUE:
				return "MIN_LIGHT_VALUE";
			case LOCATION_LOOP_TEST:
				return "LOCATION_LOOP_TEST";
			case TUTORIAL_VISIT_PLACE:
				return "TUTORIAL_VISIT_PLACE";
			case LAST_LOGIN_ACCOUNT_USED:
				return "LAST_LOGIN_ACCOUNT_USED";
			case USER_MAIL:
				return "USER_MAIL";
			case LAST_PING_DAY:
				return "LAST_PING_DAY";
			case LAST_ALIVE_TIMESTAMP:
				return "LAST_ALIVE_TIMESTAMP";
			case NEXT_REACTIVATION:
				return "NEXT_REACTIVATION";
			case LAST_COMPUTER_RECEIVED_TIMESTAMP:
				return "LAST_COMPUTER_RECEIVED_TIMESTAMP";
			case MORE_ROOM_CALCULATIONS:
				return "MORE_ROOM_CALCULATIONS";
			case LAST_TEMP_SCAN_SAVED:
				return "LAST_TEMP_SCAN_SAVED";
			case NO_CLEANING:
				return "NO_CLEANING";
			case NOTIF_SWIPE:
				return "NOTIF_SWIPE";
			case MAP_DISPLAY_BIS:
				return "MAP_DISPLAY_BIS";
			case PREMIUM:
				return "PREMIUM";
			case USER_ALL_MAILS:
				return "USER_ALL_MAILS";
			case INVITATION_ID:
				return "INVITATION_ID";
			case INVITATION_TYPE:
				return "INVITATION_TYPE";
			case SEND_MAILS:
				return "SEND_MAILS";
			case LAST_PREMIUM_SERVER_EXPIRY:
				return "LAST_PREMIUM_SERVER_EXPIRY";
			case LAST_PREMIUM_SERVER_CHECK:
				return "LAST_PREMIUM_SERVER_CHECK";
			case PROD_DISPLAY_DEBUG:
				return "PROD_DISPLAY_DEBUG";
			case DAY_HAS_COMPUTER:
				return "DAY_HAS_COMPUTER";
			case REMOVE_DATA_MONTHS:
				return "REMOVE_DATA_MONTHS";
			case LAST_MOVE_STOP:
				return "LAST_MOVE_STOP";
			case LAST_LIGHT_OFF:
				return "LAST_LIGHT_OFF";
			case LAST_PHONE_APP:
				return "LAST_PHONE_APP";
			case FIRST_CONTACT_ACTIVITY:
				return "FIRST_CONTACT_ACTIVITY";
			case LAST_SCREEN_OFF:
				return "LAST_SCREEN_OFF";
			case SLEEP_START:
				return "SLEEP_START";
			case LAST_HOURLY_BATCH:
				return "LAST_HOURLY_BATCH";
			case SAVE_BATTERY_GEOLOC:
				return "SAVE_BATTERY_GEOLOC";
			case PERMISSION_CONTACTS_ACCOUNTS_ASKED:
				return "PERMISSION_CONTACTS_ACCOUNTS_ASKED";
			case PERMISSION_PHONE_ASKED:
				return "PERMISSION_PHONE_ASKED";
			case PERMISSION_LOCATION_ASKED:
				return "PERMISSION_LOCATION_ASKED";
			case PERMISSION_CALENDAR_ASKED:
				return "PERMISSION_CALENDAR_ASKED";
			case PERMISSION_STORAGE_ASKED:
				return "PERMISSION_STORAGE_ASKED";
			case HOME_PLACE_FOUND:
				return "HOME_PLACE_FOUND";
			case WORK_PLACE_FOUND:
				return "WORK_PLACE_FOUND";
			case LAST_QUOTE:
				return "LAST_QUOTE";
			case LAST_FEEDBACK_INTERACTION:
				return "LAST_FEEDBACK_INTERACTION";
			case COUNT_APP_LAUNCHED:
				return "COUNT_APP_LAUNCHED";
			case LAST_FEEDBACK_OPINION:
				return "LAST_FEEDBACK_OPINION";
			case QUESTION_ASK_PLACE:
				return "QUESTION_ASK_PLACE";
			case TUTORIAL_STATUS:
				return "TUTORIAL_STATUS";
			case HOME_WORK_DETECTION:
				return "HOME_WORK_DETECTION";
			case TUTORIAL_REPLAY:
				return "TUTORIAL_REPLAY";
			case HOME_PLACE_GUESSED:
				return "HOME_PLACE_GUESSED";
			case WORK_PLACE_GUESSED:
				return "WORK_PLACE_GUESSED";
			case NOTIFICATIONS_DISPLAY_QUESTIONS:
				return "NOTIFICATIONS_DISPLAY_QUESTIONS";
			case QUESTIONS_LAST_ASKED_QUESTION_TIMESTAMP:
				return "QUESTIONS_LAST_ASKED_QUESTION_TIMESTAMP";
			case QUESTIONS_LAST_BACK2ST_TS:
				return "QUESTIONS_LAST_BACK2ST_TS";
			case HOME_GUESSED_TIMESTAMP:
				return "HOME_GUESSED_TIMESTAMP";
			case TIMESTAMP_APP_LAST_OPEN:
				return "TIMESTAMP_APP_LAST_OPEN";
			case WORK_GUESSED_TIMESTAMP:
				return "WORK_GUESSED_TIMESTAMP";
			case BILLING_LAST_TIMESTAMP_FORCE_POST_SUB:
				return "BILLING_LAST_TIMESTAMP_FORCE_POST_SUB";
			case BILLING_LAST_VERSION_FORCE_POST_SUB:
				return "BILLING_LAST_VERSION_FORCE_POST_SUB";
			case BILLING_TIMESTAMP_LAST_SEND_SUBSCRIPTION_ERROR:
				return "BILLING_TIMESTAMP_LAST_SEND_SUBSCRIPTION_ERROR";
			case QUESTIONS_LAST_CREATED_FIRSTDAYQUESTION_TIMESTAMP:
				return "QUESTIONS_LAST_CREATED_FIRSTDAYQUESTION_TIMESTAMP";
			case BILLING_EXPIRY_STATUS:
				return "BILLING_EXPIRY_STATUS";
			case BILLING_TYPE:
				return "BILLING_TYPE";
			case BILLING_SHOW_MAIN_ACTIVITY:
				return "BILLING_SHOW_MAIN_ACTIVITY";
			case BILLING_EXPRIRY_TIMESTAMP:
				return "BILLING_EXPRIRY_TIMESTAMP";
			case BILLING_LAST_API_STATUS:
				return "BILLING_LAST_API_STATUS";
			case BILLING_PROCESS_START:
				return "BILLING_PROCESS_START";
			case BILLING_PLAYSTORE:
				return "BILLING_PLAYSTORE";
			case BILLING_PROCESS_FINISH:
				return "BILLING_PROCESS_FINISH";
			case GPS_MOVE_RECOGNITION:
				return "GPS_MOVE_RECOGNITION";
			case BILLING_LAST_SHOW_USER:
				return "BILLING_LAST_SHOW_USER";
			case BILLING_PURCHASE_TOKEN:
				return "BILLING_PURCHASE_TOKEN";
			case BILLING_PURCHASE_TIME:
				return "BILLING_PURCHASE_TIME";
			case BILLING_PURCHASE_SKU:
				return "BILLING_PURCHASE_SKU";
			case BILLING_PURCHASE_PACKAGE_NAME:
				return "BILLING_PURCHASE_PACKAGE_NAME";
			case BILLING_TIMESTAMP_START_SUBSCRIPTION_AFTER_TRIAL:
				return "BILLING_TIMESTAMP_START_SUBSCRIPTION_AFTER_TRIAL";
			case TUTORIAL_START_NUM:
				return "TUTORIAL_START_NUM";
			case SHOW_TIMELINE_FEEDBACK_QUESTION:
				return "SHOW_TIMELINE_FEEDBACK_QUESTION";
			case LOGIN_CURRENT_USERNAME:
				return "LOGIN_CURRENT_USERNAME";
			case LOGIN_CURRENT_EMAIL:
				return "LOGIN_CURRENT_EMAIL";
			case LOGIN_CURRENT_PHOTO_URL:
				return "LOGIN_CURRENT_PHOTO_URL";
			case LOGIN_CURRENT_TYPE:
				return "LOGIN_CURRENT_TYPE";
			case LAST_DISPLAY_OFF_WARNING_TIMESTAMP:
				return "LAST_DISPLAY_OFF_WARNING_TIMESTAMP";
			case QUESTIONS_LAST_CREATED_TUTORIALQUESTION_TIMESTAMP:
				return "QUESTIONS_LAST_CREATED_TUTORIALQUESTION_TIMESTAMP";
			case REMOVE_DATA_AFTER_N_MONTH:
				return "REMOVE_DATA_AFTER_N_MONTH";
			case REMOVE_DATA_AFTER_N_MONTH_LAST_TIMESTAMP:
				return "REMOVE_DATA_AFTER_N_MONTH_LAST_TIMESTAMP";
			case LAST_STARTED_EFW_STEP_ID:
				return "LAST_STARTED_EFW_STEP_ID";
			case LAST_COMPLETED_EFW_STEP_ID:
				return "LAST_COMPLETED_EFW_STEP_ID";
			case LAST_STARTED_EFW_STEP_TIMESTAMP:
				return "LAST_STARTED_EFW_STEP_TIMESTAMP";
			case LAST_COMPLETED_EFW_STEP_TIMESTAMP:
				return "LAST_COMPLETED_EFW_STEP_TIMESTAMP";
			case ASSISTANT_HAS_ITEM_CALENDAR:
				return "ASSISTANT_HAS_ITEM_CALENDAR";
			case ASSISTANT_HAS_ITEM_MAP:
				return "ASSISTANT_HAS_ITEM_MAP";
			case ASSISTANT_HAS_ITEM_PHONE_STATS:
				return "ASSISTANT_HAS_ITEM_PHONE_STATS";
			case ASSISTANT_HAS_ITEM_DIDYOUKNOW:
				return "ASSISTANT_HAS_ITEM_DIDYOUKNOW";
			case ASSISTANT_HAS_ITEM_STATS:
				return "ASSISTANT_HAS_ITEM_STATS";
			case ASSISTANT_FIRST_USE_TIMESTAMP:
				return "ASSISTANT_FIRST_USE_TIMESTAMP";
			case COMPUTER_BLOCK_TIMESTAMP:
				return "COMPUTER_BLOCK_TIMESTAMP";
			case COMPUTER_BLOCK_PLACE:
				return "COMPUTER_BLOCK_PLACE";
			case MIN_SLEEP_START_HOUR:
				return "MIN_SLEEP_START_HOUR";
			case MAX_SLEEP_START_HOUR:
				return "MAX_SLEEP_START_HOUR";
			case LAST_COMPUTER_RECEIVED_ACTIVITY:
				return "LAST_COMPUTER_RECEIVED_ACTIVITY";
			case INTERMITTENT_ACTIVITY_RECOGNITION:
				return "INTERMITTENT_ACTIVITY_RECOGNITION";
			case SHOWED_WARNING_SUBSCRIPTION_ENFORCEMENT:
				return "SHOWED_WARNING_SUBSCRIPTION_ENFORCEMENT";
			case REMOVED_CALENDAR_INSTANCES:
				return "REMOVED_CALENDAR_INSTANCES";
			case DISPLAY_CALENDAR_INTERFACE:
				return "DISPLAY_CALENDAR_INTERFACE";
			case DISPLAY_MAP_INTERFACE:
				return "DISPLAY_MAP_INTERFACE";
			case DISPLAY_STATS_INTERFACE:
				return "DISPLAY_STATS_INTERFACE";
			case TRACK_COMPUTER_APPS:
				return "TRACK_COMPUTER_APPS";
			case SCREEN_ON:
				return "SCREEN_ON";
			case FIRST_WEEK_USER_ENGAGEMENT_ENABLED:
				return "FIRST_WEEK_USER_ENGAGEMENT_ENABLED";
			case FIRST_LAUNCH_DAY:
				return "FIRST_LAUNCH_DAY";
			case LAST_PASSED_EFW_STEP_ID:
				return "LAST_PASSED_EFW_STEP_ID";
			case LAST_USER_PRESENT:
				return "LAST_USER_PRESENT";
			case BILLING_PURCHASE_ORDER_ID:
				return "BILLING_PURCHASE_ORDER_ID";
			case WELCOME_LAST_APP_VERSION:
				return "WELCOME_LAST_APP_VERSION";
			case MEAN_SLEEP_START_MNT:
				return "MEAN_SLEEP_START_MNT";
			case ASSISTANT_HAS_ITEM_WELCOME:
				return "ASSISTANT_HAS_ITEM_WELCOME";
			case WEEK_START_DAY:
				return "WEEK_START_DAY";
			case DISPLAY_ASSISTANT_INTERFACE:
				return "DISPLAY_ASSISTANT_INTERFACE";
			case ASSISTANT_HAS_ITEM_TIME_AWARENESS:
				return "ASSISTANT_HAS_ITEM_TIME_AWARENESS";
			case SLEEP_REMINDER:
				return "SLEEP_REMINDER";
			case TIME_AWARENESS_HISTORICAL_RESULTS:
				return "TIME_AWARENESS_HISTORICAL_RESULTS";
			case PLACE_MODEL_HOME_BLACKLIST:
				return "PLACE_MODEL_HOME_BLACKLIST";
			case PLACE_MODEL_WORK_BLACKLIST:
				return "PLACE_MODEL_WORK_BLACKLIST";
			case TIME_AWARENESS_LAST_QUIZ_TAKEN_DAY:
				return "TIME_AWARENESS_LAST_QUIZ_TAKEN_DAY";
			case APP_LANGUAGE:
				return "APP_LANGUAGE";
			case ASSISTANT_ITEM_MAP_EXPANDED:
				return "ASSISTANT_ITEM_MAP_EXPANDED";
			case ASSISTANT_ITEM_STATS_EXPANDED:
				return "ASSISTANT_ITEM_STATS_EXPANDED";
			case ASSISTANT_HAS_ITEM_WEEKLY_REPORT:
				return "ASSISTANT_HAS_ITEM_WEEKLY_REPORT";
			case LAST_ACTIVE_DEVICE_ID:
				return "LAST_ACTIVE_DEVICE_ID";
			case HOME_WORK_COUNT:
				return "HOME_WORK_COUNT";
			case LAST_PHONE_BACKGROUND_RECEIVED:
				return "LAST_PHONE_BACKGROUND_RECEIVED";
			case SECONDARY_ACTIVITIES:
				return "SECONDARY_ACTIVITIES";
			case ALWAYS_DISPLAY_SECONDARY_ACTIVITY:
				return "ALWAYS_DISPLAY_SECONDARY_ACTIVITY";
			case ASSISTANT_WELCOME_LAST_STEP_OBSERVED:
				return "ASSISTANT_WELCOME_LAST_STEP_OBSERVED";
			case START_UNIQUE:
				return "START_UNIQUE";
			case LAST_FAILING_GOAL_CHECK_DAY:
				return "LAST_FAILING_GOAL_CHECK_DAY";
			case ASSISTANT_ITEM_WEEKLY_REPORT_LAST_OPEN:
				return "ASSISTANT_ITEM_WEEKLY_REPORT_LAST_OPEN";
			case GUESS_NEW_PLACES:
				return "GUESS_NEW_PLACES";
			case FIRST_ASSISTANT_DISPLAY_TIMESTAMP:
				return "FIRST_ASSISTANT_DISPLAY_TIMESTAMP";
			case CURRENT_FORCE_TIMESTAMP:
				return "CURRENT_FORCE_TIMESTAMP";
			case CURRENT_FORCE_ACTIVITY:
				return "CURRENT_FORCE_ACTIVITY";
			case TOTAL_SCREEN_SHARES:
				return "TOTAL_SCREEN_SHARES";
			case LAST_SCREEN_SHARE:
				return "LAST_SCREEN_SHARE";
			case LAST_DAY:
				return "LAST_DAY";
			case LAST_LOW_BATTERY_TIMESTAMP:
				return "LAST_LOW_BATTERY_TIMESTAMP";
			case ASSISTANT_ITEM_WEEKLY_REPORT_LAST_CREATION:
				return "ASSISTANT_ITEM_WEEKLY_REPORT_LAST_CREATION";
			case VERSION_ALERT_DISPLAY_STRING:
				return "VERSION_ALERT_DISPLAY_STRING";
			case NOTIFICATIONS_BLOCKED:
				return "NOTIFICATIONS_BLOCKED";
			case TUTORIAL_TEST_VALUE:
				return "TUTORIAL_TEST_VALUE";
			case TIMELINE_ASK_APP_PERMISSION:
				return "TIMELINE_ASK_APP_PERMISSION";
			case TIMELINE_ASK_CALENDAR_PERMISSION:
				return "TIMELINE_ASK_CALENDAR_PERMISSION";
			case TIMELINE_ASK_CALL_PERMISSION:
				return "TIMELINE_ASK_CALL_PERMISSION";
			case BILLING_PURCHASE_DATA:
				return "BILLING_PURCHASE_DATA";
			case BILLING_PURCHASE_SIGNATURE:
				return "BILLING_PURCHASE_SIGNATURE";
			case USUAL_VEHICLE_ACTIVITY:
				return "USUAL_VEHICLE_ACTIVITY";
			case USE_PRIVATE_ACTIVITIES:
				return "USE_PRIVATE_ACTIVITIES";
			case USER_SETTING_AM_PM:
				return "USER_SETTING_AM_PM";
			case LAST_CRASH_TIMESTAMP:
				return "LAST_CRASH_TIMESTAMP";
			case LAST_NN_START_TIMESTAMP:
				return "LAST_NN_START_TIMESTAMP";
			case TIMESTAMP_LAST_SUCCESSFULL_PARTIAL_USER_BACKUP:
				return "TIMESTAMP_LAST_SUCCESSFULL_PARTIAL_USER_BACKUP";
			case TIMESTAMP_LAST_SUCCESSFULL_COMPLETE_USER_BACKUP:
				return "TIMESTAMP_LAST_SUCCESSFULL_COMPLETE_USER_BACKUP";
			case TRACK_COMPUTER_URL:
				return "TRACK_COMPUTER_URL";
			case ROOMS_DISABLED_MANUALLY:
				return "ROOMS_DISABLED_MANUALLY";
			case COMPUTER_APPS_DISABLED_MANUALLY:
				return "COMPUTER_APPS_DISABLED_MANUALLY";
			case ALWAYS_KEEP_SHORTCUTS_NOTIFICATION:
				return "ALWAYS_KEEP_SHORTCUTS_NOTIFICATION";
			case LOCAL_INSTALLATION_ID:
				return "LOCAL_INSTALLATION_ID";
			case SAVE_APPS_AS_SECONDARY_TEMP:
				return "SAVE_APPS_AS_SECONDARY";
			case SAVE_APPS_AS_SECONDARY:
				return "SAVE_APPS_AS_SECONDARY";
			case COMPUTER_URL_DISABLED_MANUALLY:
				return "COMPUTER_URL_DISABLED_MANUALLY";
			case LAST_ACCEPTED_DAY:
				return "LAST_ACCEPTED_DAY";
			case DETAILED_ACTIVITIES:
				return "DETAILED_ACTIVITIES";
			case IS_PRIMARY_DEVICE:
				return "IS_PRIMARY_DEVICE";
			case IS_SECONDARY_DEVICE_PAUSED:
				return "IS_SECONDARY_DEVICE_PAUSED";
			case SECONDARY_DEVICE_ID:
				return "SECONDARY_DEVICE_ID";
			case SECONDARY_DEVICE_TOKEN:
				return "SECONDARY_DEVICE_TOKEN";
			case SECONDARY_DEVICE_NAME:
				return "SECONDARY_DEVICE_NAME";
			case PLACE_SAVE_ASKED:
				return "PLACE_SAVE_ASKED";
			case SILENT_TRACKING_NOTIFICATION:
				return "SILENT_TRACKING_NOTIFICATION";
			case SHORTCUT_ACTIVITY_1:
				return "SHORTCUT_ACTIVITY_1";
			case SHORTCUT_ACTIVITY_2:
				return "SHORTCUT_ACTIVITY_2";
			case SHORTCUT_ACTIVITY_3:
				return "SHORTCUT_ACTIVITY_3";
			case SHORTCUT_ACTIVITY_4:
				return "SHORTCUT_ACTIVITY_4";
			case SHORTCUT_ACTIVITY_5:
				return "SHORTCUT_ACTIVITY_5";
			case SHORTCUT_ACTIVITY_6:
				return "SHORTCUT_ACTIVITY_6";
			case SHORTCUT_ACTIVITY_7:
				return "SHORTCUT_ACTIVITY_7";
			case START_APP_ON_ASSISTANT:
				return "START_APP_ON_ASSISTANT";
			case SHORTCUTS_PROPOSED:
				return "SHORTCUTS_PROPOSED";
			case ASSISTANT_HAS_ITEM_COMPUTER_STATS:
				return "ASSISTANT_HAS_ITEM_COMPUTER_STATS";
			case START_FULL_ASSISTANT:
				return "START_FULL_ASSISTANT";
			case FULL_ACTIVITY_INPUT:
				return "FULL_ACTIVITY_INPUT";
			case USE_TODAY_ANALYTICS_COACH_NAVIGATION:
				return "USE_TODAY_ANALYTICS_COACH_NAVIGATION";
			case LAST_CRASH_STACK_TRACE:
				return "LAST_CRASH_STACK_TRACE";
			case TEST_SHOW_ADS:
				return "TEST_SHOW_ADS";
			case ASSISTANT_HAS_ITEM_QUOTES:
				return "ASSISTANT_HAS_ITEM_QUOTES";
			case TODAY_EDIT_CLICKED:
				return "TODAY_EDIT_CLICKED";
			case TODAY_ADD_CLICKED:
				return "TODAY_ADD_CLICKED";
			case TEST_SHOW_ADS_DELAYED:
				return "TEST_SHOW_ADS_DELAYED";
			case ASSISTANT_HAS_ITEM_FUN_FACTS:
				return "ASSISTANT_HAS_ITEM_FUN_FACTS";
			case IS_LOCKSCREEN_ALLOWED:
				return "IS_LOCKSCREEN_ALLOWED";
			case SHOW_ANALYTICS_COACH_NAVIGATION:
				return "USE_TODAY_ANALYTICS_COACH_NAVIGATION";
			case LEARN_HABITS:
				return "LEARN_HABITS";
			case USAGE_POLL:
				return "USAGE_POLL";
			case AUTO_ASK_RIGHTS:
				return "AUTO_ASK_RIGHTS";
			case SHOW_MERGE_INSERT:
				return "SHOW_MERGE_INSERT";
			case ASSISTANT_HAS_ITEM_BALANCE:
				return "ASSISTANT_HAS_ITEM_BALANCE";
			case ASSISTANT_HAS_ITEM_CONCENTRATION:
				return "ASSISTANT_HAS_ITEM_CONCENTRATION";
			case QUICK_TUTORIAL:
				return "QUICK_TUTORIAL";
			case TUTORIAL_TODAY:
				return "TUTORIAL_TODAY";
			case TUTORIAL_ANALYTICS:
				return "TUTORIAL_ANALYTICS";
			case TUTORIAL_COACH:
				return "TUTORIAL_COACH";
			case USE_GOOGLE_PLACES:
				return "USE_GOOGLE_PLACES";
			case PHONE_TIME_MAX:
				return "PHONE_TIME_MAX";
			case PHONE_TIME_MAX_NOTIFICATION_LEVEL:
				return "PHONE_TIME_MAX_NOTIFICATION_LEVEL";
			case TUTORIAL_COLOR:
				return "TUTORIAL_COLOR";
			case TUTORIAL_PRIVACY:
				return "TUTORIAL_PRIVACY";
			case TUTORIAL_USAGE_STATS_POPUP:
				return "TUTORIAL_USAGE_STATS_POPUP";
			case PHONE_MAX_UNLOCK:
				return "PHONE_MAX_UNLOCK";
			case TUTORIAL_END_TIMESTAMP:
				return "TUTORIAL_END_TIMESTAMP";
			case CONTROL_NOTIFICATION_TIMESTAMP:
				return "CONTROL_NOTIFICATION_TIMESTAMP";
			case WHITELIST_ID:
				return "WHITELIST_ID";
			case CONTROL_NOTIFICATION_LV2_TIMESTAMP:
				return "CONTROL_NOTIFICATION_LV2_TIMESTAMP";
			case PERMISSION_SYSTEM_ALERT_WINDOW:
				return "PERMISSION_SYSTEM_ALERT_WINDOW";
			case OVERLAY_PERMISSION_EVENT:
				return "OVERLAY_PERMISSION_EVENT";
			case TIMELINE_ASK_OVERLAY_PERMISSION:
				return "TIMELINE_ASK_OVERLAY_PERMISSION";
			case NOTIFICATION_PHONE_TIME_MAX_UNSWIPABLE:
				return "NOTIFICATION_PHONE_TIME_MAX_UNSWIPABLE";
			case NOTIFICATION_PHONE_TIME_MAX_ACTIVE:
				return "NOTIFICATION_PHONE_TIME_MAX_ACTIVE";
			case FORCE_SET_HOME_WORK:
				return "FORCE_SET_HOME_WORK";
			case LOCKSCREEN_ACTIVITY_RUNNING:
				return "LOCKSCREEN_ACTIVITY_RUNNING";
			case USE_LOCKSCREEN:
				return "USE_LOCKSCREEN";
			case NO_WORK_PLACE:
				return "NO_WORK_PLACE";
			case DAILY_REVIEW_TIME:
				return "DAILY_REVIEW_TIME";
			case DAILY_REVIEW_LAST_SHOWN:
				return "DAILY_REVIEW_LAST_SHOWN";
			case WATCHLIST_ID:
				return "WATCHLIST_ID";
			case LOCKSCREEN_HELP_LEVEL:
				return "LOCKSCREEN_HELP_LEVEL";
			case LOCKSCREEN_LAST_SWIPE_TIMESTAMP:
				return "LOCKSCREEN_LAST_SWIPE_TIMESTAMP";
			case WATCHLIST_LAST_CLOSE_TIMESTAMP:
				return "WATCHLIST_LAST_CLOSE_TIMESTAMP";
			case IGNORELIST_ID:
				return "IGNORELIST_ID";
			case ANALYTICS_LOCKSCREEN:
				return "ANALYTICS_LOCKSCREEN";
			case ACTIVITY_RECOGNITION_TRANSITIONS:
				return "ACTIVITY_RECOGNITION_TRANSITIONS";
			case TUTORIAL_TIMELINE_TAB:
				return "TUTORIAL_TIMELINE_TAB";
			case TUTORIAL_ANALYTICS_TAB:
				return "TUTORIAL_ANALYTICS_TAB";
			case TUTORIAL_COACH_TAB:
				return "TUTORIAL_COACH_TAB";
			case BLOCK_TUTORIAL_WITHOUT_RIGHTS:
				return "BLOCK_TUTORIAL_WITHOUT_RIGHTS";
			case VERY_SHORT_TUTORIAL:
				return "VERY_SHORT_TUTORIAL";
			case ASK_WATCHLIST_CARDS:
				return "ASK_WATCHLIST_CARDS";
			case ACTIVITY_RECOGNITION_TRANSITIONS_MANUAL:
				return "ACTIVITY_RECOGNITION_TRANSITIONS_MANUAL";
			case SAVE_WIFI_SCANS_FACTOR:
				return "SAVE_WIFI_SCANS_FACTOR";
			case TUTORIAL_CONCENTRATION_TEXTVIEW:
				return "TUTORIAL_CONCENTRATION_TEXTVIEW";
			case TUTORIAL_CONCENTRATION_TAPTARGET:
				return "TUTORIAL_CONCENTRATION_TAPTARGET";
			case LAST_WAKE_UP_CLICK:
				return "LAST_WAKE_UP_CLICK";
			case RANDOM_DAILY_BATCH_MS:
				return "RANDOM_DAILY_BATCH_MS";
			case LAST_SCREEN_ON:
				return "LAST_SCREEN_ON";
			case NEXT_REVIEW_TIMESTAMP:
				return "NEXT_REVIEW_TIMESTAMP";
			case USE_NEURAL_NETWORK:
				return "USE_NEURAL_NETWORK";
			case ANALYTICS_TEST_STRING:
				return "ANALYTICS_TEST_STRING";
			case LAST_TAB_NAV:
				return "LAST_TAB_NAV";
			case SLEEPING:
				return "SLEEPING";
			case SLEEP_FORCE_STOP:
				return "SLEEP_FORCE_STOP";
			case SLEEP_FORCE_START:
				return "SLEEP_FORCE_START";
			case CHROME_WARNING_SHOWN:
				return "CHROME_WARNING_SHOWN";
			case CALL_LOG_WARNING_SHOWN:
				return "CALL_LOG_WARNING_SHOWN";
			case RETENTION_D1:
				return "RETENTION_D1";
			case RETENTION_D1_INC:
				return "RETENTION_D1_INC";
			case RETENTION_D7:
				return "RETENTION_D7";
			case RETENTION_D7_INC:
				return "RETENTION_D7_INC";
			case RETENTION_D30:
				return "RETENTION_D30";
			case RETENTION_D30_INC:
				return "RETENTION_D30_INC";
			case TIMELINE_DURATION:
				return "TIMELINE_DURATION";
			case LAST_SHUTDOWN:
				return "LAST_SHUTDOWN";
			case BACKUP_GOOGLE_DRIVE:
				return "BACKUP_GOOGLE_DRIVE";
			case BACKUP_DAILY:
				return "BACKUP_DAILY";
			case BACKUP_LAST_TIMESTAMP:
				return "BACKUP_LAST_TIMESTAMP";
			case BACKUP_WIFI_ONLY:
				return "BACKUP_WIFI_ONLY";
			case BACKUP_ACCOUNT:
				return "BACKUP_ACCOUNT";
			case SUGGEST_WORK_LATER:
				return "SUGGEST_WORK_LATER";
		}
		// Reached for every key without a case, including negative or unregistered numbers, so the
		// logging paths that call this get a printable string back instead of an exception.
		return "? (" + key + ")";
	}

	/**
	 * Must run before any typed getter or setter. Order matters: storage and entries are set
	 * first, defaults next, then available, and only after that the reads below, each of which may
	 * insert a default row for a key the store lacks. testVersion disables the crash rule and
	 * forces debugMode on; default_time_format is stored as the AM/PM setting only on first
	 * launch.
	 */
	public static void init(final PreferencesDb _storage, boolean testVersion, boolean default_time_format) {
		storage = _storage;
		// Rows are loaded before defaults are built, so the checks below see what was stored
		// rather than defaults.
		entries = storage.loadPreferences();
		// Built here, after the load, so the time-based defaults carry the time of this init.
		defaults = createDefaults();
		// Set only now that both maps exist: the typed calls that follow would throw while it is
		// false, and earlier they would meet null maps.
		available = true;
		// On a store without CLEAN_TIME_MS, getLong inserts the 120000 default and returns it.
		cleanTimeMs = getLong(CLEAN_TIME_MS);
		trackMode = getInt(TRACK_MODE);
		// A close-crash count above 4 sets trackMode to 0 in memory only, leaving TRACK_MODE as
		// stored: a count of 5 makes isTrackingEnabled false for this run, a count of 4 keeps the
		// stored mode. Test builds skip the rule.
		int crash = getInt(Preferences.NUM_CLOSE_CRASH);
		if (crash > 4 && !testVersion) {
			trackMode = 0;
		}
		currentShortcuts = getBoolean(CURRENT_SHORTCUTS);
		minLightValue = getInt(Preferences.MIN_LIGHT_VALUE);
		noCleaning = getBoolean(Preferences.NO_CLEANING);
		guessActivities = getBoolean(Preferences.GUESS_ACTIVITIES);
		// On a fresh store this read inserts the 0L default, which the branch then overwrites, so
		// the launch time is written once; later inits read a nonzero value and skip the branch.
		long f = getLong(Preferences.FIRST_LAUNCH_TIMESTAMP);
		if (f == 0) {
			setLong(FIRST_LAUNCH_TIMESTAMP, System.currentTimeMillis());
            // The caller's default_time_format becomes the stored AM/PM setting only on first
            // launch; later launches keep whatever was stored since.
            setBoolean(USER_SETTING_AM_PM, default_time_format);
            // amPm is read again from storage further down, which gives this same value on first
            // launch and the stored value on later ones.
            amPm = default_time_format;
		}
		// Checked apart from FIRST_LAUNCH_TIMESTAMP, so a store that already holds a launch
		// timestamp but no day row still gets the day, taken from today's CalendarDate in its int
		// form; the getInt call inserts the 0 default first, so setInt takes the update path.
		if (getInt(Preferences.FIRST_LAUNCH_DAY) == 0) {
			setInt(Preferences.FIRST_LAUNCH_DAY, new CalendarDate().toInt());
		}
		// True when DEBUG is stored true or when init runs as a test version.
		debugMode = getBoolean(DEBUG) || testVersion;
		profilePerformance = getBoolean(Preferences.PROFILE_PERFORMANCE);
		profilePerformanceDb = getBoolean(Preferences.PROFILE_PERFORMANCE_DB);
		// Reads entries directly instead of calling getBoolean, so this check creates no row. Only
		// a stored row in group 2 is moved to group 3, matching its default, and written back with
		// storage.update; its value is kept. A missing row is left alone, and when a getter later
		// inserts the default it is already in group 3.
		final TypedValue2 tutorialSeen = entries.get(TUTORIAL_SEEN);
		if (tutorialSeen != null && tutorialSeen.group == 2) {
			AppComponents.errorLogger.toFix("Tutorial seen wrong group");
			tutorialSeen.group = 3;
			storage.update(tutorialSeen);
		}
		// The same repair for TUTORIAL_CURRENT; it runs before tutorialCurrent is cached further
		// down, so the cached value comes from the repaired row.
		final TypedValue2 tutorialCurrentEntry = entries.get(TUTORIAL_CURRENT);
		if (tutorialCurrentEntry != null && tutorialCurrentEntry.group == 2) {
			AppComponents.errorLogger.toFix("Tutorial current wrong group");
			tutorialCurrentEntry.group = 3;
			storage.update(tutorialCurrentEntry);
		}
		// Seeds MoveTracker.stillSince from LAST_MOVE_STOP; on a store without that row it is the
		// time createDefaults ran a moment ago.
		MoveTracker.stillSince = getLong(Preferences.LAST_MOVE_STOP);
		// Read only so that a missing entry gets its default stored
		getBoolean(DISPLAY_TIMELINE_OR_CALENDAR);
		// FIRST_CONTACT_ACTIVITY defaults to 0, so a store without the row caches 0 and gains the
		// row.
		firstContactActivity = getInt(Preferences.FIRST_CONTACT_ACTIVITY);
        // Key 166 has no constant; if its row holds another type, getBoolean logs it as "? (166)"
        // and billingFlag becomes false.
        billingFlag = getBoolean(166);
        tutorialStatus = getInt(Preferences.TUTORIAL_STATUS);
        tutorialCurrent = getInt(Preferences.TUTORIAL_CURRENT);
        tutorialToday = getInt(Preferences.TUTORIAL_TODAY);
        tutorialAnalytics = getInt(Preferences.TUTORIAL_ANALYTICS);
        tutorialCoach = getInt(Preferences.TUTORIAL_COACH);
        saveAppsAsSecondary = getInt(SAVE_APPS_AS_SECONDARY);
        // Reads the stored AM/PM setting on every launch, giving the same value the first-launch
        // branch wrote and the user's value otherwise, so amPm matches storage as of this init.
        amPm = getBoolean(USER_SETTING_AM_PM);
        // Copies an older key to a newer one once. The entries.contains tests must run before any
        // getBoolean on these keys, because getBoolean on a missing key inserts its default and
        // contains would then be true; the && order also keeps getBoolean from creating a
        // USE_TODAY_ANALYTICS_COACH_NAVIGATION row. Example: no SHOW row and USE stored true, so
        // SHOW is set true and later inits skip the block; with USE false, SHOW stays missing and
        // the test repeats next init.
        if(!entries.contains(SHOW_ANALYTICS_COACH_NAVIGATION) && entries.contains(USE_TODAY_ANALYTICS_COACH_NAVIGATION) && getBoolean(USE_TODAY_ANALYTICS_COACH_NAVIGATION)){
            setBoolean(SHOW_ANALYTICS_COACH_NAVIGATION, true);
        }
        // Runs after the first-launch block, so FIRST_LAUNCH_TIMESTAMP is already nonzero: a store
        // without a tutorial end time gets the first launch time, which on a fresh install is the
        // current time.
        if(getLong(TUTORIAL_END_TIMESTAMP)==0){
            setLong(TUTORIAL_END_TIMESTAMP, getLong(FIRST_LAUNCH_TIMESTAMP));
        }
	}

	/**
	 * Repairs one key's stored record when its group or value type differs from the default's,
	 * copying all default fields over it, stored value included, and writing it with
	 * storage.update. Same group and type with another value is left alone, and a key with no row
	 * or no default does nothing. Example: a TRACK_MODE row stored with type 1 becomes group 2,
	 * type 2, value 2.
	 */
	public static void synchronize(int key) {
		final TypedValue2 entry = entries.get(key);
		final TypedValue2 d = defaults.get(key);
		if (entry != null && d != null) {
			// Only group and value type are compared; a TUTORIAL_SEEN row in group 2 would come
			// out in group 3 with its value reset to false, whereas the repair in init moves the
			// group and keeps the value.
			if (entry.group != d.group || entry.valueType != d.valueType) {
				AppComponents.errorLogger.toFix("Wrong preferences : " + getKeyName(key));
				entry.group = d.group;
				entry.valueType = d.valueType;
				entry.boolValue = d.boolValue;
				entry.intValue = d.intValue;
				entry.longValue = d.longValue;
				entry.stringValue = d.stringValue;
				// update rather than insert, because the row already exists; the record written is
				// the one taken from entries.
				storage.update(entry);
			}
		}
	}

	/**
	 * Takes a text line, drops its first 12 characters and splits the rest on commas; only when
	 * the second field parses as 1 or 3 is the remainder handed to storage.insertOrReplace. It
	 * writes to storage only, so entries keeps its old value until reload. A string shorter than
	 * 12 characters, a remainder with no comma, or a non-numeric second field throws
	 * StringIndexOutOfBoundsException, ArrayIndexOutOfBoundsException or NumberFormatException.
	 */
	public static void applyRemotePreference(final String parameters) {
		// Example: with a 12-character prefix followed by "57,3,x", values is "57,3,x" and the
		// field tested below is "3".
		String values = parameters.substring(12);
		final long dbUnsent;
		// Long.parseLong does not trim, so a field written as " 3" with a leading space fails with
		// NumberFormatException.
		dbUnsent = Long.parseLong(values.split(",")[1]);
		// Any other value, 0 or 2 for example, skips the write with nothing logged.
		if (dbUnsent == 1L || dbUnsent == 3L) {
			// The whole remainder after the prefix, not only the parsed field, goes to storage.
			storage.insertOrReplace(values);
		}
	}


	//**************************** Basic methods ********************************
	public static boolean getBoolean(final int key) {
		// getBoolean and its int, long and string twins share these steps: a stored record of the
		// right type yields its value; a record of another type is logged and answered with false;
		// with no record, a default of the right type is put into entries and inserted into
		// storage, so the first read of a key persists its default and the next read finds the
		// row. This check throws before init rather than answering with a default.
		if (!available) {
			throw new RuntimeException("Preferences not available yet");
		}
		final TypedValue2 entry = entries.get(key);
		if (entry != null) {
			// Value type 1 marks a boolean; getBoolean(TRACK_MODE), for example, finds a type-2
			// record and takes the else branch, logging and returning false while the row stays as
			// it was.
			if (entry.valueType == 1) {
				return entry.boolValue;
			} else {
				// Reported as an exception and again through toFix with the key's name and stored
				// type, but the call goes on and returns false; synchronize is the method that
				// resets such a row to its default.
				AppComponents.errorLogger.reportException(new RuntimeException("Preferences.getBoolean : Incorrect type for preference " + key));
				AppComponents.errorLogger.toFix(getKeyName(key) + " with type = " + entry.valueType);
				return false;
			}
		} else {
			// No row yet, so the answer comes from the defaults table.
			final TypedValue2 d = defaults.get(key);
			if (d != null) {
				if (d.valueType == 1) {
					// Putting the record into entries before storage.insert lets later reads in
					// this run find it in memory. Together they make the default stick: changing a
					// default in createDefaults affects only stores where the key was never read
					// or written.
					entries.put(key, d);
					storage.insert(d);
					return d.boolValue;
				} else {
					// A default registered with another type is logged but neither put into
					// entries nor stored, so each read repeats this log.
					AppComponents.errorLogger.reportException(new RuntimeException("Preferences.getBoolean : Incorrect default type for preference " + key));
					AppComponents.errorLogger.toFix(getKeyName(key) + " with type = " + d.valueType);
					return false;
				}
			} else {
				// A key with no default, such as an unregistered number, logs on every call and
				// returns false without storing anything.
				AppComponents.errorLogger.reportException(new RuntimeException("Preferences.getBoolean : No default preference for " + key));
				AppComponents.errorLogger.toFix(getKeyName(key));
				return false;
			}
		}
	}

	/**
	 * Same steps as getBoolean for value type 2, answering 0 on a type mismatch or a missing
	 * default; on a store without TRACK_MODE, for example, the default 2 is inserted and returned.
	 */
	public static int getInt(final int key) {
		if (!available) {
			throw new RuntimeException("Preferences not available yet");
		}
		final TypedValue2 entry = entries.get(key);
		if (entry != null) {
			if (entry.valueType == 2) {
				return entry.intValue;
			} else {
				AppComponents.errorLogger.reportException(new RuntimeException("Preferences.getInt : Incorrect type for preference " + key));
				AppComponents.errorLogger.toFix(getKeyName(key) + " with type = " + entry.valueType);
				return 0;
			}
		} else {
			final TypedValue2 d = defaults.get(key);
			if (d != null) {
				if (d.valueType == 2) {
					// Example: WEEK_START_DAY with no row inserts and returns -1.
					entries.put(key, d);
					storage.insert(d);
					return d.intValue;
				} else {
					AppComponents.errorLogger.reportException(new RuntimeException("Preferences.getInt : Incorrect default type for preference " + key));
					AppComponents.errorLogger.toFix(getKeyName(key) + " with type = " + d.valueType);
					return 0;
				}
			} else {
				AppComponents.errorLogger.reportException(new RuntimeException("Preferences.getInt : No default preference for " + key));
				AppComponents.errorLogger.toFix(getKeyName(key));
				return 0;
			}
		}
	}

	/**
	 * Same steps for value type 3, answering 0 on a mismatch; the first read of a timestamp key
	 * that defaults to the current time stores the time createDefaults ran, not the time of this
	 * call.
	 */
	public static long getLong(final int key) {
		if (!available) {
			throw new RuntimeException("Preferences not available yet");
		}
		final TypedValue2 entry = entries.get(key);
		if (entry != null) {
			if (entry.valueType == 3) {
				return entry.longValue;
			} else {
				AppComponents.errorLogger.reportException(new RuntimeException("Preferences.getLong : Incorrect type for preference " + key));
				AppComponents.errorLogger.toFix(getKeyName(key) + " with type = " + entry.valueType);
				return 0;
			}
		} else {
			final TypedValue2 d = defaults.get(key);
			if (d != null) {
				if (d.valueType == 3) {
					entries.put(key, d);
					storage.insert(d);
					return d.longValue;
				} else {
					AppComponents.errorLogger.reportException(new RuntimeException("Preferences.getLong : Incorrect default type for preference " + key));
					AppComponents.errorLogger.toFix(getKeyName(key) + " with type = " + d.valueType);
					return 0;
				}
			} else {
				AppComponents.errorLogger.reportException(new RuntimeException("Preferences.getLong : No default preference for " + key));
				AppComponents.errorLogger.toFix(getKeyName(key));
				return 0;
			}
		}
	}

	/**
	 * Same steps for value type 4, answering "" on a type mismatch or a missing default; otherwise
	 * it returns the record's stringValue as it stands.
	 */
	public static String getString(final int key) {
		if (!available) {
			throw new RuntimeException("Preferences not available yet");
		}
		final TypedValue2 entry = entries.get(key);
		if (entry != null) {
			if (entry.valueType == 4) {
				return entry.stringValue;
			} else {
				AppComponents.errorLogger.reportException(new RuntimeException("Preferences.getString : Incorrect type for preference " + key));
				AppComponents.errorLogger.toFix(getKeyName(key) + " with type = " + entry.valueType);
				return "";
			}
		} else {
			final TypedValue2 d = defaults.get(key);
			if (d != null) {
				if (d.valueType == 4) {
					entries.put(key, d);
					storage.insert(d);
					return d.stringValue;
				} else {
					AppComponents.errorLogger.reportException(new RuntimeException("Preferences.getString : Incorrect default type for preference " + key));
					AppComponents.errorLogger.toFix(getKeyName(key) + " with type = " + d.valueType);
					return "";
				}
			} else {
				AppComponents.errorLogger.reportException(new RuntimeException("Preferences.getString : No default preference for " + key));
				AppComponents.errorLogger.toFix(getKeyName(key));
				return "";
			}
		}
	}

	/**
	 * Writes a boolean. For a stored type-1 record it changes the value and calls storage.update
	 * only when the value differs, so setting the same value twice costs at most one write. With
	 * no row it takes the default record, puts the new value into it and inserts it, giving a
	 * never-touched key its first row. Mismatched types and missing defaults are logged and
	 * nothing is written; cached fields such as amPm are not touched.
	 */
	public static void setBoolean(final int key, final boolean value) {
		if (!available) {
			throw new RuntimeException("Preferences not available yet");
		}
		final TypedValue2 entry = entries.get(key);
		if (entry != null) {
			if (entry.valueType == 1) {
				// An equal value skips storage.update, so a no-op set writes nothing.
				if (entry.boolValue != value) {
					entry.boolValue = value;
					storage.update(entry);
				}
			} else {
				AppComponents.errorLogger.reportException(new RuntimeException("Preferences.setBoolean : Incorrect type for preference " + key));
				AppComponents.errorLogger.toFix(getKeyName(key) + " with type = " + entry.valueType);
			}
		} else {
			final TypedValue2 d = defaults.get(key);
			if (d != null) {
				if (d.valueType == 1) {
					// The value is written into the record taken from defaults before the insert,
					// so the new row holds the caller's value rather than the default.
					d.boolValue = value;
					entries.put(key, d);
					storage.insert(d);
				} else {
					AppComponents.errorLogger.reportException(new RuntimeException("Preferences.setBoolean : Incorrect default type for preference " + key));
					AppComponents.errorLogger.toFix(getKeyName(key) + " with type = " + d.valueType);
				}
			} else {
				// A key with no default cannot be created by a setter; the value is dropped after
				// logging.
				AppComponents.errorLogger.reportException(new RuntimeException("Preferences.setBoolean : No default preference for " + key));
				AppComponents.errorLogger.toFix(getKeyName(key));
			}
		}
	}

	/**
	 * Same as setBoolean for value type 2; setInt(TRACK_MODE, 0), for example, stores 0 but leaves
	 * trackMode, and so isTrackingEnabled, unchanged until the next init.
	 */
	public static void setInt(final int key, final int value) {
		if (!available) {
			throw new RuntimeException("Preferences not available yet");
		}
		final TypedValue2 entry = entries.get(key);
		if (entry != null) {
			if (entry.valueType == 2) {
				// Unchanged ints skip the write, as in setBoolean.
				if (entry.intValue != value) {
					entry.intValue = value;
					storage.update(entry);
				}
			} else {
				AppComponents.errorLogger.reportException(new RuntimeException("Preferences.setInt : Incorrect type for preference " + key));
				AppComponents.errorLogger.toFix(getKeyName(key) + " with type = " + entry.valueType);
			}
		} else {
			final TypedValue2 d = defaults.get(key);
			if (d != null) {
				if (d.valueType == 2) {
					d.intValue = value;
					entries.put(key, d);
					storage.insert(d);
				} else {
					AppComponents.errorLogger.reportException(new RuntimeException("Preferences.setInt : Incorrect default type for preference " + key));
					AppComponents.errorLogger.toFix(getKeyName(key) + " with type = " + d.valueType);
				}
			} else {
				AppComponents.errorLogger.reportException(new RuntimeException("Preferences.setInt : No default preference for " + key));
				AppComponents.errorLogger.toFix(getKeyName(key));
			}
		}
	}

	/**
	 * Same as setBoolean for value type 3. Example: init's setLong(FIRST_LAUNCH_TIMESTAMP, now)
	 * follows a getLong that already inserted the 0L row, so it takes the update path here rather
	 * than the insert.
	 */
	public static void setLong(final int key, final long value) {
		if (!available) {
			throw new RuntimeException("Preferences not available yet");
		}
		final TypedValue2 entry = entries.get(key);
		if (entry != null) {
			if (entry.valueType == 3) {
				// Unchanged longs skip the write.
				if (entry.longValue != value) {
					entry.longValue = value;
					storage.update(entry);
				}
			} else {
				AppComponents.errorLogger.reportException(new RuntimeException("Preferences.setLong : Incorrect type for preference " + key));
				AppComponents.errorLogger.toFix(getKeyName(key) + " with type = " + entry.valueType);
			}
		} else {
			final TypedValue2 d = defaults.get(key);
			if (d != null) {
				if (d.valueType == 3) {
					d.longValue = value;
					entries.put(key, d);
					storage.insert(d);
				} else {
					AppComponents.errorLogger.reportException(new RuntimeException("Preferences.setLong : Incorrect default type for preference " + key));
					AppComponents.errorLogger.toFix(getKeyName(key) + " with type = " + d.valueType);
				}
			} else {
				AppComponents.errorLogger.reportException(new RuntimeException("Preferences.setLong : No default preference for " + key));
				AppComponents.errorLogger.toFix(getKeyName(key));
			}
		}
	}

	/**
	 * Same as setBoolean for value type 4, with one added precondition: value must not be null,
	 * because the change test calls value.compareTo, and a stored null stringValue would make that
	 * call throw a NullPointerException as well.
	 */
	public static void setString(final int key, final String value) {
		if (!available) {
			throw new RuntimeException("Preferences not available yet");
		}
		final TypedValue2 entry = entries.get(key);
		if (entry != null) {
			if (entry.valueType == 4) {
				// compareTo returns 0 for equal contents, so an unchanged string is not rewritten.
				if (value.compareTo(entry.stringValue) != 0) {
					entry.stringValue = value;
					storage.update(entry);
				}
			} else {
				AppComponents.errorLogger.reportException(new RuntimeException("Preferences.setString : Incorrect type for preference " + key));
				AppComponents.errorLogger.toFix(getKeyName(key) + " with type = " + entry.valueType);
			}
		} else {
			final TypedValue2 d = defaults.get(key);
			if (d != null) {
				if (d.valueType == 4) {
					// With no row, the default string is replaced by value before the insert;
					// setString(BACKUP_ACCOUNT, s) on a fresh store inserts one row holding s.
					d.stringValue = value;
					entries.put(key, d);
					storage.insert(d);
				} else {
					AppComponents.errorLogger.reportException(new RuntimeException("Preferences.setString : Incorrect default type for preference " + key));
					AppComponents.errorLogger.toFix(getKeyName(key) + " with type = " + d.valueType);
				}
			} else {
				AppComponents.errorLogger.reportException(new RuntimeException("Preferences.setString : No default preference for " + key));
				AppComponents.errorLogger.toFix(getKeyName(key));
			}
		}
	}

	/**
	 * Replaces the in-memory entries with a fresh load from storage, picking up rows written
	 * outside the map, such as those applyRemotePreference hands to storage. defaults, available
	 * and the cached static fields keep their values, so trackMode or amPm still reflect the last
	 * init.
	 */
	public static void reload() {
		// Needs the storage set by init; before init, storage is null and this throws a
		// NullPointerException.
		entries = storage.loadPreferences();
	}

	// Settings read and written under their own names, each over its key.

	public static boolean isOnlineBackupEnabled() {
		// Reads TRANSMIT_DATA, the same key isBackupDataEnabled reads, so the two always return
		// the same value.
		return getBoolean(TRANSMIT_DATA);
	}

	public static void setOnlineBackup(boolean enabled) {
		// Writes TRANSMIT_DATA, the key setBackupDataEnabled also writes, so either setter changes
		// what both getters return.
		setBoolean(TRANSMIT_DATA, enabled);
	}

	public static boolean isBackupDataEnabled() {
		// Same key and same result as isOnlineBackupEnabled.
		return getBoolean(TRANSMIT_DATA);
	}

	public static void setBackupDataEnabled(boolean enabled) {
		// Same write as setOnlineBackup; an unchanged value costs no storage write.
		setBoolean(TRANSMIT_DATA, enabled);
	}

	public static void setAppTracking(boolean enabled) {
		// Writes TRACK_APPS only; no cached field holds it, so the next getBoolean(TRACK_APPS)
		// sees the change at once.
		setBoolean(TRACK_APPS, enabled);
	}

	public static boolean isPaid() {
		// Reads only PREMIUM; the BILLING keys and billingFlag play no part in this answer.
		return getBoolean(PREMIUM);
	}

	public static boolean isPaused() {
		// Reads IS_SECONDARY_DEVICE_PAUSED, whose default is false, so a store without that row
		// reports not paused and gains the row on this call.
		return getBoolean(IS_SECONDARY_DEVICE_PAUSED);
	}

	public static boolean usesAmPm() {
		// Returns the value cached by init, not the stored one; after
		// setBoolean(USER_SETTING_AM_PM, ...) it keeps its old answer until init runs again.
		return amPm;
	}

	/**
	 * Tracking is enabled in every mode but off (0): save, on and audit.
	 */
	public static boolean isTrackingEnabled() {
		// Uses the cached trackMode, so after init applies the crash rule this stays false for the
		// rest of the run, even though TRACK_MODE in storage still holds the stored mode.
		return trackMode != 0;
	}

	/**
	 * A group's time column takes the wide width while times carry an am/pm marker.
	 */
	public static boolean isWideTimeLayout() {
		// Returns the same cached flag as usesAmPm, so this layout choice and the AM/PM display
		// always agree and change only at init.
		return amPm;
	}

	/**
	 * A timeline row's time column takes the large width while times carry an am/pm marker.
	 */
	public static boolean useLargeIcons() {
		// Also returns amPm, so this width, the wide time layout and the AM/PM display all switch
		// together.
		return amPm;
	}
}
