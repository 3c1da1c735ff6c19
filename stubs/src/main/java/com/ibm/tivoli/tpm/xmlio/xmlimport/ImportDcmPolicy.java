// Stand-in for the host's outside server or library (ImportDcmPolicy): written from the callers in the program.
package com.ibm.tivoli.tpm.xmlio.xmlimport;

public class ImportDcmPolicy
{

    public void importElements(java.lang.Integer id, java.util.List elements)
    {
    }

    public ImportDcmPolicy(java.sql.Connection conn)
    {
    }
}
