// Stand-in for the host's diagram and Gantt renderer library (IlvProductUtil): written from the callers in the part folders.
package ilog.views.util;

public class IlvProductUtil
{

    public static void registerApplication(java.lang.String p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}
