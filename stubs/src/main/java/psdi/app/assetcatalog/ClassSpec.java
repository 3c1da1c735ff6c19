// Stand-in for the host's host framework (ClassSpec): written from the callers in the program.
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

    /** a new specification, as it is saved, is used with each object its classification is used with (CLASSUSEWITH): a row
     *  of each it has none of yet (CLASSSPECUSEWITH, of its section), which a CI's or asset's specification reads (CCICI) */
    public void appValidate() throws psdi.util.MXException, java.rmi.RemoteException
    {
        super.appValidate();
        psdi.app.assetcatalog.ClassStructure classStructure = toBeAdded() ? getClassStructure() : null;
        if (classStructure == null)
            return;
        psdi.mbo.MboSetRemote uses = getMboSet("CLASSSPECUSEWITH");
        java.util.Set<String> used = new java.util.HashSet<>();
        for (int i = 0; uses.getMbo(i) != null; i++)
            used.add(uses.getMbo(i).getString("OBJECTNAME"));
        psdi.mbo.MboSetRemote classUses = classStructure.getMboSet("CLASSUSEWITH");
        for (int i = 0; classUses.getMbo(i) != null; i++)
            if (used.add(classUses.getMbo(i).getString("OBJECTNAME")))
            {
                psdi.mbo.MboRemote use = uses.addAtEnd(NOACCESSCHECK);
                use.setValue("OBJECTNAME", classUses.getMbo(i).getString("OBJECTNAME"), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
                if (!isNull("SECTION"))
                    use.setValue("SECTION", getString("SECTION"), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
            }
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

    public ClassSpec(psdi.mbo.MboSet ms)
    {
        super(ms);
    }

    /** a specification deleted takes its uses (CLASSSPECUSEWITH) with it, saved with it */
    public void delete(long access) throws psdi.util.MXException, java.rmi.RemoteException
    {
        super.delete(access);
        if (getMboSetInfo().getRelationInfo("CLASSSPECUSEWITH") != null)
            getMboSet("CLASSSPECUSEWITH").deleteAll(NOACCESSCHECK);
    }

    /** restored, it gets them back */
    public void undelete() throws psdi.util.MXException, java.rmi.RemoteException
    {
        super.undelete();
        if (getMboSetInfo().getRelationInfo("CLASSSPECUSEWITH") != null)
            getMboSet("CLASSSPECUSEWITH").undeleteAll();
    }
}
