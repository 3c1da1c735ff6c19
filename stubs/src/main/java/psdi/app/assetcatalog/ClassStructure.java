// Stand-in for the host's host framework (ClassStructure): written from the callers in the part folders.
package psdi.app.assetcatalog;

public class ClassStructure extends psdi.mbo.Mbo implements psdi.app.assetcatalog.ClassStructureRemote
{

    public psdi.mbo.MboRemote getClassificationMbo() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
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

    public boolean isTopLevel(java.lang.String p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return false;
    }

    /** the host passes a new specification down to the classification's children; the stand-in keeps it on this one */
    public void applyDownHierarchy(psdi.mbo.MboRemote classSpec) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public ClassStructure(psdi.mbo.MboSet p0)
    {
        super(p0);
    }

    /** a classification read takes its parent's classification id (PARENTCLASSIFICATIONID, where registered): empty at the top */
    @Override
    public void init() throws psdi.util.MXException
    {
        super.init();
        try
        {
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
