// Stand-in for the host's outside server or library (TypeDesc): written from the callers in the program.
package com.ibm.ws.webservices.engine.description;

import java.util.ArrayList;
import java.util.HashMap;

/** The fields and options of a bean class that the web services engine writes and reads. */
public class TypeDesc
{
    private final Class javaClass;
    private final ArrayList<FieldDesc> fields = new ArrayList<FieldDesc>();
    private final HashMap<String, String> options = new HashMap<String, String>();

    public void addFieldDesc(com.ibm.ws.webservices.engine.description.FieldDesc field)
    {
        fields.add(field);
    }

    public void setOption(java.lang.String name, java.lang.String value)
    {
        options.put(name, value);
    }

    public TypeDesc(java.lang.Class beanClass)
    {
        javaClass = beanClass;
    }
}
