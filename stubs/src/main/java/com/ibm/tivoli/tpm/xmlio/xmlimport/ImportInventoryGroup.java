// Stand-in for the host's outside server or library (ImportInventoryGroup): written from the callers in the program.
package com.ibm.tivoli.tpm.xmlio.xmlimport;

public class ImportInventoryGroup
{

    public void createAndUpdateConditionForGroup(java.lang.Integer groupId, boolean unsafe)
    {
    }

    public int importElement(org.jdom.Element element) throws java.rmi.RemoteException
    {
        return 0;
    }

    public ImportInventoryGroup(java.sql.Connection conn)
    {
    }
}
