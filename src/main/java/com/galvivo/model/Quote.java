package com.galvivo.model;

/**
 * A quotation and its author, as shown on the assistant's quote card.
 */
public class Quote {
    private final String text;
    private final String author;

    public Quote(String text, String author) {
        this.text = text;
        this.author = author;
    }

    public String getText() {
        return text;
    }

    public String getAuthor() {
        return author;
    }
}
