// Stand-in for the host's host framework (WOSetRemote): written from the callers in the program.
package psdi.app.workorder;

public interface WOSetRemote extends psdi.mbo.MboSetRemote
{
}
