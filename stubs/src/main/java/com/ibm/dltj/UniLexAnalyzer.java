// Stand-in for the host's outside server or library (UniLexAnalyzer): written from the callers in the part folders.
package com.ibm.dltj;

public class UniLexAnalyzer
{

    public static void memcpy(java.lang.StringBuffer p0, java.lang.Object p1, int p2, int p3)
    {
    }
}
