// Stand-in for the host's host framework (ClassUseWith): an object a classification is used with (a CLASSUSEWITH record).
package psdi.app.assetcatalog;

public class ClassUseWith extends psdi.mbo.Mbo implements ClassUseWithRemote
{
    public ClassUseWith(psdi.mbo.MboSet ms)
    {
        super(ms);
    }
}
