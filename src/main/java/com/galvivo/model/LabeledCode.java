/*
 * Holder for a title, a subtitle and a boxed Integer code, with toString giving "title" -
 * subtitle. The fields are package-visible and set by the constructor.
 */
package com.galvivo.model;

public final class LabeledCode
{
    String title;
    String subtitle;
    Integer code;

    public LabeledCode(String title, String subtitle, Integer code)
    {
        this.title = title;
        this.subtitle = subtitle;
        this.code = code;
    }

    public Integer getCode()
    {
        return code;
    }

    public String getTitle()
    {
        return title;
    }

    public String getSubtitle()
    {
        return subtitle;
    }

    @Override
    public String toString()
    {
        return String.format("\"%s\" - %s", title, subtitle);
    }
}
