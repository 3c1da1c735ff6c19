// Stand-in for the host's outside server or library (SearchMO): written from the callers in the program.
package com.ibm.itim.apps.search;

public class SearchMO
{

    /** the results of a search: no identity server answers here, so none */
    public static class Results
    {
        public java.util.Collection getResults()
        {
            return new java.util.ArrayList();
        }
    }

    public Results execute() throws java.rmi.RemoteException, com.ibm.itim.apps.ApplicationException
    {
        return new Results();
    }

    public void setCategory(java.lang.String category) throws java.rmi.RemoteException
    {
    }

    public void setContext(java.lang.Object context) throws java.rmi.RemoteException
    {
    }

    /**
     * The filter, like the category, context, profile and scope, is ignored in this stub, where
     * the real search narrows its results by it.
     */
    public void setFilter(java.lang.String filter) throws java.rmi.RemoteException
    {
    }

    public void setProfileName(java.lang.String profileName) throws java.rmi.RemoteException
    {
    }
    public static final java.lang.Object SUBTREE_SCOPE = null;

    public SearchMO(com.ibm.itim.apps.PlatformContext platform, javax.security.auth.Subject subject) throws java.rmi.RemoteException
    {
    }

    public java.lang.String getMainObjectName() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public java.lang.String getMainObjectUID() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public void setScope(java.lang.Object scope) throws java.rmi.RemoteException
    {
    }

    public void setTaskFilterClause(java.lang.String filterClause) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}
