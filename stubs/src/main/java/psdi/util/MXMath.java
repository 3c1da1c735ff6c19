// Stand-in for the host's host framework (MXMath): written from the callers in the part folders.
package psdi.util;

public class MXMath
{

    public static byte[] multiply(double p0, double p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }
}
