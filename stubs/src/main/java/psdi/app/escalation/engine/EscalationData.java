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

    public void setActive(boolean newActive) throws psdi.util.MXException, java.rmi.RemoteException
    {
        active = newActive;
    }

    public void setCondition(java.lang.String newCondition) throws psdi.util.MXException, java.rmi.RemoteException
    {
        condition = newCondition;
    }

    public void setEscStatusFlag(boolean newEscStatusFlag) throws psdi.util.MXException, java.rmi.RemoteException
    {
        escStatusFlag = newEscStatusFlag;
    }

    public void setEscalation(java.lang.String newEscalation) throws psdi.util.MXException, java.rmi.RemoteException
    {
        escalation = newEscalation;
    }

    public void setObjectName(java.lang.String newObjectName) throws psdi.util.MXException, java.rmi.RemoteException
    {
        objectName = newObjectName;
    }

    public void setOrg(java.lang.String newOrg) throws psdi.util.MXException, java.rmi.RemoteException
    {
        org = newOrg;
    }

    public void setSite(java.lang.String newSite) throws psdi.util.MXException, java.rmi.RemoteException
    {
        site = newSite;
    }
}
