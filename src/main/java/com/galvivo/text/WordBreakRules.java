package com.galvivo.text;

/** State of the word segmenter's machine and the boundary actions it emits (see WordSegmenter). */
public class WordBreakRules {
	/** What to do with the open word when a character is read. */
	public enum BreakAction {
		nop, start_word, end_word, end_word_prev, switch_word, switch_word_prev, cancel_word
	}

	/**
	 * Where the machine stands: O0 outside any word, U0 in a run of symbols, P0 in punctuation
	 * after a word, L0..L6 inside a word of letters, N0..N4 inside a number.
	 */
	public enum CharState {
		O0, U0, P0, L0, L1, L2, L3, L4, L5, L6, N0, N1, N2, N3, N4
	}

	/** The current state; WordSegmenter.segment resets it to O0 and moves it per character. */
	public CharState state = CharState.O0;
}
