// Stand-in for the host's host framework (SLACommitmentsSet): written from the callers in the program.
package psdi.app.sla;

public class SLACommitmentsSet extends psdi.mbo.MboSet implements psdi.app.sla.SLACommitmentsSetRemote
{

    public SLACommitmentsSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }
}
