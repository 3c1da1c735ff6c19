// Stand-in for the host's host framework (ReconCIResultSetRemote): written from the callers in the program.
package psdi.app.rcnresult.ci;

public interface ReconCIResultSetRemote extends psdi.mbo.MboSetRemote
{
}
