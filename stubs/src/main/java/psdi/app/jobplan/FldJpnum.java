// Stand-in for the host's host framework (FldJpnum): written from the callers in the part folders.
package psdi.app.jobplan;

public class FldJpnum extends psdi.mbo.MboValueAdapter
{

    public void setListCriteria(java.lang.String p0) throws psdi.util.MXException
    {
    }

    public void setLookupKeyMapInOrder(java.lang.String[] p0, java.lang.String[] p1) throws psdi.util.MXException
    {
    }

    public void setRelationship(java.lang.String p0, java.lang.String p1) throws psdi.util.MXException
    {
    }

    public FldJpnum(psdi.mbo.MboValue p0) throws psdi.util.MXException
    {
        super(p0);
    }
}
