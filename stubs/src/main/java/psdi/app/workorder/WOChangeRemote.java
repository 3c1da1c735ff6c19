// Stand-in for the host's host framework (WOChangeRemote): written from the callers in the program.
package psdi.app.workorder;

public interface WOChangeRemote extends psdi.app.workorder.WORemote
{
}
