package com.galvivo.text;

import com.galvivo.core.AppComponents;
import com.galvivo.calib.NeuralNetworkManager;
import com.galvivo.text.stemming.engine.core.impl.Stemmer;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;

/** Parses a string into its individual stemmed words and filters out the stopwords. */
public class StopWordStemmer extends Stemmer {
	private HashSet<String> stopWords = new HashSet<>();
	
	/** Creates an instance of `StopWordStemmer` with the specified stopwords file. */
	public StopWordStemmer(String stopwords) throws IOException {
		NeuralNetworkManager c = AppComponents.neuralNetwork;
		BufferedReader mReader = c.openAsset(stopwords);
        String mLine;
        while ((mLine = mReader.readLine()) != null) {
        	// Each line becomes one stopword verbatim, with no trimming or lowercasing, and
        	// matching is exact.
        	this.stopWords.add(mLine);
        }
        mReader.close();
	}
	
	/** Stems a string and returns its individual words in a list. */
	public ArrayList<String> stemFiltered(String val) {
		WordSegmenter s = new WordSegmenter();
		// Lowercased with the default locale before segmenting, so stopwords only match if the
		// file is lowercase.
		val = val.toLowerCase();
		ArrayList<String> final_result = new ArrayList<String>();
		ArrayList<String> result = s.segment(val);
		for (String word : result) {
			// With no stopwords loaded nothing is filtered, not even one-character words or "...".
			if (this.stopWords.isEmpty() || (
					!this.stopWords.contains(word)	&& 
					word.length() != 1 && 			//Ignore 1-char words for stemming.
					!word.equals("..."))) {			//Ignore ...
				this.setCurrent(word);
				// The loop calls stem() exactly once per word.
				int incrA = 1;
		        while (incrA != 0) {
		            incrA--;
		            this.stem();
		        }
		        final_result.add(this.getCurrent());
			}
		}
		return final_result;
	}
}
