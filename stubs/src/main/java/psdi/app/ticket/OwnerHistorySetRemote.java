// Stand-in for the host's host framework (OwnerHistorySetRemote): written from the callers in the program.
package psdi.app.ticket;

public interface OwnerHistorySetRemote extends psdi.mbo.MboSetRemote
{
}
