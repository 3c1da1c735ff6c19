// Stand-in for the host's host framework (FldJpnum): written from the callers in the program; a table domain field
// over JOBPLAN: the value names a job plan (its JPNUM), else system#notvalid; its list the plans its subclass's criteria narrow.
package psdi.app.jobplan;

public class FldJpnum extends psdi.mbo.MAXTableDomain
{

    public FldJpnum(psdi.mbo.MboValue mbv) throws psdi.util.MXException
    {
        super(mbv);
        setRelationship("JOBPLAN", "jpnum = :" + mbv.getName());
    }
}
