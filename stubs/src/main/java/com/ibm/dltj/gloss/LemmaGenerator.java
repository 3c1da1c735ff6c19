// Stand-in for the host's outside server or library (LemmaGenerator): written from the callers in the program.
package com.ibm.dltj.gloss;

public class LemmaGenerator
{

    public void getLemma(java.lang.Object text, int begin, int end, java.lang.StringBuffer lemma) throws com.ibm.dltj.DLTException
    {
    }
}
