// Stand-in for the host's host framework (EscalationData): written from the callers in the part folders.
package psdi.app.escalation.engine;

public class EscalationData
{

    public java.lang.String getCondition() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public java.lang.String getEscalation() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public java.lang.String getObjectName() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public java.lang.String getOrg() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public java.lang.String getSite() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public void setActive(boolean p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void setCondition(java.lang.String p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void setEscStatusFlag(boolean p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void setEscalation(java.lang.String p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void setObjectName(java.lang.String p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void setOrg(java.lang.String p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void setSite(java.lang.String p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}
