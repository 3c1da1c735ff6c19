package com.ibm.ism.pmzhb.sc.fc.addressparser.syntaxtree;

import com.ibm.ism.pmzhb.sc.fc.addressparser.ExpressionOverflow;
import com.ibm.ism.pmzhb.sc.fc.addressparser.MissingTokenException;
import com.ibm.ism.pmzhb.sc.fc.addressparser.Token;
import com.ibm.ism.pmzhb.sc.fc.addressparser.TokenType;
import com.ibm.ism.pmzhb.sc.fc.addressparser.Tokenizer;
import com.ibm.ism.pmzhb.sc.fc.addressparser.syntaxtree.walker.SyntaxTreeVisitor;
import com.ibm.ism.util.LogHelper;

/**
 * A property expression is either just a property address (e.g. P=servers().name)
 * or a PropertyAddress followed by a ValueComputationStatement (e.g.
 * P=servers().name * servers().id)
 */
public class PropertyExpression implements AddressParserTreeNode {

	static final String IBM_COPYRIGHT =
		"Licensed Materials - Property of IBM\n" +
		"5724-W78\n" +
		"(C) Copyright IBM Corp. 2010\n" +
		"All Rights Reserved\n" +
		"US Government Users Restricted Rights - Use, duplication or\n" +
		" disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	private static final Class CLASS = PropertyExpression.class ;
	private static final String LOGGER = "maximo.application.pmzhb" ;

	private PropertyAddress propertyAddress ;
	private ValueComputationStatement valueComputationStatement ;
	
	public static boolean startsWith(Token t) {
		TokenType tokenTypeToTest = t.getType() ;
		/* get the token types that indicate that this rule should start here*/
		TokenType[] startsWithTokenTypes = PropertyExpression.getStartsWithTokenTypes() ;
		/* iterate through the list and check if we got a match */
		for(TokenType tt : startsWithTokenTypes) {
			if(tt == tokenTypeToTest) {
				return true ;
			}
		}
		return false ;		
	}
	
	/**
	 * An expression always begins with its PropertyAddress, so it shares that first-token set.
	 */
	public static TokenType[] getStartsWithTokenTypes() {
		return PropertyAddress.getStartsWithTokenTypes() ;
	}


	public void accept(SyntaxTreeVisitor visitor) {
		String METHOD = "accept" ;
		LogHelper.debugEntry(LOGGER, this.CLASS, METHOD, "") ;
		visitor.visit(this);
		LogHelper.debugExit(LOGGER, this.CLASS, METHOD, "") ;
	}

	public AddressParserTreeNode[] getChildren() {
		String METHOD = "getChildren" ;
		LogHelper.debugEntry(LOGGER, this.CLASS, METHOD, "") ;
			
		AddressParserTreeNode[] children ;
		if(this.propertyAddress != null) {
			// The children keep parse order, with the address first and the optional computation
			// second; walkers rely on this order.
			if(this.valueComputationStatement != null) {
				children = new AddressParserTreeNode[] {
						this.propertyAddress,
						this.valueComputationStatement
				} ;
			}
			else {
				/* valueComputationStatement not set */
				children = new AddressParserTreeNode[] { 
						this.propertyAddress
				} ;
			}
		} else {
			/* propertyAddress not set */
			children = new AddressParserTreeNode[] { } ;
		}
		LogHelper.debugExit(LOGGER, this.CLASS, METHOD, "") ;
		return children ;
	}

	public void parse(Tokenizer tokenizer)
			throws MissingTokenException, ExpressionOverflow {
		String METHOD = "parse" ;
		LogHelper.debugEntry(LOGGER, this.CLASS, METHOD, "") ;
		
		/* get the property address part */
		this.propertyAddress = new PropertyAddress() ;
		this.propertyAddress.parse(tokenizer) ;
		
		/* check if the next token belongs to a ValueComputationStatement */
		/* get the lookahead */
		Token lookaheadToken = tokenizer.getLookaheadToken() ;
		// The computation part is optional, so both the end of input (a null lookahead) and a
		// token that cannot start a computation end the expression here without consuming
		// anything.
		if(lookaheadToken != null && ValueComputationStatement.startsWith(lookaheadToken)) {
			/* lookahead belongs to ValueComputationStatement, so we call parse on it and let
			 * it read those tokens
			 */
			this.valueComputationStatement = new ValueComputationStatement() ;
			this.valueComputationStatement.parse(tokenizer) ;
		}
		LogHelper.debugExit(LOGGER, this.CLASS, METHOD, "") ;
	}

}
