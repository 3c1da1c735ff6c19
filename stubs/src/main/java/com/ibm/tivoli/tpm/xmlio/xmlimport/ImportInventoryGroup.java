// Stand-in for the host's outside server or library (ImportInventoryGroup): written from the callers in the part folders.
package com.ibm.tivoli.tpm.xmlio.xmlimport;

public class ImportInventoryGroup
{

    public void createAndUpdateConditionForGroup(java.lang.Integer p0, boolean p1)
    {
    }

    public int importElement(org.jdom.Element p0) throws java.rmi.RemoteException
    {
        return 0;
    }

    public ImportInventoryGroup(java.sql.Connection p0)
    {
    }
}
