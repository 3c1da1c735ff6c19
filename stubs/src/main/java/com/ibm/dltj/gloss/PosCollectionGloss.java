// Stand-in for the host's outside server or library (PosCollectionGloss): written from the callers in the program.
package com.ibm.dltj.gloss;

public class PosCollectionGloss
{

    public com.ibm.dltj.gloss.SynonymGloss getChild(int index)
    {
        return null;
    }

    public int numChildren()
    {
        return 0;
    }
}
