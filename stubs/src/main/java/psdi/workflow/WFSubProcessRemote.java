// Stand-in for the host's host framework (WFSubProcessRemote): written from the callers in the part folders.
package psdi.workflow;

public interface WFSubProcessRemote extends psdi.mbo.MboRemote
{
}
