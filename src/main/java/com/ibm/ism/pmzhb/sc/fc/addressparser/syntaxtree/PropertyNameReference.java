package com.ibm.ism.pmzhb.sc.fc.addressparser.syntaxtree;

import com.ibm.ism.pmzhb.sc.fc.addressparser.ExpressionOverflow;
import com.ibm.ism.pmzhb.sc.fc.addressparser.MissingTokenException;
import com.ibm.ism.pmzhb.sc.fc.addressparser.Token;
import com.ibm.ism.pmzhb.sc.fc.addressparser.TokenType;
import com.ibm.ism.pmzhb.sc.fc.addressparser.Tokenizer;
import com.ibm.ism.pmzhb.sc.fc.addressparser.syntaxtree.walker.SyntaxTreeVisitor;
import com.ibm.ism.util.LogHelper;

/**
 * A PropertyNameReference is the rightmost part of an PropertyAddress. 
 * It is the name of the property, e.g. in
 * P=servers().name, the last part, name, is the PropertyNameReference.
 * 
 * It consists of a single Identifier. 
 *
 */
public class PropertyNameReference implements AddressParserTreeNode {

	static final String IBM_COPYRIGHT =
		"Licensed Materials - Property of IBM\n" +
		"5724-W78\n" +
		"(C) Copyright IBM Corp. 2010\n" +
		"All Rights Reserved\n" +
		"US Government Users Restricted Rights - Use, duplication or\n" +
		" disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	private static final Class CLASS = PropertyNameReference.class ;
	private static final String LOGGER = "maximo.application.pmzhb" ;
	
	private Token propertyNameReferenceToken ;

	
	/**
	 * Any identifier-like token type can start a name, including keyword types such as EVENT or
	 * CI.
	 */
	public static boolean startsWith(Token t) {
		TokenType tokenTypeToTest = t.getType() ;
		/* get the token types that indicate that this rule should start here*/
		TokenType[] startsWithTokenTypes = PropertyNameReference.getStartsWithTokenTypes() ;
		/* iterate through the list and check if we got a match */
		for(TokenType tt : startsWithTokenTypes) {
			if(tt == tokenTypeToTest) {
				return true ;
			}
		}
		return false ;		
	}
	
	public static TokenType[] getStartsWithTokenTypes() {
		return ParserHelper.getIdentifierTokens() ;
	}


	public void parse(Tokenizer tokenizer)
			throws MissingTokenException, ExpressionOverflow {
		String METHOD = "parse" ;
		LogHelper.debugEntry(LOGGER, this.CLASS, METHOD, "") ;
		
		// The token is stored before validation, so a rejected token, or null at end of input,
		// remains in this field after the exception.
		this.propertyNameReferenceToken = tokenizer.fetchNextToken() ;
		/* ensure that this is really an identifier */
		ParserHelper.ensureValidIdentifier(this.propertyNameReferenceToken) ;
		
		LogHelper.debugExit(LOGGER, this.CLASS, METHOD, "") ;
	}

	/**
	 * Gets the name of the property that this reference is pointing to
	 * @return
	 */
	public String getPropertyName() {
		String METHOD = "getPropertyName" ;
		LogHelper.debugEntry(LOGGER, this.CLASS, METHOD, "") ;
		
		String propertyName = null ;
		// This returns null when parse was never called or the input had run out; callers must
		// handle a null name.
		if(this.propertyNameReferenceToken != null) {
			propertyName = this.propertyNameReferenceToken.getValue() ;
		} else {
			LogHelper.debugNote(LOGGER, this.CLASS, METHOD, "Missing property name") ;
		}
		
		LogHelper.debugExit(LOGGER, this.CLASS, METHOD, "") ;
		return propertyName ;
	}
	
	public AddressParserTreeNode[] getChildren() {
		/* no children */
		return new AddressParserTreeNode[] { } ;
	}

	/**
	 * Only this node is visited; the walker descends into children, and this node has none.
	 */
	public void accept(SyntaxTreeVisitor visitor) {
		visitor.visit(this) ;
		/* we are not calling accept() for our children, this is done by the walker */
	}
}
