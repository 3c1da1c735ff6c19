// Stand-in for the host's host framework (ReconTaskLinkSetRemote): written from the callers in the program.
package psdi.app.recontask;

public interface ReconTaskLinkSetRemote extends psdi.mbo.MboSetRemote
{
}
