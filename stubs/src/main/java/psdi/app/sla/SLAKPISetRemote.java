// Stand-in for the host's host framework (SLAKPISetRemote): written from the callers in the program.
package psdi.app.sla;

public interface SLAKPISetRemote extends psdi.mbo.MboSetRemote
{
}
