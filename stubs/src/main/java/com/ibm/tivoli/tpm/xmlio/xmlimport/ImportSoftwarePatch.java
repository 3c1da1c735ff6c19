// Stand-in for the host's outside server or library (ImportSoftwarePatch): written from the callers in the program.
package com.ibm.tivoli.tpm.xmlio.xmlimport;

public class ImportSoftwarePatch
{

    public void importSoftwarePatch(org.jdom.Element element, java.lang.Object p1) throws java.rmi.RemoteException
    {
    }

    public ImportSoftwarePatch(java.sql.Connection conn)
    {
    }
}
