/*
 * Parses a role reference. It needs an opening angle token, then either a TARGET token followed by
 * a closing angle, or the closing angle straight away. The result is kept as a NodeRole. The node
 * is a leaf with no children, and accept visits only itself.
 */
package com.ibm.ism.pmzhb.sc.fc.addressparser.syntaxtree;

import com.ibm.ism.pmzhb.sc.fc.addressparser.ExpressionOverflow;
import com.ibm.ism.pmzhb.sc.fc.addressparser.MissingTokenException;
import com.ibm.ism.pmzhb.sc.fc.addressparser.Token;
import com.ibm.ism.pmzhb.sc.fc.addressparser.TokenType;
import com.ibm.ism.pmzhb.sc.fc.addressparser.Tokenizer;
import com.ibm.ism.pmzhb.sc.fc.addressparser.syntaxtree.walker.SyntaxTreeVisitor;
import com.ibm.ism.util.LogHelper;

public class NodeRoleReference implements AddressParserTreeNode {
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n5724-W78\n(C) Copyright Example Vendor 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";
	
	
	/**
	 * Starts as UNDEFINED. It stays so if parsing throws before a valid role token is read.
	 */
	private NodeRole role;	
	
	private static final Class CLASS = NodeRoleReference.class;
	private static final String LOGGER = "maximo.application.pmzhb";

	public NodeRoleReference() {
		role = NodeRole.UNDEFINED;
	}


	/**
	 * Expects a non-null token, because getType is called on it directly.
	 */
	public static boolean startsWith(Token token) {
		TokenType tokenTypeToTest = token.getType();
		TokenType[] startsWithTokenTypes = NodeRoleReference.getStartsWithTokenTypes();
		for(TokenType t: startsWithTokenTypes) {
			if(t == tokenTypeToTest) {
				return true;
			}
		}
		return false;
	}

	public static TokenType[] getStartsWithTokenTypes() {
		return new TokenType[] {TokenType.OPERATOR_SMALLER_THEN};		
	}
	
	
	public void parse(Tokenizer tokenizer) throws MissingTokenException, ExpressionOverflow {
		final String METHOD = "parse";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");	
				
		// Consumes the opening angle token. When called from NodeReference, startsWith has already
		// matched it.
		ParserHelper.ensureTokenType(tokenizer, TokenType.OPERATOR_SMALLER_THEN);
		
		Token roleToken = tokenizer.fetchNextToken();
		TokenType roleTokenType = roleToken.getType();
		// Tokens SMALLER, BIGGER give NODE. Tokens SMALLER, TARGET, BIGGER give TARGET. Tokens
		// SMALLER followed by an identifier reach the default case and report both accepted types.
		switch(roleTokenType) {
			case TARGET: {
				// The role is assigned before the closing angle is checked. So a TARGET with no
				// closing angle still leaves TARGET set when the exception propagates.
				role = NodeRole.TARGET;
				ParserHelper.ensureTokenType(tokenizer, TokenType.OPERATOR_BIGGER_THEN);
				break;
			}
			
			case OPERATOR_BIGGER_THEN: {
				role = NodeRole.NODE;
				break;
			}
			
			default: {
				throw new MissingTokenException(new TokenType[] {TokenType.OPERATOR_BIGGER_THEN, TokenType.TARGET});
			}
		}


		
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");		
	}

	public NodeRole getRole() {
		return role;
	}

	@Override
	public AddressParserTreeNode[] getChildren() {
		return new AddressParserTreeNode[0];
	}

	@Override
	public void accept(SyntaxTreeVisitor visitor) {
		visitor.visit(this);
		//leaf!
	}

	

}
