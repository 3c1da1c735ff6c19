// Stand-in for the host's outside server or library (ImportSubnetwork): written from the callers in the program.
package com.ibm.tivoli.tpm.xmlio.xmlimport;

public class ImportSubnetwork
{

    public void importElement(org.jdom.Element element) throws java.rmi.RemoteException
    {
    }

    public ImportSubnetwork(java.sql.Connection con)
    {
    }
}
