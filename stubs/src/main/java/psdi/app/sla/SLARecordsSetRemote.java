// Stand-in for the host's host framework (SLARecordsSetRemote): written from the callers in the program.
package psdi.app.sla;

public interface SLARecordsSetRemote extends psdi.mbo.MboSetRemote
{
}
