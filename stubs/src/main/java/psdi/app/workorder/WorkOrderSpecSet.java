// Stand-in for the host's workorder specification set (WorkOrderSpecSet): a workorder's specification rows
// (WORKORDERSPEC), a specification set whose records are workorder specifications (CreateStandardChangeFromSrAction).
package psdi.app.workorder;

public class WorkOrderSpecSet extends psdi.app.assetcatalog.SpecificationMboSet
{
    public WorkOrderSpecSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }

    protected psdi.mbo.Mbo getMboInstance(psdi.mbo.MboSet ms) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return new WorkOrderSpec(ms);
    }
}
