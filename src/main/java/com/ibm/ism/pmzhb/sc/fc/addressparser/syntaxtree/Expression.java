/*
 * Parses one complete expression. It looks at the next token and, by start token, picks one of
 * three child kinds: a property expression, a calculation or a property existence check. That
 * child reads its own tokens from the shared tokenizer. Then no token may be left over. Empty
 * input is allowed and leaves no child. accept hands only this node to the visitor and does not
 * descend into the child itself.
 */
package com.ibm.ism.pmzhb.sc.fc.addressparser.syntaxtree;

import com.ibm.ism.pmzhb.sc.fc.addressparser.ExpressionOverflow;
import com.ibm.ism.pmzhb.sc.fc.addressparser.MissingTokenException;
import com.ibm.ism.pmzhb.sc.fc.addressparser.Token;
import com.ibm.ism.pmzhb.sc.fc.addressparser.TokenType;
import com.ibm.ism.pmzhb.sc.fc.addressparser.Tokenizer;
import com.ibm.ism.pmzhb.sc.fc.addressparser.syntaxtree.walker.SyntaxTreeVisitor;
import com.ibm.ism.util.LogHelper;

public class Expression implements AddressParserTreeNode {
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n5724-W78\n(C) Copyright Example Vendor 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";
	
	
	private static final Class CLASS = Expression.class;
	private static final String LOGGER = "maximo.application.pmzhb";

	/**
	 * The one parsed sub-node, or null when the input had no tokens at all.
	 */
	private AddressParserTreeNode child;
	
	public void parse(Tokenizer tokenizer) throws MissingTokenException, ExpressionOverflow {
		final String METHOD = "parse";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		Token lookaheadToken = tokenizer.getLookaheadToken();
		if(lookaheadToken == null) {
			return; //expression is not mandatory
		}
		
		// The checks run in this order and the first match wins, so PropertyExpression takes
		// precedence over Calculation, and Calculation over PropertyExistenceCheck.
		if(PropertyExpression.startsWith(lookaheadToken)) {
			child = new PropertyExpression();
			child.parse(tokenizer);			
		} else if(Calculation.startsWith(lookaheadToken)) {
			child = new Calculation();
			child.parse(tokenizer);
		} else if(PropertyExistenceCheck.startsWith(lookaheadToken)) {
			child = new PropertyExistenceCheck();
			child.parse(tokenizer);
		} else {
		    TokenType[] expectedTokenTypes = ParserHelper.mergeTokenTypes(PropertyAddress.getStartsWithTokenTypes(), Calculation.getStartsWithTokenTypes());
			throw new MissingTokenException(expectedTokenTypes);
		}
		// Once the child has consumed its part, any token still left is trailing input. For
		// example, a complete calculation followed by one more token raises ExpressionOverflow
		// instead of being ignored.
		lookaheadToken = tokenizer.getLookaheadToken();
		if(lookaheadToken != null) {
			throw new ExpressionOverflow();
		}
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");		
	}

	
	/**
	 * Returns a new array with one element when a child was parsed, or zero elements after empty
	 * input.
	 */
	public AddressParserTreeNode[] getChildren() {
		final String METHOD = "getChildren";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		if(child != null) {
			LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
			return new AddressParserTreeNode[] {child};
		} else {
			LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
			return new AddressParserTreeNode[0];
		}		
	}
	

	@Override
	public void accept(SyntaxTreeVisitor visitor) {
		final String METHOD = "accept";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		
		visitor.visit(this);
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD, ""); 		
	}


	


}
