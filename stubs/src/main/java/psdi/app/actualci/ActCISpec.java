// Stand-in for the host's host framework (ActCISpec): written from the callers in the part folders.
package psdi.app.actualci;

public class ActCISpec extends psdi.app.assetcatalog.SpecificationMbo implements psdi.app.actualci.ActCISpecRemote
{

    public java.lang.String getDataType() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public ActCISpec(psdi.mbo.MboSet p0)
    {
        super(p0);
    }
}
