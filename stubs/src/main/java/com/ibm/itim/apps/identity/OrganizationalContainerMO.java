// Stand-in for the host's outside server or library (OrganizationalContainerMO): written from the callers in the part folders.
package com.ibm.itim.apps.identity;

public class OrganizationalContainerMO
{

    public OrganizationalContainerMO(com.ibm.itim.apps.PlatformContext p0, javax.security.auth.Subject p1, com.ibm.itim.dataservices.model.DistinguishedName p2) throws java.rmi.RemoteException
    {
    }
}
