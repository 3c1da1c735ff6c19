// Stand-in for the host's host framework (AssociateSpecBean): written from the callers in the program.
package psdi.webclient.beans.assetcat;

public class AssociateSpecBean extends psdi.webclient.system.beans.DataBean
{

    /** the tree is of the classifications used with the record that opened the dialog (its control's data source), else with
     * the application's object: set as the dialog opens, so the originating object a subclass sets after stays */
    protected void initialize() throws psdi.util.MXException, java.rmi.RemoteException
    {
        super.initialize();
        if (!(getMboSet() instanceof psdi.app.assetcatalog.ClassStructureSetRemote))
            return;
        psdi.app.assetcatalog.ClassStructureSetRemote tree = (psdi.app.assetcatalog.ClassStructureSetRemote) getMboSet();
        psdi.webclient.system.beans.DataBean original = originalBean();
        if (original != null && original.getMbo() != null && tree instanceof psdi.app.assetcatalog.ClassStructureSet)
            ((psdi.app.assetcatalog.ClassStructureSet) tree).setOriginatingObject(original.getMbo());
        else if (app != null && app.getAppBean() != null)
            tree.setOriginatingObject(app.getAppBean().getMboName());
    }

    /** the bean that opened the dialog: its control's data source, else the application's */
    private psdi.webclient.system.beans.DataBean originalBean()
    {
        psdi.webclient.system.controller.ControlInstance control = creatingEvent == null ? null : creatingEvent.getSourceControlInstance();
        return control == null ? app.getAppBean() : control.getDataBean();
    }

    /** a node's children in the tree of the bean's classifications (ClassStructureSet) */
    public java.lang.Object[][] getChildren(java.lang.String objectname, java.lang.String uniqueid, java.lang.String[] dataattributes, int maxchildren) throws psdi.util.MXException, java.rmi.RemoteException
    {
        if (!(getMboSet() instanceof psdi.app.assetcatalog.ClassStructureSetRemote))
            return null;
        return ((psdi.app.assetcatalog.ClassStructureSetRemote) getMboSet()).getChildren(objectname, uniqueid, dataattributes, maxchildren);
    }

    /** the top nodes of the tree of the bean's classifications (ClassStructureSet) */
    public java.lang.Object[][] getTop(java.lang.String[] dataattributes, int maxchildren) throws psdi.util.MXException, java.rmi.RemoteException
    {
        if (!(getMboSet() instanceof psdi.app.assetcatalog.ClassStructureSetRemote))
            return null;
        return ((psdi.app.assetcatalog.ClassStructureSetRemote) getMboSet()).getTop(dataattributes, maxchildren);
    }

    /** whether the tree, as this bean answers it (its top, and the children of each node that has some), offers the node of
     * that unique id */
    private boolean offers(String uid) throws psdi.util.MXException, java.rmi.RemoteException
    {
        String[] attributes = {"CLASSSTRUCTUREID", "CLASSSTRUCTUREUID", "HASCHILDREN"};
        java.util.Deque<Object[][]> levels = new java.util.ArrayDeque<>();
        levels.add(getTop(attributes.clone(), 0));
        while (!levels.isEmpty())
        {
            Object[][] level = levels.poll();
            for (int i = 0; level != null && i < level.length; i++)
            {
                psdi.mbo.MboValueData[] node = (psdi.mbo.MboValueData[]) level[i];
                if (node == null || node[1].getData() == null || node[1].getData().isEmpty())
                    continue;
                if (Long.parseLong(node[1].getData().replace(",", "")) == Long.parseLong(uid.trim()))
                    return true;
                if ("Y".equals(node[2].getData()))
                    levels.add(getChildren(getMboSet().getName(), node[1].getData(), attributes.clone(), 0));
            }
        }
        return false;
    }

    /** a classification chosen: a node the tree offers (the event's value, its CLASSSTRUCTUREUID) is the bean's current record
     * where its set holds it, else it has none; the record that opened the dialog takes it; a node the tree does not offer is
     * refused */
    public int selectrecord() throws psdi.util.MXException
    {
        try
        {
            super.selectrecord();
            String uid = clientSession.getCurrentEvent().getValueString();
            if (uid != null && !uid.isEmpty())
            {
                if (!uid.trim().matches("-?[0-9]+") || !offers(uid))
                    throw new psdi.util.MXApplicationException("system", "norecord", new Object[] {id});
                psdi.mbo.MboSetRemote s = getMboSet();
                int row = 0;
                while (s.getMbo(row) != null && !uid.equals(String.valueOf(s.getMbo(row).getUniqueIDValue())))
                    row++;
                if (!setCurrentRow(row))
                    currentRow = -1; // none of its records: it has none current
            }
            updateOriginatingRecord();
            return EVENT_HANDLED;
        }
        catch (java.rmi.RemoteException e)
        {
            throw new psdi.util.MXSystemException("system", "remote", e);
        }
    }

    /** the current record of the bean that opened the dialog (its control's data source) takes the chosen classification
     * (CLASSSTRUCTUREID), else the one of the event's unique id, and the dialog closes; a value that names none is refused */
    protected void updateOriginatingRecord() throws psdi.util.MXException, java.rmi.RemoteException
    {
        psdi.webclient.system.beans.DataBean original = originalBean();
        psdi.mbo.MboRemote chosen = getMbo();
        if (chosen == null)
            chosen = ((psdi.app.assetcatalog.AssetCatalogServiceRemote) getMXSession().lookup("ASSETCATALOG")).getClassStructure(getMXSession().getUserInfo(),
                    clientSession.getCurrentEvent().getValueString());
        if (chosen == null) // a value that names no classification
            throw new psdi.util.MXApplicationException("system", "norecord", new Object[] {id});
        if (original != null && original.getMbo() != null && chosen != null)
            original.getMbo().setValue("CLASSSTRUCTUREID", chosen.getString("CLASSSTRUCTUREID"));
        psdi.webclient.system.controller.Utility.sendEvent(new psdi.webclient.system.controller.WebClientEvent("dialogclose", app.getCurrentPageId(), null, clientSession));
    }
}
