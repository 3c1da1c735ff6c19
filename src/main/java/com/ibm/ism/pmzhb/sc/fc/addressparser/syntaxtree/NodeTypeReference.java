/*
 * Parses a type reference: an opening square bracket, exactly one identifier token and a closing
 * square bracket. The identifier's raw text is kept as the type identifier. It is a leaf node with
 * no children, and accept visits only itself.
 */
package com.ibm.ism.pmzhb.sc.fc.addressparser.syntaxtree;

import com.ibm.ism.pmzhb.sc.fc.addressparser.ExpressionOverflow;
import com.ibm.ism.pmzhb.sc.fc.addressparser.MissingTokenException;
import com.ibm.ism.pmzhb.sc.fc.addressparser.Token;
import com.ibm.ism.pmzhb.sc.fc.addressparser.TokenType;
import com.ibm.ism.pmzhb.sc.fc.addressparser.Tokenizer;
import com.ibm.ism.pmzhb.sc.fc.addressparser.syntaxtree.walker.SyntaxTreeVisitor;
import com.ibm.ism.util.LogHelper;

public class NodeTypeReference implements AddressParserTreeNode {
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n5724-W78\n(C) Copyright Example Vendor 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";
	

	/**
	 * Null until parse has read the identifier token.
	 */
	private String typeIdentifier;

	
	private static final Class CLASS = NodeTypeReference.class;
	private static final String LOGGER = "maximo.application.pmzhb";
	
	
	/**
	 * Expects a non-null token, because getType is called on it directly.
	 */
	public static boolean startsWith(Token token) {
		TokenType tokenTypeToTest = token.getType();
		TokenType[] startsWithTokenTypes = NodeTypeReference.getStartsWithTokenTypes();
		for(TokenType t: startsWithTokenTypes) {
			if(t == tokenTypeToTest) {
				return true;
			}
		}
		return false;
	}

	public static TokenType[] getStartsWithTokenTypes() {
		return new TokenType[] {TokenType.OPERATOR_OPEN_SQUARE_BRACKET};		
	}
	
	
	public void parse(Tokenizer tokenizer) throws MissingTokenException, ExpressionOverflow {
		final String METHOD = "parse";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");	
		
		ParserHelper.ensureTokenType(tokenizer, TokenType.OPERATOR_OPEN_SQUARE_BRACKET);
		
		Token identifierToken = tokenizer.fetchNextToken();
		// Running out of input after the bracket is reported the same way as a wrong token type.
		// For example, an opening bracket directly followed by a closing one fails here, listing
		// IDENTIFIER as expected.
		if(identifierToken == null || identifierToken.getType() != TokenType.IDENTIFIER) {
			throw new MissingTokenException(new TokenType[] {TokenType.IDENTIFIER});
		}
		// The token value is stored as is, with no characters stripped, unlike the selection
		// literals.
		typeIdentifier = identifierToken.getValue();

		
		// Only one identifier fits between the brackets; a second identifier in a row fails this
		// closing-bracket check.
		ParserHelper.ensureTokenType(tokenizer, TokenType.OPERATOR_CLOSE_SQUARE_BRACKET);
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");		
	}

	@Override
	public AddressParserTreeNode[] getChildren() {
		return new AddressParserTreeNode[0];
	}

	@Override
	public void accept(SyntaxTreeVisitor visitor) {
		visitor.visit(this);
		//this is a leaf!
	}

	/**
	 * Null if parse has not run or failed before the identifier was read.
	 */
	public String getTypeIdentifier() {
		return typeIdentifier;
	}

	

}
