// Stand-in for the host's host framework (SLASetRemote): written from the callers in the program.
package psdi.app.sla;

public interface SLASetRemote extends psdi.mbo.MboSetRemote
{
}
