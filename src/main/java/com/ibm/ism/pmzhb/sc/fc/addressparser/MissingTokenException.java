/*
 * Checked exception carrying the token types the parser expected where it found something else, so
 * callers can report them; the list method renders that array as readable text.
 */
package com.ibm.ism.pmzhb.sc.fc.addressparser;

public class MissingTokenException extends Exception {
	
	static final String IBM_COPYRIGHT = 
			"Licensed Materials - Property of Examplesoft\n"
		+	"5724-W78\n"
		+	"(C) Copyright Examplesoft 2010\n"
		+	"All Rights Reserved\n"
		+	"US Government Users Restricted Rights - Use, duplication or\n"
		+	" disclosure restricted by GSA ADP Schedule Contract with Examplesoft.";

	private static final long serialVersionUID = -8885111677087382221L;

	/**
	 * Stored as given, not copied, so getExpectedTokenTypes hands out this same array.
	 */
	private TokenType expectedTokenTypes[];
	
	public MissingTokenException(TokenType[] expectedTokenTypes) {
		super();
		this.expectedTokenTypes = expectedTokenTypes;
	}

	public MissingTokenException(TokenType[] expectedTokenTypes, String message) {
		super(message);
		this.expectedTokenTypes = expectedTokenTypes;
	}

	public MissingTokenException(TokenType[] expectedTokenTypes, Throwable cause) {
		super(cause);
		this.expectedTokenTypes = expectedTokenTypes;
	}

	public MissingTokenException(TokenType[] expectedTokenTypes, String message, Throwable cause) {
		super(message, cause);
		this.expectedTokenTypes = expectedTokenTypes;
	}

	public TokenType[] getExpectedTokenTypes() {
		return expectedTokenTypes;
	}
	
	/**
	 * Joins each type's toString text with ", ", e.g. two types give "A, B"; an empty array yields
	 * an empty string.
	 */
	public String getExpectedTokenTypesList() {
		String tokenString = ""; //$NON-NLS-1$
		for(TokenType t : expectedTokenTypes) {
			// Adding the separator only after text exists keeps a comma from leading the list.
			if(tokenString.length() > 0) {
				tokenString += ", "; //$NON-NLS-1$
			}
			tokenString += t.toString();
		}
		return tokenString;
	}

}
