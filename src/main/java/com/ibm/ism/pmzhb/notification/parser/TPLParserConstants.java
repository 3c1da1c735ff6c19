/*
 * Holds the token kind numbers and printable token images for the template parser. Each kind
 * number is an index into tokenImage, so the two must be kept in step.
 */
package com.ibm.ism.pmzhb.notification.parser;

public interface TPLParserConstants
{

	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n5724-W78\n(C) Copyright Example Vendor 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";

	int EOF = 0;
	/**
	 * Kinds 1 to 8 have no named constant; they are the literal tokens at tokenImage positions 1
	 * to 8, such as the dot, the braces and the brackets.
	 */
	int IDENTIFIER = 9;
	int NUMBER = 10;
	int SPECIAL = 11;
	int LETTER = 12;
	int CONCATS = 13;
	int DIGIT = 14;
	int ELSE = 15;
	int START_FOREACH_OPEN = 16;
	int END_FOREACH = 17;
	int TOPREF_OPEN = 18;
	int GENREF_OPEN = 19;
	int GENREF_TYPE = 20;
	int ATTRIBUTE_OPEN = 21;
	int KEYWORD_OPEN = 22;
	int REF = 23;
	int WHITE_SPACES = 24;
	int EOL = 25;
	int EXT_SPECIAL = 26;

	int DEFAULT = 0;

	/**
	 * Entry n is the printable form of token kind n; for example, tokenImage[IDENTIFIER] is
	 * "<IDENTIFIER>".
	 */
	String[] tokenImage = {
		"<EOF>",
		"\".\"",
		"\"{\"",
		"\"}\"",
		"\"[\"",
		"\"]\"",
		"\"=\"",
		"\">\"",
		"\"\\\"\"",
		"<IDENTIFIER>",
		"<NUMBER>",
		"<SPECIAL>",
		"<LETTER>",
		"<CONCATS>",
		"<DIGIT>",
		"<ELSE>",
		"<START_FOREACH_OPEN>",
		"<END_FOREACH>",
		"<TOPREF_OPEN>",
		"<GENREF_OPEN>",
		"<GENREF_TYPE>",
		"<ATTRIBUTE_OPEN>",
		"<KEYWORD_OPEN>",
		"<REF>",
		"<WHITE_SPACES>",
		"<EOL>",
		"<EXT_SPECIAL>",
	};

}
