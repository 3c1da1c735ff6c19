// Stand-in for the host's outside server or library (ResourceAllocationResourceAssociation): written from the callers in the part folders.
package com.ibm.tivoli.tpm.virtualization.model;

public class ResourceAllocationResourceAssociation
{

    public static void createResourceAllocationResourceAssociation(java.sql.Connection p0, int p1, int p2)
    {
    }

    public static void delete(java.sql.Connection p0, int p1, int p2)
    {
    }
}
