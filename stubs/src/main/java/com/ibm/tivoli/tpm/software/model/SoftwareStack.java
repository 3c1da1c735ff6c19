// Stand-in for the host's outside server or library (SoftwareStack): written from the callers in the program.
package com.ibm.tivoli.tpm.software.model;

public class SoftwareStack
{

    public com.ibm.tivoli.tpm.software.model.SoftwareStack clone(java.sql.Connection conn, java.lang.String cloneName)
    {
        return null;
    }

    public void delete(java.sql.Connection conn)
    {
    }

    /**
     * Both findSoftwareStackById overloads and findStackById give null in this stub, whatever the
     * id.
     */
    public static com.ibm.tivoli.tpm.software.model.SoftwareStack findSoftwareStackById(java.sql.Connection conn, java.lang.Integer id)
    {
        return null;
    }

    public static com.ibm.tivoli.tpm.software.model.SoftwareStack findSoftwareStackById(java.sql.Connection conn, int id)
    {
        return null;
    }

    public java.lang.Integer getId()
    {
        return null;
    }

    public java.lang.Integer getIntegerId()
    {
        return null;
    }

    public com.ibm.tivoli.tpm.software.model.SoftwareResourceTemplate getPlaceholderResourceTemplate(java.sql.Connection conn)
    {
        return null;
    }

    public java.util.Collection<com.ibm.tivoli.tpm.software.model.SoftwareStackEntry> getSoftwareStackEntries(java.sql.Connection conn)
    {
        return null;
    }

    public static com.ibm.tivoli.tpm.software.model.SoftwareStack findStackById(java.sql.Connection conn, int id)
    {
        return null;
    }

    public void setProperty(java.sql.Connection conn, int componentId, java.lang.String name, java.lang.Object value)
    {
    }
}
