// Stand-in for the host's outside server or library (SKDBidiUtil): written from the callers in the part folders.
package com.ibm.tivoli.maximo.skd.applet.util;

public class SKDBidiUtil
{

    public static java.lang.String htmlTableTooltip(java.lang.Object p0, boolean p1, java.lang.String p2, java.lang.String p3, boolean p4, java.lang.String p5, java.lang.Object[] p6)
    {
        return null;
    }
}
