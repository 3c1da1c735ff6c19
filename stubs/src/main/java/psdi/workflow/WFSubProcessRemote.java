// Stand-in for the host's host framework (WFSubProcessRemote): written from the callers in the program.
package psdi.workflow;

public interface WFSubProcessRemote extends psdi.mbo.MboRemote
{
}
