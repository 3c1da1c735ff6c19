// Stand-in for the host's host framework (FldEscNotificatTemplId): an escalation notification's template, a
// communication template (COMMTEMPLATE) of its id; its list, the templates its list criteria select.
package psdi.app.escalation;

public class FldEscNotificatTemplId extends psdi.mbo.MAXTableDomain
{
    /** the list criteria of a list asked without a record (a zombie), which the stand-in's screens never ask */
    public void setZombieListCriteria(java.lang.String where) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public FldEscNotificatTemplId(psdi.mbo.MboValue mbv) throws psdi.util.MXException, java.rmi.RemoteException
    {
        super(mbv);
        setRelationship("COMMTEMPLATE", "templateid = :" + mbv.getName());
    }
}
