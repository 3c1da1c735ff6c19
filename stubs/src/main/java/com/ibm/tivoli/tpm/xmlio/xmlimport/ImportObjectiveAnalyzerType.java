// Stand-in for the host's outside server or library (ImportObjectiveAnalyzerType): written from the callers in the program.
package com.ibm.tivoli.tpm.xmlio.xmlimport;

public class ImportObjectiveAnalyzerType
{

    public void importElement(org.jdom.Element element) throws java.rmi.RemoteException
    {
    }

    public ImportObjectiveAnalyzerType(java.sql.Connection conn)
    {
    }
}
