// Stand-in for the host's host framework (OwnerHistoryRemote): written from the callers in the program.
package psdi.app.ticket;

public interface OwnerHistoryRemote extends psdi.mbo.MboRemote
{
}
