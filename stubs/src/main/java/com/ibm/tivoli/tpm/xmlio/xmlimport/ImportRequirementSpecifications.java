// Stand-in for the host's outside server or library (ImportRequirementSpecifications): written from the callers in the program.
package com.ibm.tivoli.tpm.xmlio.xmlimport;

public class ImportRequirementSpecifications
{

    public void importElement(org.jdom.Element element) throws java.rmi.RemoteException
    {
    }

    public ImportRequirementSpecifications(java.sql.Connection conn)
    {
    }
}
