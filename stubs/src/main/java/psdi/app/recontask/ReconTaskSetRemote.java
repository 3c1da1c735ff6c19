// Stand-in for the host's host framework (ReconTaskSetRemote): written from the callers in the part folders.
package psdi.app.recontask;

public interface ReconTaskSetRemote extends psdi.mbo.MboSetRemote
{
}
