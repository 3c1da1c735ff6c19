// Stand-in for the host's outside server or library (ImportBase): written from the callers in the program.
package com.ibm.tivoli.tpm.xmlio.xmlimport;

public class ImportBase
{

    public static void logDeprecatedXMLElement(org.jdom.Element element) throws java.rmi.RemoteException
    {
    }
}
