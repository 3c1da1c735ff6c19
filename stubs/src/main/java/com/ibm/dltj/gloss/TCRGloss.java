// Stand-in for the host's outside server or library (TCRGloss): written from the callers in the program.
package com.ibm.dltj.gloss;

public class TCRGloss
{

    public java.lang.String getValue()
    {
        return null;
    }
}
