// Stand-in for the host's host framework (ReconLinkRuleSet): written from the callers in the program.
package psdi.app.rcnlnkrule;

public class ReconLinkRuleSet extends psdi.mbo.MboSet implements psdi.app.rcnlnkrule.ReconLinkRuleSetRemote
{

    public ReconLinkRuleSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }
}
