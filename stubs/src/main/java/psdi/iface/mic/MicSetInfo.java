// Stand-in for the host's host framework (MicSetInfo): written from the callers in the program.
package psdi.iface.mic;

public class MicSetInfo
{

    public java.lang.String getObjectName() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }
}
