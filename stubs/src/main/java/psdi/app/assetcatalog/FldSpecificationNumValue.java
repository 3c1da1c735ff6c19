// Stand-in for the host's host framework (FldSpecificationNumValue): written from the callers in the program.
package psdi.app.assetcatalog;

public class FldSpecificationNumValue extends psdi.mbo.MboValueAdapter
{

    public FldSpecificationNumValue(psdi.mbo.MboValue mbv) throws psdi.util.MXException
    {
        super(mbv);
    }
}
