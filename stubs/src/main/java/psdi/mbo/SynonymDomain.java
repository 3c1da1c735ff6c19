// Stand-in for the host framework's SynonymDomain: a field class whose value must be one of a domain's values, each standing for an internal value
// (the registry's "domain DOMAINID VALUE [INTERNALVALUE]" lines).
package psdi.mbo;

import java.rmi.RemoteException;
import java.util.List;

import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class SynonymDomain extends MAXTableDomain
{
    public SynonymDomain(MboValue mbv)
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

    /** a field of a domain (set, or the attribute's) has a list */
    public boolean hasList()
    {
        return super.hasList() || getDomainId() != null || mboValue.getMboValueInfo().getDomainId() != null;
    }

    /** a value picked from the domain's list is its VALUE */
    protected String sourceAttribute()
    {
        return super.hasList() ? super.sourceAttribute() : "VALUE";
    }

    /** with no related object named, the list is the domain's values (SYNONYMDOMAIN): the domain set, else the attribute's */
    public MboSetRemote getList() throws MXException, RemoteException
    {
        MboSetRemote list = super.getList();
        String domain = getDomainId() != null ? getDomainId() : mboValue.getMboValueInfo().getDomainId();
        if (list != null || domain == null || MXServer.getMXServer().getRegistry().getObject("SYNONYMDOMAIN") == null)
            return list;
        list = MXServer.getMXServer().getMboSet("SYNONYMDOMAIN", mboValue.getMbo().getUserInfo());
        SqlFormat sqf = new SqlFormat("domainid = :1");
        sqf.setObject(1, "SYNONYMDOMAIN", "DOMAINID", domain.toUpperCase());
        list.setRelationship(sqf.format());
        return list;
    }

}
