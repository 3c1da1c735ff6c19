// Stand-in for the host's host framework (NUMERICDomainInfo): written from the callers in the program.
package psdi.mbo;

/**
 * Methods return fixed null or false, or do nothing; the domain id is dropped.
 */
public class NUMERICDomainInfo extends DomainInfo
{

    public void addConditionObj(java.lang.String condition) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public java.lang.String getName()
    {
        return null;
    }

    public java.lang.Object[] getSignature(psdi.mbo.MboValue mbv) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public java.lang.String getSiteOrgWhere(psdi.mbo.ALNDomain domain) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public boolean hasValueCondition(java.lang.String value)
    {
        return false;
    }
    protected java.util.Hashtable allInfo = new java.util.Hashtable();

    public NUMERICDomainInfo(java.lang.String domainId)
    {
    }
}
