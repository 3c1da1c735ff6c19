/*
 * Parses a curly-brace selection. It reads an optional domain reference and dot, a property name,
 * an equals sign, one literal value, and the closing brace. The literal goes into exactly one of
 * three fields by token type: a number as a Long, or a string or table value with its first and
 * last characters removed. The other two fields stay null. Only the domain and property name
 * references are exposed as children; the literal is read through the getters.
 */
package com.ibm.ism.pmzhb.sc.fc.addressparser.syntaxtree;

import com.ibm.ism.pmzhb.sc.fc.addressparser.ExpressionOverflow;
import com.ibm.ism.pmzhb.sc.fc.addressparser.MissingTokenException;
import com.ibm.ism.pmzhb.sc.fc.addressparser.Token;
import com.ibm.ism.pmzhb.sc.fc.addressparser.TokenType;
import com.ibm.ism.pmzhb.sc.fc.addressparser.Tokenizer;
import com.ibm.ism.pmzhb.sc.fc.addressparser.syntaxtree.walker.SyntaxTreeVisitor;
import com.ibm.ism.util.LogHelper;

public class NodeSelectionExpression implements AddressParserTreeNode {
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n5724-W78\n(C) Copyright Example Vendor 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";
	
	
	/**
	 * Null when the property name is not preceded by a domain.
	 */
	private DomainReference domainReference;
	private PropertyNameReference propertyNameReference;
	/**
	 * After a successful parse at most one of these three literal fields is non-null, chosen by
	 * the value's token type.
	 */
	private String stringToEnsure;
	private String tableValueToEnsure;
	private Long numberToEnsure;
	
	private static final Class CLASS = NodeSelectionExpression.class;
	private static final String LOGGER = "maximo.application.pmzhb";
	
	
	
	public static boolean startsWith(Token token) {
		TokenType tokenTypeToTest = token.getType();
		TokenType[] startsWithTokenTypes = NodeSelectionExpression.getStartsWithTokenTypes();
		for(TokenType t: startsWithTokenTypes) {
			if(t == tokenTypeToTest) {
				return true;
			}
		}
		return false;
	}
	
	public static TokenType[] getStartsWithTokenTypes() {
		return new TokenType[] {TokenType.OPERATOR_OPEN_CURLY_BRACE};		
	}
	
	
	
	public void parse(Tokenizer tokenizer) throws MissingTokenException, ExpressionOverflow {
		final String METHOD = "parse";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");	

		ParserHelper.ensureTokenType(tokenizer, TokenType.OPERATOR_OPEN_CURLY_BRACE);
		
		// The lookahead only decides whether a domain is present; the property name that follows
		// is always parsed.
		Token lookaheadToken = tokenizer.getLookaheadToken();
		
		if(DomainReference.startsWith(lookaheadToken)) {
			domainReference = new DomainReference();
			domainReference.parse(tokenizer);
			// The dot between domain and property name is required only when a domain was given.
			ParserHelper.ensureTokenType(tokenizer, TokenType.OPERATOR_DOT);
		}
		
		propertyNameReference = new PropertyNameReference();
		propertyNameReference.parse(tokenizer);
		
		ParserHelper.ensureTokenType(tokenizer, TokenType.OPERATOR_EQUALS);
		
		
		Token selectingValue = tokenizer.fetchNextToken();
		TokenType selectingValueTokenType = selectingValue.getType();
		switch(selectingValueTokenType) {
			case NUMBER: {
				// Long.decode accepts an optional sign with decimal, 0x/0X/# hexadecimal or
				// leading-zero octal, so "0x1F" gives 31 and "010" gives 8. A value outside the
				// long range throws NumberFormatException.
				numberToEnsure = Long.decode(selectingValue.getValue());
				break;
			}
			case STRING: {
				stringToEnsure = selectingValue.getValue();
				// Drops the first and last character of the token value, so a six-character value
				// keeps its middle four. substring needs the value to be at least two characters
				// long.
				stringToEnsure = stringToEnsure.substring(1, stringToEnsure.length()-1);
				break;
			}
			case TABLE: {
				tableValueToEnsure = selectingValue.getValue();
				// Stripped the same way as a string value: first and last character removed.
				tableValueToEnsure = tableValueToEnsure.substring(1, tableValueToEnsure.length()-1);
				break;
			}
			// Any other value token after the equals sign, such as an identifier, is rejected
			// here.
			default: {
				throw new MissingTokenException(new TokenType[] {TokenType.NUMBER, TokenType.STRING, TokenType.TABLE});
			}		
		}
		
		ParserHelper.ensureTokenType(tokenizer, TokenType.OPERATOR_CLOSE_CURLY_BRACE);

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");	

	}

	@Override
	public AddressParserTreeNode[] getChildren() {
		// Returns one or two elements; the literal value never appears as a child.
		if(domainReference != null) {
			return new AddressParserTreeNode[] {domainReference, propertyNameReference};
		} else {
			return new AddressParserTreeNode[] {propertyNameReference};
		}

	}

	@Override
	public void accept(SyntaxTreeVisitor visitor) {
		visitor.visit(this);
	}

	/**
	 * Null unless the selecting value was a NUMBER token.
	 */
	public Long getNumberToEnsure() {
		return numberToEnsure;
	}

	public PropertyNameReference getPropertyNameReference() {
		return propertyNameReference;
	}

	public String getStringToEnsure() {
		return stringToEnsure;
	}

	public String getTableValueToEnsure() {
		return tableValueToEnsure;
	}

	

}
