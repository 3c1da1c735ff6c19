// Stand-in for the host's diagram and Gantt renderer library (IlvImageUtil): written from the callers in the program.
package ilog.views.util;

public class IlvImageUtil
{

    public static java.awt.Image getImageFromFile(java.lang.Class resourceClass, java.lang.String path) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }
}
