// Stand-in for the host's host framework (ActCISet): written from the callers in the part folders.
package psdi.app.actualci;

public class ActCISet extends psdi.mbo.MboSet implements psdi.app.actualci.ActCISetRemote
{

    public void createAuthorizedCIs(java.util.Vector p0, boolean p1, java.lang.String p2) throws java.rmi.RemoteException, psdi.util.MXException
    {
    }

    protected void createAuthorizedCIs(int p0, java.util.Vector p1, java.lang.String p2) throws psdi.util.MXApplicationException, java.rmi.RemoteException, psdi.util.MXException
    {
    }

    public void createAuthorizedCIs(java.util.Vector p0, boolean p1, boolean p2, java.lang.String p3, java.lang.String p4) throws java.rmi.RemoteException, psdi.util.MXException
    {
    }
    protected java.lang.String toEmailAddr;
    protected java.util.Vector Selected;
    protected boolean copyAttributes;

    public ActCISet(psdi.mbo.MboServerInterface p0)
    {
        super(p0);
    }
}
