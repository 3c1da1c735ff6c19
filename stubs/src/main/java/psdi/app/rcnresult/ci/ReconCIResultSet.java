// Stand-in for the host's host framework (ReconCIResultSet): written from the callers in the program.
package psdi.app.rcnresult.ci;

public class ReconCIResultSet extends psdi.mbo.MboSet implements psdi.app.rcnresult.ci.ReconCIResultSetRemote
{

    public ReconCIResultSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }
}
