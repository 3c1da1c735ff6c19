// Stand-in for the host's host framework (FldWOParent): written from the callers in the part folders.
package psdi.app.workorder;

public class FldWOParent extends psdi.mbo.MboValueAdapter
{

    public void setLookupKeyMapInOrder(java.lang.String[] p0, java.lang.String[] p1) throws psdi.util.MXException
    {
    }

    public FldWOParent(psdi.mbo.MboValue p0) throws psdi.util.MXException
    {
        super(p0);
    }
}
