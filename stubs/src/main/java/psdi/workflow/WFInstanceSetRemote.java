// Stand-in for the host's host framework (WFInstanceSetRemote): written from the callers in the program.
package psdi.workflow;

public interface WFInstanceSetRemote extends psdi.mbo.MboSetRemote
{
}
