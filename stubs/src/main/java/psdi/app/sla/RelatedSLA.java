// Stand-in for the host's host framework (RelatedSLA): written from the callers in the program.
package psdi.app.sla;

public class RelatedSLA extends psdi.mbo.Mbo implements psdi.app.sla.RelatedSLARemote
{

    public RelatedSLA(psdi.mbo.MboSet ms)
    {
        super(ms);
    }
}
