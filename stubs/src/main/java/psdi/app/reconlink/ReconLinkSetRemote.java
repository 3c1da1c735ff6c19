// Stand-in for the host's host framework (ReconLinkSetRemote): written from the callers in the program.
package psdi.app.reconlink;

public interface ReconLinkSetRemote extends psdi.mbo.MboSetRemote
{
}
