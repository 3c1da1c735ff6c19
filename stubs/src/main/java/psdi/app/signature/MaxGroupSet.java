// Stand-in for the host's host framework (MaxGroupSet): written from the callers in the part folders.
package psdi.app.signature;

public class MaxGroupSet extends psdi.mbo.MboSet
{

    public void addSubQbe(java.lang.String p0, java.lang.String[] p1, java.lang.String p2) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public MaxGroupSet(psdi.mbo.MboServerInterface p0)
    {
        super(p0);
    }
}
