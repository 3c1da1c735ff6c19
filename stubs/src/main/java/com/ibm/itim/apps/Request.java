// Stand-in for the host's outside server or library (Request): written from the callers in the program.
package com.ibm.itim.apps;

public class Request
{

    public java.lang.String getID() throws java.rmi.RemoteException
    {
        return null;
    }
}
