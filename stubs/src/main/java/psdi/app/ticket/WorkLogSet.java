// Stand-in for the host's set of work logs (WorkLogSet, WORKLOG): its records are WorkLog records.
package psdi.app.ticket;

public class WorkLogSet extends psdi.mbo.MboSet implements WorkLogSetRemote
{
    public WorkLogSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }

    protected psdi.mbo.Mbo getMboInstance(psdi.mbo.MboSet ms) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return new WorkLog(ms);
    }
}
