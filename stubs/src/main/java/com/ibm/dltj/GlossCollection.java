// Stand-in for the host's outside server or library (GlossCollection): written from the callers in the program.
package com.ibm.dltj;

public class GlossCollection
{

    public com.ibm.dltj.GlossListElement getFirst()
    {
        return null;
    }
}
