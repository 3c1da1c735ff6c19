/*
 * Holds the ordered token patterns the tokenizer tries against the trimmed remaining input. The
 * first pattern that matches at position 0 decides the token type, and text before the nearest
 * later match becomes an UNKNOWN token.
 */
package com.ibm.ism.pmzhb.sc.fc.addressparser;

public class LexicalStructure {
	
	static final String IBM_COPYRIGHT = 
			"Licensed Materials - Property of Examplesoft\n"
		+	"5724-W78\n"
		+	"(C) Copyright Examplesoft 2010\n"
		+	"All Rights Reserved\n"
		+	"US Government Users Restricted Rights - Use, duplication or\n"
		+	" disclosure restricted by GSA ADP Schedule Contract with Examplesoft.";
	
	/**
	 * Order matters here. Keywords come before IDENTIFIER, and the trailing \b keeps them whole:
	 * "CI" becomes CI, but in "CIX" and "MONITORING_AGENT_X" no word boundary follows, so they
	 * fall through to IDENTIFIER. IDENTIFIER must start with a letter or underscore, so "12"
	 * reaches NUMBER. TABLE has the same pattern as STRING and follows it, so quoted text is
	 * always typed STRING. "<=" and ">=" precede "<" and ">" so the two-character operators win.
	 * Quoted text may hold no whitespace.
	 */
	public static final TokenPattern[] DEFINITION = { 
		new TokenPattern(TokenType.CI, "CI\\b"), //$NON-NLS-1$
		new TokenPattern(TokenType.DCMID, "&DCMID&"), //$NON-NLS-1$
		new TokenPattern(TokenType.MONITORING_AGENT, "MONITORING_AGENT\\b"), //$NON-NLS-1$
		new TokenPattern(TokenType.MONITORING_SERVER, "MONITORING_SERVER\\b"), //$NON-NLS-1$
		new TokenPattern(TokenType.SCENARIO, "SCENARIO\\b"), //$NON-NLS-1$
		new TokenPattern(TokenType.EVENT, "EVENT\\b"), //$NON-NLS-1$
		new TokenPattern(TokenType.TARGET, "TARGET\\b"), //$NON-NLS-1$
		new TokenPattern(TokenType.IDENTIFIER, "[a-zA-Z_]+[_a-zA-Z0-9]*"), //$NON-NLS-1$
		new TokenPattern(TokenType.NUMBER, "[0-9]+"), //$NON-NLS-1$
		new TokenPattern(TokenType.STRING, "\"[a-zA-Z0-9/\\!§$%&()=+*'#\\-_.:,;]*\""), //$NON-NLS-1$
		new TokenPattern(TokenType.TABLE, "\"[a-zA-Z0-9/\\!§$%&()=+*'#\\-_.:,;]*\""), //$NON-NLS-1$
		new TokenPattern(TokenType.OPERATOR_COUNT, "#"), //$NON-NLS-1$
		new TokenPattern(TokenType.OPERATOR_OPEN_BRACKET, "\\("), //$NON-NLS-1$
		new TokenPattern(TokenType.OPERATOR_CLOSE_BRACKET, "\\)"), //$NON-NLS-1$
		new TokenPattern(TokenType.OPERATOR_DOT, "\\."), //$NON-NLS-1$
		new TokenPattern(TokenType.OPERATOR_OPEN_CURLY_BRACE, "\\{"), //$NON-NLS-1$
		new TokenPattern(TokenType.OPERATOR_CLOSE_CURLY_BRACE, "\\}"), //$NON-NLS-1$
		new TokenPattern(TokenType.OPERATOR_EQUALS, "="), //$NON-NLS-1$
		new TokenPattern(TokenType.OPERATOR_NOT_EQUAL, "!="), //$NON-NLS-1$
		new TokenPattern(TokenType.OPERATOR_SMALLER_OR_EQUAL_THEN, "<="), //$NON-NLS-1$
		new TokenPattern(TokenType.OPERATOR_SMALLER_THEN, "<"), //$NON-NLS-1$
		new TokenPattern(TokenType.OPERATOR_BIGGER_OR_EQUAL_THEN, ">="), //$NON-NLS-1$
		new TokenPattern(TokenType.OPERATOR_BIGGER_THEN, ">"), //$NON-NLS-1$
		new TokenPattern(TokenType.OPERATOR_PIPE, "\\|"), //$NON-NLS-1$
		new TokenPattern(TokenType.OPERATOR_OPEN_SQUARE_BRACKET, "\\["), //$NON-NLS-1$
		new TokenPattern(TokenType.OPERATOR_CLOSE_SQUARE_BRACKET, "\\]"), //$NON-NLS-1$
		new TokenPattern(TokenType.OPERATOR_MINUS, "\\-"), //$NON-NLS-1$
		new TokenPattern(TokenType.OPERATOR_QUESTIONMARK, "\\?"), //$NON-NLS-1$
	};

}
