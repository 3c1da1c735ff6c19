// Stand-in for the host's host framework (ClassSpec): written from the callers in the part folders.
package psdi.app.assetcatalog;

public class ClassSpec extends psdi.mbo.Mbo implements psdi.app.assetcatalog.ClassSpecRemote
{

    /** the classification the specification belongs to: its owner, else the one its CLASSSTRUCTUREID names */
    public psdi.app.assetcatalog.ClassStructure getClassStructure() throws psdi.util.MXException, java.rmi.RemoteException
    {
        if (getOwner() instanceof psdi.app.assetcatalog.ClassStructure)
            return (psdi.app.assetcatalog.ClassStructure) getOwner();
        return (psdi.app.assetcatalog.ClassStructure) getMboSet("$classstructure", "CLASSSTRUCTURE", "classstructureid = :classstructureid").getMbo(0);
    }

    /** a new specification of a classification takes the classification's id */
    public void add() throws psdi.util.MXException, java.rmi.RemoteException
    {
        super.add();
        if (getOwner() instanceof psdi.app.assetcatalog.ClassStructure)
            setValue("CLASSSTRUCTUREID", getOwner().getString("CLASSSTRUCTUREID"), NOACCESSCHECK);
    }

    /** a new specification saved that applies down the hierarchy (APPLYDOWNHIER) comes down to each child classification
     *  (applyDownHierarchy) */
    protected void save() throws psdi.util.MXException, java.rmi.RemoteException
    {
        super.save();
        if (!toBeAdded() || !getBoolean("APPLYDOWNHIER"))
            return;
        psdi.app.assetcatalog.ClassStructure classStructure = getClassStructure();
        psdi.mbo.MboSetRemote children = classStructure == null ? null : classStructure.getMboSet("$CHILDREN", "CLASSSTRUCTURE", "parent = :classstructureid");
        for (int i = 0; children != null && children.getMbo(i) != null; i++)
            ((psdi.app.assetcatalog.ClassStructure) children.getMbo(i)).applyDownHierarchy(this);
    }

    public ClassSpec(psdi.mbo.MboSet p0)
    {
        super(p0);
    }
}
