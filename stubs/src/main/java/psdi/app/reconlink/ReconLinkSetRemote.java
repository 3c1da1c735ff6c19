// Stand-in for the host's host framework (ReconLinkSetRemote): written from the callers in the part folders.
package psdi.app.reconlink;

public interface ReconLinkSetRemote extends psdi.mbo.MboSetRemote
{
}
