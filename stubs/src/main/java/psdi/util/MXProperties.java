// Stand-in for the host's host framework (MXProperties): written from the callers in the program.
package psdi.util;

public class MXProperties
{

    public static java.util.Properties loadProperties(java.io.FileInputStream input, boolean p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }
}
