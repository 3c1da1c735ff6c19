// Stand-in for the host's outside server or library (ImportSwitchNetworking): written from the callers in the program.
package com.ibm.tivoli.tpm.xmlio.xmlimport;

public class ImportSwitchNetworking
{

    public void importTrunk(org.jdom.Element element) throws java.rmi.RemoteException
    {
    }

    public ImportSwitchNetworking(java.sql.Connection con)
    {
    }
}
