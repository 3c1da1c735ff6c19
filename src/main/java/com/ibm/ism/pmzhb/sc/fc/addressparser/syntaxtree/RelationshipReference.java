/*
 * Parses one relationship step written as a minus token, a greater-than token and an identifier,
 * optionally followed by a node selection expression. It stores the identifier text and the
 * selection for visitors to read. A caller tests the lookahead with startsWith before creating the
 * node, then calls parse, which consumes the tokens. getChildren reports no children, so a tree
 * walker never reaches the selection expression through this node.
 */
package com.ibm.ism.pmzhb.sc.fc.addressparser.syntaxtree;

import com.ibm.ism.pmzhb.sc.fc.addressparser.ExpressionOverflow;
import com.ibm.ism.pmzhb.sc.fc.addressparser.MissingTokenException;
import com.ibm.ism.pmzhb.sc.fc.addressparser.Token;
import com.ibm.ism.pmzhb.sc.fc.addressparser.TokenType;
import com.ibm.ism.pmzhb.sc.fc.addressparser.Tokenizer;
import com.ibm.ism.pmzhb.sc.fc.addressparser.syntaxtree.walker.SyntaxTreeVisitor;
import com.ibm.ism.util.LogHelper;

public class RelationshipReference implements AddressParserTreeNode {

    private static final Class CLASS = RelationshipReference.class;
    private static final String LOGGER = "maximo.application.pmzhb";
    
    static final String IBM_COPYRIGHT = 
        "Licensed Materials - Property of Example Corp\n" +
        "5724-W78\n" +
        "(C) Copyright Example Corp. 2010\n" +
        "All Rights Reserved\n" +
        "US Government Users Restricted Rights - Use, duplication or\n " + 
        "disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	
    private String relationshipName;
    private Token relationshipNameToken;
	private NodeSelectionExpression selectionExpression;
	
	/**
	 * Only the first token is checked, so a true result does not promise the greater-than that
	 * must follow; parse still enforces it.
	 */
	public static boolean startsWith(Token token) {
		TokenType tokenTypeToTest = token.getType();
		for(TokenType t : RelationshipReference.getStartsWithTokenTypes()) {
			if(t == tokenTypeToTest) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A fresh array is built on each call, so a caller that writes into it cannot change later
	 * checks.
	 */
	public static TokenType[] getStartsWithTokenTypes() {
		return new TokenType[] {
				TokenType.OPERATOR_MINUS
				};
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.ism.pmzhb.sc.fc.addressparser.syntaxtree.AddressParserTreeNode
	 */
	public void accept(SyntaxTreeVisitor visitor) {
		final String METHOD = "accept";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		visitor.visit(this);
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	/**
	 * The tokenizer must be positioned just before the minus. The minus, greater-than and
	 * identifier are consumed in that order, and a wrong or absent token raises
	 * MissingTokenException before any field is set.
	 */
	public void parse(Tokenizer tokenizer) throws MissingTokenException, ExpressionOverflow {
		final String METHOD = "parse";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		ParserHelper.ensureTokenType(tokenizer, TokenType.OPERATOR_MINUS);
		ParserHelper.ensureTokenType(tokenizer, TokenType.OPERATOR_BIGGER_THEN);
		relationshipNameToken = tokenizer.fetchNextToken();
		ParserHelper.ensureValidIdentifier(relationshipNameToken);
		relationshipName = relationshipNameToken.getValue();
		
		// The lookahead is only inspected, not consumed. A null at end of input, or a token that
		// cannot start a selection, leaves selectionExpression null.
		Token nodeSelectionStartToken = tokenizer.getLookaheadToken();
		if(nodeSelectionStartToken != null && NodeSelectionExpression.startsWith(nodeSelectionStartToken)) {
			selectionExpression = new NodeSelectionExpression();
			selectionExpression.parse(tokenizer);
		}
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	/* (non-Javadoc)
	 * @see com.ibm.ism.pmzhb.sc.fc.addressparser.syntaxtree.AddressParserTreeNode
	 */
	public AddressParserTreeNode[] getChildren() {
	    // Empty even when a selection expression was parsed, so walkers stop at this node.
	    return new AddressParserTreeNode[0];
	}
	
	
	/**
	 * @return the relationshipName
	 */
	public String getRelationshipName() {
		return relationshipName;
	}

	/**
	 * @return the selectionExpression
	 */
	public NodeSelectionExpression getSelectionExpression() {
		// Null when no selection expression followed the identifier.
		return selectionExpression;
	}

}
