// Stand-in for the host's outside server or library (AccountMO): written from the callers in the program.
package com.ibm.itim.apps.provisioning;

public class AccountMO
{

    public AccountMO(com.ibm.itim.apps.PlatformContext platform, javax.security.auth.Subject subject, com.ibm.itim.dataservices.model.DistinguishedName dn) throws java.rmi.RemoteException
    {
    }
}
