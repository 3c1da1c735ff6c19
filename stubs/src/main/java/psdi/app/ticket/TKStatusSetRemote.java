// Stand-in for the host's host framework (TKStatusSetRemote): written from the callers in the part folders.
package psdi.app.ticket;

public interface TKStatusSetRemote extends psdi.mbo.MboSetRemote
{
}
