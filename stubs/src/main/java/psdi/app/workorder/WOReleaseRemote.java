// Stand-in for the host's host framework (WOReleaseRemote): written from the callers in the program.
package psdi.app.workorder;

public interface WOReleaseRemote extends psdi.app.workorder.WORemote
{
}
