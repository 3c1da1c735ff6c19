// Stand-in for the host's host framework (ReconCompRuleSet): written from the callers in the program.
package psdi.app.rcncmprule;

public class ReconCompRuleSet extends psdi.mbo.MboSet implements psdi.app.rcncmprule.ReconCompRuleSetRemote
{

    public ReconCompRuleSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }
}
