// Stand-in for the host's integration framework (Util): reads a response stream whole.
package psdi.iface.router;

public class Util
{

    public static byte[] getByteArrayFromInputStream(java.io.InputStream input) throws psdi.util.MXException, java.rmi.RemoteException
    {
        try
        {
            return input == null ? new byte[0] : input.readAllBytes();
        }
        catch (java.io.IOException e)
        {
            throw new psdi.util.MXSystemException("iface", "could_not_connect", e);
        }
    }
}
