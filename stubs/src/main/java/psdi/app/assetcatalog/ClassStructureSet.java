// Stand-in for the host's host framework (ClassStructureSet): written from the callers in the program.
// The classifications as a tree for the object a dialog classifies (its originating object): a node's children are
// the classifications whose PARENT it is, the top those of no parent, each used with that object (CLASSUSEWITH)
// and of its organisation and site where the record has them; a node is its row's values of the attributes asked
// (HASCHILDREN: Y where it has children, else N). Checked (setCheckIfClassUsedByObject), the set's own records are those used
// with the originating object.
package psdi.app.assetcatalog;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueData;
import psdi.mbo.SqlFormat;

public class ClassStructureSet extends psdi.mbo.MboSet implements psdi.app.assetcatalog.ClassStructureSetRemote
{
    /** the object the classifications are used with, or null for all */
    private java.lang.String originatingObject;

    public void setOriginatingObject(psdi.mbo.MboRemote originating) throws psdi.util.MXException, java.rmi.RemoteException
    {
        originatingObject = originating.getName();
        originatingOrgId = originating.getThisMboSet().getMboSetInfo().getAttribute("ORGID") != null ? originating.getString("ORGID") : null;
        originatingSiteId = originating.getThisMboSet().getMboSetInfo().getAttribute("SITEID") != null ? originating.getString("SITEID") : null;
    }

    /** the classifications used with the originating object (CLASSUSEWITH); empty without one */
    public java.lang.String getUseWithSql() throws psdi.util.MXException, java.rmi.RemoteException
    {
        if (originatingObject == null)
            return "";
        SqlFormat sqf = new SqlFormat(getUserInfo(), "classstructureid in (select classstructureid from classusewith where objectname = :1)");
        sqf.setObject(1, "CLASSUSEWITH", "OBJECTNAME", originatingObject);
        return sqf.format();
    }

    /** the classifications the dialog offers: used with the originating object, of no organisation and site or of its own */
    public java.lang.String getQualifiedWhere() throws psdi.util.MXException, java.rmi.RemoteException
    {
        StringBuilder w = new StringBuilder(getUseWithSql());
        for (String[] level : new String[][] {{"orgid", originatingOrgId}, {"siteid", originatingSiteId}})
        {
            if (level[1] == null || level[1].isEmpty())
                continue;
            SqlFormat sqf = new SqlFormat(getUserInfo(), "(" + level[0] + " is null or " + level[0] + " = :1)");
            sqf.setObject(1, "CLASSSTRUCTURE", level[0], level[1]);
            w.append(w.length() == 0 ? "" : " and ").append(sqf.format());
        }
        return w.toString();
    }

    /** the nodes of the classifications a where clause selects, with the qualified where: each its values of the attributes */
    private MboValueData[][] nodes(String where, String[] attributes, int max) throws psdi.util.MXException, java.rmi.RemoteException
    {
        MboSetRemote rows = getMboServer().getMboSet(getName(), getUserInfo());
        String qualified = getQualifiedWhere();
        rows.setWhere(where + (qualified.isEmpty() ? "" : " and " + qualified));
        rows.setOrderBy("classstructureid");
        java.util.List<MboValueData[]> res = new java.util.ArrayList<>();
        MboRemote m;
        for (int i = 0; (max <= 0 || i < max) && (m = rows.getMbo(i)) != null; i++)
        {
            MboValueData[] node = m.getMboValueData(attributes);
            for (int a = 0; a < attributes.length; a++)
                if (attributes[a].equalsIgnoreCase("HASCHILDREN"))
                    node[a].overrideStringData(m.getMboSet("CHILDREN").isEmpty() ? "N" : "Y");
            res.add(node);
        }
        rows.close();
        return res.toArray(new MboValueData[0][]);
    }

    protected java.lang.String originatingOrgId;
    protected java.lang.String originatingSiteId;

    public ClassStructureSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }

    @Override
    protected psdi.mbo.Mbo getMboInstance(psdi.mbo.MboSet ms) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return new psdi.app.assetcatalog.ClassStructure(ms);
    }

    /** the children of the node of that unique id: the classifications whose PARENT it is */
    public psdi.mbo.MboValueData[][] getChildren(java.lang.String objectName, java.lang.String uniqueId, java.lang.String[] dataAttributes, int maxChildren) throws psdi.util.MXException, java.rmi.RemoteException
    {
        SqlFormat sqf = new SqlFormat(getUserInfo(), "parent in (select classstructureid from classstructure where classstructureuid = :1)");
        sqf.setObject(1, "CLASSSTRUCTURE", "CLASSSTRUCTUREUID", uniqueId);
        return nodes(sqf.format(), dataAttributes, maxChildren);
    }

    /** the one node that stands where there is none: empty values but its classification, the text given, and no children */
    public psdi.mbo.MboValueData[][] getMboValueDataForNoTreeNodes(java.lang.String[] dataAttributes, java.lang.String classificationText) throws psdi.util.MXException, java.rmi.RemoteException
    {
        MboValueData[] node = getZombie().getMboValueData(dataAttributes);
        for (int i = 0; i < dataAttributes.length; i++)
            if (dataAttributes[i].equalsIgnoreCase("CLASSIFICATIONID") || dataAttributes[i].equalsIgnoreCase("HASCHILDREN"))
                node[i].overrideStringData(dataAttributes[i].equalsIgnoreCase("HASCHILDREN") ? "N" : classificationText);
        return new MboValueData[][] {node};
    }

    /** the top nodes: the classifications of no parent; where there is none, the node that stands for none ("****") */
    public psdi.mbo.MboValueData[][] getTop(java.lang.String[] dataAttributes, int maxChildren) throws psdi.util.MXException, java.rmi.RemoteException
    {
        MboValueData[][] top = nodes("parent is null", dataAttributes, maxChildren);
        return top.length > 0 ? top : getMboValueDataForNoTreeNodes(dataAttributes, "****");
    }

    /** the set holds the children of the node of that unique id */
    public void reSetForNewUniqueId(java.lang.String uniqueId) throws psdi.util.MXException, java.rmi.RemoteException
    {
        SqlFormat sqf = new SqlFormat(getUserInfo(), "parent in (select classstructureid from classstructure where classstructureuid = :1)");
        sqf.setObject(1, "CLASSSTRUCTURE", "CLASSSTRUCTUREUID", uniqueId);
        setWhere(sqf.format());
        reset();
    }

    /** whether the set holds only the classifications used with the originating object (a search's, as the actions') */
    private boolean checkIfClassUsedByObject;

    public void setCheckIfClassUsedByObject(boolean check) throws psdi.util.MXException, java.rmi.RemoteException
    {
        checkIfClassUsedByObject = check;
    }

    /** with the check, the classifications used with the originating object alone */
    @Override
    public java.lang.String appendToWhere() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return checkIfClassUsedByObject ? getUseWithSql() : super.appendToWhere();
    }

    public void setOriginatingObject(java.lang.String objectName) throws psdi.util.MXException, java.rmi.RemoteException
    {
        originatingObject = objectName == null || objectName.isEmpty() ? null : objectName.toUpperCase();
    }
}
