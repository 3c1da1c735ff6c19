// Stand-in for the host's host framework (WFTransaction): written from the callers in the part folders.
package psdi.workflow;

public class WFTransaction
{

    public int getInt(java.lang.String p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return 0;
    }

    public java.lang.String getString(java.lang.String p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }
}
