// Stand-in for the host's outside server or library (AccountMO): written from the callers in the part folders.
package com.ibm.itim.apps.provisioning;

public class AccountMO
{

    public AccountMO(com.ibm.itim.apps.PlatformContext p0, javax.security.auth.Subject p1, com.ibm.itim.dataservices.model.DistinguishedName p2) throws java.rmi.RemoteException
    {
    }
}
