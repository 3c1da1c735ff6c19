// Stand-in for the host's host framework (SearchClassificationBean): written from the callers in the program.
// The search by classification: the dialog's records are the classifications; the one chosen (selectrecord, the event's
// value its CLASSSTRUCTUREUID, one it does not list refused) gives the results that its select value dialog lists (getResultSetForReturn), whose choice
// goes to the record of the bean that opened the search (its control's data source), in the attribute getAttributeForReturn names.
package psdi.webclient.beans.assetcat;

public class SearchClassificationBean extends psdi.webclient.system.beans.DataBean
{
    private SelectValueBean selectValueBean;

    /** the bean the search was opened from: its control's data source, else the application's main bean */
    public psdi.webclient.system.beans.DataBean getOriginatingDataBean() throws psdi.util.MXException, java.rmi.RemoteException
    {
        psdi.webclient.system.controller.ControlInstance control = creatingEvent == null ? null : creatingEvent.getSourceControlInstance();
        return control == null ? app.getAppBean() : control.getDataBean();
    }

    /** the classification chosen: the dialog's current record */
    public psdi.mbo.MboRemote getSelectedClassStructure() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return getMbo();
    }

    public void setSelectValueBean(psdi.webclient.beans.assetcat.SelectValueBean bean) throws psdi.util.MXException, java.rmi.RemoteException
    {
        selectValueBean = bean;
    }

    /** the classification of that unique id (the event's value) becomes the current record, and its results are listed anew */
    public int selectrecord() throws psdi.util.MXException, java.rmi.RemoteException
    {
        String uid = clientSession.getCurrentEvent().getValueString();
        psdi.mbo.MboSetRemote s = getMboSet();
        int row = 0;
        while (s.getMbo(row) != null && !String.valueOf(s.getMbo(row).getUniqueIDValue()).equals(uid))
            row++;
        if (s.getMbo(row) == null) // not among those the search lists
            throw new psdi.util.MXApplicationException("system", "norecord", new Object[] {id});
        setCurrentRow(row);
        if (selectValueBean != null)
            selectValueBean.clearBean(); // its results read again at the next use
        return EVENT_HANDLED;
    }

    /** the records of the result object that have the classification chosen */
    public psdi.mbo.MboSetRemote getResultSetForReturn() throws psdi.util.MXException, java.rmi.RemoteException
    {
        psdi.mbo.MboRemote chosen = getSelectedClassStructure();
        return chosen.getMboSet("$RESULTS" + getResultObjectName(), getResultObjectName(), "classstructureid = :classstructureid");
    }

    /** the attribute of a result that the record the search was opened from takes: the result object's key */
    public java.lang.String getAttributeForReturn() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return psdi.server.MXServer.getMXServer().getRegistry().getObject(getResultObjectName()).getKeyAttributes()[0];
    }

    /** the object searched: that of the bean the search was opened from */
    public java.lang.String getResultObjectName() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return getOriginatingDataBean().getMboName();
    }
}
