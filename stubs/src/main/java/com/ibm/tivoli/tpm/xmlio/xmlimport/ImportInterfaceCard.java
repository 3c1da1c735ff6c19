// Stand-in for the host's outside server or library (ImportInterfaceCard): written from the callers in the program.
package com.ibm.tivoli.tpm.xmlio.xmlimport;

public class ImportInterfaceCard
{

    public void importRetriableElements()
    {
    }

    public ImportInterfaceCard(java.sql.Connection conn)
    {
    }
}
