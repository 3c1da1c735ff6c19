// Stand-in for the host's outside server or library (WorkflowExecutionLogger): written from the callers in the program.
package com.ibm.tivoli.orchestrator.de.engine;

public class WorkflowExecutionLogger
{

    public static void debug(java.lang.String message)
    {
    }
}
