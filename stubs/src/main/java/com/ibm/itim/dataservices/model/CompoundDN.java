// Stand-in for the host's outside server or library (CompoundDN): written from the callers in the program.
package com.ibm.itim.dataservices.model;

public class CompoundDN
{

    public CompoundDN(com.ibm.itim.dataservices.model.DistinguishedName dn) throws java.rmi.RemoteException
    {
    }
}
