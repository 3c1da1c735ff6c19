// Stand-in for the host's outside server or library (ImportApplicationModule): written from the callers in the program.
package com.ibm.tivoli.tpm.xmlio.xmlimport;

public class ImportApplicationModule
{

    public void importApplicationModule(org.jdom.Element element) throws java.rmi.RemoteException
    {
    }

    public ImportApplicationModule(java.sql.Connection conn)
    {
    }
}
