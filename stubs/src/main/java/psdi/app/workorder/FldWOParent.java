// Stand-in for the host's host framework (FldWOParent): written from the callers in the program; a table domain field
// over WORKORDER: the parent is a work order of the record's site, else system#notvalid.
package psdi.app.workorder;

public class FldWOParent extends psdi.mbo.MAXTableDomain
{

    public FldWOParent(psdi.mbo.MboValue mbv) throws psdi.util.MXException
    {
        super(mbv);
        setRelationship("WORKORDER", "wonum = :" + mbv.getName() + " and siteid = :siteid");
    }
}
