// Stand-in for the host's host framework (FldOrganizationID): written from the callers in the program.
// An organization of the system: one of the ORGANIZATION records.
package psdi.app.site;

public class FldOrganizationID extends psdi.mbo.MAXTableDomain
{
    public FldOrganizationID(psdi.mbo.MboValue mbv) throws psdi.util.MXException
    {
        super(mbv);
        setRelationship("ORGANIZATION", "orgid = :" + mbv.getName());
    }
}
