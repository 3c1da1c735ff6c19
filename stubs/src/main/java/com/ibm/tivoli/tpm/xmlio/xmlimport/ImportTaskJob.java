// Stand-in for the host's outside server or library (ImportTaskJob): written from the callers in the program.
package com.ibm.tivoli.tpm.xmlio.xmlimport;

public class ImportTaskJob
{

    public void importTaskJob(org.jdom.Element element) throws java.rmi.RemoteException
    {
    }

    public ImportTaskJob(java.sql.Connection con)
    {
    }
}
