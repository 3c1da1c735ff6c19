// Stand-in for the host's host framework (WOReleaseSetRemote): written from the callers in the program.
package psdi.app.workorder;

public interface WOReleaseSetRemote extends psdi.app.workorder.WOSetRemote
{
}
