package com.ibm.ism.pmzhb.sc.fc.addressparser.syntaxtree;

import com.ibm.ism.pmzhb.sc.fc.addressparser.ExpressionOverflow;
import com.ibm.ism.pmzhb.sc.fc.addressparser.MissingTokenException;
import com.ibm.ism.pmzhb.sc.fc.addressparser.Token;
import com.ibm.ism.pmzhb.sc.fc.addressparser.TokenType;
import com.ibm.ism.pmzhb.sc.fc.addressparser.Tokenizer;
import com.ibm.ism.pmzhb.sc.fc.addressparser.syntaxtree.walker.SyntaxTreeVisitor;
import com.ibm.ism.util.LogHelper;

import java.util.LinkedList;
import java.util.List;

/**
 * A PropertyDomainReference is an expression that references
 * a domain to which to apply a property name.<br>
 * <br>
 * E.g. in P=listServers().ServerName<br>
 * the part listServers() is a PropertyDomainReference.<br>
 * <br>
 * It consists of a NodeReference followed by a list of
 * DomainReferences. 
 *
 */
public class PropertyDomainReference implements AddressParserTreeNode {

	static final String IBM_COPYRIGHT =
		"Licensed Materials - Property of IBM\n" +
		"5724-W78\n" +
		"(C) Copyright IBM Corp. 2010\n" +
		"All Rights Reserved\n" +
		"US Government Users Restricted Rights - Use, duplication or\n" +
		" disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	private static final Class CLASS = PropertyDomainReference.class ;
	private static final String LOGGER = "maximo.application.pmzhb" ;
	
	private NodeReference nodeReference ;
	/**
	 * The list is empty when no DomainReference follows the NodeReference, and it is never null.
	 */
	private List<DomainReference> domainReferences = new LinkedList<DomainReference>() ;

	/**
	 * Tests if a given token is the start of this grammar rule
	 * @param t The token to test
	 * @return True if the given token indicates that a PropertyDomainReference should start at this position.
	 */
	public static boolean startsWith(Token t) {
		TokenType tokenTypeToTest = t.getType() ;
		/* get the token types that indicate that this rule should start here*/
		TokenType[] startsWithTokenTypes = PropertyDomainReference.getStartsWithTokenTypes() ;
		/* iterate through the list and check if we got a match */
		for(TokenType tt : startsWithTokenTypes) {
			if(tt == tokenTypeToTest) {
				return true ;
			}
		}
		return false ;
	}

	/* get all tokens that indicate that this rule should start here */
	public static TokenType[] getStartsWithTokenTypes() {
		// A domain reference always begins with a NodeReference, so its first-token set is the
		// NodeReference set.
		return NodeReference.getStartsWithTokenTypes() ;
	}
		
	
	/**
	 * Parses the next tokens from the tokenizer in order to determine if a valid PropertyDomainReference follows.
	 * @param tokenizer The tokenizer to get the list of tokens from
	 * @throws MissingTokenException If the token string seen so far contains tokens that would match with the PropertyDomainReference rule but one or more tokens which follow the already good enough tokens are missing.
	 * @throws ExpressionOverflow In case that too many tokens to parse are available. 
	 */
	public void parse(Tokenizer tokenizer) 
		throws MissingTokenException, ExpressionOverflow 
	{
		String METHOD = "parse" ;
		LogHelper.debugEntry(LOGGER, this.CLASS, METHOD, "") ;
		
		/* according to the grammar, we need at least one NodeReference */
		this.nodeReference = new NodeReference() ;
		// The NodeReference is mandatory; if it fails, the exception propagates and no
		// DomainReferences are read.
		this.nodeReference.parse(tokenizer) ;
		
		/* look ahead to see whether another DomainReference follows */
		Token nextToken = tokenizer.getLookaheadToken() ;
		/* while we have tokens available that start a DomainReference, we build DomainReferences */
		while(nextToken != null && DomainReference.startsWith(nextToken)) {
			/* add a new DomainReference */
			DomainReference reference = new DomainReference() ;
			// The reference is added before it parses, so if parsing throws, the list already
			// contains a partly parsed element.
			this.domainReferences.add(reference) ;
			/* and let it parse the tokens from the tokenizer */
			reference.parse(tokenizer) ;
			// The lookahead is refreshed after each parse; without this line the loop would test a
			// stale token and never stop.
			nextToken = tokenizer.getLookaheadToken() ;
		}
		
		LogHelper.debugExit(LOGGER, this.CLASS, METHOD, "") ;
	}
	
	/* Gets an array containing all children of this treenode */
	public AddressParserTreeNode[] getChildren() {
		// One slot is reserved for the NodeReference plus one per DomainReference; for example,
		// two DomainReferences give an array of length 3.
		AddressParserTreeNode[] children = new AddressParserTreeNode[this.domainReferences.size() + 1] ;
		int index = 0 ;
		/* the first one has to be the NodeReference, because order counts */
		children[0] = this.nodeReference ;
		index = 1 ;
		for(AddressParserTreeNode n : this.domainReferences) {
			children[index] = n ;
			index++ ;
		}
		return children ;
	}

	public void accept(SyntaxTreeVisitor visitor) {
		visitor.visit(this) ;
		/* we are not calling accept() for our children, this is done by the walker */
	}
	
}
