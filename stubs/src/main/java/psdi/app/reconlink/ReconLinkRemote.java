// Stand-in for the host's host framework (ReconLinkRemote): written from the callers in the program.
package psdi.app.reconlink;

public interface ReconLinkRemote extends psdi.mbo.MboRemote
{
}
