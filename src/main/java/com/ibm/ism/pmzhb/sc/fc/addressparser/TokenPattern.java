package com.ibm.ism.pmzhb.sc.fc.addressparser;

import com.ibm.ism.util.LogHelper;

import java.util.regex.Pattern;

/**
 * Pairs a token type with its compiled regular expression. An invalid expression fails when the
 * pattern is built, so a bad entry in LexicalStructure.DEFINITION stops that class from loading.
 */
class TokenPattern {
	
	static final String IBM_COPYRIGHT = 
			"Licensed Materials - Property of Examplesoft\n"
		+	"5724-W78\n"
		+	"(C) Copyright Examplesoft 2010\n"
		+	"All Rights Reserved\n"
		+	"US Government Users Restricted Rights - Use, duplication or\n"
		+	" disclosure restricted by GSA ADP Schedule Contract with Examplesoft.";
	
	private static final Class CLASS = TokenPattern.class;
	private static final String LOGGER = "maximo.application.pmzhb"; //$NON-NLS-1$
	
	/* The pattern expression that should be recognized as a token of
	 * the specified type */
	private Pattern pattern;
	
	/* The token type that indicates the token that is recognized by
	 * the pattern expression */
	private TokenType tokenType;
	
	/***
	 * Constructs new Token Pattern objects. The pattern expression is
	 * immediately being compiled.
	 * @param tokenType the type of token this pattern is recognizing.
	 * @param patternExpression the regular expression to recognize the
	 * token.
	 */
	public TokenPattern(TokenType tokenType, String patternExpression) {
		final String METHOD = "TokenPattern"; //$NON-NLS-1$
		LogHelper.debugEntry(CLASS, LOGGER, METHOD);
		this.tokenType = tokenType;
		pattern = Pattern.compile(patternExpression);
		LogHelper.debugExit(CLASS, LOGGER, METHOD);
	}
	
	/***
	 * @return the pattern
	 */
	public Pattern getPattern() {
		return pattern;
	}

	/***
	 * @return the tokenType
	 */
	public TokenType getTokenType() {
		return tokenType;
	}

}
