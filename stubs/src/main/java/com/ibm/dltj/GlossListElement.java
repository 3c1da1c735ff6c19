// Stand-in for the host's outside server or library (GlossListElement): written from the callers in the program.
package com.ibm.dltj;

public class GlossListElement
{
    public java.lang.Object gloss;
    public com.ibm.dltj.GlossListElement next;
}
