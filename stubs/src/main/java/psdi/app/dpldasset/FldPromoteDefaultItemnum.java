// Stand-in for the host's host framework (FldPromoteDefaultItemnum): written from the callers in the program.
package psdi.app.dpldasset;

public class FldPromoteDefaultItemnum extends psdi.mbo.MboValueAdapter
{

    protected java.lang.String buildListCriteria() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public void appendClauseToSb(java.lang.StringBuilder sb, java.lang.String clause) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public FldPromoteDefaultItemnum(psdi.mbo.MboValue mbv)
    {
        super(mbv);
    }
}
