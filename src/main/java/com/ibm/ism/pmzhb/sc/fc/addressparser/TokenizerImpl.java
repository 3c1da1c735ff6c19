package com.ibm.ism.pmzhb.sc.fc.addressparser;

import com.ibm.ism.util.LogHelper;

import java.util.regex.Matcher;

class TokenizerImpl implements Tokenizer {
	
	static final String IBM_COPYRIGHT = 
			"Licensed Materials - Property of Examplesoft\n"
		+	"5724-W78\n"
		+	"(C) Copyright Examplesoft 2010\n"
		+	"All Rights Reserved\n"
		+	"US Government Users Restricted Rights - Use, duplication or\n"
		+	" disclosure restricted by GSA ADP Schedule Contract with Examplesoft.";

	private static final Class CLASS = TokenizerImpl.class;
	private static final String LOGGER = "maximo.application.pmzhb"; //$NON-NLS-1$

	/* The lexical structure that is used to tokenize the given expression */
	private TokenPattern[] lexicalStructure;
	
	/* Remaining parts of the expression that are still to be parsed */
	private String untokenizedLinePart;
	
	/*
	 * The token that is expected to be returned next time fetchNextToken()
	 * is called - this is used for implementing getLookahead:Token and
	 * makes sure that the natural state machine for reading the expression
	 * (bit by bit) is maintained at all time.
	 */
	private Token lookaheadToken;
	
	/* The last fetched Token from the tokenizer */
	private Token lastFetchedToken;
	
	/* Indicates whether the end of the stream has been reached */
	private boolean isFinished;
	
	/***
	 * Instantiate a new Tokenizer to recognize tokens from the given line according to
	 * the given lexical structure.
	 * @param lexicalStructure the token patterns to be used for parsing the given line.
	 * @param lineToTokenize the String to be parsed and tokenized.
	 */
	public TokenizerImpl(TokenPattern[] lexicalStructure, String lineToTokenize) {
		final String METHOD = "TokenizerImpl"; //$NON-NLS-1$
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$
		this.isFinished = false;
		this.lexicalStructure = lexicalStructure;
		this.untokenizedLinePart = lineToTokenize;
		LogHelper.debugExit(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$
	}

	/**
	 * First call reads two tokens, the current one and the lookahead; later calls shift lookahead
	 * into current and read one more. Once null is returned, isFinished is set, and further calls
	 * keep returning null.
	 */
	public Token fetchNextToken() {
		final String METHOD = "fetchNextToken"; //$NON-NLS-1$
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$
		
		/*
		 * Only if the tokenizer hasn't been started yet both, the lastFetchedToken and
		 * the lookaheadToken will be null.
		 */
		if(lastFetchedToken == null && lookaheadToken == null && !isFinished) {
			
			/*
			 * This is the first 'fetch' and the stream has not yet been finished.
			 * Thus we need to read two tokens from the stream - one for returning,
			 * and the second (lookehad) one to return in the next call to
			 * getLookaheadToken().
			 */
			lastFetchedToken = readNext();
			// If getLookaheadToken() was called first, lookaheadToken is already set and this
			// branch is skipped, so that peeked token becomes the first fetched one.
			lookaheadToken = readNext();
			
		} else {
			
			/* This 'fetch' is preceded by at least one other 'fetch' call.
			 * Thus we want to return the next following token.
			 * The lookaheadToken will be assigned to the returnValue and
			 * The following Token on the stream to be used the next
			 * time around will be requested from the stream and assigned
			 * to the new lookaheadToken. If the end of the stream has been
			 * reached, the lookaheadToken will be null.
			 */
			lastFetchedToken = lookaheadToken;
			lookaheadToken = readNext();
			
		}
		
		if(lastFetchedToken == null) {
			isFinished = true;
		}
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$
		return lastFetchedToken;
		
	}
	
	/**
	 * Reads the next token from the untokenized part of the line.
	 * @return the next Token, or null if nothing more can be read.
	 */
	private Token readNext() {
		final String METHOD = "readNext"; //$NON-NLS-1$
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$
		
		Token identifiedToken = null;
		
		if(untokenizedLinePart != null) {
			
			untokenizedLinePart = untokenizedLinePart.trim();
			
			if(untokenizedLinePart.length() > 0) {
				
				int tokenPatternCount = lexicalStructure.length;
				
				LogHelper.debugNote(LOGGER, CLASS, METHOD, "Number of token patterns: " + tokenPatternCount); //$NON-NLS-1$
				
				Matcher closestMatch = null;
				
				for (int tokenPatternNo = 0; tokenPatternNo < tokenPatternCount; tokenPatternNo++) {
					Matcher currentMatcher = lexicalStructure[tokenPatternNo].getPattern().matcher(untokenizedLinePart);
					// find() scans the whole remaining string, not only the start, which is what
					// lets a later match mark where unknown text ends.
					if (currentMatcher.find()) {
						
						if (currentMatcher.start() == 0) {
	
							// Token found at the beginning of the input string. 
	
							String matchedString = untokenizedLinePart.substring(currentMatcher.start(), currentMatcher.end());
							TokenType matchedTokenType = lexicalStructure[tokenPatternNo].getTokenType();
							
							LogHelper.debugNote(LOGGER, CLASS, METHOD, "Matched token " + matchedTokenType.toString()); //$NON-NLS-1$
							
							identifiedToken = new Token(matchedTokenType, matchedString);
							
							int remainingStringStart = currentMatcher.end();
							int remainingStringEnd = untokenizedLinePart.length();
							
							// Sets the remainder to null once everything is consumed, which the
							// null check above treats as end of input.
							if (remainingStringStart < remainingStringEnd) {
								untokenizedLinePart = untokenizedLinePart.substring(remainingStringStart, remainingStringEnd);
							} else {
								untokenizedLinePart = null;
							}
							
							// First pattern matching at position zero wins, not the longest match.
							break;
							
						} else {
							
							// Token found somewhere further down the string. Remember the
							// closest one so the text before it can be returned as an
							// unknown token if no pattern matches at the beginning.
							
							if (closestMatch == null) {
								
								// This is the first non-matching match...
								
								closestMatch = currentMatcher;
								
							} else if (currentMatcher.start() < closestMatch.start()) {
								
								// This match starts closer to the beginning than the previous
								// non matching match...
								
								closestMatch = currentMatcher;
								
							}
	
						}
	
					}
				}
				
				// Leading text that no pattern matches becomes an UNKNOWN token running up to the
				// closest later match; e.g. "@@ CI" yields UNKNOWN "@@ " and then CI. If nothing
				// matches anywhere, null is returned and the rest of the input is dropped.
				if (identifiedToken == null && closestMatch != null) {
					
					String unknownString = untokenizedLinePart.substring(0, closestMatch.start());
					identifiedToken = new Token(TokenType.UNKNOWN, unknownString);
					
					int remainingStringStart = closestMatch.start();
					int remainingStringEnd = untokenizedLinePart.length();
					
					untokenizedLinePart = untokenizedLinePart.substring(remainingStringStart, remainingStringEnd);
					
				}
				
			}
			
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$
		return identifiedToken;
	}
	
	public Token getLastFetchedToken() {
		return lastFetchedToken;
	}
	
	public Token getLookaheadToken() {
		
		/*
		 * There will be a lookaheadToken set unless the end of the stream
		 * has been reached. If there isn't a lookaheadToken defined
		 * assigned yet, meaning this will be the initial call to this
		 * getLookahead() method, then have readNext() lookup the token and
		 * assign it to the lookaheadToken to be returned.
		 */
		
		if(lookaheadToken == null && !isFinished) {
			lookaheadToken = readNext();
		}
		
		return lookaheadToken;
	}
	
}
