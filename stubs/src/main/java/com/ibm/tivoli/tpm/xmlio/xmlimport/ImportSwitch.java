// Stand-in for the host's outside server or library (ImportSwitch): written from the callers in the program.
package com.ibm.tivoli.tpm.xmlio.xmlimport;

public class ImportSwitch
{

    public void importElement(org.jdom.Element element) throws java.rmi.RemoteException
    {
    }

    public ImportSwitch(java.sql.Connection con)
    {
    }
}
