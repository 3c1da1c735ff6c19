// Stand-in for the host's host framework (FldPromoteDefaultLocation): written from the callers in the program.
package psdi.app.dpldasset;

public class FldPromoteDefaultLocation extends psdi.mbo.MboValueAdapter
{

    protected java.lang.String buildListCriteria() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public void appendClauseToSb(java.lang.StringBuilder sb, java.lang.String clause) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public FldPromoteDefaultLocation(psdi.mbo.MboValue mbv) throws psdi.util.MXException
    {
        super(mbv);
    }
}
