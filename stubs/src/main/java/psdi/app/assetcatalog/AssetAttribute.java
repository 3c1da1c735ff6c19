// Stand-in for the host's host framework (AssetAttribute): written from the callers in the program.
package psdi.app.assetcatalog;

public class AssetAttribute extends psdi.mbo.Mbo implements psdi.app.assetcatalog.AssetAttributeRemote
{

    public AssetAttribute(psdi.mbo.MboSet ms)
    {
        super(ms);
    }

    /** the internal value of the attribute's data type (DATATYPE) */
    public java.lang.String getInternalDataType() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return getTranslator().toInternalString("DATATYPE", getString("DATATYPE"));
    }
}
