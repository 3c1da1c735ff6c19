// Stand-in for the host's provisioning server (SAXEntityResolver): written from the callers in the program.
package com.thinkdynamics.kanaha.util;

public class SAXEntityResolver implements org.xml.sax.EntityResolver
{

    public SAXEntityResolver(boolean validating) throws java.rmi.RemoteException
    {
    }

    public SAXEntityResolver() throws java.rmi.RemoteException
    {
    }

    // the provisioning server's DTDs are not here: a document's DTD resolves to an empty one
    public org.xml.sax.InputSource resolveEntity(String publicId, String systemId)
    {
        return new org.xml.sax.InputSource(new java.io.StringReader(""));
    }
}
