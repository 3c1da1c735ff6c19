/*
 * Syntax-tree node for a count expression: the count operator, then a property address in
 * brackets. startsWith lets a parser test a token before committing to this node. parse then
 * consumes the tokens in order and builds the nested PropertyAddress, and getChildren exposes that
 * address to visitors.
 */
package com.ibm.ism.pmzhb.sc.fc.addressparser.syntaxtree;

import com.ibm.ism.pmzhb.sc.fc.addressparser.ExpressionOverflow;
import com.ibm.ism.pmzhb.sc.fc.addressparser.MissingTokenException;
import com.ibm.ism.pmzhb.sc.fc.addressparser.Token;
import com.ibm.ism.pmzhb.sc.fc.addressparser.TokenType;
import com.ibm.ism.pmzhb.sc.fc.addressparser.Tokenizer;
import com.ibm.ism.pmzhb.sc.fc.addressparser.syntaxtree.walker.SyntaxTreeVisitor;
import com.ibm.ism.util.LogHelper;

public class Calculation implements AddressParserTreeNode {

	private PropertyAddress propertyAddress;
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Examplesoft\n5724-W78\n(C) Copyright Examplesoft 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Examplesoft.";
	private static final Class CLASS = Calculation.class;
	private static final String LOGGER = "maximo.application.pmzhb";

	/**
	 * Compares the token type by identity against the list from getStartsWithTokenTypes. That list
	 * holds a single entry, so this returns true only for OPERATOR_COUNT.
	 */
	public static boolean startsWith(Token token) {

		TokenType tokenTypeToTest = token.getType();
		TokenType[] startsWithTokenTypes = getStartsWithTokenTypes();
		for (TokenType t : startsWithTokenTypes) {
			if (t == tokenTypeToTest)
				return true;
		}
		return false;

	}

	public static TokenType[] getStartsWithTokenTypes() {
		return new TokenType[] { TokenType.OPERATOR_COUNT };
	}

	public void parse(Tokenizer tokenizer) throws MissingTokenException,
			ExpressionOverflow {
		String METHOD = "parse";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		ParserHelper.ensureTokenType(tokenizer, TokenType.OPERATOR_COUNT);
		ParserHelper.ensureTokenType(tokenizer,
				TokenType.OPERATOR_OPEN_BRACKET);
		// A fresh PropertyAddress is created on each parse, so parsing again replaces the previous
		// child.
		this.propertyAddress = new PropertyAddress();
		this.propertyAddress.parse(tokenizer);
		ParserHelper
				.ensureTokenType(tokenizer, TokenType.OPERATOR_CLOSE_BRACKET);
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	/**
	 * Before parse has run, the single element is null.
	 */
	public AddressParserTreeNode[] getChildren() {
		return new AddressParserTreeNode[] { this.propertyAddress };
	}

	public void accept(SyntaxTreeVisitor visitor) {
		visitor.visit(this);
	}
}
