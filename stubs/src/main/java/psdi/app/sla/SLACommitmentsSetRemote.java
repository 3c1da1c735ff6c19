// Stand-in for the host's host framework (SLACommitmentsSetRemote): written from the callers in the program.
package psdi.app.sla;

public interface SLACommitmentsSetRemote extends psdi.mbo.MboSetRemote
{
}
