// Stand-in for the host's outside server or library (LemmaGenerator): written from the callers in the part folders.
package com.ibm.dltj.gloss;

public class LemmaGenerator
{

    public void getLemma(java.lang.Object p0, int p1, int p2, java.lang.StringBuffer p3) throws com.ibm.dltj.DLTException
    {
    }
}
