package com.ibm.ism.pmzhb.sc.fc.addressparser.syntaxtree;

import com.ibm.ism.pmzhb.sc.fc.addressparser.MissingTokenException;
import com.ibm.ism.pmzhb.sc.fc.addressparser.Token;
import com.ibm.ism.pmzhb.sc.fc.addressparser.TokenType;
import com.ibm.ism.pmzhb.sc.fc.addressparser.Tokenizer;
import com.ibm.ism.util.LogHelper;

class ParserHelper {
	
	static final String IBM_COPYRIGHT =
		"Licensed Materials - Property of IBM\n" +
		"5724-W78\n" +
		"(C) Copyright IBM Corp. 2010\n" +
		"All Rights Reserved\n" +
		"US Government Users Restricted Rights - Use, duplication or\n" +
		" disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	
	private static final Class CLASS = ParserHelper.class ;
	private static final String LOGGER = "maximo.application.pmzhb" ;
	
	/**
	 * Gets the next token from the tokenizer and checks if the token corresponds
	 * with the token type that was expected.
	 * If this is the case, the function will simply continue. Otherwise, it will
	 * throw a MissingTokenException. 
	 * @param tokenizer The tokenizer to perform this operation on.
	 * @param tokenTypeToEnsure The type that the next token has to have.
	 * @throws MissingTokenException In case the next token to fetch doesn't have the expected token type.
	 */
	public static void ensureTokenType(Tokenizer tokenizer, TokenType tokenTypeToEnsure)
		throws MissingTokenException
	{
		// Both overloads log under this same method label, so debug output cannot tell which
		// overload ran.
		String METHOD = "ensureTokenType(Tokenizer tokenizer, TokenType tokenTypeToEnsure)" ;
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "") ;
		
		/* get the token from the tokenizer that we want to ensure */
		Token fetchedToken = tokenizer.fetchNextToken() ;
		// Running out of tokens is reported with the same exception as a wrong token, so callers
		// cannot distinguish end of input from a mismatch.
		if(fetchedToken == null) {
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "fetched token is null, expected was: " + tokenTypeToEnsure.toString()) ;
			throw new MissingTokenException(new TokenType[] { tokenTypeToEnsure }) ;
		}
		
		TokenType fetchedTokenType = fetchedToken.getType() ;
		// Token types are compared by reference, as enum constants would be; the fetched token is
		// consumed even when this check fails.
		if(fetchedTokenType != tokenTypeToEnsure) {
			/* if this is not the case, an exception is thrown in this case */
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "unexpected token, throwing exception now") ;
			throw new MissingTokenException(new TokenType[] { tokenTypeToEnsure }) ;	
		}
		/* otherwise nothing happens and we can continue */
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "") ;
	}
	
	/**
	 * Gets the next token from the tokenizer and checks if the token type
	 * is one of the valid token types.
	 * If this is the case, the function will simply continue. Otherwise, it will
	 * throw a MissingTokenException. 
	 * @param tokenizer The tokenizer to perform this operation on.
	 * @param validTokenTypes The types of which the next token has to have one.
	 * @throws MissingTokenException If no more tokens are available or if the next token is not contained in the given token types to ensure.
	 */
	public static void ensureTokenType(Tokenizer tokenizer, TokenType[] validTokenTypes)
		throws MissingTokenException
	{
		// This label names the single-type overload although this one takes an array, so log lines
		// from both overloads look identical.
		String METHOD = "ensureTokenType(Tokenizer tokenizer, TokenType tokenTypeToEnsure)" ;
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "") ;
		
		/* get the token from the tokenizer that we want to ensure */
		Token fetchedToken = tokenizer.fetchNextToken() ;
		/* if there's no more token available, throw an exception */
		if(fetchedToken == null) {
			// Unlike the single-type overload, this path throws without a debug note and without a
			// debug exit entry.
			throw new MissingTokenException(validTokenTypes) ;
		}
		
		/* get the token type */
		TokenType fetchedTokenType = fetchedToken.getType() ;
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "Fetched token type: " + fetchedTokenType.toString() + ", expected token types: " + tokenTypesToString(validTokenTypes)) ;

		/* iterate through the valid set of token types and check if we found the token type we're looking for */
		for(TokenType t : validTokenTypes) {
			/* if so, return silently */
			if(fetchedTokenType == t) {
				LogHelper.debugNote(LOGGER, CLASS, METHOD, "expected token found, leaving successful") ;
				LogHelper.debugExit(LOGGER, CLASS, METHOD, "") ;
				return ;	
			}
		}
		
		/* otherwise the token is unexpected */
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "unexpected token, throwing exception now") ;
		throw new MissingTokenException(validTokenTypes) ;
	}
	
	/**
	 * Merges two sets of token types.
	 * @param tokenTypeSet1
	 * @param tokenTypeSet2
	 * @return
	 */
	public static TokenType[] mergeTokenTypes(TokenType[] tokenTypeSet1, TokenType[] tokenTypeSet2) {
		// The result keeps both inputs in order with duplicates preserved; for example, lengths 2
		// and 3 give an array of length 5 with the second set starting at index 2.
		TokenType[] mergedTokenTypes = new TokenType[ tokenTypeSet1.length + tokenTypeSet2.length ] ;
		int i = 0 ;
		for(TokenType t : tokenTypeSet1) {
			mergedTokenTypes[i] = t ;
			i++ ;
		}
		
		for(TokenType t : tokenTypeSet2) {
			mergedTokenTypes[i] = t ;
			i++ ;
		}
		
		return mergedTokenTypes ;
	}
	
	/**
	 * Converts the given set of token types into a string.
	 * @param tokenTypeSet
	 * @return
	 */
	public static String tokenTypesToString(TokenType[] tokenTypeSet) {
		String tokenTypeStr = "" ;
		
		for(TokenType t : tokenTypeSet) {
			// A separator is added only once text already exists, so an empty array gives "" and
			// three types give "A, B, C".
			if(tokenTypeStr.length() > 0) {
				tokenTypeStr += ", " ;
			}
			tokenTypeStr += t.toString() ;
		}
		
		return tokenTypeStr ;
	}
	
	/** 
	 * Throws a MissingTokenException if the given token is not a valid identifier.
	 * @param token
	 * @throws MissingTokenException 
	 */
	public static void ensureValidIdentifier(Token token) 
		throws MissingTokenException
	{
		boolean validIdentifier = false ;
		
		// A null token is not valid, so it falls through to the exception below instead of causing
		// a NullPointerException.
		if(token != null) {
			/* get the type */
			TokenType type = token.getType() ;
			TokenType[] validIdentifiers = ParserHelper.getIdentifierTokens() ;
			/* check if the type is an identifier */
			for(TokenType currType : validIdentifiers) {
				// The loop does not stop at the first match; the result only records whether any
				// listed type equals the token's type.
				if(currType.equals(type)) {
					validIdentifier = true ;
				}
			}
		}
		
		/* if the token was null or not of the right type, something went wrong */
		if(validIdentifier == false) {
			// The exception always names IDENTIFIER as the expected type, even when the token was
			// rejected against the wider list of identifier-like types.
			throw new MissingTokenException(new TokenType[] { TokenType.IDENTIFIER }) ;		
		}
	}
	
	/**
	 * Gets an array with all token types that are regarded as valid identifiers.
	 * @return
	 */
	public static TokenType[] getIdentifierTokens() {
		// Keyword token types appear here so they can also serve as names. EVENT is listed twice,
		// which has no effect on membership checks but repeats it in any merged list or string
		// built from this array.
		return 
		new TokenType[] { 
			TokenType.IDENTIFIER,
			TokenType.EVENT, 
			TokenType.MONITORING_AGENT,
			TokenType.MONITORING_SERVER,
			TokenType.TARGET, 
			TokenType.CI,
			TokenType.SCENARIO,
			TokenType.EVENT,
			TokenType.DCMID
		} ;	
	}
}
