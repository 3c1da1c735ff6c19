// Stand-in for the host's host framework (QbeBean): written from the callers in the part folders.
package psdi.webclient.system.beans;

public class QbeBean extends psdi.webclient.system.beans.DataBean
{

    public int clearqryandfld() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return 0;
    }

    public int clearqryandfldExec() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return 0;
    }

    public int clearfield() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return 0;
    }

    public int clearfieldExec() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return 0;
    }

    public int restoredefaultqry() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return 0;
    }

    public int restoredefaultqryExec() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return 0;
    }

    public int qbeclear() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return 0;
    }

    public int qbeclearExec() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return 0;
    }

    public int defaultExec() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return 0;
    }

    public void setQbeAttributes(java.util.Hashtable p0) throws psdi.util.MXException
    {
    }

    public int qbecancel() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return 0;
    }

    public void addQbeAttribute(java.lang.String p0)
    {
    }

    public void checkQuery(psdi.webclient.system.beans.DataBean p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public java.util.Vector getQbeAttributesBeforeReviseAction() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public int qbeclearClassificationExec() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return 0;
    }

    public void setQbeAttributesBeforeReviseAction(java.util.Hashtable p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void setQbeExactMatch(boolean p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void setQueryNameBeforeReviseAction(java.lang.String p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
    protected java.lang.Object multiQbe;
    protected boolean refreshQbe;
    protected java.lang.Object saveFetchData;
}
