package com.ibm.ism.pmzhb.sc.fc.addressparser.syntaxtree;

import com.ibm.ism.pmzhb.sc.fc.addressparser.ExpressionOverflow;
import com.ibm.ism.pmzhb.sc.fc.addressparser.MissingTokenException;
import com.ibm.ism.pmzhb.sc.fc.addressparser.Token;
import com.ibm.ism.pmzhb.sc.fc.addressparser.TokenType;
import com.ibm.ism.pmzhb.sc.fc.addressparser.Tokenizer;
import com.ibm.ism.pmzhb.sc.fc.addressparser.syntaxtree.walker.SyntaxTreeVisitor;
import com.ibm.ism.util.LogHelper;

/**
 * A Property Address is an expression that points to a property.
 * It consists of a domain and a property name (Property Domain
 * Reference and property name respectively) which are divided by
 * a dot. When the expression is fully evaluated, a property is returned.
 *<br>
 *P=listServers().ServerName<br>
 *where ServerName is a property of Servers and where all Servers
 *were requested by listServers().
 *
 */
public class PropertyAddress implements AddressParserTreeNode {  

	static final String IBM_COPYRIGHT =
		"Licensed Materials - Property of IBM\n" +
		"5724-W78\n" +
		"(C) Copyright IBM Corp. 2010\n" +
		"All Rights Reserved\n" +
		"US Government Users Restricted Rights - Use, duplication or\n" +
		" disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	
	private static final Class CLASS = PropertyAddress.class ;
	private static final String LOGGER = "maximo.application.pmzhb" ;
	
	private PropertyDomainReference propertyDomainReference ;
	private PropertyNameReference propertyNameReference ;
	
	/**
	 * t must not be null, because getType is called on it without a check; callers check the
	 * lookahead for null first.
	 */
	public static boolean startsWith(Token t) {
		TokenType tokenTypeToTest = t.getType() ;
		/* get the token types that indicate that this rule should start here*/
		TokenType[] startsWithTokenTypes = PropertyAddress.getStartsWithTokenTypes() ;
		/* iterate through the list and check if we got a match */
		for(TokenType tt : startsWithTokenTypes) {
			if(tt == tokenTypeToTest) {
				return true ;
			}
		}
		return false ;		
	}
	
	/*
	 * get all tokens that indicate that this rule should start here.
	 * This is the same as for a PropertyDomainReference
	 */
	public static TokenType[] getStartsWithTokenTypes() {
		// A property address begins with its domain part, so its first-token set is borrowed and
		// stays in step with PropertyDomainReference.
		return PropertyDomainReference.getStartsWithTokenTypes() ;
	}

	/**
	 * Grammar: PropertyDomainReference '.' PropertyNameReference. Each child is assigned before it
	 * parses, so after an exception the node can hold a partly parsed child.
	 */
	public void parse(Tokenizer tokenizer)
			throws MissingTokenException, ExpressionOverflow {
		String METHOD = "parse" ;
		LogHelper.debugEntry(LOGGER, this.CLASS, METHOD, "") ;
		
		/* the PropertyDomainReference part */
		this.propertyDomainReference = new PropertyDomainReference() ;
		this.propertyDomainReference.parse(tokenizer) ;
		/* the dot */
		ParserHelper.ensureTokenType(tokenizer, TokenType.OPERATOR_DOT) ;
		/* the PropertyNameReference part */
		this.propertyNameReference = new PropertyNameReference() ;
		// The name part does not check startsWith; it consumes one token and rejects it if that
		// token is not identifier-like.
		this.propertyNameReference.parse(tokenizer) ;
		
		LogHelper.debugExit(LOGGER, this.CLASS, METHOD, "") ;
	}
	
	/**
	 * Gets the name of the property that should be returned.
	 * @return
	 */
	public String getPropertyName() {
		// This throws a NullPointerException if parse never reached the name part, because
		// propertyNameReference is still null.
		return this.propertyNameReference.getPropertyName() ;
	}

	/**
	 * Before parse, both array entries are null, unlike the classes that check for null and return
	 * an empty array.
	 */
	public AddressParserTreeNode[] getChildren() {
		/* this node has only two children */
		return new AddressParserTreeNode[] {
			this.propertyDomainReference,
			this.propertyNameReference
		} ;
	}
		
	public void accept(SyntaxTreeVisitor visitor) {
		visitor.visit(this) ;
		/* we are not calling accept() for our children, this is done by the walker */
	}

}
