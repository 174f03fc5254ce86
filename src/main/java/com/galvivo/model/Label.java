/*
 * A text label with a checked flag; commas and semicolons are removed from the text when it is
 * built, and a nested comparator orders labels by lowercased text.
 */
package com.galvivo.model;

import java.util.Comparator;

public class Label {

	public String text;
	public boolean checked;

    /**
     * text must be non-null; "a,b;c" is stored as "abc".
     */
    public Label(String text, boolean checked) {
    	if (text.contains(",") || text.contains(";"))
    		this.text = text.replace(",", "").replace(";", "");
    	else 
    		this.text = text;
        this.checked = checked;
    }
    
    @Override
    public String toString() {
        return text;
    }
    	
    public static class CaseInsensitiveComparator 
    implements Comparator {
    @Override
    public int compare(Object a, Object b) {
        return ((Label) a).text.toLowerCase()
           .compareTo(((Label) b).text.toLowerCase());
    	}
	}
}
