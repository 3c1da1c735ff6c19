// Stand-in for the host's diagram and Gantt renderer library (IlvFrameworkProduct): written from the callers in the program.
// It reports the stand-in's own version (1.0.0.0, build "stand-in"), not a release of the library.
package ilog.views.util;

public class IlvFrameworkProduct
{

    public static java.lang.Object getBuildNumber()
    {
        return "stand-in";
    }

    public static int getMinorVersion()
    {
        return 0;
    }

    public static int getPatchLevel()
    {
        return 0;
    }

    public static java.lang.Object getReleaseDate()
    {
        return "none";
    }

    public static int getSubMinorVersion()
    {
        return 0;
    }

    public static int getVersion()
    {
        return 1;
    }
}
