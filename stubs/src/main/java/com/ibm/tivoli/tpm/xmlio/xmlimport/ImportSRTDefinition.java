// Stand-in for the host's outside server or library (ImportSRTDefinition): written from the callers in the program.
package com.ibm.tivoli.tpm.xmlio.xmlimport;

public class ImportSRTDefinition
{

    public void importSRTDefinition(org.jdom.Element element, java.lang.Object p1) throws java.rmi.RemoteException
    {
    }

    public ImportSRTDefinition(java.sql.Connection conn)
    {
    }
}
