// Stand-in for the host's host framework (SLACommitmentsSetRemote): written from the callers in the part folders.
package psdi.app.sla;

public interface SLACommitmentsSetRemote extends psdi.mbo.MboSetRemote
{
}
