// Stand-in for the host's host framework (SLAContractSetRemote): written from the callers in the program.
package psdi.app.sla;

public interface SLAContractSetRemote extends psdi.mbo.MboSetRemote
{
}
