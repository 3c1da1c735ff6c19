// Stand-in for the host's host framework (Escalation): written from the callers in the program.
package psdi.app.escalation;

public class Escalation extends psdi.mbo.Mbo implements psdi.app.escalation.EscalationRemote
{

    /** whether the escalation is active (ACTIVE) */
    public boolean isEscalationActive() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return getBoolean("ACTIVE");
    }

    public void checkMethodAccess(java.lang.String methodName, long accessModifier) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    /** adds and saves the escalation's instance (ESC + its name) of the escalation engine's crontask among the instances given */
    public void createCronTaskInstance(psdi.app.system.CrontaskInstanceSetRemote instanceSet) throws psdi.util.MXException, java.rmi.RemoteException
    {
        psdi.mbo.MboRemote instance = instanceSet.add();
        instance.setValue("CRONTASKNAME", getString("CRONTASKNAME").isEmpty() ? "ESCALATION" : getString("CRONTASKNAME"), NOACCESSCHECK);
        instance.setValue("INSTANCENAME", "ESC" + getString("ESCALATION"), NOACCESSCHECK);
        instance.setValue("SCHEDULE", getString("SCHEDULE"), NOACCESSCHECK);
        instance.setValue("ACTIVE", false, NOACCESSCHECK);
        instanceSet.save();
    }

    /** whether the escalation's crontask instance is made: it names one that exists */
    public boolean isCronCreated() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return !isNull("INSTANCENAME") && !getMboSet("$cronInstance", "CRONTASKINSTANCE", "crontaskname = :crontaskname and instancename = :instancename").isEmpty();
    }

    public void setReleaseActiveReadOnly() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public Escalation(psdi.mbo.MboSet ms)
    {
        super(ms);
    }

    /** made in an SLA's escalation set (its relationship ESCALATION, which reads it by the SLA's ESCALATION), it is that SLA's: the SLA names it */
    public void add() throws psdi.util.MXException, java.rmi.RemoteException
    {
        super.add();
        if (getOwner() instanceof psdi.app.sla.SLA && "ESCALATION".equalsIgnoreCase(getThisMboSet().getRelationName()))
            getOwner().setValue("ESCALATION", getString("ESCALATION"), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
    }

    /** an escalation deleted takes its reference points (ESCREFPOINT) with it, saved with it */
    public void delete(long access) throws psdi.util.MXException, java.rmi.RemoteException
    {
        super.delete(access);
        getMboSet("ESCREFPOINT").deleteAll(NOACCESSCHECK);
    }

    /** an active escalation becomes inactive and its crontask instance stops, an inactive one active with its instance running */
    public void actDeactEscalation() throws psdi.util.MXException, java.rmi.RemoteException
    {
        boolean active = isEscalationActive();
        if (active)
            deactivateCronTaskInstance();
        else
            activateCronTaskInstance();
        setValue("ACTIVE", !active, NOACCESSCHECK);
    }

    public void activateCronTaskInstance() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    /** the escalation's crontask instance stops running */
    public void deactivateCronTaskInstance() throws psdi.util.MXException, java.rmi.RemoteException
    {
        psdi.mbo.MboSetRemote instances = getMboSet("$cronInstance", "CRONTASKINSTANCE", "crontaskname = :crontaskname and instancename = :instancename");
        if (instances.isEmpty())
            return;
        instances.getMbo(0).setValue("ACTIVE", false, NOACCESSCHECK);
        instances.save();
    }
}
