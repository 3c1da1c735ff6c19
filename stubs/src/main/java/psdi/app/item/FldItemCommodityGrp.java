// Stand-in for the host's host framework (FldItemCommodityGrp): written from the callers in the program; a table domain
// field over COMMODITIES: the value names a commodity (its COMMODITY), else the error message set (system#notvalid where none);
// its list the groups its subclass's criteria narrow; a service item is a record that is one (ServiceItemRemote), as the
// commodity's field reads it (PlusPFldCommodityCode.isServiceItem).
package psdi.app.item;

public class FldItemCommodityGrp extends psdi.mbo.MAXTableDomain
{

    public boolean isServiceItem() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return getMboValue().getMbo() instanceof psdi.app.serviceitem.ServiceItemRemote;
    }

    public FldItemCommodityGrp(psdi.mbo.MboValue mbv) throws psdi.util.MXException, java.rmi.RemoteException
    {
        super(mbv);
        setRelationship("COMMODITIES", "commodity = :" + mbv.getName());
    }
}
