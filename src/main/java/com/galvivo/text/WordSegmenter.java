/*
 * Splits a string into word substrings by walking it one UTF-16 char at a time through a finite
 * state machine driven by `Character.getType` and a few specific characters (apostrophes, '.',
 * ',', '/', '%', 'u'). The current state lives in the `state` field of the `WordBreakRules`
 * instance held here. All calls on one segmenter share that field. For each char, the first switch
 * picks the next state and a `BreakAction`. The second switch applies that action to `shift`, the
 * start index of the open word, and cuts substrings of the input into the result. After the loop,
 * any word still open is closed at the end of the string.
 */
package com.galvivo.text;

import com.galvivo.text.WordBreakRules.BreakAction;
import com.galvivo.text.WordBreakRules.CharState;

import java.util.ArrayList;
import java.util.HashSet;

/** Segments a string into words with a state machine over Unicode character types. */
public class WordSegmenter {
	/**
	 * Holds the machine's current state between characters; `segment` overwrites it on entry, so a
	 * previous call's final state never carries over.
	 */
	private WordBreakRules rules = new WordBreakRules();
	
	/** Creates a new word segmenter. */
	public WordSegmenter() {
		new HashSet<String>();
	}
	
	/** Segments a string into a list of words, one word per entry. */
	public ArrayList<String> segment(String val) {
		// Action chosen for the current character by the state switch and consumed by the action
		// switch in the same iteration.
		BreakAction performed = null;
		// Start index of the open word, or -1 when none is open. Every transition into O0 uses
		// end_word, end_word_prev or cancel_word, which reset it, and every exit from O0 uses
		// start_word, so `shift` is -1 exactly when the state is O0.
		int shift = -1;
		// Indices into this array equal indices into `val`, so the substring calls below cut at
		// the same positions the loop inspects.
		char[] charArr = val.toCharArray();
		ArrayList<String> result = new ArrayList<String>();
		rules.state = CharState.O0;
		for (int i = 0; i < charArr.length; i++) {
			char cur = charArr[i];
			// The category is taken per UTF-16 unit. Halves of a surrogate pair report SURROGATE
			// and land in the default branches. Tab and newline report CONTROL, not a separator,
			// so they start or extend a U0 piece instead of ending a word.
			int t = Character.getType(cur);
			
			// Boxed constants compared with `equals(cur)`, where `cur` autoboxes, so these are
			// value comparisons.
			Character comma = ',';
			Character rightSingleQuote = '\u2019';
			Character modifierApostrophe = '\u02BC';
			Character apostrophe = '\'';
			Character dot = '.';
			Character pct = '%';
			Character slash = '/';
			Character lowerU = 'u';
			Character upperU = 'U';
			// Move to the next state and pick the boundary action for this character.
			switch (rules.state) {
				// O0 means no word is open. Punctuation here starts a U0 piece, not P0, so "..."
				// becomes one word.
				case O0:
					// Reset to nop so that whitespace, which changes nothing, doesn't reuse the
					// previous character's action.
					performed = BreakAction.nop;
					switch (t) {
						case Character.UPPERCASE_LETTER:
						case Character.LOWERCASE_LETTER:
						case Character.TITLECASE_LETTER:
						case Character.MODIFIER_LETTER:
						case Character.OTHER_LETTER:
							rules.state = CharState.L0;
							performed = BreakAction.start_word;
							break;
						case Character.DECIMAL_DIGIT_NUMBER:
						case Character.LETTER_NUMBER:
						case Character.OTHER_NUMBER:
							rules.state = CharState.N0;
							performed = BreakAction.start_word;
							break;
						case Character.SPACE_SEPARATOR:
						case Character.LINE_SEPARATOR:
						case Character.PARAGRAPH_SEPARATOR:
							break;
						default:
							rules.state = CharState.U0;
							performed = BreakAction.start_word;
					}
					break;
				// U0 is a run of characters with no letter or digit category. Punctuation and
				// symbols extend it. A letter or digit cuts it off and starts a new word, e.g.
				// "$$5" gives "$$" and "5".
				case U0:
					switch (t) {
						case Character.UPPERCASE_LETTER:
						case Character.LOWERCASE_LETTER:
						case Character.TITLECASE_LETTER:
						case Character.MODIFIER_LETTER:
						case Character.OTHER_LETTER:
							rules.state = CharState.L0;
							performed = BreakAction.switch_word;
							break;
						case Character.DECIMAL_DIGIT_NUMBER:
						case Character.LETTER_NUMBER:
						case Character.OTHER_NUMBER:
							rules.state = CharState.N0;
							performed = BreakAction.switch_word;
							break;
						case Character.SPACE_SEPARATOR:
						case Character.LINE_SEPARATOR:
						case Character.PARAGRAPH_SEPARATOR:
							rules.state = CharState.O0;
							performed = BreakAction.end_word;
							break;
						default:
							performed = BreakAction.nop;
					}
					break;
				// P0 is a punctuation run split off a word. Further punctuation stays in it, e.g.
				// "ab!!c" gives "ab", "!!", "c".
				case P0:
					switch (t) {
						case Character.UPPERCASE_LETTER:
						case Character.LOWERCASE_LETTER:
						case Character.TITLECASE_LETTER:
						case Character.MODIFIER_LETTER:
						case Character.OTHER_LETTER:
							rules.state = CharState.L0;
							performed = BreakAction.switch_word;
							break;
						case Character.DECIMAL_DIGIT_NUMBER:
						case Character.LETTER_NUMBER:
						case Character.OTHER_NUMBER:
							rules.state = CharState.N0;
							performed = BreakAction.switch_word;
							break;
						case Character.SPACE_SEPARATOR:
						case Character.LINE_SEPARATOR:
						case Character.PARAGRAPH_SEPARATOR:
							rules.state = CharState.O0;
							performed = BreakAction.end_word;
							break;
						case Character.DASH_PUNCTUATION:
						case Character.START_PUNCTUATION:
						case Character.END_PUNCTUATION:
						case Character.CONNECTOR_PUNCTUATION:
						case Character.OTHER_PUNCTUATION:
						case Character.INITIAL_QUOTE_PUNCTUATION:
						case Character.FINAL_QUOTE_PUNCTUATION:
							rules.state = CharState.P0;
							performed = BreakAction.nop;
							break;
						default:
							rules.state = CharState.U0;
							performed = BreakAction.switch_word;
					}
					break;
				// L0 means exactly one letter so far. These character checks run before the
				// category switch because apostrophes, '.', '/' and 'u' would otherwise be classed
				// as punctuation or plain letters.
				case L0:
					if (apostrophe.equals(cur) || modifierApostrophe.equals(cur) || rightSingleQuote.equals(cur)) {
						rules.state = CharState.L2;
						performed = BreakAction.nop;
						break;
					}
					// A dot or slash after a single letter is kept inside the word. For "e.g. x":
					// 'e' opens at 0, '.' goes to L4, 'g' to L1, and the second '.' moves to P0
					// with switch_word. The result is "e.g", ".", "x".
					if (dot.equals(cur) || slash.equals(cur)) {
						rules.state = CharState.L4;
						performed = BreakAction.nop;
						break;						
					}
					// A 'u' or 'U' as the second letter goes to L5, which differs from L1 only in
					// sending a following apostrophe to L2.
					if (lowerU.equals(cur) || upperU.equals(cur)) {
						rules.state = CharState.L5;
						performed = BreakAction.nop;
						break;
					}
					// A second letter moves to L1. A dash after one letter is held in L4, and
					// other punctuation splits into P0. Digits and everything else fall to default
					// and split into U0.
					switch (t) {
						case Character.UPPERCASE_LETTER:
						case Character.LOWERCASE_LETTER:
						case Character.TITLECASE_LETTER:
						case Character.MODIFIER_LETTER:
						case Character.OTHER_LETTER:
							rules.state = CharState.L1;
							performed = BreakAction.nop;
							break;
						case Character.SPACE_SEPARATOR:
						case Character.LINE_SEPARATOR:
						case Character.PARAGRAPH_SEPARATOR:
							rules.state = CharState.O0;
							performed = BreakAction.end_word;
							break;
						case Character.DASH_PUNCTUATION:
							rules.state = CharState.L4;
							performed = BreakAction.nop;
							break;
						case Character.START_PUNCTUATION:
						case Character.END_PUNCTUATION:
						case Character.CONNECTOR_PUNCTUATION:
						case Character.OTHER_PUNCTUATION:
						case Character.INITIAL_QUOTE_PUNCTUATION:
						case Character.FINAL_QUOTE_PUNCTUATION:
							rules.state = CharState.P0;
							performed = BreakAction.switch_word;
							break;
						default:
							rules.state = CharState.U0;
							performed = BreakAction.switch_word;
					}
					break;
				// L1 means two or more letters. An apostrophe, slash or dash moves to L3, where
				// the connector is pending until the next character decides whether it stays.
				case L1:
					if (apostrophe.equals(cur) || modifierApostrophe.equals(cur) || rightSingleQuote.equals(cur) || slash.equals(cur)) {
						rules.state = CharState.L3;
						performed = BreakAction.nop;
						break;
					}
					switch (t) {
						case Character.UPPERCASE_LETTER:
						case Character.LOWERCASE_LETTER:
						case Character.TITLECASE_LETTER:
						case Character.MODIFIER_LETTER:
						case Character.OTHER_LETTER:
							performed = BreakAction.nop;
							break;
						case Character.SPACE_SEPARATOR:
						case Character.LINE_SEPARATOR:
						case Character.PARAGRAPH_SEPARATOR:
							rules.state = CharState.O0;
							performed = BreakAction.end_word;
							break;
						case Character.DASH_PUNCTUATION:
							rules.state = CharState.L3;
							performed = BreakAction.nop;
							break;
						case Character.START_PUNCTUATION:
						case Character.END_PUNCTUATION:
						case Character.CONNECTOR_PUNCTUATION:
						case Character.OTHER_PUNCTUATION:
						case Character.INITIAL_QUOTE_PUNCTUATION:
						case Character.FINAL_QUOTE_PUNCTUATION:
							rules.state = CharState.P0;
							performed = BreakAction.switch_word;
							break;
						default:
							rules.state = CharState.U0;
							performed = BreakAction.switch_word;
					}
					break;
				// L2 is an apostrophe after a one-letter prefix. A letter splits right after the
				// apostrophe: "l'eau" gives substring(0,2) "l'" and then "eau". Whitespace cancels
				// the word, so "d' x" adds nothing for "d'".
				case L2:
					switch (t) {
						case Character.UPPERCASE_LETTER:
						case Character.LOWERCASE_LETTER:
						case Character.TITLECASE_LETTER:
						case Character.MODIFIER_LETTER:
						case Character.OTHER_LETTER:
							rules.state = CharState.L1;
							performed = BreakAction.switch_word;
							break;
						case Character.SPACE_SEPARATOR:
						case Character.LINE_SEPARATOR:
						case Character.PARAGRAPH_SEPARATOR:
							rules.state = CharState.O0;
							performed = BreakAction.cancel_word;
							break;
						case Character.DASH_PUNCTUATION:
						case Character.START_PUNCTUATION:
						case Character.END_PUNCTUATION:
						case Character.CONNECTOR_PUNCTUATION:
						case Character.OTHER_PUNCTUATION:
						case Character.INITIAL_QUOTE_PUNCTUATION:
						case Character.FINAL_QUOTE_PUNCTUATION:
							rules.state = CharState.P0;
							performed = BreakAction.switch_word;
							break;
						default:
							rules.state = CharState.U0;
							performed = BreakAction.nop;
					}
					break;
				// L3 resolves the pending connector. A letter rejoins, so "don't" stays whole.
				// Whitespace drops it: for "dogs' x" at i=5, end_word_prev adds substring(0,4),
				// which is "dogs". Punctuation keeps it on the previous word. Default drops it
				// from both pieces: "ab-$" gives "ab" and "$".
				case L3:
					switch (t) {
						case Character.UPPERCASE_LETTER:
						case Character.LOWERCASE_LETTER:
						case Character.TITLECASE_LETTER:
						case Character.MODIFIER_LETTER:
						case Character.OTHER_LETTER:
							rules.state = CharState.L1;
							performed = BreakAction.nop;
							break;
						case Character.DECIMAL_DIGIT_NUMBER:
						case Character.LETTER_NUMBER:
						case Character.OTHER_NUMBER:
							rules.state = CharState.L6;
							performed = BreakAction.nop;
							break;
						case Character.SPACE_SEPARATOR:
						case Character.LINE_SEPARATOR:
						case Character.PARAGRAPH_SEPARATOR:
							rules.state = CharState.O0;
							performed = BreakAction.end_word_prev;
							break;
						case Character.DASH_PUNCTUATION:
						case Character.START_PUNCTUATION:
						case Character.END_PUNCTUATION:
						case Character.CONNECTOR_PUNCTUATION:
						case Character.OTHER_PUNCTUATION:
						case Character.INITIAL_QUOTE_PUNCTUATION:
						case Character.FINAL_QUOTE_PUNCTUATION:
							rules.state = CharState.P0;
							performed = BreakAction.switch_word;
							break;
						default:
							rules.state = CharState.U0;
							performed = BreakAction.switch_word_prev;
					}
					break;
				// L4 and L6 follow a connector after one letter, or a digit inside a word. Unlike
				// L3, whitespace uses plain end_word, so "a- x" keeps the dash and yields "a-".
				case L4:
				case L6:
					switch (t) {
						case Character.UPPERCASE_LETTER:
						case Character.LOWERCASE_LETTER:
						case Character.TITLECASE_LETTER:
						case Character.MODIFIER_LETTER:
						case Character.OTHER_LETTER:
							rules.state = CharState.L1;
							performed = BreakAction.nop;
							break;
						case Character.DECIMAL_DIGIT_NUMBER:
						case Character.LETTER_NUMBER:
						case Character.OTHER_NUMBER:
							rules.state = CharState.L6;
							performed = BreakAction.nop;
							break;
						case Character.SPACE_SEPARATOR:
						case Character.LINE_SEPARATOR:
						case Character.PARAGRAPH_SEPARATOR:
							rules.state = CharState.O0;
							performed = BreakAction.end_word;
							break;
						case Character.DASH_PUNCTUATION:
						case Character.START_PUNCTUATION:
						case Character.END_PUNCTUATION:
						case Character.CONNECTOR_PUNCTUATION:
						case Character.OTHER_PUNCTUATION:
						case Character.INITIAL_QUOTE_PUNCTUATION:
						case Character.FINAL_QUOTE_PUNCTUATION:
							rules.state = CharState.P0;
							performed = BreakAction.switch_word;
							break;
						default:
							rules.state = CharState.U0;
							performed = BreakAction.switch_word;
					}
					break;
				// L5 behaves like L1 for letters, whitespace and other characters. A dash or slash
				// here splits into P0 rather than being held.
				case L5:
					if (apostrophe.equals(cur) || modifierApostrophe.equals(cur) || rightSingleQuote.equals(cur)) {
						rules.state = CharState.L2;
						performed = BreakAction.nop;
						break;
					}
					switch (t) {
						case Character.UPPERCASE_LETTER:
						case Character.LOWERCASE_LETTER:
						case Character.TITLECASE_LETTER:
						case Character.MODIFIER_LETTER:
						case Character.OTHER_LETTER:
							rules.state = CharState.L1;
							performed = BreakAction.nop;
							break;
						case Character.SPACE_SEPARATOR:
						case Character.LINE_SEPARATOR:
						case Character.PARAGRAPH_SEPARATOR:
							rules.state = CharState.O0;
							performed = BreakAction.end_word;
							break;
						case Character.DASH_PUNCTUATION:
						case Character.START_PUNCTUATION:
						case Character.END_PUNCTUATION:
						case Character.CONNECTOR_PUNCTUATION:
						case Character.OTHER_PUNCTUATION:
						case Character.INITIAL_QUOTE_PUNCTUATION:
						case Character.FINAL_QUOTE_PUNCTUATION:
							rules.state = CharState.P0;
							performed = BreakAction.switch_word;
							break;
						default:
							rules.state = CharState.U0;
							performed = BreakAction.switch_word;
					}
					break;
				// N0 is a run of digits. '.', ',' and '%' are OTHER_PUNCTUATION, so without these
				// checks ahead of the switch they would split the number into P0.
				case N0:
					if (dot.equals(cur) || comma.equals(cur)) {
						rules.state = CharState.N1;
						performed = BreakAction.nop;
						break;
					} else if (pct.equals(cur)) {
						rules.state = CharState.N3;
						performed = BreakAction.nop;
						break;
					} switch (t) {
						// A currency symbol directly after digits stays in the number and closes
						// it in N3.
						case Character.CURRENCY_SYMBOL:
							rules.state = CharState.N3;
							performed = BreakAction.nop;
							break;
						case Character.DECIMAL_DIGIT_NUMBER:
						case Character.LETTER_NUMBER:
						case Character.OTHER_NUMBER:
							rules.state = CharState.N0;
							performed = BreakAction.nop;
							break;
						case Character.SPACE_SEPARATOR:
						case Character.LINE_SEPARATOR:
						case Character.PARAGRAPH_SEPARATOR:
							rules.state = CharState.O0;
							performed = BreakAction.end_word;
							break;
						case Character.DASH_PUNCTUATION:
						case Character.START_PUNCTUATION:
						case Character.END_PUNCTUATION:
						case Character.CONNECTOR_PUNCTUATION:
						case Character.OTHER_PUNCTUATION:
						case Character.INITIAL_QUOTE_PUNCTUATION:
						case Character.FINAL_QUOTE_PUNCTUATION:
							rules.state = CharState.P0;
							performed = BreakAction.switch_word;
							break;
						default:
							rules.state = CharState.U0;
							performed = BreakAction.switch_word;
					}
					break;
				// N1 is a separator just after digits. Whitespace drops it: "12. x" yields "12".
				// Punctuation keeps it on the number, and a letter falls to default and splits
				// into U0.
				case N1:
					switch (t) {
						case Character.DECIMAL_DIGIT_NUMBER:
						case Character.LETTER_NUMBER:
						case Character.OTHER_NUMBER:
							rules.state = CharState.N2;
							performed = BreakAction.nop;
							break;
						case Character.SPACE_SEPARATOR:
						case Character.LINE_SEPARATOR:
						case Character.PARAGRAPH_SEPARATOR:
							rules.state = CharState.O0;
							performed = BreakAction.end_word_prev;
							break;
						case Character.DASH_PUNCTUATION:
						case Character.START_PUNCTUATION:
						case Character.END_PUNCTUATION:
						case Character.CONNECTOR_PUNCTUATION:
						case Character.OTHER_PUNCTUATION:
						case Character.INITIAL_QUOTE_PUNCTUATION:
						case Character.FINAL_QUOTE_PUNCTUATION:
							rules.state = CharState.P0;
							performed = BreakAction.switch_word;
							break;
						default:
							rules.state = CharState.U0;
							performed = BreakAction.switch_word;
					}
					break;
				// N2 is digits after a separator. Whitespace does not end the word yet but goes to
				// N4, so that a following '%' or currency symbol can still attach.
				case N2:
					if (pct.equals(cur)) {
						rules.state = CharState.N3;
						performed = BreakAction.nop;
						break;
					}
					switch (t) {
						case Character.CURRENCY_SYMBOL:
							rules.state = CharState.N3;
							performed = BreakAction.nop;
							break;
						case Character.DECIMAL_DIGIT_NUMBER:
						case Character.LETTER_NUMBER:
						case Character.OTHER_NUMBER:
							rules.state = CharState.N2;
							performed = BreakAction.nop;
							break;
						case Character.SPACE_SEPARATOR:
						case Character.LINE_SEPARATOR:
						case Character.PARAGRAPH_SEPARATOR:
							rules.state = CharState.N4;
							performed = BreakAction.nop;
							break;
						case Character.DASH_PUNCTUATION:
						case Character.START_PUNCTUATION:
						case Character.END_PUNCTUATION:
						case Character.CONNECTOR_PUNCTUATION:
						case Character.OTHER_PUNCTUATION:
						case Character.INITIAL_QUOTE_PUNCTUATION:
						case Character.FINAL_QUOTE_PUNCTUATION:
							rules.state = CharState.P0;
							performed = BreakAction.switch_word;
							break;
						default:
							rules.state = CharState.U0;
							performed = BreakAction.switch_word;
					}
					break;
				// N3 follows a '%' or currency symbol. Nothing extends the word further, so a
				// letter or digit starts a new one.
				case N3:
					switch (t) {
						case Character.UPPERCASE_LETTER:
						case Character.LOWERCASE_LETTER:
						case Character.TITLECASE_LETTER:
						case Character.MODIFIER_LETTER:
						case Character.OTHER_LETTER:
							rules.state = CharState.L0;
							performed = BreakAction.switch_word;
							break;
						case Character.DECIMAL_DIGIT_NUMBER:
						case Character.LETTER_NUMBER:
						case Character.OTHER_NUMBER:
							rules.state = CharState.N0;
							performed = BreakAction.switch_word;
							break;
						case Character.SPACE_SEPARATOR:
						case Character.LINE_SEPARATOR:
						case Character.PARAGRAPH_SEPARATOR:
							rules.state = CharState.O0;
							performed = BreakAction.end_word;
							break;
						case Character.DASH_PUNCTUATION:
						case Character.START_PUNCTUATION:
						case Character.END_PUNCTUATION:
						case Character.CONNECTOR_PUNCTUATION:
						case Character.OTHER_PUNCTUATION:
						case Character.INITIAL_QUOTE_PUNCTUATION:
						case Character.FINAL_QUOTE_PUNCTUATION:
							rules.state = CharState.P0;
							performed = BreakAction.switch_word;
							break;
						default:
							rules.state = CharState.U0;
							performed = BreakAction.switch_word;
					}
					break;
				// N4 is a pending space after decimal digits. "12.5 %" stays one word "12.5 %".
				// For "1.5 kg", 'k' at i=4 gives switch_word_prev, which adds substring(0,3) "1.5"
				// and opens "kg" at 4.
				case N4:
					if (Character.valueOf('%').equals(cur)) {
						rules.state = CharState.N3;
						performed = BreakAction.nop;
						break;
					}
					switch (t) {
						case Character.UPPERCASE_LETTER:
						case Character.LOWERCASE_LETTER:
						case Character.TITLECASE_LETTER:
						case Character.MODIFIER_LETTER:
						case Character.OTHER_LETTER:
							rules.state = CharState.L0;
							// The _prev action keeps the pending space out of both the number and
							// the new word.
							performed = BreakAction.switch_word_prev;
							break;
						case Character.CURRENCY_SYMBOL:
							rules.state = CharState.N3;
							performed = BreakAction.nop;
							break;
						case Character.DECIMAL_DIGIT_NUMBER:
						case Character.LETTER_NUMBER:
						case Character.OTHER_NUMBER:
							rules.state = CharState.N0;
							performed = BreakAction.switch_word_prev;
							break;
						case Character.SPACE_SEPARATOR:
						case Character.LINE_SEPARATOR:
						case Character.PARAGRAPH_SEPARATOR:
							rules.state = CharState.O0;
							// A second whitespace after the pending one ends the number without
							// its trailing space.
							performed = BreakAction.end_word_prev;
							break;
						case Character.DASH_PUNCTUATION:
						case Character.START_PUNCTUATION:
						case Character.END_PUNCTUATION:
						case Character.CONNECTOR_PUNCTUATION:
						case Character.OTHER_PUNCTUATION:
						case Character.INITIAL_QUOTE_PUNCTUATION:
						case Character.FINAL_QUOTE_PUNCTUATION:
							rules.state = CharState.P0;
							performed = BreakAction.switch_word;
							break;
						default:
							rules.state = CharState.U0;
							performed = BreakAction.switch_word_prev;
					}
					break;
				default:
					performed = null;
			}
			// The "_prev" actions end the word one character before the current one.
			switch (performed) {
				// Relies on `shift` being -1 here, since start_word is only chosen from O0.
				case start_word:
					shift = i;
					break;
				// The word is [shift, i), so the current whitespace character is excluded.
				case end_word:
					result.add(val.substring(shift, i));
					shift = -1;
					break;
				// Also excludes char i-1, the pending connector, separator or space held by L3, N1
				// or N4.
				case end_word_prev:
					result.add(val.substring(shift, i - 1));
					shift = -1;
					break;
				// The current character ends one word and opens the next in the same step.
				case switch_word:
					result.add(val.substring(shift, i));
					shift = i;
					break;
				// Char i-1 goes into neither word, while the new word still starts at i.
				case switch_word_prev:
					result.add(val.substring(shift, i-1));
					shift = i;
					break;
				// Discards the open word without adding anything.
				case cancel_word:
					shift = -1;
					break;
				case nop:
					break;
			}
	    }
		// A word still open at the end is closed with everything after `shift`, pending characters
		// included. A trailing "dogs'" keeps its apostrophe, while "dogs' x" loses it.
		if (shift != -1) {
			result.add(val.substring(shift, val.length()));
		}
		// Empty or whitespace-only input returns an empty list.
		return result;
	}
}
