// Stand-in for the host's host framework (FldDomainOrgId): written from the callers in the program.
package psdi.app.system;

public class FldDomainOrgId extends psdi.mbo.MboValueAdapter
{

    public FldDomainOrgId(psdi.mbo.MboValue mbv) throws psdi.util.MXException
    {
        super(mbv);
    }
}
