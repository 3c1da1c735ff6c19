// Stand-in for the host's outside server or library (OrganizationalContainerMO): written from the callers in the program.
package com.ibm.itim.apps.identity;

public class OrganizationalContainerMO
{

    public OrganizationalContainerMO(com.ibm.itim.apps.PlatformContext platform, javax.security.auth.Subject subject, com.ibm.itim.dataservices.model.DistinguishedName dn) throws java.rmi.RemoteException
    {
    }
}
