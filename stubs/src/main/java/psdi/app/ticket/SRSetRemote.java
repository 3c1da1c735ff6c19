// Stand-in for the host's host framework (SRSetRemote): written from the callers in the program.
package psdi.app.ticket;

public interface SRSetRemote extends psdi.mbo.MboSetRemote
{
}
