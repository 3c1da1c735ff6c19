// Stand-in for the host's outside server or library (UniLexAnalyzer): written from the callers in the program.
package com.ibm.dltj;

public class UniLexAnalyzer
{

    /** copies the characters of a text from begin to end into the buffer */
    public static void memcpy(java.lang.StringBuffer target, java.lang.Object text, int begin, int end)
    {
        java.text.CharacterIterator it = (java.text.CharacterIterator) text;
        target.setLength(0);
        for (int i = begin; i < end; i++)
            target.append(it.setIndex(i));
    }
}
