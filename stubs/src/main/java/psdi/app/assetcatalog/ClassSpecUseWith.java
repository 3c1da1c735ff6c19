// Stand-in for the host's host framework (ClassSpecUseWith): written from the callers in the program.
package psdi.app.assetcatalog;

public class ClassSpecUseWith extends psdi.mbo.Mbo implements psdi.app.assetcatalog.ClassSpecUseWithRemote
{

    public ClassSpecUseWith(psdi.mbo.MboSet ms)
    {
        super(ms);
    }
}
