// Stand-in for the host's host framework (TKStatusRemote): written from the callers in the program.
package psdi.app.ticket;

public interface TKStatusRemote extends psdi.mbo.MboRemote
{
}
