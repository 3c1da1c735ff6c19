// Stand-in for the host's outside server or library (DCMQueryExpressionEvaluator): written from the callers in the program.
package com.ibm.tivoli.orchestrator.de.expressionevaluator;

public class DCMQueryExpressionEvaluator
{

    public java.lang.Object[] evaluateArray(java.lang.String expression, java.util.Map parameters)
    {
        return null;
    }
}
