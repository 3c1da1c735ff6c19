// Stand-in for the host's outside server or library (ImportStorageAllocationPool): written from the callers in the program.
package com.ibm.tivoli.tpm.xmlio.xmlimport;

public class ImportStorageAllocationPool
{

    public void importStorageAllocationPool(java.lang.Object context, org.jdom.Element element) throws java.rmi.RemoteException
    {
    }

    public ImportStorageAllocationPool(java.sql.Connection con)
    {
    }
}
