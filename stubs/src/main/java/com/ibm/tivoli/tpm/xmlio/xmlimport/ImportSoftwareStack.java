// Stand-in for the host's outside server or library (ImportSoftwareStack): written from the callers in the program.
package com.ibm.tivoli.tpm.xmlio.xmlimport;

public class ImportSoftwareStack
{

    public void importSoftwareStacks(java.util.List stacks) throws java.rmi.RemoteException
    {
    }

    public ImportSoftwareStack(java.sql.Connection con)
    {
    }
}
