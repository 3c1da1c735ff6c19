// Stand-in for the host's host framework (SLASet): written from the callers in the program.
package psdi.app.sla;

public class SLASet extends psdi.mbo.MboSet implements psdi.app.sla.SLASetRemote
{

    public SLASet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }
}
