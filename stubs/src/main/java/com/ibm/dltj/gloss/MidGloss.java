// Stand-in for the host's outside server or library (MidGloss): written from the callers in the program.
package com.ibm.dltj.gloss;

public class MidGloss
{

    public com.ibm.dltj.gloss.LemmaGenerator getLemmaGloss()
    {
        return null;
    }
}
