// Stand-in for the host's host framework (WFRevision): a row of WFREVISION, the revision REVISION of MAINPROCESS running
// PROCESSNAME's revision PROCESSREV.
package psdi.workflow;

public class WFRevision extends psdi.mbo.Mbo
{

    public WFRevision(psdi.mbo.MboSet ms)
    {
        super(ms);
    }
}
