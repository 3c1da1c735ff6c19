// Stand-in for the host's host framework (ClassStructure): written from the callers in the program.
package psdi.app.assetcatalog;

public class ClassStructure extends psdi.mbo.Mbo implements psdi.app.assetcatalog.ClassStructureRemote
{

    /** the classification the record is of (CLASSIFICATION, by its CLASSIFICATIONID) */
    public psdi.mbo.MboRemote getClassificationMbo() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return getMboSet("$CLASSIFICATION", "CLASSIFICATION", "classificationid = :classificationid").getMbo(0);
    }

    /** the classification's parent (PARENT) */
    public psdi.mbo.MboSetRemote getParents() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return getMboSet("$PARENTS", "CLASSSTRUCTURE", "classstructureid = :parent");
    }

    /** whether the classification has a parent */
    public boolean hasParents() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return !isNull("PARENT");
    }

    /** whether the classification is a top of its hierarchies for an object: its use-with record's TOPLEVEL */
    public boolean isTopLevel(java.lang.String objectName) throws psdi.util.MXException, java.rmi.RemoteException
    {
        psdi.mbo.MboRemote useWith = getUseWith(objectName);
        return useWith != null && useWith.getBoolean("TOPLEVEL");
    }

    /** a new specification of the classification above comes down to this one: a copy of it and of its uses
     *  (CLASSSPECUSEWITH) under this one, unless it has that attribute in that section already; the copy saved takes it
     *  on down (ClassSpec.save) */
    public void applyDownHierarchy(psdi.mbo.MboRemote classSpec) throws psdi.util.MXException, java.rmi.RemoteException
    {
        psdi.mbo.MboSetRemote specs = getMboSet("CLASSSPEC");
        for (int i = 0; specs.getMbo(i) != null; i++)
            if (specs.getMbo(i).getString("ASSETATTRID").equals(classSpec.getString("ASSETATTRID")) && specs.getMbo(i).getString("SECTION").equals(classSpec.getString("SECTION")))
                return;
        psdi.mbo.MboRemote copy = classSpec.copy(specs);
        copy.setValue("CLASSSTRUCTUREID", getString("CLASSSTRUCTUREID"), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
        psdi.mbo.MboSetRemote uses = classSpec.getMboSet("CLASSSPECUSEWITH");
        for (int i = 0; uses.getMbo(i) != null; i++)
            uses.getMbo(i).copy(copy.getMboSet("CLASSSPECUSEWITH")).setValue("CLASSSTRUCTUREID", getString("CLASSSTRUCTUREID"), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
    }

    public ClassStructure(psdi.mbo.MboSet ms)
    {
        super(ms);
    }

    /** a classification a CI names (CI.CLASSSTRUCTUREID, where CIs are registered) is not deleted, nor one whose child class (CHILDREN) may not be,
     *  refused before any of them is deleted */
    public void canDelete() throws psdi.util.MXException, java.rmi.RemoteException
    {
        super.canDelete();
        if (getMboSetInfo("CI") != null && !getMboSet("$CI", "CI", "classstructureid = :classstructureid").isEmpty())
            throw new psdi.util.MXApplicationException("assetcatalog", "classUsedByCI", new String[] {getString("CLASSSTRUCTUREID")});
        psdi.mbo.MboSetRemote children = getMboSetInfo().getRelationInfo("CHILDREN") == null ? null : getMboSet("CHILDREN");
        for (int i = 0; children != null && children.getMbo(i) != null; i++)
            children.getMbo(i).canDelete();
    }

    /** a classification deleted takes (where its object relates them) its child classifications (CHILDREN), its specification (CLASSSPEC), its uses (CLASSUSEWITH),
     *  the relation rules of it (RELATIONRULES) and its ancestor rows (CLASSANCESTOR) with it, saved with it; a child class is deleted
     *  as it is (its own rule asked where its parent's was): one that may not be refuses its parent's delete too */
    public void delete(long access) throws psdi.util.MXException, java.rmi.RemoteException
    {
        super.delete(access);
        try
        {
            for (String rel : new String[] {"CHILDREN", "CLASSSPEC", "CLASSUSEWITH", "RELATIONRULES"})
                if (getMboSetInfo().getRelationInfo(rel) != null)
                    getMboSet(rel).deleteAll(rel.equals("CHILDREN") ? access : NOACCESSCHECK);
        }
        catch (psdi.util.MXException refused)
        {
            undelete();
            throw refused;
        }
        if (getMboSetInfo("CLASSANCESTOR") != null)
            getMboSet("$CLASSANCESTOR", "CLASSANCESTOR", "classstructureid = :classstructureid").deleteAll(NOACCESSCHECK);
    }

    /** restored, it gets them back */
    public void undelete() throws psdi.util.MXException, java.rmi.RemoteException
    {
        super.undelete();
        for (String rel : new String[] {"CHILDREN", "CLASSSPEC", "CLASSUSEWITH", "RELATIONRULES"})
            if (getMboSetInfo().getRelationInfo(rel) != null)
                getMboSet(rel).undeleteAll();
        if (getMboSetInfo("CLASSANCESTOR") != null)
            getMboSet("$CLASSANCESTOR", "CLASSANCESTOR", "classstructureid = :classstructureid").undeleteAll();
    }

    /** a classification read takes its parent's classification id (PARENTCLASSIFICATIONID, where registered): empty at the top;
     *  and its object's name (OBJECTNAME, where registered: a tree's node names its object) */
    @Override
    public void init() throws psdi.util.MXException
    {
        super.init();
        try
        {
            if (getMboSetInfo().getAttribute("OBJECTNAME") != null)
            {
                boolean was = isModified();
                setValue("OBJECTNAME", getName(), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
                setModified(was);
            }
            if (getMboSetInfo().getAttribute("PARENTCLASSIFICATIONID") == null || isNull("PARENT"))
                return;
            psdi.mbo.MboRemote parent = getMboSet("$PARENTCLASS", "CLASSSTRUCTURE", "classstructureid = :parent").getMbo(0);
            boolean was = isModified();
            if (parent != null)
                setValue("PARENTCLASSIFICATIONID", parent.getString("CLASSIFICATIONID"), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
            setModified(was);
        }
        catch (java.rmi.RemoteException e)
        {
            throw new psdi.util.MXSystemException("system", "remote", e);
        }
    }

    /** a classification saved without its path (HIERARCHYPATH), or moved under another parent, takes one: its parent's path and its
     *  own classification id, separated by " \ " (the id alone at the top), as its callers read and split it
     *  (CILoadUtility.loadStaticLists), where its object has both;
     *  a classification added or moved has its ancestors (CLASSANCESTOR, where registered): itself at level 0, its parent at 1 and so
     *  up to its top, each with the ancestor's classification (ANCESTORCLASSID) and its own (CLASSIFICATIONID); one moved gives
     *  the classifications under it the paths and ancestors of their new place */
    @Override
    protected void save() throws psdi.util.MXException, java.rmi.RemoteException
    {
        boolean moved = !toBeAdded() && isModified("PARENT");
        boolean paths = getMboSetInfo().getAttribute("HIERARCHYPATH") != null && getMboSetInfo().getAttribute("CLASSIFICATIONID") != null;
        if (paths && (isNull("HIERARCHYPATH") || moved) && !isNull("CLASSIFICATIONID"))
        {
            psdi.mbo.MboRemote parent = getParents().getMbo(0);
            String above = parent == null ? "" : parent.getString("HIERARCHYPATH");
            setValue("HIERARCHYPATH", (above.isEmpty() ? "" : above + " \\ ") + getString("CLASSIFICATIONID"), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
        }
        super.save();
        if ((!toBeAdded() && !moved) || getMboSetInfo("CLASSANCESTOR") == null)
            return;
        java.util.List<psdi.mbo.MboRemote> up = new java.util.ArrayList<>();
        java.util.Set<String> seen = new java.util.HashSet<>();
        for (psdi.mbo.MboRemote c = getParents().getMbo(0); c != null && seen.add(c.getString("CLASSSTRUCTUREID")) && !c.getString("CLASSSTRUCTUREID").equals(getString("CLASSSTRUCTUREID")); c = ((ClassStructure) c).getParents().getMbo(0))
            up.add(c);
        place(this, up, moved, paths);
    }

    /** a classification's ancestor rows anew, the ones above it given; moved, those of the classifications under it and their paths */
    private void place(psdi.mbo.MboRemote c, java.util.List<psdi.mbo.MboRemote> above, boolean moved, boolean paths) throws psdi.util.MXException, java.rmi.RemoteException
    {
        java.util.List<psdi.mbo.MboRemote> chain = new java.util.ArrayList<>(above);
        chain.add(0, c);
        psdi.mbo.MboSetRemote rows = c.getMboSet("$CLASSANCESTOR", "CLASSANCESTOR", "classstructureid = :classstructureid");
        rows.deleteAll(NOACCESSCHECK);
        for (int level = 0; level < chain.size(); level++)
        {
            psdi.mbo.MboRemote row = rows.add(NOACCESSCHECK);
            row.setValue("CLASSSTRUCTUREID", c.getString("CLASSSTRUCTUREID"), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
            row.setValue("ANCESTOR", chain.get(level).getString("CLASSSTRUCTUREID"), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
            row.setValue("HIERARCHYLEVELS", level, NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
            if (getMboSetInfo("CLASSANCESTOR").getMboValueInfo("ANCESTORCLASSID") != null)
                row.setValue("ANCESTORCLASSID", chain.get(level).getString("CLASSIFICATIONID"), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
            if (getMboSetInfo("CLASSANCESTOR").getMboValueInfo("CLASSIFICATIONID") != null)
                row.setValue("CLASSIFICATIONID", c.getString("CLASSIFICATIONID"), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
        }
        if (!moved)
            return;
        psdi.mbo.MboSetRemote under = c.getMboSet("$CHILDREN", "CLASSSTRUCTURE", "parent = :classstructureid");
        psdi.mbo.MboRemote child;
        for (int i = 0; (child = under.getMbo(i)) != null; i++)
        {
            boolean placed = false;
            for (psdi.mbo.MboRemote a : chain)
                placed |= a.getString("CLASSSTRUCTUREID").equals(child.getString("CLASSSTRUCTUREID"));
            if (placed)
                continue;
            if (paths && !child.isNull("CLASSIFICATIONID"))
                child.setValue("HIERARCHYPATH", c.getString("HIERARCHYPATH") + " \\ " + child.getString("CLASSIFICATIONID"), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
            place(child, chain, true, paths);
        }
    }

    /** the classification's path from its top (HIERARCHYPATH) */
    public java.lang.String getHierarchyPath() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return getString("HIERARCHYPATH");
    }

    /** the classification's use-with record (CLASSUSEWITH) for an object, or null where it is not used with it */
    public psdi.mbo.MboRemote getUseWith(java.lang.String objectName) throws psdi.util.MXException, java.rmi.RemoteException
    {
        psdi.mbo.SqlFormat sqf = new psdi.mbo.SqlFormat(this, "classstructureid = :classstructureid and objectname = :1");
        sqf.setObject(1, "CLASSUSEWITH", "OBJECTNAME", objectName);
        return getMboSet("$USEWITH" + objectName, "CLASSUSEWITH", sqf.format()).getMbo(0);
    }
}
