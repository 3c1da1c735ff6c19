/*
 * Syntax-tree node for a domain reference: a pipe, a domain name and a second pipe. An optional
 * clause in curly braces may follow, holding a property name, an equals sign and a literal value.
 * parse drives DomainName and then PropertyNameReference in that order and stores the literal by
 * its token type. getChildren returns only the child nodes that were actually parsed, for visitors
 * to walk.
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
 * This class represents a node in the syntax tree that describes a reference to
 * a domain by name and (potentially) a value that must match the value of the
 * property in the specified node type.
 * 
 *
 */
public class DomainReference implements AddressParserTreeNode {

	private DomainName domainName;
	private PropertyNameReference propertyNameReference;
	/**
	 * Records which kind of literal was read. NUMBER values go to valueNumber, while STRING and
	 * TABLE both go to valueString, so this field is what tells a string value from a table value.
	 */
	private TokenType valueTokenType;
	private String valueString;
	private String valueNumber;

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Examplesoft\n5724-W78\n(C) Copyright Examplesoft 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Examplesoft.";
	private static final Class CLASS = DomainReference.class;
	private static final String LOGGER = "maximo.application.pmzhb";

	public static boolean startsWith(Token token) {

		TokenType tokenType = token.getType();
		return tokenType == TokenType.OPERATOR_PIPE;
	}

	@Override
	public void parse(Tokenizer tokenizer) throws MissingTokenException,
			ExpressionOverflow {
		String METHOD = "parse";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		ParserHelper.ensureTokenType(tokenizer, TokenType.OPERATOR_PIPE);
		this.domainName = new DomainName();
		domainName.parse(tokenizer);

		ParserHelper.ensureTokenType(tokenizer, TokenType.OPERATOR_PIPE);
		// The lookahead token is peeked without being consumed, so an opening brace decides
		// whether the optional clause is present. Any other token ends this node and is left for
		// the caller.
		Token lookaheadToken = tokenizer.getLookaheadToken();
		TokenType lookaheadTokenType = lookaheadToken.getType();
		if (lookaheadTokenType == TokenType.OPERATOR_OPEN_CURLY_BRACE) {
			ParserHelper.ensureTokenType(tokenizer,
					TokenType.OPERATOR_OPEN_CURLY_BRACE);
			this.propertyNameReference = new PropertyNameReference();
			this.propertyNameReference.parse(tokenizer);
			ParserHelper.ensureTokenType(tokenizer, TokenType.OPERATOR_EQUALS);
			Token valueToken = tokenizer.fetchNextToken();
			valueTokenType = valueToken.getType();
			switch (valueTokenType) {
			case NUMBER:
				valueNumber = valueToken.getValue();
				break;
			case STRING:
				valueString = valueToken.getValue();
				break;
			case TABLE:
				valueString = valueToken.getValue();
				break;
			// Anything other than a number, string or table literal after the equals sign is
			// reported as a missing token that lists those three types.
			default:
				throw new MissingTokenException(new TokenType[] {
						TokenType.NUMBER, TokenType.STRING, TokenType.TABLE });
			}
			ParserHelper.ensureTokenType(tokenizer,
					TokenType.OPERATOR_CLOSE_CURLY_BRACE);
		}
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	@Override
	public AddressParserTreeNode[] getChildren() {

		// Without the optional clause, the domain name is the only child.
		if (this.propertyNameReference != null) {
			return new AddressParserTreeNode[] { domainName,
					propertyNameReference };
		} else {
			return new AddressParserTreeNode[] { domainName };
		}
	}

	@Override
	public void accept(SyntaxTreeVisitor visitor) {
		visitor.visit(this);
	}
}
