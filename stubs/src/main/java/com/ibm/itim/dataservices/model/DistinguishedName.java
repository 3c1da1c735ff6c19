// Stand-in for the host's outside server or library (DistinguishedName): written from the callers in the part folders.
package com.ibm.itim.dataservices.model;

public class DistinguishedName
{

    public DistinguishedName(java.lang.String dn) throws java.rmi.RemoteException
    {
    }
}
