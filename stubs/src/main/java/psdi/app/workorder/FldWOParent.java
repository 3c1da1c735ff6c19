// Stand-in for the host's host framework (FldWOParent): written from the callers in the part folders; a table domain field
// over WORKORDER: the parent is a work order of the record's site, else system#notvalid.
package psdi.app.workorder;

public class FldWOParent extends psdi.mbo.MAXTableDomain
{

    public FldWOParent(psdi.mbo.MboValue p0) throws psdi.util.MXException
    {
        super(p0);
        setRelationship("WORKORDER", "wonum = :" + p0.getName() + " and siteid = :siteid");
    }
}
