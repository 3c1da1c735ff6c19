// Stand-in for the host's host framework (WFRevisionSetRemote): written from the callers in the program.
package psdi.workflow;

public interface WFRevisionSetRemote extends psdi.mbo.MboSetRemote
{
}
