// Stand-in for the host's host framework (SLARecordsSetRemote): written from the callers in the part folders.
package psdi.app.sla;

public interface SLARecordsSetRemote extends psdi.mbo.MboSetRemote
{
}
