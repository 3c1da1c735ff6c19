// Stand-in for the host's outside server or library (DistinguishedName): written from the callers in the part folders.
package com.ibm.itim.dataservices.model;

public class DistinguishedName
{

    public DistinguishedName(java.lang.String p0) throws java.rmi.RemoteException
    {
    }
}
