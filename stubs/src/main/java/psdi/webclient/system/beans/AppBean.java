// Stand-in for the host framework's AppBean: the main bean of an application, over its main object; its
// upper-case methods are the application's toolbar events (INSERT, SAVE, DELETE, ...).
package psdi.webclient.system.beans;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class AppBean extends DataBean
{
    protected ResultsBean resultsBean;
    protected int saveCount;

    public AppBean()
    {
    }

    /** the application's list tab bean is the app bean's results bean */
    public void setupBean(psdi.webclient.system.session.WebClientSession session, psdi.webclient.system.controller.AppInstance app, DataBean parent,
            String objectOrRelationship, String id) throws MXException, RemoteException
    {
        resultsBean = app == null ? null : app.getResultsBean();
        super.setupBean(session, app, parent, objectOrRelationship, id);
    }

    public void initializeApp() throws MXException, RemoteException
    {

    }

    /** the application's records read again from the database where they have nothing to save, at the record shown (readAfresh): a record that a dialog changed through a set of its own shows the change
     *  (a table of a dialog over such a bean keeps what it holds: the search dialog's results emptied by its doClearfilter) */
    public void refreshTable()
    {
        super.refreshTable();
        try
        {
            if (mboSetRemote != null && (app == null || app.getAppBean() == this))
                readAfresh();
        }
        catch (MXException | RemoteException e)
        {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    /** back to the application that opened this one by its link, the record shown handed to the bean that opened it as a
     *  lookup's record (its returnLookupValue: the field of its return attribute), once that record is saved or its changes dropped */
    public int returnwithvalue() throws MXException, RemoteException
    {
        return returnToLink(true);
    }

    /** back to the application that opened this one by its link, nothing handed, once the record shown is saved or its changes dropped */
    public int returnnovalue() throws MXException, RemoteException
    {
        return returnToLink(false);
    }

    private int returnToLink(boolean withValue) throws MXException, RemoteException
    {
        psdi.webclient.system.controller.AppInstance previous = clientSession.getPreviousApp();
        DataBean linked = previous == null ? null : previous.getAppLinkBean();
        if (linked == null || !saveYesNoCheck())
            return EVENT_HANDLED;
        if (withValue)
            linked.returnLookupValue(getMbo());
        clientSession.queueEvent(new psdi.webclient.system.controller.WebClientEvent("applinkreturn", previous.getId(), null, clientSession));
        clientSession.popApp();
        previous.setAppLinkBean(null);
        return EVENT_HANDLED;
    }

    /** a new record, once the record shown is saved or its changes dropped (saveYesNoCheck) */
    public int INSERT() throws MXException, RemoteException
    {
        if (saveYesNoCheck())
            insert();
        return EVENT_HANDLED;
    }

    /** the application's Duplicate: a copy of the record shown, made by its object's duplicate() among the application's records, is shown; SAVE saves it */
    public int DUPLICATE() throws MXException, RemoteException
    {
        moveToUniqueId(getMbo().duplicate().getUniqueIDValue());
        fireStructureChangedEvent();
        return EVENT_HANDLED;
    }

    /** saves; the screen is shown again: its tables over the record's relationships read their records afresh, as saved, and after
     *  the SAVE event the record too (a bean's event that calls SAVE keeps the record it works on) */
    public int SAVE() throws MXException, RemoteException
    {
        save();
        if (clientSession != null && clientSession.getCurrentEvent() != null && "SAVE".equalsIgnoreCase(clientSession.getCurrentEvent().getType()))
            readAfresh();
        if (app != null)
            for (DataBean b : app.getPageBeans("main")) // its tables, and theirs (a plan's tasks), each after the one it is under
                if (b.parent != null && b.parentRelationship != null)
                    b.readAfresh();
        return EVENT_HANDLED;
    }

    /** saves the application's records; refused, the screen's SAVE is refused where the error ends the event that ran it (WebClientSession.saveRefused);
     *  saved, the main page's tables over the record are set up again on the records saved, at their rows (their initialize:
     *  PmCfgLifecycleAssignmentBean keeps the record's assignments as it initializes, against which the next save finds those added);
     *  with no record shown after it (the one shown deleted), they wait for one, as a table made with none shown; the tables its
     *  record gives not over a relationship (their class reads them) are read again (readAgain) */
    public void save() throws MXException
    {
        try
        {
            super.save();
        }
        catch (MXException e)
        {
            if (clientSession != null)
                clientSession.saveRefused(app, e);
            throw e;
        }
        saveCount++;
        try
        {
            if (app != null)
                for (DataBean b : app.getPageBeans("main"))
                    if (b.parent != null && b.parentRelationship != null && b.mboSetRemote != null)
                    {
                        if (getMbo() != null)
                            b.initialize();
                        else
                            b.waitsForRecord = true;
                    }
                    else if (b.parent != null && b.mboSetRemote != null && getMbo() != null) // a table the record shown gives, not over a relationship: read again
                        b.readAgain(false);
        }
        catch (RemoteException e)
        {
            throw new MXSystemException("system", "remote", e);
        }
    }

    public int DELETE() throws MXException, RemoteException
    {
        delete();
        save();
        return EVENT_HANDLED;
    }

    /** the workflow's routing: the director asks which process in the screen's routing dialog (routewf, over the processes it
     *  offers) where the screen has one, the event going on to it; else it routes nothing */
    public int ROUTEWF() throws MXException, RemoteException
    {
        clientSession.getWorkflowDirector().route(getMbo());
        return EVENT_CONTINUE;
    }

    /** the launch of the process the workflow's interaction node names (launchwf, after the changeapp that opened the screen: the
     *  director's getLaunchProcess): that process started on the record shown, the screen going where it directs */
    public int launchwf() throws MXException, RemoteException
    {
        psdi.workflow.WorkflowDirector director = clientSession.getWorkflowDirector();
        if (director.getLaunchProcess() == null)
            return EVENT_HANDLED;
        director.setProcessName((String) director.getLaunchProcess());
        director.startInput(app.getId(), getMbo(), psdi.workflow.DirectorInput.workflow);
        getWorkflowDirections(director);
        return EVENT_HANDLED;
    }

    /** a tab's event (changetab, its value the tab's id): the page shows that tab; the list tab (results) puts the application on it
     *  and sets up the list again on the records listed, as the tab shows it anew (the survey requests' list forgets the request it
     *  showed, SurveyRequestBean.initialize); another is the one the page went to */
    public int changetab() throws MXException, RemoteException
    {
        boolean list = "results".equalsIgnoreCase(clientSession.getCurrentEvent().getValueString());
        app.setOnListTab(list);
        if (list && app.getResultsBean() != null)
            app.getResultsBean().initialize();
        else if (!list && clientSession.getCurrentEvent().getValueString() != null && app.getCurrentPage() != null)
            app.getCurrentPage().gotoTab(clientSession.getCurrentEvent().getValueString());
        return EVENT_HANDLED;
    }

    public int find() throws MXException, RemoteException
    {
        return EVENT_HANDLED;
    }

    public int usequery() throws MXException, RemoteException
    {
        return EVENT_HANDLED;
    }

    /** all records: the list's query of all records (its queryAllRecs: the runbook launch list's processes launched on demand) */
    public int useAllRecsQuery() throws MXException, RemoteException
    {
        if (resultsBean != null)
            resultsBean.queryAllRecs();
        else
            allRecs();
        return EVENT_HANDLED;
    }

    /** the where clause and the filter (its list's too) dropped, read again from the first */
    void allRecs() throws MXException
    {
        setUserWhere(null);
        clearfilter();
    }

    public int useAllBookmarksQuery() throws MXException, RemoteException
    {
        return EVENT_HANDLED;
    }

    public ResultsBean getResultsBean()
    {
        return resultsBean;
    }

    /** the record of that unique id in the application's set, made the bean's current record (the record shown: the shop's catalog chosen) */
    public MboRemote getMboForUniqueId(long id) throws MXException
    {
        try
        {
            MboSetRemote s = getMboSetRemote();
            MboRemote m = s == null ? null : s.getMboForUniqueId(id);
            if (m != null)
                currentRow = s.getCurrentPosition();
            return m;
        }
        catch (RemoteException e)
        {
            throw new MXSystemException("system", "remote", e);
        }
    }

    public void moveToUniqueId(long id) throws MXException
    {
        try
        {
            for (int i = 0; getMbo(i) != null; i++)
            {
                if (getMbo(i).getUniqueIDValue() == id)
                {
                    setCurrentRow(i);
                    return;
                }
            }
        }
        catch (RemoteException e)
        {
            throw new MXSystemException("system", "remote", e);
        }
    }

    public long getUniqueIdValue() throws MXException
    {
        try
        {
            MboRemote m = getMbo();
            return m == null ? -1 : m.getUniqueIDValue();
        }
        catch (RemoteException e)
        {
            throw new MXSystemException("system", "remote", e);
        }
    }

    public boolean hasModifications()
    {
        try
        {
            MboSetRemote s = getMboSet(); // what a save would store: rows its tables' sets made as they were read are no change
            return s instanceof psdi.mbo.MboSet ? ((psdi.mbo.MboSet) s).toBeSaved(true) : toBeSaved();
        }
        catch (MXException | RemoteException e)
        {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    public boolean isNewRow() throws MXException
    {
        try
        {
            MboRemote m = getMbo();
            return m != null && m.toBeAdded();
        }
        catch (RemoteException e)
        {
            throw new MXSystemException("system", "remote", e);
        }
    }

    /** whether the caller may go on: with unsaved changes the user is asked first (jspmessages#savecontinue); the event sent
     *  again with the answer goes on: yes saves, no drops the changes, cancel stays */
    public boolean saveYesNoCheck() throws MXException
    {
        int answer = clientSession == null ? -1 : clientSession.saveAnswer();
        if (answer == MSG_BTNYES)
            save();
        else if (answer == MSG_BTNNO)
            reset();
        else if (answer >= 0)
            return false;
        else if (hasModifications() && ((psdi.mbo.MboSet) mboSetRemote).getMboSetInfo().isPersistent()) // a form not kept has nothing to save
        {
            if (clientSession != null)
                clientSession.saveAsked();
            throw new psdi.util.MXApplicationYesNoCancelException("savecontinue", "jspmessages", "savecontinue");
        }
        return true;
    }

    public boolean saveYesNoInteractionCheck() throws MXException
    {
        return saveYesNoCheck();
    }

    public void setFilterCleared()
    {
    }

    public void autoInitiateWorkflow() throws MXException
    {

    }

    public java.util.HashMap<java.lang.String,java.lang.String> getConditionalProperties(int row, java.lang.String sigOption) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public void gotoTab(psdi.webclient.system.session.WebClientSession clientSession, java.lang.String tabId) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
    protected boolean hasTableData;
    protected java.lang.Object noResultSet;
}
