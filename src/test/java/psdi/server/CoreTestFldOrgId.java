package psdi.server;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;

/** The core test's field class: an asset's organization must be a CTORG record. */
public class CoreTestFldOrgId extends MAXTableDomain
{
    public CoreTestFldOrgId(MboValue mbv)
    {
        super(mbv);
        setRelationship("CTORG", "orgid = :orgid");
        setErrorMessage("coretest", "noorg");
    }
}
