/*
 * Parses a comparison: one of six operator tokens followed by an operand, keeping the operator
 * type and the operand text. The equals and not-equal operators accept a string, table or number
 * operand. The four ordering operators accept only a number. Quoted operands are stored without
 * their outer quotes. The node has no children, and accept hands it to the visitor.
 */
package com.ibm.ism.pmzhb.sc.fc.addressparser.syntaxtree;

import com.ibm.ism.pmzhb.sc.fc.addressparser.ExpressionOverflow;
import com.ibm.ism.pmzhb.sc.fc.addressparser.MissingTokenException;
import com.ibm.ism.pmzhb.sc.fc.addressparser.Token;
import com.ibm.ism.pmzhb.sc.fc.addressparser.TokenType;
import com.ibm.ism.pmzhb.sc.fc.addressparser.Tokenizer;
import com.ibm.ism.pmzhb.sc.fc.addressparser.syntaxtree.walker.SyntaxTreeVisitor;
import com.ibm.ism.util.LogHelper;

public class ValueComputationStatement implements AddressParserTreeNode {

	private static final Class CLASS = ValueComputationStatement.class;
	private static final String LOGGER = "maximo.application.pmzhb";

	static final String IBM_COPYRIGHT = 
		"Licensed Materials - Property of Example Corp\n" +
		"5724-W78\n" +
		"(C) Copyright Example Corp. 2010\n" +
		"All Rights Reserved\n" +
		"US Government Users Restricted Rights - Use, duplication or\n " + 
		"disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	private TokenType operator;
	private String value;

	/**
	 * This is a shared static array. getStartsWithTokenTypes returns it directly, so writing into
	 * the returned array changes what both startsWith and parse accept.
	 */
	private static TokenType[] startsWithTokenTypes = {
			TokenType.OPERATOR_SMALLER_THEN,
			TokenType.OPERATOR_SMALLER_OR_EQUAL_THEN,
			TokenType.OPERATOR_BIGGER_THEN,
			TokenType.OPERATOR_BIGGER_OR_EQUAL_THEN,
			TokenType.OPERATOR_EQUALS,
			TokenType.OPERATOR_NOT_EQUAL}; 
	
	public static boolean startsWith(Token token) {
		TokenType tokenTypeToTest = token.getType();
		for(TokenType t : ValueComputationStatement.getStartsWithTokenTypes()) {
			if(t == tokenTypeToTest) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @return the startsWithTokenTypes
	 */
	public static TokenType[] getStartsWithTokenTypes() {
		return startsWithTokenTypes;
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

	/* (non-Javadoc)
	 * @see com.ibm.ism.pmzhb.sc.fc.addressparser.syntaxtree.AddressParserTreeNode
	 */
	public AddressParserTreeNode[] getChildren() {
		final String METHOD = "getChildren";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
		return new AddressParserTreeNode[0];		
	}

	
	public void parse(Tokenizer tokenizer) throws MissingTokenException, ExpressionOverflow {
		final String METHOD = "parse";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		// Consumes one token that must be one of the six operators. The operator is then read back
		// through getLastFetchedToken.
		ParserHelper.ensureTokenType(tokenizer, startsWithTokenTypes);
		operator = tokenizer.getLastFetchedToken().getType();
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "Operator is: " + operator.toString());
		
		// There is no default branch because the check above already limited the operator to these
		// six cases.
		switch(operator) {
		case OPERATOR_EQUALS:
		case OPERATOR_NOT_EQUAL:
			ParserHelper.ensureTokenType(tokenizer, 
					new TokenType[] {TokenType.STRING, TokenType.TABLE, TokenType.NUMBER});
			// This is the operand token consumed by the check just above.
			Token lastfetchedToken = tokenizer.getLastFetchedToken();
			value = lastfetchedToken.getValue();
			if(lastfetchedToken.getType() == TokenType.STRING || lastfetchedToken.getType() == TokenType.TABLE) {
				// For the text "abc" written with a double quote on each side, firstQuote is 0 and
				// lastQuote is 4, so the stored value is abc. With one quote or none, the two
				// indexes are equal and the text is kept unchanged.
				int firstQuote = value.indexOf('\"');
				int lastQuote = value.lastIndexOf('\"');
				if(firstQuote < lastQuote) {
					value = value.substring(firstQuote + 1, lastQuote);
				}			
			}
			break;

		case OPERATOR_SMALLER_THEN:
		case OPERATOR_SMALLER_OR_EQUAL_THEN:
		case OPERATOR_BIGGER_THEN:
		case OPERATOR_BIGGER_OR_EQUAL_THEN:
			// Ordering comparisons take the number token's text as is.
			ParserHelper.ensureTokenType(tokenizer, TokenType.NUMBER);
			value = tokenizer.getLastFetchedToken().getValue();
			break;
		}
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "Value is: " + value);
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	/**
	 * @return the operator
	 */
	public TokenType getOperator() {
		return operator;
	}

	/**
	 * @return the value
	 */
	public String getValue() {
		return value;
	}	
}
