// Stand-in for the host's host framework (ReconCIResultSetRemote): written from the callers in the part folders.
package psdi.app.rcnresult.ci;

public interface ReconCIResultSetRemote extends psdi.mbo.MboSetRemote
{
}
