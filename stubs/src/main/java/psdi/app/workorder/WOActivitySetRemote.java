// Stand-in for the host's host framework (WOActivitySetRemote): written from the callers in the program.
package psdi.app.workorder;

public interface WOActivitySetRemote extends psdi.app.workorder.WOSetRemote
{
}
