// Stand-in for the host's host framework (WFRevision): written from the callers in the part folders.
package psdi.workflow;

public class WFRevision
{

    public void setValue(java.lang.String p0, long p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void setValue(java.lang.String p0, java.lang.String p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void setValue(java.lang.String p0, java.util.Date p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void setValue(java.lang.String p0, long p1, long p2) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}
