// Stand-in for the host's outside server or library (SimpleDeserializer): written from the callers in the program.
package com.ibm.ws.webservices.engine.encoding.ser;

/** Reads the XML Schema simple types. */
public class SimpleDeserializer
{
    /** An xsd:boolean: "true" or "1" (surrounding white space aside) is true, anything else false. */
    public static boolean parseboolean(java.lang.String text)
    {
        String s = text == null ? "" : text.trim();
        return s.equals("true") || s.equals("1");
    }
}
