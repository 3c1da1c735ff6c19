// Stand-in for the host's host framework (WorkLogRemote): written from the callers in the program.
package psdi.app.ticket;

public interface WorkLogRemote extends psdi.mbo.MboRemote
{
}
