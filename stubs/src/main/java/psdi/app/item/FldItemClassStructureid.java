// Stand-in for the host's host framework (FldItemClassStructureid): written from the callers in the program.
// An item's classification: as any record's (FldCommonClassStructureid), its specification the item's (ITEMSPECCLASS).
package psdi.app.item;

public class FldItemClassStructureid extends psdi.app.assetcatalog.FldCommonClassStructureid
{

    public FldItemClassStructureid(psdi.mbo.MboValue mbv) throws psdi.util.MXException, java.rmi.RemoteException
    {
        super(mbv);
    }

    /** an item's specification rows are ITEMSPEC, whatever table the item's object keeps */
    @Override
    protected psdi.mbo.RelationInfo specClass(psdi.mbo.MboSetInfo info, String object)
    {
        return info.getRelationInfo("ITEMSPECCLASS");
    }
}
