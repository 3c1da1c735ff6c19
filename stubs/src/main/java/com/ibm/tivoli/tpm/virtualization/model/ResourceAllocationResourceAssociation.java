// Stand-in for the host's outside server or library (ResourceAllocationResourceAssociation): written from the callers in the program.
package com.ibm.tivoli.tpm.virtualization.model;

public class ResourceAllocationResourceAssociation
{

    public static void createResourceAllocationResourceAssociation(java.sql.Connection conn, int resourceAllocationId, int resourceId)
    {
    }

    public static void delete(java.sql.Connection conn, int resourceAllocationId, int resourceId)
    {
    }
}
