// Stand-in for the host's outside server or library (ImportCluster): written from the callers in the program.
package com.ibm.tivoli.tpm.xmlio.xmlimport;

public class ImportCluster
{

    public void importDataAcquisitionConfig(int id, org.jdom.Element element)
    {
    }

    public ImportCluster(java.sql.Connection conn)
    {
    }
}
