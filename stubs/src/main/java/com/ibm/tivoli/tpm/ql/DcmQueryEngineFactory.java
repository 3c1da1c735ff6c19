// Stand-in for the host's outside server or library (DcmQueryEngineFactory): written from the callers in the program.
package com.ibm.tivoli.tpm.ql;

public class DcmQueryEngineFactory
{
    private static final DcmQueryEngine ENGINE = new DcmQueryEngine();

    public static DcmQueryEngine getInstance()
    {
        return ENGINE;
    }
}
