// Stand-in for the host's host framework (WFStopRemote): written from the callers in the program.
package psdi.workflow;

public interface WFStopRemote extends psdi.mbo.MboRemote
{
}
