// Stand-in for the linguistic dictionary library (ParsingStream): receives the words a Session finds.
package com.ibm.dltj.parser;

public interface ParsingStream
{
    /** a word of the text from begin to end that no dictionary knows, of a word class (1 to 10: punctuation) */
    void createUnknown(int route, int begin, int end, int wclass);
}
