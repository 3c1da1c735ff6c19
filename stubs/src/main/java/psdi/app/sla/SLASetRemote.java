// Stand-in for the host's host framework (SLASetRemote): written from the callers in the part folders.
package psdi.app.sla;

public interface SLASetRemote extends psdi.mbo.MboSetRemote
{
}
