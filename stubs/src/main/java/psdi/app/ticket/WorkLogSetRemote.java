// Stand-in for the host's host framework (WorkLogSetRemote): written from the callers in the program.
package psdi.app.ticket;

public interface WorkLogSetRemote extends psdi.mbo.MboSetRemote
{
}
