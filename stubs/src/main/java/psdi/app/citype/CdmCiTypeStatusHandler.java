// Stand-in for the host's host framework (CdmCiTypeStatusHandler): written from the callers in the program.
// The status moves of a CI type (CITYPESTATUS): a CI type that becomes ACTIVE makes its classifications
// usable with actual CIs (setUseWithActCI, which the subclasses fill).
package psdi.app.citype;

public class CdmCiTypeStatusHandler extends psdi.mbo.StatusHandler
{

    public void setRootUseWithActCI(psdi.mbo.MboSetRemote classUseWithSet, psdi.mbo.MboRemote domainMbo, int topLevel) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void setUseWithActCI() throws java.rmi.RemoteException, psdi.util.MXException
    {
    }

    public CdmCiTypeStatusHandler(psdi.mbo.StatefulMbo mbo)
    {
        super(mbo);
    }

    @Override
    public void changeStatus(java.lang.String currentStatus, java.lang.String desiredStatus, java.util.Date date, java.lang.String memo) throws psdi.util.MXException, java.rmi.RemoteException
    {
        super.changeStatus(currentStatus, desiredStatus, date, memo);
        if ("ACTIVE".equals(getMbo().getTranslator().toInternalString("CITYPESTATUS", desiredStatus)))
            setUseWithActCI();
    }
}
