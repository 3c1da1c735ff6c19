// Stand-in for the host's host framework (FldPromoteDefaultLocation): written from the callers in the part folders.
package psdi.app.dpldasset;

public class FldPromoteDefaultLocation extends psdi.mbo.MboValueAdapter
{

    protected java.lang.String buildListCriteria() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public void appendClauseToSb(java.lang.StringBuilder p0, java.lang.String p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public FldPromoteDefaultLocation(psdi.mbo.MboValue p0) throws psdi.util.MXException
    {
        super(p0);
    }
}
