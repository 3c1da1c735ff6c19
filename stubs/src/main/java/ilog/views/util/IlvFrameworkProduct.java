// Stand-in for the host's diagram and Gantt renderer library (IlvFrameworkProduct): written from the callers in the part folders.
package ilog.views.util;

public class IlvFrameworkProduct
{

    public static java.lang.Object getBuildNumber()
    {
        return null;
    }

    public static java.lang.Object getMinorVersion()
    {
        return null;
    }

    public static java.lang.Object getPatchLevel()
    {
        return null;
    }

    public static java.lang.Object getReleaseDate()
    {
        return null;
    }

    public static java.lang.Object getSubMinorVersion()
    {
        return null;
    }

    public static boolean getVersion()
    {
        return false;
    }
}
