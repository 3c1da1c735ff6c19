// Stand-in for the host's outside library (Props): written from the callers in the part folders.
package com.collation.platform.util;

public class Props
{

    public static boolean getBooleanProperty(java.lang.String p0, boolean p1)
    {
        return false;
    }

    public static boolean getHome()
    {
        return false;
    }

    public static int getIntProperty(java.lang.String p0, int p1)
    {
        return 0;
    }

    public static java.lang.String getStringProperty(java.lang.String p0, java.lang.String p1)
    {
        return null;
    }
}
