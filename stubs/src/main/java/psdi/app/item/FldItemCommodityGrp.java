// Stand-in for the host's host framework (FldItemCommodityGrp): written from the callers in the part folders.
package psdi.app.item;

public class FldItemCommodityGrp extends psdi.mbo.MboValueAdapter
{

    public boolean isServiceItem() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return false;
    }

    public void setErrorMessage(java.lang.String p0, java.lang.String p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void setListCriteria(java.lang.String p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void setLookupKeyMapInOrder(java.lang.String[] p0, java.lang.String[] p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void setRelationship(java.lang.String p0, java.lang.String p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public FldItemCommodityGrp(psdi.mbo.MboValue p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        super(p0);
    }
}
