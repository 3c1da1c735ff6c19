// Stand-in for the host's host framework (FldDomainSiteId): written from the callers in the program.
package psdi.app.system;

public class FldDomainSiteId extends psdi.mbo.MboValueAdapter
{

    public FldDomainSiteId(psdi.mbo.MboValue mbv) throws psdi.util.MXException
    {
        super(mbv);
    }
}
