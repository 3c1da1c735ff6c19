// Stand-in for the host's host framework (SLAContractSet): written from the callers in the program.
package psdi.app.sla;

public class SLAContractSet extends psdi.mbo.MboSet implements psdi.app.sla.SLAContractSetRemote
{

    public SLAContractSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }
}
