package com.ibm.ism.pmzhb.notification.parser;

/**
 * Tokens and regular expressions for the notification template language. Each REGEXP_ constant is
 * built by joining other constants, so changing one changes every pattern that includes it.
 */
public class LexicalStructure  {
	
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n5724-W78\n(C) Copyright Example Vendor 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";

	
	/** 
	 * Start for a FOREACH element
	 */
	public static final String START_FOREACH = "<FOREACH";
	public static final String START_FOREACH_CLOSE = ">";
	/** 
	 * End for a FOREACH element 
	 */
	public static final String END_FOREACH = "</FOREACH>";
	/** 
	 * Open label for an ATTRIBUTE element 
	 */
	public static final String START_ATTRIBUTE = "<@";
	/** 
	 * Close label for an ATTRIBUTE element 
	 */
	public static final String END_ATTRIBUTE = ">";
	/** 
	 * Open label for an KEYWORD element 
	 */
	public static final String START_KEYWORD = "<:";
	/** 
	 * Close label for an KEYWORD element 
	 */
	public static final String END_KEYWORD = ">";
	/** 
	 * Filter reference marker 
	 */
	public static final String REF = "#REF";
	/** 
	 * Start for a TOPREF element 
	 */
	public static final String START_TOPREF = "<TOPREF";
	/** 
	 * End for a TOPREF element 
	 */
	public static final String END_TOPREF = ">";
	/** 
	 * Start for a GENREF element 
	 */
	public static final String START_GENREF = "<GENREF";
	/** 
	 * End for a GENREF element 
	 */
	public static final String END_GENREF = ">";
	/** 
	 * Start for a node attribute element. 
	 */
	public static final String NODE_ATTRIBUTE_DOT = ".";
	/** 
	 * Left angle bracket '<'. 
	 */
	public static final String OPEN_ANGLE_BRACKET = "<";
	/** 
	 * Right angle bracket '>'. 
	 */
	public static final String CLOSE_ANGLE_BRACKET = ">";
	/** 
	 * Left square bracket '['. 
	 */
	public static final String OPEN_SQUARE_BRACKET = "[";
	/** 
	 * Right square bracket ']'. 
	 */
	public static final String CLOSE_SQUARE_BRACKET = "]";
	/** 
	 * Left curly bracket '{'. 
	 */
	public static final String OPEN_BRACE_BRACKET = "{";
	/** 
	 * Right curly bracket '}'. 
	 */
	public static final String CLOSE_BRACE_BRACKET = "}";
	
	// Regular Expressions
	
	/** 
	 * Regular expression for a whitespace followed by the element content. 
	 */
	public static final String REGEXP_NONFOREACH = "\\s[^>\\s]*";
	/**
	 * Inside a character class '|' is a literal character, so "[f|F]" also matches '|'. Keyword
	 * matching is case-insensitive by spelling out each letter.
	 */
	public static final String REGEXP_FOREACH_IGNORE_CASE = "[f|F][o|O][r|R][e|E][a|A][c|C][h|H]";	
	/**
	 * Requires whitespace after the keyword, then content with no '>' or whitespace. For example
	 * "<FOREACH [Server]>" matches, but "<FOREACH a b>" does not.
	 */
	public static final String REGEXP_START_FOREACH = "("+OPEN_ANGLE_BRACKET + REGEXP_FOREACH_IGNORE_CASE + REGEXP_NONFOREACH + CLOSE_ANGLE_BRACKET+")";
	public static final String REGEXP_END_FOREACH = "(</" + REGEXP_FOREACH_IGNORE_CASE + CLOSE_ANGLE_BRACKET + ")";
	/** 
	 * Regular expression to get attribute. 
	 */
	public static final String REGEXP_ATTRIBUTE = "<@"+"[^>\\s]*"+">";
	/** 
	 * Regular expression to extract filter. 
	 */
	public static final String REGEXP_FILTER = "\\{[^\\}]+\\}";
	/** 
	 * Regular expression to extract class. 
	 */
	public static final String REGEXP_CLASS = "\\[[^\\s]+\\]";
	// see above for definition of REF
	/** 
	 * TOPREF keyword regular (ignore case). 
	 */
	public static final String REGEXP_TOPREF_IGNORE_CASE = "[t|T][o|O][p|P][r|R][e|E][f|F]";
	/** 
	 * Regular expression for classification reference. 
	 */
	public static final String REGEXP_TOPREF = OPEN_ANGLE_BRACKET + REGEXP_TOPREF_IGNORE_CASE + REGEXP_NONFOREACH + CLOSE_ANGLE_BRACKET;
	/** 
	 * GENREF keyword regular (ignore case). 
	 */
	public static final String REGEXP_GENREF_IGNORE_CASE = "[g|G][e|E][n|N][r|R][e|E][f|F]";
	/** 
	 * Regular expression for GENREF reference. 
	 */
 	public static final String REGEXP_GENREF = OPEN_ANGLE_BRACKET + REGEXP_GENREF_IGNORE_CASE + REGEXP_NONFOREACH + CLOSE_ANGLE_BRACKET;
	/** 
	 * Regular expression for keyword marker. 
	 */
	public static final String REGEXP_KEYWORD = "<:"+"[^>\\s]*"+">";
	/** 
	 * Regular expression for filter assignment   
	 */
	public static final String REGEXP_FILTER_ATTRIBUTE = ".+=.+";
	/** 
	 * Regular expression to extract node-level item.
	 */
	public static final String REGEXP_NODE_ATTRIBUTE_DOT = "\\.";
	/**
	 * "." followed by one or more non-whitespace characters, for example ".ipAddress".
	 */
	public static final String REGEXP_NODE_ATTRIBUTE = REGEXP_NODE_ATTRIBUTE_DOT+"[^\\s]+";
	/** 
	 * Filter reference variable keyword regular (ignore case). 
	 */
	public static final String REGEXP_FILTER_REFERENCE_IGNORE_CASE = "[r|R][e|E][f|F]";
	/** 
	 * Regular expression for filter reference. 
	 */
	public static final String REGEXP_FILTER_REFERENCE = "#" + REGEXP_FILTER_REFERENCE_IGNORE_CASE; 
	
	/** 
	 * All Regular expressions 
	 */
	public static final String REGEXP_ALL = "(" +
	                                        REGEXP_START_FOREACH + 
	                                        "|" + REGEXP_ATTRIBUTE + 
	                                        "|" + REGEXP_KEYWORD + 
	                                        "|" + REGEXP_TOPREF + 
	                                        "|" + REGEXP_GENREF + 
	                                        "|" + REGEXP_END_FOREACH + 
	                                        ")";
}
