// Stand-in for the host's host framework (ReconLinkRuleSetRemote): written from the callers in the program.
package psdi.app.rcnlnkrule;

public interface ReconLinkRuleSetRemote extends psdi.mbo.MboSetRemote
{
}
