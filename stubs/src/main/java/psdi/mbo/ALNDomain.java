// Stand-in for the host framework's ALNDomain: a field class whose value must be one of a domain's text values
// (the registry's "domain DOMAINID VALUE [INTERNALVALUE]" lines).
package psdi.mbo;

import java.rmi.RemoteException;
import java.util.List;

import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class ALNDomain extends MAXTableDomain
{
    /** the signature (site, organization, ...) of the domain values last read; the stand-in reads the registry's */
    public Object[] lastSignature;

    public ALNDomain(MboValue mbv)
    {
        super(mbv);
    }

    /** with a domain id set, the value must be one of the domain's values; else as MAXTableDomain */
    public void validate() throws MXException, RemoteException
    {
        if (getDomainId() == null || mboValue.isNull())
        {
            super.validate();
            return;
        }
        List<String[]> values = MXServer.getMXServer().getRegistry().domains.get(getDomainId().toUpperCase());
        if (values == null || values.stream().noneMatch(v -> v[0].equalsIgnoreCase(mboValue.getString())))
            throw new MXApplicationException("system", "notvalid", new Object[] {mboValue.getString(), mboValue.getName()});
    }

    /** a domain field has a list of values */
    public boolean hasList()
    {
        return true;
    }

    public void resetConditionValueFilter()
    {
    }
}
