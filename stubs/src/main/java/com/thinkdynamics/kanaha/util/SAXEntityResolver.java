// Stand-in for the host's provisioning server (SAXEntityResolver): written from the callers in the part folders.
package com.thinkdynamics.kanaha.util;

public class SAXEntityResolver
{

    public SAXEntityResolver(boolean p0) throws java.rmi.RemoteException
    {
    }

    public SAXEntityResolver() throws java.rmi.RemoteException
    {
    }
}
