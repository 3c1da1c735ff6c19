// Stand-in for the host's outside server or library (DistinguishedName): written from the callers in the program.
package com.ibm.itim.dataservices.model;

public class DistinguishedName
{

    public DistinguishedName(java.lang.String dn) throws java.rmi.RemoteException
    {
    }
}
