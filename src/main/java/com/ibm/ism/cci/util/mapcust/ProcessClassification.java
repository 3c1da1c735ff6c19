/*
 * Decides, for one source classification, whether a related CI is included, using rules read from
 * an XML definition element. The constructor reads switches and comma lists from the element's
 * attributes and one rule per child element. It upper-cases class names, gives relation names a
 * "RELATION." prefix, and expands wildcard class patterns against the keys of the supplied name
 * map through matchesPattern. includeThisCI then applies the rules in a fixed order: ignore rules
 * first, then containment, then star-by-star, then relation-wide and per-classification includes.
 */
package com.ibm.ism.cci.util.mapcust;

import com.ibm.ism.cci.util.logging.PmCciLogHelper;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ProcessClassification implements CustMapConstants {

	private static final Class CLASS = ProcessClassification.class;

    /**
     * Upper-cased fromClassification value; here it only appears in log text.
     */
    public String myClassif = null;
    /**
     * Defaults to true; forced to true whenever includeOnlyContained is set.
     */
    protected boolean includeContained = true;
    protected boolean includeOnlyContained = false;
    /**
     * Set by a child with "*" for both toClassification and relation; once set, no further
     * children are read.
     */
    protected boolean includeStarByStar = false;
    /**
     * Set when stopClassifications contains a bare "*"; every target class is then rejected.
     */
    protected boolean ignoreAllClassifications = false;
    /**
     * Normalised relation names or "*" that include a CI whatever its classification.
     */
    protected List<String> relationsToInclude = new ArrayList<String>();
    /**
     * Target classification to normalised relation names; keys expanded from one wildcard child
     * all share the same array.
     */
    protected ConcurrentHashMap<String,String[]> classifsToInclude = new ConcurrentHashMap<String,String []>();
    protected List<String> relationsToIgnore = new ArrayList<String>();
    /**
     * Exact names are stored upper-cased; names from wildcard expansion are stored exactly as the
     * map keys spell them.
     */
    protected List<String> classifsToIgnore = new ArrayList<String>();

    public boolean includeContainmentRelations(){
      return includeContained;
    }

    /**
     * True for null, empty or whitespace-only text.
     */
    public static boolean isNull(String v) {
        return ((v == null) || ("".equals(v.trim())));
    }

    /**
     * containflag 1 marks a containment relation and 0 a non-containment one; any other value
     * skips both containment branches and goes to the include rules. The relation is compared
     * exactly against the ignore and relation lists, but case-insensitively against
     * per-classification lists.
     */
    public boolean includeThisCI(String relation, String considerClass, int containflag) {
    	final String METHOD = "includeThisCI";
    	boolean debug = PmCciLogHelper.isDebugEnabled();
    	
    	if(debug)
    		PmCciLogHelper.debugEntry(CLASS, METHOD, "checking "+relation+" with "+considerClass+" myclass="+myClassif);
      
      boolean include = false;

      // Ignore rules are checked before anything else, so they override even containment.
      if(ignoreAllClassifications || classifsToIgnore.contains(considerClass)) {
    	  if(debug)
    		  PmCciLogHelper.debugExit(CLASS, METHOD, "Returning "+include+" for "+considerClass+
    				  " from "+myClassif+" using relation "+relation+". Ignoring based on stopClassifications for class.");
    	  return include;
      } else if(relationsToIgnore.contains(relation)) {
    	  if(debug)
    		  PmCciLogHelper.debugExit(CLASS, METHOD, "Returning "+include+" for "+considerClass+
    				  " from "+myClassif+" using relation "+relation+". Ignoring based on ignoreRelations for class.");
    	  return include;
      }

      // for containment relation rules .. we don't care
      //  but not containment requires processing STARBYSTAR OR SPECIFIC conditions
      if((containflag == 1) && includeContained) {
    	  include = true;
    	  
    	  if(debug)
    		  PmCciLogHelper.debugExit(CLASS, METHOD, "Returning "+include+" for "+considerClass+
    				  " from "+myClassif+" using relation "+relation+" based on containment setting.");
    	  return include;
      } else if(includeOnlyContained && (containflag==0)) {
    	  // nothing is included in this case
    	  if(debug)
    		  PmCciLogHelper.debugNote(CLASS, METHOD, "Returning "+include+" for "+considerClass+
    				  " from "+myClassif+" using relation "+relation+" only containment relations considered");
    	  return include;
      } else { 
    	  if(includeStarByStar) {
    		  include = true;
    		  
    		  if(debug)
    			  PmCciLogHelper.debugExit(CLASS, METHOD, "Returning "+include+" for "+considerClass+
    					  " from "+myClassif+" using relation "+relation);
    		  return include;
    	  }
    	  
    	  // classif and relation maps may bring in the new one
    	  if(relationsToInclude.contains("*") || relationsToInclude.contains(relation)) {
    		  include = true;
    		  if(debug)
    			  PmCciLogHelper.debugNote(CLASS, METHOD, "Including CI classified as "+considerClass+
    					  " related as "+relation+" with "+myClassif);
          }

          // do NOT nest this if... 
          // classifs and relations may both not match
          if(!include && classifsToInclude.containsKey(considerClass)){
        	  if(debug)
        		  PmCciLogHelper.debugNote(CLASS, METHOD, "classifsToInclude containsKey "+considerClass);
            // Example: classifsToInclude {"SERVER" -> ["RELATION.RUNSON"]}, considerClass "SERVER"
            // and relation "relation.runson" give true through equalsIgnoreCase.
            String []rels = classifsToInclude.get(considerClass);
            for(int j=0; !include && j<rels.length; j++){
            	if(debug)
            		PmCciLogHelper.debugNote(CLASS, METHOD, " rels["+j+"] = "+rels[j]+" relation = "+relation);
            	if("*".equals(rels[j]) || rels[j].equalsIgnoreCase(relation)){
            	  include = true;
            	  if(debug)
            		  PmCciLogHelper.debugNote(CLASS, METHOD, "Including CI classified as "+considerClass+
            				  "related as "+relation+" with "+myClassif);
              }
            }
          }
      }

      if(debug)
    	  PmCciLogHelper.debugExit(CLASS, METHOD, "Returning "+include+" for "+considerClass+
    			  " from "+myClassif+" using relation "+relation);

      return include;
    }

    /**
     * getAttribute returns an empty string for a missing attribute, so hasAttribute is checked
     * first to tell missing from empty; a present but empty attribute wins over defaultText.
     * Returns null when the attribute is absent and there is no default.
     */
    protected final static String getAttributeValue(Element element, String attributeName, String defaultText){
    	final String METHOD = "getAttributeValue";

    	String val = null;
    	if(element.hasAttribute(attributeName)){
    		val = element.getAttribute(attributeName);
    	} else if(defaultText != null){
    		val = defaultText;
    	}
    	if(val != null)
    		PmCciLogHelper.debugNote(CLASS, METHOD, attributeName+" setting is "+val);
    	else
    		PmCciLogHelper.debugNote(CLASS, METHOD, attributeName+" is not set");

    	return val;
    }

    /**
     * Example: "runsOn" becomes "RELATION.RUNSON", "relation.x" becomes "RELATION.X", and "*"
     * stays "*".
     */
    private String fixRelationName(String set){
    	String val = set.toUpperCase();
    	if(!val.startsWith("RELATION.") && !val.equals("*"))
    		val = "RELATION."+set.toUpperCase();
    	return val;
    }
    private String fixClassificationName(String set){
    	return set.toUpperCase();
    }
    /**
     * nameIdMap keys are the classification names that wildcard patterns are matched against, so
     * only names present at construction can match. Throws when fromClassification is missing, or
     * when a child element lacks toClassification or relation.
     */
    public ProcessClassification(Element definition, ConcurrentHashMap<String, String> nameIdMap) throws Exception {

    	String classifName = getAttributeValue(definition,"fromClassification", null);
    	if(isNull(classifName))
    		throw new Exception("Invalid definition: fromClassification must be specified");
    	else
    		myClassif = fixClassificationName(classifName);
    	
    	String test = getAttributeValue(definition,"includeAllRelatedAsContainment","true");
    	// Only the exact text "true" counts; "TRUE" or "yes" turn the switch off.
    	includeContained = "true".equals(test);
    	
    	test = getAttributeValue(definition,"includeOnlyRelatedAsContainment","false");
    	includeOnlyContained = "true".equals(test);
    	if(includeOnlyContained)
      	 //if we get this setting, then we MUST do containment relations
    		 includeContained = true;
    	
    	if(PmCciLogHelper.isDebugEnabled())
    		PmCciLogHelper.debugNote(CLASS, "constructor", "includeContained: "+includeContained+
    				" includeOnlyContained: "+includeOnlyContained);
        
    	
    	test = getAttributeValue(definition,"includeAllRelatedByRelation",null);
    	if(!isNull(test)){
    		// Example: "runsOn, *" yields "RELATION.RUNSON" and "*".
    		String []splitTest = test.split(",");
    		for(int x=0; x<splitTest.length; x++){
    			String relName = fixRelationName(splitTest[x].trim());
    			relationsToInclude.add(relName);
    		}
    	}

    	test = getAttributeValue(definition,"ignoreRelations",null);
    	if(!isNull(test)){
    		String []splitTest = test.split(",");
    		for(int x=0; x<splitTest.length; x++){
    			String relName = fixRelationName(splitTest[x].trim());
    			relationsToIgnore.add(relName);
    		}
    	}

    	test = getAttributeValue(definition,"stopClassifications",null);
    	if(!isNull(test)){
    		//consider the class, check if it has a wildcard
    		String []splitTest = test.split(",");
    		for(int x=0; x<splitTest.length; x++){
    			String className = fixClassificationName(splitTest[x].trim());
    			// Three cases: a name without "*" is stored as is, a bare "*" ignores everything,
    			// and any other pattern is expanded once into matching map keys.
    			int starIndex = className.indexOf("*");
    			if(starIndex < 0) {
    				PmCciLogHelper.debugNote(CLASS, "construtor", "adding "+className+" to classifications to ignore from classification ="+classifName);
    				classifsToIgnore.add(className);
    			} else if(className.equals("*")){
    				ignoreAllClassifications = true;
    			} else {
    				Enumeration <String> nameKeys = nameIdMap.keys();
    				while(nameKeys.hasMoreElements()){
    					String aKey = nameKeys.nextElement();
    					if(matchesPattern(className, aKey)){
    						if(!classifsToIgnore.contains(aKey)) {
    							classifsToIgnore.add(aKey);
    							PmCciLogHelper.debugNote(CLASS, "construtor", "adding to classification to ignore "+aKey+" from classification ="+classifName);
    						}
    					}
    				}
    			}
    		}
    	}

    	// the children should just all be ByClassification

    	NodeList byClassifs = definition.getChildNodes();
    	// Only element children are read; text and comment nodes are skipped. Children after a
    	// star-by-star rule are neither read nor checked for missing attributes.
    	for(int bC=0; !includeStarByStar && bC<byClassifs.getLength(); bC++){
    		if(byClassifs.item(bC) instanceof Element){
    			Element byClass = (Element)(byClassifs.item(bC));
    			byClass.normalize();
    			String classification  = getAttributeValue(byClass,"toClassification", null);
    			if(isNull(classification))
    				throw new Exception("Invalid: toClassification not set");
    			String relation  = getAttributeValue(byClass,"relation", (String)null);
    			if(isNull(relation))
    				throw new Exception("Invalid: relation not set");

    			// A "*" by "*" rule includes every non-containment relation, so the per-child
    			// tables are not needed.
    			if( "*".equals(classification.trim()) && "*".equals(relation.trim()))
    				includeStarByStar = true;
       			else {
    				String []rels = relation.split(",");
    				for(int iR=0; iR<rels.length; iR++)
    					rels[iR] = fixRelationName(rels[iR].trim());

    				int starIndex = classification.indexOf("*");
    				// An exact name replaces any list already stored for it, including one added
    				// earlier by wildcard expansion.
    				if(starIndex < 0){
    					String cToUse = fixClassificationName(classification.trim());
    					PmCciLogHelper.debugNote(CLASS, "construtor", "adding to classifs "+cToUse+" for relations="+relation);
    					classifsToInclude.put(cToUse, rels);
    				} else {
    					String matchThis = fixClassificationName(classification);
    					Enumeration <String> nameKeys = nameIdMap.keys();
    					while(nameKeys.hasMoreElements()){
    						String aKey = nameKeys.nextElement();
    						// Wildcard expansion never replaces an existing entry and skips names
    						// already ignored. As a result, stopClassifications always wins over
    						// wildcards, and for names matched by more than one wildcard the
    						// earlier child wins.
    						if(matchesPattern(matchThis, aKey) && !classifsToInclude.containsKey(aKey)){
    							if(!classifsToIgnore.contains(aKey)){
    								classifsToInclude.put(aKey,rels);
    								PmCciLogHelper.debugNote(CLASS, "construtor", "adding to classifs "+aKey+" for relations="+relation);
    							} else {
    								PmCciLogHelper.debugNote(CLASS, "construtor", "to classifs "+aKey+" not included for relations="+relation+
    										" because it is already being ignored");
    							}
    						}
    					}
    				}
    			}
    		}
    	}
    }

    /**
     * "*" matches any run of characters, including none, and the match is case-sensitive. A null
     * pattern or null text gives false.
     */
    public static boolean matchesPattern(String pattern, String potentialMatch) {
    	final String METHOD = "matchesPattern";
    	boolean debug = PmCciLogHelper.isDebugEnabled();
    	
    	boolean ret = true;
    	if(pattern == null || potentialMatch == null)
    		return false;

    	if(pattern.equals("*"))
    		return ret;

    	// A leading "*" yields an empty first piece, and trailing stars yield no pieces, so "A*"
    	// gives ["A"].
    	String[] partsToTest = pattern.split("\\*");

    	String tester = null;

    	// Without a leading "*", the text must start with the first piece; the rest of the text is
    	// then searched for the following pieces.
    	if(!pattern.startsWith("*")){
    		ret = potentialMatch.startsWith(partsToTest[0]);
    		if(ret)
    			tester = potentialMatch.substring(partsToTest[0].length());
    	} else {
    		tester = potentialMatch;
    	}


    	int i = 1;
    	// Each piece is found leftmost in what remains (the last piece rightmost when there is no
    	// trailing "*"), and the text after it is kept for the next search.
    	while(ret && i<partsToTest.length){
    		int index = (i == partsToTest.length-1 && !pattern.endsWith("*")) ?
    				tester.lastIndexOf(partsToTest[i]) : tester.indexOf(partsToTest[i]);
    		if(index == -1){
    			ret = false;
    		} else {
    			tester = tester.substring(index+partsToTest[i].length());
    			i++;
    		}
    	}
    	
    	// Without a trailing "*", nothing may remain after the last piece. Example: for "A*B",
    	// "AXB" leaves "" and matches, but "AXBC" leaves "C" and fails.
    	if(ret && !pattern.endsWith("*") && tester.length()>0)
    		ret = false;

    	if(debug && ret)
    		PmCciLogHelper.debugExit(CLASS, METHOD, ret+": Pattern: "+pattern+" matches: "+potentialMatch);

    	return ret;
    }
}
