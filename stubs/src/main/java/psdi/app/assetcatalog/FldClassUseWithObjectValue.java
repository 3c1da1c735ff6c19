// Stand-in for the host's host framework (FldClassUseWithObjectValue): written from the callers in the program.
package psdi.app.assetcatalog;

public class FldClassUseWithObjectValue extends psdi.mbo.MboValueAdapter
{

    public FldClassUseWithObjectValue(psdi.mbo.MboValue mbv) throws psdi.util.MXException
    {
        super(mbv);
    }
}
