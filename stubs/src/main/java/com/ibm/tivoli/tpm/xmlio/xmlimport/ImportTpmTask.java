// Stand-in for the host's outside server or library (ImportTpmTask): written from the callers in the program.
package com.ibm.tivoli.tpm.xmlio.xmlimport;

public class ImportTpmTask
{

    public void importTpmTask(org.jdom.Element element) throws java.rmi.RemoteException
    {
    }

    public ImportTpmTask(java.sql.Connection con)
    {
    }
}
