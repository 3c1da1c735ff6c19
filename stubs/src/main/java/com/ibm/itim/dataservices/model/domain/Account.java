// Stand-in for the host's outside server or library (Account): written from the callers in the program.
package com.ibm.itim.dataservices.model.domain;

public class Account
{

    public com.ibm.itim.dataservices.model.DistinguishedName getDistinguishedName() throws java.rmi.RemoteException
    {
        return null;
    }
}
