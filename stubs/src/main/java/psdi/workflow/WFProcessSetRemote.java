// Stand-in for the host's host framework (WFProcessSetRemote): written from the callers in the program.
package psdi.workflow;

public interface WFProcessSetRemote extends psdi.mbo.MboSetRemote
{
}
