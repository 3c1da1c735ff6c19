// Stand-in for the host's host framework (ALNDomainInfo): written from the callers in the program.
package psdi.mbo;

public class ALNDomainInfo extends DomainInfo
{

    public java.lang.String getSiteOrgWhere(psdi.mbo.ALNDomain domain) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public java.lang.Object[] getSignature(psdi.mbo.MboValue mbv) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public java.lang.Object getDetail(java.lang.Object[] signature)
    {
        return null;
    }

    public void addConditionObj(java.lang.String condition) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
    protected java.util.Hashtable allInfo = new java.util.Hashtable();

    public ALNDomainInfo(java.lang.String domainId)
    {
    }

    /** the values of the domain for one site and organization */
    public static class Detail
    {
        public String siteId;
        public String orgId;

        public String getSiteId()
        {
            return siteId;
        }

        public String getOrgId()
        {
            return orgId;
        }
    }
}
