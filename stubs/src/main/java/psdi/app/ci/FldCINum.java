// Stand-in for the host's host framework (FldCINum): written from the callers in the part folders.
package psdi.app.ci;

public class FldCINum extends psdi.mbo.MAXTableDomain
{

    public FldCINum(psdi.mbo.MboValue p0) throws psdi.util.MXException
    {
        super(p0);
        setRelationship("CI", "cinum = :cinum");
    }

    public FldCINum(psdi.mbo.MboValue p0, java.lang.String p1) throws psdi.util.MXException
    {
        this(p0);
    }
}
