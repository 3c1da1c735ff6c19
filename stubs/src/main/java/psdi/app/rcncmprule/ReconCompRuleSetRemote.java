// Stand-in for the host's host framework (ReconCompRuleSetRemote): written from the callers in the program.
package psdi.app.rcncmprule;

public interface ReconCompRuleSetRemote extends psdi.mbo.MboSetRemote
{
}
