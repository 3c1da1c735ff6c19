// Stand-in for the host's outside server or library (QNameTable): written from the callers in the part folders.
package com.ibm.ws.webservices.engine.utils;

public class QNameTable
{

    public static javax.xml.namespace.QName createQName(java.lang.String p0, java.lang.String p1)
    {
        return null;
    }
}
