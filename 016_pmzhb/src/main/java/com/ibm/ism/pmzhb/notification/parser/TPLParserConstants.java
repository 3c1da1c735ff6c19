/*
 * Token kind numbers for the template parser, with tokenImage giving the printable form of each
 * kind; a kind number is also its index into tokenImage.
 */
package com.ibm.ism.pmzhb.notification.parser;

public interface TPLParserConstants
{

    public static final int EOF = 0;
    /**
     * Kinds 1 to 8 have no named constant here and appear only as quoted literals in tokenImage,
     * so the named kinds start at 9.
     */
    public static final int IDENTIFIER = 9;
    public static final int NUMBER = 10;
    public static final int SPECIAL = 11;
    public static final int LETTER = 12;
    public static final int CONCATS = 13;
    public static final int DIGIT = 14;
    public static final int ELSE = 15;
    public static final int START_FOREACH_OPEN = 16;
    public static final int END_FOREACH = 17;
    public static final int TOPREF_OPEN = 18;
    public static final int GENREF_OPEN = 19;
    public static final int GENREF_TYPE = 20;
    public static final int ATTRIBUTE_OPEN = 21;
    public static final int KEYWORD_OPEN = 22;
    public static final int REF = 23;
    public static final int WHITE_SPACES = 24;
    public static final int EOL = 25;
    public static final int EXT_SPECIAL = 26;
    /**
     * DEFAULT shares the value 0 with EOF, so a bare 0 alone does not say which of the two is
     * meant.
     */
    public static final int DEFAULT = 0;
    /**
     * Indexed by kind: tokenImage[IDENTIFIER] is "<IDENTIFIER>" and tokenImage[1] is the quoted
     * dot, so a new kind needs its constant and its array slot kept in step.
     */
    public static final String tokenImage[] = {
            "<EOF>", "\".\"", "\"{\"", "\"}\"", "\"[\"", "\"]\"", "\"=\"", "\">\"", "\"\\\"\"", "<IDENTIFIER>", 
            "<NUMBER>", "<SPECIAL>", "<LETTER>", "<CONCATS>", "<DIGIT>", "<ELSE>", "<START_FOREACH_OPEN>", "<END_FOREACH>", "<TOPREF_OPEN>", "<GENREF_OPEN>", 
            "<GENREF_TYPE>", "<ATTRIBUTE_OPEN>", "<KEYWORD_OPEN>", "<REF>", "<WHITE_SPACES>", "<EOL>", "<EXT_SPECIAL>"
    };
}
