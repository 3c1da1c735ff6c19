// Stand-in for the host's reconciliation link record (ReconLink): written from the callers in the program.
// A link that reconciliation made between a deployed asset and an asset.
package psdi.app.reconlink;

public class ReconLink extends psdi.mbo.Mbo implements ReconLinkRemote
{
    public ReconLink(psdi.mbo.MboSet ms)
    {
        super(ms);
    }
}
