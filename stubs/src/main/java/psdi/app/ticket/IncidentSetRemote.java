// Stand-in for the host's host framework (IncidentSetRemote): written from the callers in the program.
package psdi.app.ticket;

public interface IncidentSetRemote extends psdi.mbo.MboSetRemote
{
}
