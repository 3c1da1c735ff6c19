// Stand-in for the host's host framework (ActCISpec): written from the callers in the program.
package psdi.app.actualci;

public class ActCISpec extends psdi.app.assetcatalog.SpecificationMbo implements psdi.app.actualci.ActCISpecRemote
{

    /** the data type of its attribute (ASSETATTRIBUTE.DATATYPE) */
    public java.lang.String getDataType() throws psdi.util.MXException, java.rmi.RemoteException
    {
        psdi.mbo.MboRemote attribute = getMboSet("$ASSETATTRIBUTE", "ASSETATTRIBUTE", "assetattrid = :assetattrid").getMbo(0);
        return attribute == null ? null : attribute.getString("DATATYPE");
    }

    public ActCISpec(psdi.mbo.MboSet ms)
    {
        super(ms);
    }
}
