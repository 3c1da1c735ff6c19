// Stand-in for the host's host framework (Util): written from the callers in the part folders.
package psdi.iface.router;

public class Util
{

    public static byte[] getByteArrayFromInputStream(java.io.InputStream p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }
}
