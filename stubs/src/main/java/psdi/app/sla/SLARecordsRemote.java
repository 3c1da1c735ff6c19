// Stand-in for the host's host framework (SLARecordsRemote): written from the callers in the program.
package psdi.app.sla;

public interface SLARecordsRemote extends psdi.mbo.MboRemote
{
}
