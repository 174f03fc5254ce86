/*
 * Looks up an integer category for a name in either a computer table or a phone table. Each table
 * is read from its asset on the first call that needs it and kept in a static map afterwards. Both
 * lookups lowercase the name, scan every entry under the chosen match mode and return the first
 * matching entry's value, or -1. When several entries match, HashMap iteration order decides which
 * one wins.
 */
package com.galvivo.model;

import com.galvivo.activity.Preferences;
import com.galvivo.core.GeneralUtils;
import com.galvivo.logging.LogRegistry;
import com.galvivo.model.AssetReader;
import com.galvivo.core.AppComponents;
import com.galvivo.util.StringUtil;
import java.io.BufferedReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CategoryLookup {

	// match the whole name as a substring of the key, or the key inside the name
	public static int TYPE_ONE = 1;
	// match any space-separated word of the name inside the key
	public static int TYPE_TWO = 2;
	
	/**
	 * Null until the first lookup of its kind; a load that fails part-way still leaves a non-null
	 * map, so it is never retried.
	 */
	private static HashMap<String, Integer> phoneCategories;
	private static HashMap<String, Integer> computerCategories;
	
	/**
	 * A null or empty name returns -1 before the table is loaded.
	 */
	public static int findComputerCategory(String name,int type) {
		if (name == null || name.isEmpty())
			return -1;
		if (computerCategories==null) {
			long start = Preferences.profilePerformance ? System.nanoTime() : 0;
			computerCategories=new HashMap<String, Integer>();
			// the table is loaded once from the assets, one "key,category,label" entry per line
			try {
				BufferedReader br = AppComponents.neuralNetwork.openAsset("computerCategories");
				String line;
				while ((line = br.readLine()) != null) {
					String[] fields = line.split(",");
					// Lines without exactly three comma-separated fields are skipped, so a label
					// containing a comma drops its entry. Example: "abc,3,Label" stores abc -> 3.
					if (fields.length==3) {
						int category=0;
						try {
							// An unparsable category is stored as 0 rather than skipped; for
							// repeated keys the later line wins.
							category=Integer.parseInt(fields[1],10);
						} catch (NumberFormatException e) {
							LogRegistry.appCategorizationLog.log("Err NumberFormatException COMPUTER on: "+fields[1]+" or "+fields[2]+" for app pkg: "+fields[0]);
						}
						computerCategories.put(fields[0], category);
					}
				}
				br.close();
			} catch (IOException e2) {
				System.out.println("Erreur --" + e2.toString());
			}
			if (Preferences.profilePerformance)
				StringUtil.logElapsed(start,"fillComputerCache");
		}
		// Only the name is lowercased; table keys are compared as stored.
		name=name.toLowerCase();
		String[] names=null;
		// Words are built only for TYPE_TWO; any other type value matches nothing and returns -1.
		if (type==TYPE_TWO) {
			names=name.split(" ");
		}
		Iterator<Map.Entry<String, Integer>> it = computerCategories.entrySet().iterator();
	    while (it.hasNext()) {
	        Map.Entry<String, Integer> pairs = (Map.Entry<String, Integer>)it.next();
        	String pkg = (String) pairs.getKey();
	        // Example: key "mail.client" matches name "mail" by containment, and name
	        // "mail.client.pro" matches it the other way.
	        if (type==TYPE_ONE && (pkg.contains(name) || name.contains(pkg))) {
				return ((Integer) pairs.getValue()).intValue();
	        }
			if (type==TYPE_TWO && names!=null) {
				for (int i=0;i<names.length;i++) {
					// Empty words from repeated spaces are skipped; "text  editor" tries "text"
					// and "editor".
					if (!names[i].isEmpty() && pkg.contains(names[i])) {
						return ((Integer) pairs.getValue()).intValue();
					}
				}
			}
	    }
		return -1;
	}

	/**
	 * name must be non-null; only the empty string returns -1 early.
	 */
	public static int findPhoneCategory(String name,int type) {
		if (name.isEmpty())
			return -1;
		if (phoneCategories==null) {
			long start = Preferences.profilePerformance ? System.nanoTime() : 0;
			phoneCategories=new HashMap<String, Integer>();
			// the table is loaded once from the assets, one "key,category,label" entry per line
			try {
				BufferedReader br = AppComponents.neuralNetwork.openAsset("phoneCategories");
				String line;
				while ((line = br.readLine()) != null) {
					String[] fields = line.split(",");
					if (fields.length==3) {
						int category=0;
						try {
							category=Integer.parseInt(fields[1],10);
						} catch (NumberFormatException e) {
							LogRegistry.appCategorizationLog.log("Err NumberFormatException PACKAGE on: "+fields[1]+" or "+fields[2]+" for app pkg: "+fields[0]);
						}
						phoneCategories.put(fields[0], category);
					}
				}
				br.close();
			} catch (IOException e2) {
				System.out.println("Erreur --" + e2.toString());
			}
			if (Preferences.profilePerformance)
				StringUtil.logElapsed(start,"fillPhoneCache");
		}
		name=name.toLowerCase();
		String[] names=null;
		if (type==TYPE_TWO) {
			names=name.split(" ");
		}
			Iterator<Map.Entry<String, Integer>> iterator = phoneCategories.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, Integer> entry = iterator.next();
				String pkg = entry.getKey();
				// Here TYPE_ONE needs the whole key to equal the name, ignoring case; containment
				// is not enough.
				if (type==TYPE_ONE && GeneralUtils.sameTextIgnoreCase(pkg, name)) {
					return entry.getValue();
				} else if (type==TYPE_TWO && names!=null) {
					for (int i=0;i<names.length;i++) {
						if (!names[i].isEmpty() && pkg.contains(names[i])) {
							return entry.getValue();
						}
					}
				}
			}
		return -1;
	}
}
