// Stand-in for the host's outside server or library (Role): written from the callers in the program.
package com.ibm.itim.dataservices.model.domain;

public class Role
{

    public java.lang.String getName() throws java.rmi.RemoteException
    {
        return null;
    }
}
