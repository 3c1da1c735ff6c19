// Stand-in for the host's host framework (WPMaterial): written from the callers in the program.
package psdi.app.workorder;

public class WPMaterial extends psdi.mbo.Mbo
{

    public WPMaterial(psdi.mbo.MboSet ms)
    {
        super(ms);
    }
}
