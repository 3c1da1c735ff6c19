// Stand-in for the host's host framework (FldSLARecordsSlanum): written from the callers in the part folders.
package psdi.app.sla;

public class FldSLARecordsSlanum extends psdi.mbo.MboValueAdapter
{

    public void setLookupKeyMapInOrder(java.lang.String[] p0, java.lang.String[] p1) throws psdi.util.MXException
    {
    }

    public void setRelationship(java.lang.String p0, java.lang.String p1) throws psdi.util.MXException
    {
    }

    public FldSLARecordsSlanum(psdi.mbo.MboValue p0) throws psdi.util.MXException
    {
        super(p0);
    }
}
