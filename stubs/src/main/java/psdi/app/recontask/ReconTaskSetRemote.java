// Stand-in for the host's host framework (ReconTaskSetRemote): written from the callers in the program.
package psdi.app.recontask;

public interface ReconTaskSetRemote extends psdi.mbo.MboSetRemote
{
}
