package com.ibm.ism.pmzhb.sc.fc.addressparser.syntaxtree;

import com.ibm.ism.pmzhb.sc.fc.addressparser.ExpressionOverflow;
import com.ibm.ism.pmzhb.sc.fc.addressparser.MissingTokenException;
import com.ibm.ism.pmzhb.sc.fc.addressparser.Token;
import com.ibm.ism.pmzhb.sc.fc.addressparser.TokenType;
import com.ibm.ism.pmzhb.sc.fc.addressparser.Tokenizer;
import com.ibm.ism.pmzhb.sc.fc.addressparser.syntaxtree.walker.SyntaxTreeVisitor;
import com.ibm.ism.util.LogHelper;

/**
 * A PropertyExistenceCheck is a kind of a no operation operation,
 * which checks if the given PropertyAddress points to a property.
 * It can be used to avoid incomplete results for non-existing properties.
 * Examples:<br>
 * [MO1]P=?(listServers().ServerName)
 * does not return anything if no Servers were found by listServers.
 * <br>
 * P=?(listServers().ServerName)
 * does not return anything if no Server has the requested property
 * To be specific, the PropertyExistenceCheck checks the evaluation
 * of its child PropertyAddress. In case of a failure, the rule is not
 * evaluated. 
 */
public class PropertyExistenceCheck implements AddressParserTreeNode {	
	
	static final String IBM_COPYRIGHT =
		"Licensed Materials - Property of IBM\n" +
		"5724-W78\n" +
		"(C) Copyright IBM Corp. 2010\n" +
		"All Rights Reserved\n" +
		"US Government Users Restricted Rights - Use, duplication or\n" +
		" disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	private static final Class CLASS = PropertyExistenceCheck.class ;
	private static final String LOGGER = "maximo.application.pmzhb" ;
	
	/**
	 * Only '?' starts an existence check, and this shared array is returned directly to callers.
	 */
	private static TokenType[] startWithTokenTypes = 
	{
		TokenType.OPERATOR_QUESTIONMARK
	} ;

	private PropertyAddress propertyAddress ;
	
	public static boolean startsWith(Token t) {
		TokenType tokenTypeToTest = t.getType() ;
		/* get the token types that indicate that this rule should start here*/
		TokenType[] startsWithTokenTypes = PropertyExistenceCheck.getStartsWithTokenTypes() ;
		/* iterate through the list and check if we got a match */
		for(TokenType tt : startsWithTokenTypes) {
			if(tt == tokenTypeToTest) {
				return true ;
			}
		}
		return false ;		
	}
	
	public static TokenType[] getStartsWithTokenTypes() {
		// The static array itself is returned, not a copy, so a caller writing into it would
		// change startsWith for every instance.
		return PropertyExistenceCheck.startWithTokenTypes ;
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
		// Before parse, or after parse failed before assigning the address, there are no children,
		// and an empty array is returned.
		if(this.propertyAddress != null) {
			children = new AddressParserTreeNode[]{ this.propertyAddress } ;
		} else {
			children = new AddressParserTreeNode[]{} ;
		}
		
		LogHelper.debugExit(LOGGER, this.CLASS, METHOD, "") ;
		return children ;
	}

	public void parse(Tokenizer tokenizer)
			throws MissingTokenException, ExpressionOverflow {
		String METHOD = "parse" ;
		LogHelper.debugEntry(LOGGER, this.CLASS, METHOD, "") ;
		
		/* get the questionmark */
		ParserHelper.ensureTokenType(tokenizer, TokenType.OPERATOR_QUESTIONMARK) ;
		/* get the open brackets */
		ParserHelper.ensureTokenType(tokenizer, TokenType.OPERATOR_OPEN_BRACKET) ;
		/* get the property address inside */
		this.propertyAddress = new PropertyAddress() ;
		// The address is assigned before it parses, so getChildren can return it even if parsing
		// threw partway through.
		this.propertyAddress.parse(tokenizer) ;
		/* get the closing brackets */
		ParserHelper.ensureTokenType(tokenizer, TokenType.OPERATOR_CLOSE_BRACKET) ;
		
		LogHelper.debugExit(LOGGER, this.CLASS, METHOD, "") ;
	}

}
