/*
 * Supplies motivational quotes from a fixed list of 16. getQuoteOfTheDay picks one from the value
 * of ReportBuilder.cleanResult, while getQuoteOnce steps through the list using an index saved in
 * Preferences.
 */
package com.galvivo.activity;

import com.galvivo.app.ReportBuilder;
import com.galvivo.model.Quote;

import java.util.Arrays;
import java.util.List;

public class QuoteProvider {
	private final static List<Quote> quotes = Arrays.asList(
			new Quote("Time is what we want most, but what we use worst ", " William Penn"),
			new Quote("The way to get started is to quit talking and begin doing ", " Walt Disney"),
			new Quote("Lost time is never found again ", " Benjamin Franklin"),
			new Quote("The only reason for time is so that everything doesn’t happen at once ", " Albert Einstein"),
			new Quote("It’s not that we have little time, but more that we waste a good deal of it ", " Seneca"),
			new Quote("Plans are nothing; planning is everything ", " Dwight D. Eisenhower"),
			new Quote("If you can not measure it, you can not improve it ", " Kelvin"),
			new Quote("Learning never exhausts the mind ", " Leonardo da Vinci"),
			new Quote("Time is elastic. It stretches to accommodate what we need or want to do with it ", " Laura Vanderkam"),
			new Quote("By failing to prepare, you are preparing to fail ", " Benjamin Franklin"),
			new Quote("Never waste any time you can spend sleeping ", " Frank Knight"),
			new Quote("Always in motion is the future ", " Master Yoda"),
			new Quote("Progress only starts when you get clear on where you are right now ", " Michael Hyatt"),
			new Quote("We are time’s subjects, and time bids be gone ", " William Shakespeare"),
			new Quote("Time you enjoy wasting is not wasted time ", " Marthe Troly-Curtin"),
			new Quote("Seize the day, then let it go ", " Marty Rubin")
	);
	/**
	 * Static flag that is never reset in this class, so getQuoteOnce returns a quote at most once
	 * while the class stays loaded.
	 */
	private static boolean quoteShown;
	
	public static Quote getQuoteOfTheDay() {
		// The index is the remainder modulo 16, e.g. cleanResult 35 gives 3, the fourth quote.
		int index = ReportBuilder.cleanResult % quotes.size();
		return quotes.get(index);
	}

	public static Quote getQuoteOnce() {
		if (quoteShown) { return null; }
        quoteShown = true;

        // Advances the stored index by one and wraps at the list size, e.g. stored 15 becomes 16
        // and wraps to 0; the new index is saved before returning, so the next call moves on.
        int prev = Preferences.getInt(132) + 1;
        if (prev >= quotes.size()) {
            prev = 0;
        }
        Preferences.setInt(132, prev);

        return quotes.get(prev);
	}
}
