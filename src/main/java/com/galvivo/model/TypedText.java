/*
 * Pairs an int type with a text in an immutable holder set once by the constructor.
 */
package com.galvivo.model;

public class TypedText {
    private final int type;
    private final String text;

    public TypedText(int type, String text) {
        this.type = type;
        this.text = text;
    }

    public int getType() {
        return type;
    }

    public String getText() {
        return text;
    }
}
