// Stand-in for the host's host framework (WFStopSetRemote): written from the callers in the program.
package psdi.workflow;

public interface WFStopSetRemote extends psdi.mbo.MboSetRemote
{
}
