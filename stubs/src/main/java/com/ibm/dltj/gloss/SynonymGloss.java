// Stand-in for the host's outside server or library (SynonymGloss): written from the callers in the program.
package com.ibm.dltj.gloss;

public class SynonymGloss
{
    public java.lang.String value;
}
