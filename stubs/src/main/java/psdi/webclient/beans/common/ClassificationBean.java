// Stand-in for the host's host framework (ClassificationBean): written from the callers in the program.
package psdi.webclient.beans.common;

public class ClassificationBean extends psdi.webclient.system.beans.DataBean
{

    /** the search's clear: the values typed in it are emptied */
    public int clearfield() throws psdi.util.MXException, java.rmi.RemoteException
    {
        resetQbe();
        return EVENT_HANDLED;
    }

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

    /** the search's find: its query by example goes, in place of the one there was, to the application's list (its
     *  results), which reads its records again, as the records it searches (the application's, its data source) do; a search over
     *  the list's own records (its data source the list) has typed its query there, and what its code set on them stays */
    public int defaultExec() throws psdi.util.MXException, java.rmi.RemoteException
    {
        psdi.webclient.system.beans.DataBean results = app.getResultsBean() == null ? app.getAppBean() : app.getResultsBean();
        if (results.getMboSet() != getMboSet())
            results.resetQbe();
        for (java.util.Map.Entry<String, String> e : qbeAttributes.entrySet())
            results.setQbe(e.getKey(), e.getValue());
        results.reset();
        reset();
        return EVENT_HANDLED;
    }

    /** a field of the search typed on the screen (setvalue): the query by example of its attribute, which its find reads */
    public void setValueFromComponent(psdi.webclient.system.controller.BoundComponentInstance field, psdi.webclient.system.controller.WebClientEvent event, java.lang.String value) throws psdi.util.MXException
    {
        setQbe(field.getProperty("dataattribute"), value);
    }
    /** the default query back: the stand-in keeps no saved queries, so the list's own records, no query typed (clearqryandfld) */
    public int restoredefaultqry() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return clearqryandfld();
    }

    public void updateClassstructure(java.lang.String hierarchypath) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}
