// Stand-in for the host's host framework (ClassAncestor): written from the callers in the program.
// A record of CLASSANCESTOR: a classification with one of its ancestors.
package psdi.app.assetcatalog;

public class ClassAncestor extends psdi.mbo.Mbo
{

    public ClassAncestor(psdi.mbo.MboSet ms)
    {
        super(ms);
    }
}
