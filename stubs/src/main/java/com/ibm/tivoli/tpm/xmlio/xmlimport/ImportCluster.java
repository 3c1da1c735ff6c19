// Stand-in for the host's outside server or library (ImportCluster): written from the callers in the part folders.
package com.ibm.tivoli.tpm.xmlio.xmlimport;

public class ImportCluster
{

    public void importDataAcquisitionConfig(int p0, org.jdom.Element p1)
    {
    }

    public ImportCluster(java.sql.Connection p0)
    {
    }
}
