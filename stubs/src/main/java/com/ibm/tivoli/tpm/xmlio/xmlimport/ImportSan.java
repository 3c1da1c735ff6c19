// Stand-in for the host's outside server or library (ImportSan): written from the callers in the program.
package com.ibm.tivoli.tpm.xmlio.xmlimport;

public class ImportSan
{

    public void importSan(org.jdom.Element element) throws java.rmi.RemoteException
    {
    }

    public ImportSan(java.sql.Connection conn)
    {
    }
}
