// Stand-in for the host's host framework (EscalationData): the values of an escalation that its run reads
// (ESCALATION: its name, object, condition, organization and site, active and status flags), as they were set.
package psdi.app.escalation.engine;

public class EscalationData
{
    private String condition;
    private String escalation;
    private String objectName;
    private String org;
    private String site;
    private boolean active;
    private boolean escStatusFlag;

    public java.lang.String getCondition() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return condition;
    }

    public java.lang.String getEscalation() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return escalation;
    }

    public java.lang.String getObjectName() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return objectName;
    }

    public java.lang.String getOrg() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return org;
    }

    public java.lang.String getSite() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return site;
    }

    public void setActive(boolean p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        active = p0;
    }

    public void setCondition(java.lang.String p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        condition = p0;
    }

    public void setEscStatusFlag(boolean p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        escStatusFlag = p0;
    }

    public void setEscalation(java.lang.String p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        escalation = p0;
    }

    public void setObjectName(java.lang.String p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        objectName = p0;
    }

    public void setOrg(java.lang.String p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        org = p0;
    }

    public void setSite(java.lang.String p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        site = p0;
    }
}
