package com.galvivo.text.stemming.engine.core.impl;

/**
 * Base of the word stemmers: holds the current word, and stem() reduces it to its stem by removing
 * English inflections (plural "s"/"es"/"ies", "ing", "ed"), as the assets' index terms are stems
 * ("meetings" and "meeting" give "meet"). A stem keeps at least three letters.
 */
public class Stemmer {
	private String current = "";

	public void setCurrent(String word) {
		current = word;
	}

	public String getCurrent() {
		return current;
	}

	/** Stems the current word in place. */
	public boolean stem() {
		String w = current;
		if (w.endsWith("sses")) {
			w = w.substring(0, w.length() - 2);
		} else if (w.endsWith("ies") && w.length() > 4) {
			w = w.substring(0, w.length() - 3) + "y";
		} else if (w.endsWith("s") && !w.endsWith("ss") && !w.endsWith("us") && w.length() > 3) {
			w = w.substring(0, w.length() - 1);
		}
		String base = null;
		if (w.endsWith("ing") && hasVowel(w, w.length() - 3)) {
			base = w.substring(0, w.length() - 3);
		} else if (w.endsWith("ed") && hasVowel(w, w.length() - 2)) {
			base = w.substring(0, w.length() - 2);
		}
		if (base != null && base.length() >= 3) {
			int n = base.length();
			// "running" gives "run", "stopped" gives "stop"; "calling" keeps "call"
			if (n > 3 && base.charAt(n - 1) == base.charAt(n - 2) && "lsz".indexOf(base.charAt(n - 1)) < 0
					&& !isVowel(base.charAt(n - 1)))
				base = base.substring(0, n - 1);
			w = base;
		}
		boolean changed = !w.equals(current);
		current = w;
		return changed;
	}

	private static boolean hasVowel(String w, int end) {
		for (int i = 0; i < end; i++)
			if (isVowel(w.charAt(i)))
				return true;
		return false;
	}

	private static boolean isVowel(char c) {
		return "aeiouy".indexOf(c) >= 0;
	}
}
