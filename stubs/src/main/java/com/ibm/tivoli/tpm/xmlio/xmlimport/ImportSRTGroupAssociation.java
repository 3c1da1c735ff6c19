// Stand-in for the host's outside server or library (ImportSRTGroupAssociation): written from the callers in the program.
package com.ibm.tivoli.tpm.xmlio.xmlimport;

public class ImportSRTGroupAssociation
{

    public void importElement(org.jdom.Element element) throws java.rmi.RemoteException
    {
    }

    public ImportSRTGroupAssociation(java.sql.Connection conn)
    {
    }
}
