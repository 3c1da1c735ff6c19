// Stand-in for the host's host framework (ItemSpecSet): written from the callers in the part folders.
package psdi.app.item;

public class ItemSpecSet extends psdi.mbo.MboSet implements psdi.app.item.ItemSpecSetRemote
{

    public psdi.mbo.MboSetData getMboSetData(int p0, int p1, java.lang.String[] p2) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public ItemSpecSet(psdi.mbo.MboServerInterface p0)
    {
        super(p0);
    }
}
