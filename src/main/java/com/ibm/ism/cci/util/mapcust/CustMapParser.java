package com.ibm.ism.cci.util.mapcust;

import com.ibm.ism.cci.util.logging.PmCciLogHelper;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * 
 * Parses the customer map XML configuration and creates in-memory objects
 * that can be used for the configuration.
 *
 */
public class CustMapParser implements CustMapConstants
{
    /**
     * Parses the customer map XML into a map of top level settings and a list of CustomerMap
     * objects; only static methods, so the constructor is private.
     */
    private static final Class CLASS = CustMapParser.class;
    private final static boolean VALIDATE_XML = true;
    
    private final static boolean DEBUG = false;
  
    
    private CustMapParser()
    {
        
    }
    
    /**
     * Returns the attribute text, or defaultText when the attribute is absent, or null when both
     * are missing. A present but empty attribute returns "" and does not fall back to the default.
     */
    protected final static String getAttributeValue( final Element element,
            final String attributeName,
            final String defaultText ) 
    {
        final String METHOD = "getAttributeValue";
        
        String val=null;
        
        if ( element.hasAttribute( attributeName )) {
            val = element.getAttribute( attributeName );
        } else{
            if( defaultText != null )
            val=defaultText;
        }
        
        if ( val != null ) {
            PmCciLogHelper.debugNote( CLASS, METHOD, attributeName+" setting is " + val  );
        } else {
            PmCciLogHelper.debugNote( CLASS, METHOD, attributeName+" is not set" );
        }
         
        return val;
        
     }
    
    /**
     * This method is a recursive method to parse the complex XML structure used for determining 
     * if an incoming request belongs to a given customer. By the time this is called
     * we have validated the xml. 
     * 
     * @param logicElement - Element
     * @param parent - LogicWrap the parsed element is added to, or null at the top level
     * @return the LogicWrap for an AND, OR or NOT element when there is no parent, otherwise null
     * 
     */
    private static Object parseLogic( Element logicElement, LogicWrap parent )
    {
        final String METHOD = "parseLogic";
        PmCciLogHelper.debugEntry( CLASS, METHOD , "entry");
        // Dispatch is by node name: AND, OR and NOT build a LogicWrap with codes 1, 2 and 4;
        // "attribute" builds a SpecInfo. Any other name builds neither and returns null.
        String name = logicElement.getNodeName();
        PmCciLogHelper.debugNote( CLASS, METHOD , "node name="+name);
        Object retObj=null;
        LogicWrap lw = null;
        SpecInfo spec = null;
        String val=null;
        if ( ELEMENT_AND.equals( name)) {
            //create AND logic
            lw =new  LogicWrap( 1 );
           
        } else if ( ELEMENT_OR.equals( name)) {
            //create OR logic
            lw =new  LogicWrap( 2 );
        } else if ( ELEMENT_NOT.equals( name)) {
            
            //create NOT logic
            lw =new  LogicWrap( 4 );
        
        }
            
        // Not an else branch: a name cannot match both the logic names and "attribute", so at most
        // one of lw and spec is set.
        if ( ELEMENT_ATTRIBUTE.equals( name)) {
            // in this case need to get attribute information and another level of children
            
            //create the attribute spec
            spec =new  SpecInfo( );
            
            // name, type, ignoreCase are standard
            
            val = getAttributeValue( logicElement, ATTRIBUTE_NAME, (String)null );
            // The name attribute has no default, so the spec ID is null if the XML omits it.
            spec.setSpecID(val);
            
            //type is optional

            val = getAttributeValue( logicElement, ATTRIBUTE_TYPE, ALNVALUE_TEXT );
            spec.setSpecType(val);
            
            val = getAttributeValue( logicElement, ATTRIBUTE_IGNORE_CASE, FALSE_TEXT );
            spec.setIgnoreCase(val);
            
            NodeList compNodes = logicElement.getChildNodes();
            PmCciLogHelper.debugNote( CLASS, METHOD , "compNodes size = "+compNodes.getLength());
            // Each element child sets one match on the spec; when two children have the same kind,
            // the later one replaces the earlier value if the setter overwrites.
            for ( int compIndex =0; compIndex < compNodes.getLength(); compIndex++ ) {
                PmCciLogHelper.debugNote( CLASS, METHOD , compNodes.item(compIndex).getNodeName());
                // Skips text and other non-element nodes between children.
                if( compNodes.item(compIndex) instanceof Element ) {
                    Element comp = (Element) compNodes.item(compIndex);
                    comp.normalize();
                    
                    String compType = comp.getNodeName();
                    val = getAttributeValue( comp, ATTRIBUTE_VALUE, (String)null );
                    PmCciLogHelper.debugNote( CLASS, METHOD , "attribute match type="+compType);
                    PmCciLogHelper.debugNote( CLASS, METHOD , "attribute match value="+val);
                    // Any child name other than startswith, endswith or like is treated as equals.
                    if ( ELEMENT_STARTSWITH.equals( compType )){
                        spec.setStartsWith( val );
                    } else if ( ELEMENT_ENDSWITH.equals( compType )){
                        spec.setEndsWith( val );
                    } else if ( ELEMENT_LIKE.equals( compType )){
                        spec.setLike( val );
                    } else {
                        //assume ELEMENT_EQUALS
                        spec.setEquals( val );  
                    }
                }
                
            }
            
            // A spec is only kept when it has a parent; a top level attribute element returns null
            // to its caller.
            if ( parent != null ) {
               
                parent.addComponent(spec);
            }
           
        }
        if ( lw != null ) {
            
        
            // Recurses into every element child with lw as the parent, so nested logic of any
            // depth is built depth first, in document order.
            NodeList nestedLogic = logicElement.getChildNodes();
            int numNested = nestedLogic.getLength();
            for (int k = 0; k < numNested; k++) {
                
                if( nestedLogic.item(k) instanceof Element ) {
                    Element kid = (Element) nestedLogic.item(k);
                   
                    kid.normalize();
                    
                    parseLogic( kid, lw );
                                        
                } 
                
            }
              //now set the logic (either in the parent or for return)
                
                if ( parent != null ) {
                   parent.addComponent( lw );
                  
                } else {
                    retObj = lw;
                }
           
        } 
        
      return retObj;
    }
    
    /**
     * This method checks for an illegal email value. The value is invalid if it is shorter
     * than 3 characters or if any of its comma separated parts does not contain exactly one @.
     * 
     * @param email - String
     * @return <code>false</code> - String is not a valid email
     *          <code>true</code> - String is likely a valid email
     */
    public static boolean validEmailAddress( String email )
    {
        final String METHOD = "validEmailAddress";
        
    	boolean valid = true;
    	
    	
    	PmCciLogHelper.debugNote( CLASS, METHOD , "" );
    	
     	// A null email throws NullPointerException here; callers pass only non-null values.
     	if( email.length() < 3 ) {
    		valid=false;
                PmCciLogHelper.debugNote( CLASS, METHOD , "Not valid less than 3 characters: "+email );
            } else {
    		// The limit 0 drops trailing empty strings, so "a@b," gives one part and passes, while
    		// ",a@b" keeps an empty first part and fails.
    		String[] vals = email.split(",", 0);
    		
                for( int i=0; valid && i<vals.length; i++ ) {
                    PmCciLogHelper.debugNote( CLASS, METHOD , "vals[i]="+vals[i] );
                    // Exactly one @ with text after it is needed: "a@b" splits into 2 parts;
                    // "a@b@c" gives 3 and "a@" gives 1 because the trailing empty part is dropped.
                    String[] stuff = vals[i].split("@",0);
                    PmCciLogHelper.debugNote( CLASS, METHOD , "stuff.length = "+stuff.length );
                    if( stuff.length != 2 ) {
                        valid = false;
                        PmCciLogHelper.debugNote( CLASS, METHOD , "Not valid requies one @: "+vals[i] );
                    }
                }
            }
    	
    	PmCciLogHelper.debugExit( CLASS, METHOD , " Returns "+valid+" for "+email );

       return valid;
    }
    
    /**
     * This method will fix the email addresse by only using the email address that are acceptable.
     * Note the given email is one where we know there is a bad email address.
     * 
     * 
     * @param email - String
     * @return String -the fixed-up string or null if we can not fix it.
     */
    public static String fixEmailIfCan( String email )
    {
        final String METHOD = "fixEmailIfCan";
        
        // Keeps only the comma separated parts that pass the same one-@ test as validEmailAddress
        // and joins them with commas, e.g. "x,a@b,c@d" becomes "a@b,c@d".
        String fixed="";

        int okcount = 0;
        
        PmCciLogHelper.debugEntry( CLASS, METHOD , "" );
        
    	
    	String[] vals = email.split(",", 0);
    		
        for( int i=0; i<vals.length; i++ ) {
            PmCciLogHelper.debugNote( CLASS, METHOD , "vals[i]="+vals[i] );
            String[] stuff = vals[i].split("@",0);
            if( stuff.length == 2 ) {
            	
            	if( okcount == 0 ) {
            		fixed = vals[i];
            	} else {
            		fixed += ","+vals[i];
            	}
            	okcount+=1;
            }
        }
        
        if( okcount > 0 ) {
        	PmCciLogHelper.debugExit( CLASS, METHOD , " Returns "+fixed+" for "+email );
        } else {
        	PmCciLogHelper.debugExit( CLASS, METHOD , "can not fix the value" );
        }
        // No usable part means null, so callers can tell "cannot fix" from a fixed value.
        if( okcount == 0 ) {
        	fixed = null;
        }
        
       return fixed;
    }
    
    
    /**
     * This method parses the customer map XML configuration. This method takes a String
     * of XML and returns null if parsing or validation fails. 
     * 
     * If it does not fail then it returns the account information in a form
     * that can be saved in memory.
     * 
     * @param xmlContent
     * @return Object[] - the 0 index is a map of the top level settings. The 1 index is a list of all
     * the customers defined
     * 
     * 
     */
    public static Object[] parseConfigXML( String xmlContent )
    {
        final String METHOD = "parseConfigXML";
        PmCciLogHelper.debugEntry(CLASS, METHOD, "enter");
        // Index 0 holds the top level settings and index 1 the customer list; both are filled in
        // place, and the whole array becomes null on any exception.
        Object[] results=new Object[2];
        HashMap<String,String> topLevelInfo = new HashMap<String,String>();
        ArrayList<CustomerMap> definedCustomers = new ArrayList<CustomerMap>();
        
        results[0] = topLevelInfo;
        results[1] = definedCustomers;
        
        
        
        CustmapXSDFile xsdFile = null;
        try {
        	
        	xsdFile = new CustmapXSDFile();
        	String validateSchema = "file:" + xsdFile.getXsdFilename();

            PmCciLogHelper.debugNote( CLASS, METHOD, "xsd schema =" + validateSchema );
            
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // no DOCTYPE, so no external entities can be resolved
            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            dbf.setIgnoringComments(true);
            dbf.setIgnoringElementContentWhitespace(true);
            // Validation uses the XSD named by CustmapXSDFile, passed as a file: URL.
            if( VALIDATE_XML ){
                dbf.setValidating(true);
                dbf.setAttribute(
                  "http://java.sun.com/xml/jaxp/properties/schemaLanguage",
                                 "http://www.w3.org/2001/XMLSchema");
                dbf.setAttribute(
                  "http://java.sun.com/xml/jaxp/properties/schemaSource",
                                 validateSchema);
            }
            // The error handler decides whether validation problems stop the parse; if it throws,
            // the catch below returns null.
            SaxErrorHandler errorHandler = new SaxErrorHandler();
           
            // DocumentBuilder is NOT thread safe by specification
            DocumentBuilder db = dbf.newDocumentBuilder();
            db.setErrorHandler(errorHandler); // to handle XML validation errors
            StringReader reader = new StringReader( xmlContent );
            Document doc = db.parse(new InputSource(reader));
            doc.setStrictErrorChecking(true);
            reader.close();
            
            Element rootElement = doc.getDocumentElement();
            rootElement.normalize();
            
                        
            //////////////////////////////////
            // start looking at the top level configuration info
            String setting = getAttributeValue( rootElement, ATTRIBUTE_COMPLETIONEMAIL, (String)null );
            if( setting != null ) {
            	
            	// An address that fails the check is replaced by its usable parts; if none remain,
            	// the setting is left out of the map and only an error is logged.
            	if( validEmailAddress( setting ) ) {
            		topLevelInfo.put( ATTRIBUTE_COMPLETIONEMAIL, setting );
            	}else {
                    String fixed = fixEmailIfCan( setting );
                    if( fixed != null ) {
                    	topLevelInfo.put( ATTRIBUTE_COMPLETIONEMAIL, fixed );
                    	PmCciLogHelper.warnNote( CLASS, METHOD , "Invalid email address for "+ATTRIBUTE_COMPLETIONEMAIL+", "+setting+". Will send email to : "+fixed);
                    } else{
                		PmCciLogHelper.errorNote( CLASS, METHOD , "Invalid email address for "+ATTRIBUTE_COMPLETIONEMAIL+", "+setting);
                    }
            	}
            	
            }
            
            setting = getAttributeValue( rootElement, ATTRIBUTE_EMAIL_SUBJECT, (String)null );
            if( setting != null ) {
                topLevelInfo.put( ATTRIBUTE_EMAIL_SUBJECT, setting );
            }
            
            // preview and requireItic always get a map entry, defaulting to "false" and "true";
            // the other top level settings appear only when present in the XML.
            setting = getAttributeValue( rootElement, ATTRIBUTE_PREVIEW, FALSE_TEXT );
            topLevelInfo.put( ATTRIBUTE_PREVIEW, setting );
            
            setting = getAttributeValue( rootElement, ATTRIBUTE_STOPCLASSIFICATIONS, (String)null );
            if( setting != null ) {
                topLevelInfo.put( ATTRIBUTE_STOPCLASSIFICATIONS, setting );
            }

            setting = getAttributeValue( rootElement, ATTRIBUTE_IGNOREIPADDRESSVALUES, (String)null );
            if( setting != null ) {
                topLevelInfo.put( ATTRIBUTE_IGNOREIPADDRESSVALUES, setting );
            }
            
            
            setting = getAttributeValue( rootElement, ATTRIBUTE_REQUIREITIC, TRUE_TEXT );
            topLevelInfo.put( ATTRIBUTE_REQUIREITIC, setting );
            
            // "deleteFilesQuickly" has no constant in CustMapConstants, so its key is written out
            // here.
            setting = getAttributeValue( rootElement, "deleteFilesQuickly", (String)null );
            if( setting != null ) {
                topLevelInfo.put( "deleteFilesQuickly", setting );
            }

            
            
            PmCciLogHelper.debugNote( CLASS, METHOD, "-- Top level info = " );
            Iterator<Map.Entry<String, String>> entries = topLevelInfo.entrySet().iterator();
            while (entries.hasNext()) {
                Map.Entry<String, String> entry = entries.next();
                PmCciLogHelper.debugNote( CLASS, METHOD, entry.getKey() + " = " + entry.getValue() );
            }
            PmCciLogHelper.debugNote( CLASS, METHOD, "-- --" );
            
            //////////////////////////////////
            
            NodeList customerNodes = rootElement.getChildNodes();
            
            int size = customerNodes.getLength();
            
            PmCciLogHelper.debugNote( CLASS, METHOD , "number of customer nodes="+size );
            
            
            for ( int i = 0; i < size; i++) {
                // Every element child of the root is treated as a customer, whatever its name.
                if (customerNodes.item(i) instanceof Element) {
                    Element custElement = (Element) customerNodes.item(i);
                    custElement.normalize();
                        
            // each customer has a name attribute
                        // each customer also may have a completionemail attribute (aka email)
                        
                    CustomerMap aCust = new CustomerMap();
                    
                    String val;
                    
                    val = getAttributeValue( custElement, ATTRIBUTE_NAME, (String)null );
                    aCust.setCustomer( val );
                    
                    // optional so check for null
                    val = getAttributeValue( custElement, ATTRIBUTE_COMPLETIONEMAIL, (String)null );
                    if( val != null ) {
                        
                        // Unlike the top level, a customer with no usable address still gets
                        // setEmail, called with null.
                        if( ! validEmailAddress( val ) ) {
                            String fixed = fixEmailIfCan( val );
                            if( fixed != null ) {
                                PmCciLogHelper.warnNote( CLASS, METHOD , "Invalid email address for "+ATTRIBUTE_COMPLETIONEMAIL+", "+val+". Will send email to : "+fixed);
                                val = fixed;
                            } else{
                                PmCciLogHelper.errorNote( CLASS, METHOD , "Invalid email address for "+ATTRIBUTE_COMPLETIONEMAIL+", "+val);
                                val =null;
                            }
                        }
                        
                    }
                    aCust.setEmail( val );
                    
                    val = getAttributeValue( custElement, ATTRIBUTE_SECONDARY_CUSTOMERS, (String)null );
                    if( val != null ) {
                        aCust.setSecondaryCustomers( val );
                    }
                    
                    val = getAttributeValue( custElement, ATTRIBUTE_EMAIL_SUBJECT, (String)null );
                    aCust.setEmailSubject( val );
                    
                    val = getAttributeValue( custElement, "resultsDirectory", (String)null );
                    aCust.setOutputDirectory( val );
                    
                    
                    NodeList logic = custElement.getChildNodes();
                    int logicSize = logic.getLength();
                    for (int logicIndex = 0; logicIndex < logicSize; logicIndex++) {
                    	
                        if( logic.item(logicIndex) instanceof Element ) {
                            Element logicElement = (Element)logic.item( logicIndex );
                            logicElement.normalize();
                            
                            //perhaps we have and AND OR or NOT element on the top level
                            // or we have an attribute.
                            aCust.addComponent( parseLogic( logicElement, null ));

                            
                        }
                    }
                    definedCustomers.add( aCust );
                    
                }
            }
            
            // allDone is called on both the success path and the exception path.
            if( xsdFile != null ) xsdFile.allDone();

        } catch (Exception e) {
            // The exception is printed rather than rethrown; callers see only a null result.
            e.printStackTrace();
            if( xsdFile != null ) xsdFile.allDone();
            results = null;
        } 
            
          
        PmCciLogHelper.debugExit(CLASS, METHOD, "exit");
        
        return results;
    }
    
    /**
     * This method will return either <code>true</code> if the given value
     * should be considered <code>null</code> (ie blank) or <code>false</code> if
     * it should be considered to have a value.
     * 
     * @param value - String
     * 
     */
    public static boolean isNull( String value )
    {
    
        // Whitespace-only strings count as null, e.g. "  " returns true.
        return ( ( value == null ) || ( value.trim().equals( "" )));
    }

}
