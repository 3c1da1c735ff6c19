// Stand-in for the host's host framework (QbeBean): written from the callers in the program.
package psdi.webclient.system.beans;

public class QbeBean extends psdi.webclient.system.beans.DataBean
{

    /** the clear of the query and the values: the values typed are emptied, and the application's list (its results)
     *  reads all its records again */
    public int clearqryandfld() throws psdi.util.MXException, java.rmi.RemoteException
    {
        resetQbe();
        psdi.webclient.system.beans.DataBean results = app.getResultsBean() == null ? app.getAppBean() : app.getResultsBean();
        results.resetQbe();
        results.reset();
        return EVENT_HANDLED;
    }

    /** the clear of the query and the values carried out (clearqryandfld) */
    public int clearqryandfldExec() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return clearqryandfld();
    }

    /** the dialog's clear: the values typed in it are emptied */
    public int clearfield() throws psdi.util.MXException, java.rmi.RemoteException
    {
        resetQbe();
        return EVENT_HANDLED;
    }

    /** the dialog's clear carried out (clearfield) */
    public int clearfieldExec() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return clearfield();
    }

    /** the default query back: the stand-in keeps no saved queries, so the list's own records, no query typed (clearqryandfld) */
    public int restoredefaultqry() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return clearqryandfld();
    }

    /** the return to the default query carried out (restoredefaultqry) */
    public int restoredefaultqryExec() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return restoredefaultqry();
    }

    /** the query cleared: the values typed and the list's query by example (clearqryandfld) */
    public int qbeclear() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return clearqryandfld();
    }

    /** the clear of the query carried out (qbeclear) */
    public int qbeclearExec() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return qbeclear();
    }

    /** the search's find: its query by example goes to the application's list (its results: checkQuery, which a search
     *  may narrow further), which reads its records again */
    public int defaultExec() throws psdi.util.MXException, java.rmi.RemoteException
    {
        checkQuery(app.getResultsBean() == null ? app.getAppBean() : app.getResultsBean());
        return EVENT_HANDLED;
    }

    /** the dialog opens on these values of a query by example (those of the results it searches) */
    public void setQbeAttributes(java.util.Hashtable values) throws psdi.util.MXException
    {
        for (Object k : values.keySet())
            if (values.get(k) != null && !values.get(k).toString().isEmpty())
                setQbe(k.toString(), values.get(k).toString());
    }

    /** a field of the dialog typed on the screen (setvalue): the query by example of its attribute, as its fields show (getQbe) */
    public void setValueFromComponent(psdi.webclient.system.controller.BoundComponentInstance field, psdi.webclient.system.controller.WebClientEvent event, java.lang.String value) throws psdi.util.MXException
    {
        setQbe(field.getProperty("dataattribute"), value);
    }

    public int qbecancel() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return 0;
    }

    public void addQbeAttribute(java.lang.String attribute)
    {
    }

    /** the dialog's query by example goes to the results, which read their records again */
    public void checkQuery(psdi.webclient.system.beans.DataBean results) throws psdi.util.MXException, java.rmi.RemoteException
    {
        for (java.util.Map.Entry<String, String> e : qbeAttributes.entrySet())
            if (!e.getValue().isEmpty())
                results.setQbe(e.getKey(), e.getValue());
        results.reset();
    }

    /** the query by example as the dialog opened on it (setQbeAttributesBeforeReviseAction) */
    private java.util.Hashtable qbeAttributesBeforeReviseAction = new java.util.Hashtable();

    public java.util.Hashtable getQbeAttributesBeforeReviseAction() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return qbeAttributesBeforeReviseAction;
    }

    /** the clear of the query of a search by classification carried out: its classes go with its values (qbeclear) */
    public int qbeclearClassificationExec() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return qbeclear();
    }

    public void setQbeAttributesBeforeReviseAction(java.util.Hashtable attributes) throws psdi.util.MXException, java.rmi.RemoteException
    {
        qbeAttributesBeforeReviseAction = new java.util.Hashtable(attributes);
    }

    public void setQbeExactMatch(boolean exact) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void setQueryNameBeforeReviseAction(java.lang.String queryNameBeforeReviseAction) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
    protected java.lang.Object multiQbe;
    protected boolean refreshQbe;
    protected java.lang.Object saveFetchData;
}
