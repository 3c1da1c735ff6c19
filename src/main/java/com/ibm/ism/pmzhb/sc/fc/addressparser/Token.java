package com.ibm.ism.pmzhb.sc.fc.addressparser;

/**
 * One token read from an address expression: its type and the text it was read from.
 */
public class Token {

	/* The type of the token, as recognized by its TokenPattern */
	private TokenType type;

	/* The matched part of the expression */
	private String value;

	public Token(TokenType type, String value) {
		this.type = type;
		this.value = value;
	}

	public TokenType getType() {
		return type;
	}

	public String getValue() {
		return value;
	}

	public String toString() {
		return type + "(" + value + ")"; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
