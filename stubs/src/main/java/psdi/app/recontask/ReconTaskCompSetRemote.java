// Stand-in for the host's host framework (ReconTaskCompSetRemote): written from the callers in the program.
package psdi.app.recontask;

public interface ReconTaskCompSetRemote extends psdi.mbo.MboSetRemote
{
}
