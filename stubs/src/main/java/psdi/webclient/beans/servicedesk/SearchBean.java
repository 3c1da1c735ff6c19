// Stand-in for the host's host framework (SearchBean): written from the callers in the program.
package psdi.webclient.beans.servicedesk;

public class SearchBean extends psdi.webclient.system.beans.DataBean
{

    public java.util.HashMap<java.lang.String,java.lang.String> getConditionalProperties(int row, java.lang.String sigOption) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    /** the search: the search record's values go as a query by example, in place of the one there was, to the tables of its page
     *  (the dialog's results, else the application's list), by the attributes they share; the tables read their records again */
    public int find() throws psdi.util.MXException, java.rmi.RemoteException
    {
        psdi.mbo.MboRemote search = getMbo();
        for (psdi.webclient.system.beans.DataBean results : app.getCurrentPage().getBeans())
        {
            if (results == this || results == app.getAppBean() || results.getMboSet() == null)
                continue;
            psdi.mbo.MboSetInfo of = ((psdi.mbo.MboSet) results.getMboSet()).getMboSetInfo();
            results.resetQbe();
            for (java.util.Iterator<psdi.mbo.MboValueInfo> i = ((psdi.mbo.MboSet) search.getThisMboSet()).getMboSetInfo().getAttributes(); i.hasNext(); )
            {
                String attribute = i.next().getName();
                if (of.getMboValueInfo(attribute) != null && !search.isNull(attribute))
                    results.setQbe(attribute, search.getString(attribute));
            }
            results.reset();
        }
        return 1;
    }

    public int clear() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return 0;
    }

    public void initializeApp() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    /** the workflow launched on the record shown: the session's director completes the assignment set on it before (setAssignID) */
    public void launchwf() throws psdi.util.MXException, java.rmi.RemoteException
    {
        clientSession.getWorkflowDirector().startInput(app.getId(), getMbo(), psdi.workflow.DirectorInput.launch);
    }

    /** the application's list, the records the search shows */
    protected psdi.webclient.system.beans.ResultsBean resultsBean;

    public void setupBean(psdi.webclient.system.session.WebClientSession session)
    {
        super.setupBean(session);
        resultsBean = app == null ? null : app.getResultsBean();
    }
}
