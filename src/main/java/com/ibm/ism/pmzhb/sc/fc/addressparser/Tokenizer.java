package com.ibm.ism.pmzhb.sc.fc.addressparser;

public interface Tokenizer {
	
	static final String IBM_COPYRIGHT = 
			"Licensed Materials - Property of Examplesoft\n"
		+	"5724-W78\n"
		+	"(C) Copyright Examplesoft 2010\n"
		+	"All Rights Reserved\n"
		+	"US Government Users Restricted Rights - Use, duplication or\n"
		+	" disclosure restricted by GSA ADP Schedule Contract with Examplesoft.";
	
	/**
	 * Get the last Token that has been fetched from the token stream.
	 * @return {@link Token} that has recently been fetched or null if:
	 * a) no Token has been fetched or
	 * b) the end of the stream has been reached.
	 */
	Token getLastFetchedToken();
	
	/**
	 * @return Fetch and return the next Token from the input stream and
	 * update the {@link Token} returned by getLastFetchedToken().
	 */
	Token fetchNextToken();
	
	/**
	 * @return Get the {@link Token} following the {@link Token} that
	 * has been returned by getLastFetchedToken(). This is the same
	 * object instance as the one returned by the next call to
	 * fetchNextToken().
	 */
	Token getLookaheadToken();

}
