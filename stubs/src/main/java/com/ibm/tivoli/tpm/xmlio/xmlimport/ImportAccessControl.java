// Stand-in for the host's outside server or library (ImportAccessControl): written from the callers in the program.
package com.ibm.tivoli.tpm.xmlio.xmlimport;

public class ImportAccessControl
{

    public void importDatacenter(org.jdom.Element element) throws java.rmi.RemoteException
    {
    }

    public ImportAccessControl(java.sql.Connection conn)
    {
    }
}
