// Stand-in for the host's diagram and Gantt renderer library (IlvProductUtil): written from the callers in the program.
// The library's registration is a licence check; the stand-in holds no licence, so it always refuses.
package ilog.views.util;

public class IlvProductUtil
{

    public static void registerApplication(java.lang.String applicationName)
    {
        throw new IllegalStateException("no licence to register the application " + applicationName);
    }
}
