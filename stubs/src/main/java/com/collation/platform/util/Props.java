// Stand-in for the host's outside library (Props): written from the callers in the program.
package com.collation.platform.util;

public class Props
{

    public static boolean getBooleanProperty(java.lang.String name, boolean defaultValue)
    {
        return false;
    }

    public static boolean getHome()
    {
        return false;
    }

    public static int getIntProperty(java.lang.String name, int defaultValue)
    {
        return 0;
    }

    public static java.lang.String getStringProperty(java.lang.String name, java.lang.String defaultValue)
    {
        return null;
    }
}
