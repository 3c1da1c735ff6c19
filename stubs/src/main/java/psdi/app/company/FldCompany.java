// Stand-in for the host's host framework (FldCompany): a company field; its value names a company (COMPANIES) of the
// record's organization that is not disabled, else it is refused (the error message set, else system#notvalid).
package psdi.app.company;

public class FldCompany extends psdi.mbo.MAXTableDomain
{

    public FldCompany(psdi.mbo.MboValue mbv) throws psdi.util.MXException
    {
        super(mbv);
        setRelationship("COMPANIES", "company = :" + mbv.getAttributeName() + " and orgid = :orgid and disabled = :no");
    }
}
