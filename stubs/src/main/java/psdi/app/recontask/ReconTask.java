// Stand-in for the host's host framework (ReconTask): a reconciliation task, the record that the service provider's task extends.
package psdi.app.recontask;

public class ReconTask extends psdi.mbo.Mbo
{
    public ReconTask(psdi.mbo.MboSet ms) throws java.rmi.RemoteException
    {
        super(ms);
    }
}
