// Stand-in for the host's host framework (TKStatusSetRemote): written from the callers in the program.
package psdi.app.ticket;

public interface TKStatusSetRemote extends psdi.mbo.MboSetRemote
{
}
