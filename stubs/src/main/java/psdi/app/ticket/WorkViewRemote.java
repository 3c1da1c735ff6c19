// Stand-in for the host's host framework (WorkViewRemote): written from the callers in the program.
package psdi.app.ticket;

public interface WorkViewRemote extends psdi.mbo.MboRemote
{
}
