// Stand-in for the host's host framework (ResultsBean): written from the callers in the part folders.
package psdi.webclient.system.beans;

public class ResultsBean extends psdi.webclient.system.beans.DataBean
{

    public boolean hasSigOptionAccess(int p0, java.lang.String p1) throws java.rmi.RemoteException, psdi.util.MXException
    {
        return false;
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
