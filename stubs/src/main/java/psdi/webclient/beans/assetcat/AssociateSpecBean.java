// Stand-in for the host's host framework (AssociateSpecBean): written from the callers in the part folders.
package psdi.webclient.beans.assetcat;

public class AssociateSpecBean extends psdi.webclient.system.beans.DataBean
{

    /** a node's children in the tree of the bean's classifications (ClassStructureSet), for the application's object */
    public java.lang.Object[][] getChildren(java.lang.String p0, java.lang.String p1, java.lang.String[] p2, int p3) throws psdi.util.MXException, java.rmi.RemoteException
    {
        if (!(getMboSet() instanceof psdi.app.assetcatalog.ClassStructureSetRemote))
            return null;
        psdi.app.assetcatalog.ClassStructureSetRemote tree = (psdi.app.assetcatalog.ClassStructureSetRemote) getMboSet();
        if (app != null && app.getAppBean() != null)
            tree.setOriginatingObject(app.getAppBean().getMboName());
        return tree.getChildren(p0, p1, p2, p3);
    }

    /** the top nodes of the tree of the bean's classifications (ClassStructureSet), for the application's object */
    public java.lang.Object[][] getTop(java.lang.String[] p0, int p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
        if (!(getMboSet() instanceof psdi.app.assetcatalog.ClassStructureSetRemote))
            return null;
        psdi.app.assetcatalog.ClassStructureSetRemote tree = (psdi.app.assetcatalog.ClassStructureSetRemote) getMboSet();
        if (app != null && app.getAppBean() != null)
            tree.setOriginatingObject(app.getAppBean().getMboName());
        return tree.getTop(p0, p1);
    }

    /** a classification chosen: a node of the tree (the event's value, its CLASSSTRUCTUREUID) is the bean's current record where
     * its set holds it, else it has none; the record that opened the dialog takes it */
    public int selectrecord() throws psdi.util.MXException
    {
        try
        {
            super.selectrecord();
            String uid = clientSession.getCurrentEvent().getValueString();
            if (uid != null && !uid.isEmpty())
            {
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
        psdi.webclient.system.controller.ControlInstance control = creatingEvent == null ? null : creatingEvent.getSourceControlInstance();
        psdi.webclient.system.beans.DataBean original = control == null ? app.getAppBean() : control.getDataBean();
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
