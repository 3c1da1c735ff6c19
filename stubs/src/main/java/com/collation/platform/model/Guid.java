// Stand-in for the configuration database's Guid: the global id of a model object, in its text form.
package com.collation.platform.model;

public class Guid
{
    private final String text;

    public Guid(String text) throws GuidFormatException
    {
        if (text == null || text.trim().isEmpty())
            throw new GuidFormatException();
        this.text = text.trim();
    }

    public String toString()
    {
        return text;
    }
}
