/*
 * Syntax-tree leaf holding the token type of a domain keyword. startsWith accepts five domain
 * token types, and parse consumes one token and rejects any other type. getDomain maps the stored
 * token type onto the Domain enumeration.
 */
package com.ibm.ism.pmzhb.sc.fc.addressparser.syntaxtree;

import com.ibm.ism.pmzhb.sc.fc.addressparser.ExpressionOverflow;
import com.ibm.ism.pmzhb.sc.fc.addressparser.MissingTokenException;
import com.ibm.ism.pmzhb.sc.fc.addressparser.Token;
import com.ibm.ism.pmzhb.sc.fc.addressparser.TokenType;
import com.ibm.ism.pmzhb.sc.fc.addressparser.Tokenizer;
import com.ibm.ism.pmzhb.sc.fc.addressparser.syntaxtree.walker.SyntaxTreeVisitor;
import com.ibm.ism.util.LogHelper;

/**
 * This class represents a node in the syntax tree that describes a domain name.
 * 
 *
 */
public class DomainName implements AddressParserTreeNode {

	private TokenType domain;
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Examplesoft\n5724-W78\n(C) Copyright Examplesoft 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Examplesoft.";
	private static final Class CLASS = DomainName.class;
	private static final String LOGGER = "maximo.application.pmzhb";

	/**
	 * These are the accepted domain tokens. Domain also has SITUATION and UNDEFINED, which are not
	 * listed here, so they cannot be parsed as a domain name.
	 */
	private static TokenType[] domainTypes = { TokenType.CI,
			TokenType.MONITORING_AGENT, TokenType.SCENARIO, TokenType.EVENT,
			TokenType.MONITORING_SERVER };

	public static boolean startsWith(Token token) {

		TokenType tokenType = token.getType();

		int domainTypeCount = domainTypes.length;
		for (int domainNo = 0; domainNo < domainTypeCount; domainNo++) {
			if (tokenType == domainTypes[domainNo]) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void parse(Tokenizer tokenizer) throws MissingTokenException,
			ExpressionOverflow {
		String METHOD = "parse";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		Token domainNameToken = tokenizer.fetchNextToken();
		// The type is stored before the check, so after a MissingTokenException the field holds
		// the rejected token type.
		this.domain = domainNameToken.getType();
		if (!startsWith(domainNameToken)) {
			throw new MissingTokenException(domainTypes);
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	@Override
	public AddressParserTreeNode[] getChildren() {
		return new AddressParserTreeNode[] {};
	}

	@Override
	public void accept(SyntaxTreeVisitor visitor) {
		visitor.visit(this);
	}

	/**
	 * Converts by name, so the token type's string form must equal a Domain constant; for example,
	 * TokenType.CI gives Domain.CI. If no constant matches, valueOf throws
	 * IllegalArgumentException, and before parse the null field causes a NullPointerException.
	 */
	public Domain getDomain() {
		return Domain.valueOf(this.domain.toString());
	}

}
