// Stand-in for the name reconciliation service's Guid: the global id of a registered resource, in its text form.
package com.ibm.tivoli.namereconciliation.guid;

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
