// Stand-in for the host's host framework (ResultsBean): written from the callers in the part folders.
package psdi.webclient.system.beans;

public class ResultsBean extends psdi.webclient.system.beans.DataBean
{

    /** whether the user holds the option on a row: the application's option (the user's groups' grants) */
    public boolean hasSigOptionAccess(int row, java.lang.String option) throws java.rmi.RemoteException, psdi.util.MXException
    {
        return hasSigOptionAccess(option);
    }

    public void queryAllRecs() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void addQbeAttribute(java.lang.String p0)
    {
    }

    public java.lang.String getOrderBy() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public void setResetFromQbeclearInit(boolean p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
    protected boolean emptyOnClear;
    protected boolean refreshQbe;

    public void bindComponent(psdi.webclient.system.controller.BoundComponentInstance p0)
    {
    }
}
