// Stand-in for the host's host framework (FldCINum): written from the callers in the program.
package psdi.app.ci;

public class FldCINum extends psdi.mbo.MAXTableDomain
{

    public FldCINum(psdi.mbo.MboValue mbv) throws psdi.util.MXException
    {
        super(mbv);
        setRelationship("CI", "cinum = :cinum");
    }

    public FldCINum(psdi.mbo.MboValue mbv, java.lang.String criteriaName) throws psdi.util.MXException
    {
        this(mbv);
    }
}
