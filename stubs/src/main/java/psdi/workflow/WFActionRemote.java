// Stand-in for the host's host framework (WFActionRemote): written from the callers in the program.
package psdi.workflow;

public interface WFActionRemote extends psdi.mbo.MboRemote
{
}
