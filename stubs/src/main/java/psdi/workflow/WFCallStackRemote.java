// Stand-in for the host's host framework (WFCallStackRemote): written from the callers in the program.
package psdi.workflow;

public interface WFCallStackRemote extends psdi.mbo.MboRemote
{
}
