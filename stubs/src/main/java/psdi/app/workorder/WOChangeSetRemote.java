// Stand-in for the host's host framework (WOChangeSetRemote): written from the callers in the program.
package psdi.app.workorder;

public interface WOChangeSetRemote extends psdi.app.workorder.WOSetRemote
{
}
