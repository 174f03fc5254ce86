/*
 * Holds one category's id, name, weight, priority and accent-stripped name. Two fixed static
 * lookups go with it: a weight for each known category key and a default name for the built-in ids
 * 1 to 10.
 */
package com.galvivo.model;

import com.galvivo.core.GeneralUtils;

public class Category {

	public long categoryId;
	public String name;
	public int weight;
	public int priority;
	/**
	 * Derived from name in every constructor; later changes to the public name field do not update
	 * it.
	 */
	public String normalizedName;
	
	/**
	 * Exact, case-sensitive key match; null or any unlisted key returns 0. Example: "social" gives
	 * 8, "Social" gives 0.
	 */
	public static int getCategoryWeight(String categoryKey)
	{
					 						if (categoryKey == null)
					 							return 0;
											else if (categoryKey.equals("date"))
												return 5;
											else if (categoryKey.equals("news"))
												return 1;
											else if (categoryKey.equals("music_listening"))
												return 1;
											else if (categoryKey.equals("personal_admin"))
												return 5;
											else if (categoryKey.equals("photo"))
												return 1;
											else if (categoryKey.equals("social"))
												return 8;
											else if (categoryKey.equals("shopping"))
												return 4;
											else if (categoryKey.equals("grocery"))
												return 2;
											else if (categoryKey.equals("study"))
												return 6;
											else if (categoryKey.equals("tourism"))
												return 1;
											else if (categoryKey.equals("video_games"))
												return 1;
											else if (categoryKey.equals("wasting_time"))
												return 5;
											else if (categoryKey.equals("cards"))
												return 8;
											else if (categoryKey.equals("programming"))
												return 6;
											else if (categoryKey.equals("porn"))
												return 5;
											else
												return 0;
	}

	public Category(long categoryId, String name, int weight, int priority) {
		this.categoryId = categoryId;
		this.name = name;
		this.weight = weight;
		this.priority = priority;
		this.normalizedName = GeneralUtils.stripAccents(name);
	}

	/**
	 * categoryId stays 0 here; the one-argument form below also leaves weight and priority at 0.
	 */
	public Category(String name, int weight, int priority) {
		this.name = name;
		this.weight = weight;
		this.priority = priority;
		this.normalizedName = GeneralUtils.stripAccents(name);
	}

	public Category(String name) {
		this.name = name;
		this.normalizedName = GeneralUtils.stripAccents(name);
	}
	
	/**
	 * Ids 1 to 10 map to fixed keys; 0, negatives and anything above 10 give "Unknown". Example:
	 * 10 gives DEFAULT_TRANSPORT.
	 */
	public static String getDefaultCategoryName(long categoryId) {
		if (categoryId == 1)
			return "DEFAULT_ART";
		if (categoryId == 2)
			return "DEFAULT_CHORES";
		if (categoryId == 3)
			return "DEFAULT_HEALTH";
		if (categoryId == 4)
			return "DEFAULT_HOBBIES";
		if (categoryId == 5)
			return "DEFAULT_PERSONAL";
		if (categoryId == 6)
			return "DEFAULT_PROFESSIONAL";
		if (categoryId == 7)
			return "DEFAULT_RESTING";
		if (categoryId == 8)
			return "DEFAULT_SOCIAL";
		if (categoryId == 9)
			return "DEFAULT_SPORT";
		if (categoryId == 10)
			return "DEFAULT_TRANSPORT";
		else
			return "Unknown";
	}

	@Override
	public String toString() {
		return String.format("Category(id: %s, name: %s)", categoryId, name);
	}
}
