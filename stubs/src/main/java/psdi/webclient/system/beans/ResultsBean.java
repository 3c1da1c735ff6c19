// Stand-in for the host's host framework (ResultsBean): written from the callers in the program.
package psdi.webclient.system.beans;

public class ResultsBean extends psdi.webclient.system.beans.DataBean
{

    /** whether the user holds the option on a row: the application's option (the user's groups' grants) */
    public boolean hasSigOptionAccess(int row, java.lang.String option) throws java.rmi.RemoteException, psdi.util.MXException
    {
        return hasSigOptionAccess(option);
    }

    /** the list's query of all records (the application's useAllRecsQuery): the application's where clause and filter (its list's too) dropped */
    public void queryAllRecs() throws psdi.util.MXException, java.rmi.RemoteException
    {
        if (app != null && app.getAppBean() instanceof AppBean)
            ((AppBean) app.getAppBean()).allRecs();
    }

    public void addQbeAttribute(java.lang.String attribute)
    {
    }

    public java.lang.String getOrderBy() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public void setResetFromQbeclearInit(boolean resetFromQbeclearInit) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
    /** the list's where clause: the list tab's table shows the application's main set, so the application's bean is narrowed with it */
    public void setUserWhere(java.lang.String where) throws psdi.util.MXException
    {
        super.setUserWhere(where);
        if (app != null && app.getAppBean() != null && app.getAppBean() != this)
            app.getAppBean().setUserWhere(where);
    }

    /** the list's filter: the application's records narrowed with it (as the list's where clause, setUserWhere), the application on
     *  the first of them, the record its events act on (filterrows reads the filter typed) */
    public int filterrows() throws psdi.util.MXException
    {
        super.filterrows();
        if (ofAppsObject())
            app.getAppBean().filterrows();
        return EVENT_HANDLED;
    }

    /** the list's filter cleared: the application's too */
    public int clearfilter() throws psdi.util.MXException
    {
        super.clearfilter();
        if (ofAppsObject())
            app.getAppBean().clearfilter();
        return EVENT_HANDLED;
    }

    /** the filter saved put back (DataBean): the application's records read again under it too, where the list shows them (one set on
     *  the host: the cart templates' list's clearfilter) */
    public void restoreSavedQbeSettings() throws psdi.util.MXException, java.rmi.RemoteException
    {
        super.restoreSavedQbeSettings();
        if (!ofAppsObject())
            return;
        DataBean appBean = app.getAppBean();
        appBean.resetQbe();
        for (java.util.Map.Entry<String, String> typed : qbeAttributes.entrySet())
            appBean.setQbe(typed.getKey(), typed.getValue());
        appBean.reset();
    }

    /** a row moved to on the list (nextrow, prevrow, a row clicked: selectrecord): the application's too, the record its events act on,
     *  where the list shows the application's records (not the survey requests' list of the survey's requests) */
    public int nextrow() throws psdi.util.MXException, java.rmi.RemoteException
    {
        super.nextrow();
        return movedTo();
    }

    public int prevrow() throws psdi.util.MXException
    {
        super.prevrow();
        return movedTo();
    }

    public int selectrecord() throws psdi.util.MXException, java.rmi.RemoteException
    {
        super.selectrecord();
        return movedTo();
    }

    private int movedTo() throws psdi.util.MXException
    {
        try
        {
            if (getMbo() != null && ofAppsObject() && app.getAppBean() instanceof AppBean)
                ((AppBean) app.getAppBean()).moveToUniqueId(getMbo().getUniqueIDValue());
            return EVENT_HANDLED;
        }
        catch (java.rmi.RemoteException e)
        {
            throw new psdi.util.MXSystemException("system", "remote", e);
        }
    }

    /** the list tab's records: the application's own set, one set with the screen on the host (none while the application's bean
     *  is not set up yet: read at the next read); a list of another object (the survey's requests) reads its own */
    protected psdi.mbo.MboSetRemote getMboSetRemote() throws psdi.util.MXException, java.rmi.RemoteException
    {
        String its = ofApp() ? app.getAppBean().getMboName() : null;
        return !ofApp() || its != null && !its.equalsIgnoreCase(mboName) ? super.getMboSetRemote() : its == null ? null : app.getAppBean().getMboSet();
    }

    /** it is the list tab's bean of its application */
    private boolean ofApp()
    {
        return app != null && app.getResultsBean() == this && app.getAppBean() != this;
    }

    /** it is the list tab's bean of its application over the application's object (the survey requests' list shows another's) */
    private boolean ofAppsObject() throws psdi.util.MXException
    {
        try
        {
            psdi.mbo.MboSetRemote own = ofApp() ? getMboSet() : null, its = own == null ? null : app.getAppBean().getMboSet();
            return its != null && own.getName().equals(its.getName());
        }
        catch (java.rmi.RemoteException e)
        {
            throw new psdi.util.MXSystemException("system", "remote", e);
        }
    }

    protected boolean emptyOnClear;
    protected boolean refreshQbe;

    public void bindComponent(psdi.webclient.system.controller.BoundComponentInstance component)
    {
    }

    /** the list's select all (its table is on the list tab, its check boxes in its selection mode): the page's rows selected, the
     *  application on its list tab and the table in its selection mode (32768, which the list's actions read: rows picked by hand) */
    public int toggleselectallrows() throws psdi.util.MXException
    {
        app.setOnListTab(true);
        tableStateFlags.setFlag(32768L, true);
        return super.toggleselectallrows();
    }

    /** a row's check box on the list: the row selected or not, the application on its list tab and the table in its selection
     *  mode, as by the select all (the list's actions then read the rows selected, CCIMultiCICollectionBean's) */
    public void toggleselectrow() throws psdi.util.MXException
    {
        app.setOnListTab(true);
        tableStateFlags.setFlag(32768L, true);
        super.toggleselectrow();
    }
}
