/*
 * Pair of a name and a DPI number, rendered for example as "DPI: name, 320".
 */
package com.galvivo.model;

public class DpiEntry
{
    private String name;
    private long dpi;

    public DpiEntry(String name, long dpi)
    {
        this.name = name;
        this.dpi = dpi;
    }

    public String getName()
    {
        return name;
    }

    public long getDpi()
    {
        return dpi;
    }

    @Override
    public String toString()
    {
        return String.format("DPI: %s, %s", name, dpi);
    }
}
