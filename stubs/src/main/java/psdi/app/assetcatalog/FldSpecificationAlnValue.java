// Stand-in for the host's host framework (FldSpecificationAlnValue): written from the callers in the program.
package psdi.app.assetcatalog;

public class FldSpecificationAlnValue extends psdi.mbo.MboValueAdapter
{

    public FldSpecificationAlnValue(psdi.mbo.MboValue mbv) throws psdi.util.MXException
    {
        super(mbv);
    }
}
