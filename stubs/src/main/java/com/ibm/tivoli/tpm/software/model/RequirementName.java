// Stand-in for the host's outside server or library (RequirementName): written from the callers in the program.
package com.ibm.tivoli.tpm.software.model;

public class RequirementName
{

    public static int getRequirementNameId(java.sql.Connection conn, java.lang.String requirementName)
    {
        return 0;
    }
}
