// Stand-in for the host's host framework (FldSpecificationTableValue): written from the callers in the program.
package psdi.app.assetcatalog;

public class FldSpecificationTableValue extends psdi.mbo.MboValueAdapter
{

    public FldSpecificationTableValue(psdi.mbo.MboValue mbv) throws psdi.util.MXException
    {
        super(mbv);
    }
}
