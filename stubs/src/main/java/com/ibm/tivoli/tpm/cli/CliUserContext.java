// Stand-in for the host's outside server or library (CliUserContext): written from the callers in the program.
package com.ibm.tivoli.tpm.cli;

public class CliUserContext
{

    public static java.util.Properties getContext()
    {
        return null;
    }
}
