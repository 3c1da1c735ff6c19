/*
 * Declares the single entry point that turns an address expression string into a syntax tree,
 * signalling a missing expected token or an overflowing expression through checked exceptions.
 */
package com.ibm.ism.pmzhb.sc.fc.addressparser;

import com.ibm.ism.pmzhb.sc.fc.addressparser.syntaxtree.AddressParserTreeNode;

public interface AddressParser {
	
	static final String IBM_COPYRIGHT = 
			"Licensed Materials - Property of Examplesoft\n"
		+	"5724-W78\n"
		+	"(C) Copyright Examplesoft 2010\n"
		+	"All Rights Reserved\n"
		+	"US Government Users Restricted Rights - Use, duplication or\n"
		+	" disclosure restricted by GSA ADP Schedule Contract with Examplesoft.";
	
	public AddressParserTreeNode parse(String expression) throws MissingTokenException, ExpressionOverflow;

}
