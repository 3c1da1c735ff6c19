// Stand-in for the host's outside server or library (ImportPowerUnit): written from the callers in the program.
package com.ibm.tivoli.tpm.xmlio.xmlimport;

public class ImportPowerUnit
{

    public void importPowerUnit(org.jdom.Element element) throws java.rmi.RemoteException
    {
    }

    public ImportPowerUnit(java.sql.Connection conn)
    {
    }
}
