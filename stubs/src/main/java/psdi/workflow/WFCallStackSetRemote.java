// Stand-in for the host's host framework (WFCallStackSetRemote): written from the callers in the program.
package psdi.workflow;

public interface WFCallStackSetRemote extends psdi.mbo.MboSetRemote
{
}
