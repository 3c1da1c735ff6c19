// Stand-in for the host's host framework (WorkViewSet): the work view of tickets and work orders, whose rows are the program's WorkView.
package psdi.app.ticket;

public class WorkViewSet extends psdi.mbo.MboSet
{

    public WorkViewSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }

    protected psdi.mbo.Mbo getMboInstance(psdi.mbo.MboSet ms) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return new WorkView(ms);
    }
}
