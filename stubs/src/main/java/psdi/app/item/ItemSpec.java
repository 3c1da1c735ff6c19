// Stand-in for the host's host framework (ItemSpec): written from the callers in the program.
package psdi.app.item;

public class ItemSpec extends psdi.mbo.Mbo implements psdi.app.item.ItemSpecRemote
{

    public boolean hasDomain() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return false;
    }

    public java.lang.String getInternalDataType() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public ItemSpec(psdi.mbo.MboSet ms)
    {
        super(ms);
    }
}
