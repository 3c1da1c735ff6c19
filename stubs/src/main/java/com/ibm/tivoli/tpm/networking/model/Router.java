// Stand-in for the host's outside server or library (Router): written from the callers in the program.
package com.ibm.tivoli.tpm.networking.model;

public class Router
{

    public static void delete(java.sql.Connection conn, int id)
    {
    }

    public static com.ibm.tivoli.tpm.networking.model.Router findById(java.sql.Connection conn, int id)
    {
        return null;
    }
}
