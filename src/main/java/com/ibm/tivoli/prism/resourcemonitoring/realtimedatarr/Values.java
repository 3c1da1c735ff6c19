package com.ibm.tivoli.prism.resourcemonitoring.realtimedatarr;

/**
 * One value of a type: when it was taken, the key of its row and the value.
 */
public class Values
{
    private long timestamp;
    private String key;
    private String value;

    public long getTimestamp()
    {
        return timestamp;
    }

    public void setTimestamp(long timestamp)
    {
        this.timestamp = timestamp;
    }

    public String getKey()
    {
        return key;
    }

    public void setKey(String key)
    {
        this.key = key;
    }

    public String getValue()
    {
        return value;
    }

    public void setValue(String value)
    {
        this.value = value;
    }
}
