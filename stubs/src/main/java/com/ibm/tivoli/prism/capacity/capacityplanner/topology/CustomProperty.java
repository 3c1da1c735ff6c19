// Stand-in for the resource management server's custom property (CustomProperty): written from the callers in the program.
package com.ibm.tivoli.prism.capacity.capacityplanner.topology;

/** A property of a resource: its key and value. */
public class CustomProperty
{
    private final String key;
    private final String value;

    public CustomProperty(String key, String value)
    {
        this.key = key;
        this.value = value;
    }

    public java.lang.String getKey()
    {
        return key;
    }

    public java.lang.String getValue()
    {
        return value;
    }
}
