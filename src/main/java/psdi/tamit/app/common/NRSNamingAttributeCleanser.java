/*
 * Loads text-cleansing rules from an XML mapping document and applies them to attribute values
 * keyed by a "major:minor" pair. Construction reads the document through two SAX passes: the first
 * over stream1 only records the SchemaVersion attribute of the cleansingrules:Rules root, and the
 * second over stream2 builds the rules, either without validation (no version) or validated
 * against the supplied XSD. Each key maps to an ordered list of Rule objects (case changes, regex
 * replacement, trim, or a variant-to-standard name lookup loaded from a database table), which
 * clean applies in sequence. Errors reported to the parser's handler mark the instance invalid and
 * discard every rule read, so clean then returns inputs unchanged. The connection is only used
 * while parsing and is dropped when the constructor finishes.
 */
package psdi.tamit.app.common;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.ValidatorHandler;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

import psdi.util.logging.MXLogger;

/**
 * Used to apply cleansing rules to NRS naming attributes 
 */
public class NRSNamingAttributeCleanser
{
    /**
     * Keyed by major + ":" + minor, holding rules in document order; the Handler receives this
     * same map and fills it during the second pass.
     */
    private Map<String, List<Rule>> map;
    protected MXLogger logger;
    protected Connection con;
    /**
     * Starts true and is cleared by the handler's error callbacks or by an exception in the first
     * pass.
     */
    protected boolean valid;
        
    //if con is null just don't process any Variant elements in the mapping file
    public NRSNamingAttributeCleanser(InputStream stream1, InputStream stream2, InputStream xsd, MXLogger logger, Connection con) throws Exception
    {
        this.logger = logger;
        this.con = con;

        map = new HashMap<String, List<Rule>>();
        valid = true;
        // When either stream is null, no parsing happens and the map stays empty, so every clean
        // call returns its input.
        if (stream1 != null && stream2 != null)
        {
            try
            {
                parse(stream1, stream2, xsd);
            }
            finally
            {
                // Variant rules run their queries while being parsed, so the connection is no
                // longer needed; it is cleared even when parsing throws.
                this.con = null;
            }
        }
    }
    
    /**
     * Each rule receives the previous rule's output; for example rules [Trim, UpperCase] turn " ab
     * " into "ab" and then "AB".
     */
    public String clean (String major, String minor, String input)
    {
        if (map == null || map.isEmpty() || input == null)
            return input;
        
        // The key must be built exactly as Handler.startElement builds it, with a single colon
        // between the parts.
        List<Rule> list = map.get(major+":"+minor);
        if (list == null || list.isEmpty())
            return input;

        String output = input;
        for (Rule rule  :  list)
            output = rule.run(output);

        if (logger.isDebugEnabled() && !output.equals(input))
            logger.debug("NRS naming attribute " + minor + " got transformed from [" + input + "] to [" + output + "]");
        
        return output;
    }
    
    /**
     * For each non-null map, the value of its "ClassType" entry is the major and each entry's key
     * is the minor; only String values are cleansed, in place, and the same array is returned.
     */
    public HashMap[] clean (HashMap[] attributeMaps) 
    {                   
        if (attributeMaps != null)
        {            
            for(int i = 0; i < attributeMaps.length; i++)
            {
                HashMap classMap = attributeMaps[i];
                if(classMap!=null)
                {    
                    Iterator it = classMap.entrySet().iterator();

                    while (it.hasNext())
                    {
                        Map.Entry setEntry = (Map.Entry) it.next();
                        String attributeName = (String) setEntry.getKey();
                        Object attributeValue = setEntry.getValue();
                        String cleansedValue = null;

                        //get the cleansed value
                        if (attributeValue instanceof String && classMap.get("ClassType")!=null)
                        {    
                             // Replacing the value of a key that already exists is not a
                             // structural change to a HashMap, so the entry-set iteration keeps
                             // going. The "ClassType" entry is itself a String and is cleansed
                             // with minor "ClassType"; it is read again for each entry, so a rule
                             // on that key changes the major for entries visited after it.
                             cleansedValue = this.clean(classMap.get("ClassType").toString(), attributeName, (String) attributeValue);
                             //replace the cleansed value back to the Hashmap
                             classMap.put(attributeName, cleansedValue);
                        }                               
                    }
                }
            }
        }
        return attributeMaps;
        
    }
    
    /**
     * Returns true whenever a list is registered, even an empty one from a Rule element with no
     * children, although clean treats an empty list as a no-op.
     */
    public boolean toBeCleansed(String major, String minor) 
    {
        String key = major  +  ":"  +  minor;
        if (map.get(key) != null)
            return true;

         return false;
    }

    public List<String[]> allToBeCleansed() 
    {
            List<String[]> fields = new ArrayList();
            for (String key : map.keySet()) 
            {
                 // Splits at the first colon, so "Server:host:name" yields major "Server" and
                 // minor "host:name"; a key starting with a colon has an empty major and is
                 // skipped.
                 int colon = key.indexOf(':');
                 if (colon > 0) 
                 {
                      String major = key.substring(0,colon);
                      String minor = key.substring(colon + 1);
                      fields.add(new String[]{major, minor});
                 }
            }
            return fields;
    }

    
    public boolean isValid()
    {
        return valid;
    }

    /**
     * Rules come only from is2; is1 is read solely to decide how is2 is parsed.
     */
    private void parse(InputStream is1, InputStream is2, InputStream xsd) throws Exception
    {
        Handler hdl;
        try
        {
            hdl = parse1(is1, true);
        }
        catch(Exception e)
        {
            valid = false;
            throw e;
        }
        // Handler errors clear valid without throwing, so this check stops pass two after a first
        // pass that reported errors.
        if(isValid()) //dont do anything if bad pass 1 for non-transactional errors
        {
            if (hdl.getVersionStr() == null)
            {
                //have an old style Rules element, read again without using validation
                parse1(is2, false);
            }
            else
            {
                //have a new style Rules element, read it and validate at the same time
                parse2(is2, xsd, false);
            }
        }    
        if (!isValid())
        {
            //if badness then discard whatever Rules we were able to read so far
            map.clear();
        }
    }

    private Handler parse1(InputStream is, boolean pass1) throws Exception
    {
          SAXParserFactory factory = SAXParserFactory.newInstance();
          // Disabling external entities stops the parser from loading content referenced from
          // outside the document.
          factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
          factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
          SAXParser parser = factory.newSAXParser();
          XMLReader reader = parser.getXMLReader();
          // With pass1 true the handler only captures the root's version; with false it builds
          // rules into map.
          Handler hdl = new Handler (map, pass1);
          reader.setContentHandler (hdl);
          reader.setErrorHandler (hdl);
          reader.parse (new InputSource(is));
          return hdl;
    }
    
    private Handler parse2(InputStream is, InputStream xsd, boolean pass1) throws Exception
    {
          // The ValidatorHandler sits between the reader and Handler, so Handler only sees events
          // after schema validation and receives validation errors through its error callback.
          SchemaFactory factory2 = SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema");
          Schema schema = factory2.newSchema(new StreamSource(xsd));
          ValidatorHandler vHandler = schema.newValidatorHandler();
          Handler hdl = new Handler (map, pass1);
          vHandler.setContentHandler (hdl);
          vHandler.setErrorHandler (hdl);
          XMLReader reader = XMLReaderFactory.createXMLReader();
          reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
          reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
          reader.setContentHandler(vHandler);
          reader.parse (new InputSource(is));
          return hdl;
    }
    
    private class Handler extends DefaultHandler implements ContentHandler, ErrorHandler
    {
        private Map<String, List<Rule>> map;
        private List<Rule> list;
        private boolean pass1;
        /**
         * Stays null when the root is not cleansingrules:Rules or has no SchemaVersion attribute,
         * which selects the unvalidated old-style parse.
         */
        private String versionStr;

        private Handler(Map<String, List<Rule>>map, boolean pass1)
        {
            this.map = map;
            this.pass1 = pass1;
        }
        
        public void startElement (String namespaceURI, String localName, String qName, Attributes attrs)
        {
            if (pass1)
            {
                // Matching is on the qualified name, so the root must carry exactly the
                // cleansingrules prefix while rule elements are unprefixed.
                if (qName.equals("cleansingrules:Rules"))
                    versionStr = attrs.getValue("SchemaVersion"); //watch out: we are not interested in the other variation "Version"
            }
            else
            {
                if (qName.equals("Rule"))
                {
                    // The major and minor attributes take precedence, falling back to resource and
                    // attribute respectively.
                    String major = attrs.getValue("major");
                    if (major == null)
                        major = attrs.getValue("resource");
                    String minor = attrs.getValue("minor");
                    if (minor == null)
                        minor = attrs.getValue("attribute");
                    // A later Rule with the same key replaces the earlier list in the map, so only
                    // the last definition applies.
                    if (major != null && minor != null)
                    {
                        list = new ArrayList<Rule>();
                        map.put(major+":"+minor, list);
                    }
                }
                else if (qName.equals("Regex"))
                {
                    String pattern = attrs.getValue("pattern"); // empty pattern is allowed: that allows insertion at string start
                    String format = attrs.getValue("format");
                    if (pattern != null && format != null) //format can be empty
                    {
                        // The Java literals "\\L" and "\\U" are a backslash followed by L or U;
                        // these formats turn into whole-string case conversion and the pattern is
                        // ignored.
                        if (format.equals("\\L"))
                            list.add(new LowerCase());
                        else if (format.equals("\\U"))
                            list.add(new UpperCase());
                        else
                            list.add(new RegExReplace(pattern, format));
                    }
                }
                else if (qName.equals("UpperCase"))
                {
                    list.add(new UpperCase());
                }
                else if (qName.equals("LowerCase"))
                {
                    list.add(new LowerCase());
                }
                else if (qName.equals("Trim"))
                {
                    list.add(new Trim());
                }
                //if con is null just don't process any Variant elements in the mapping file
                else if (qName.equals("Variant") && con != null)
                {
                    String table = attrs.getValue("table"); //table is enclosing schema prefix plus table name
                    String name = attrs.getValue("name");
                    String variant = attrs.getValue("variant");
                    list.add(new Variant(table,name,variant));
                }
            }
        }
        
        /**
         * Clearing list at the end of each Rule keeps later operations from being appended to the
         * rule that just closed.
         */
        public void endElement(String namespaceURI, String localName, String qName)
        {
            if (!pass1)
            {
                if (qName.equals("Rule"))
                    list = null;
            }
        }

        @Override
        public void fatalError(SAXParseException e) throws SAXException 
        {
            // Neither callback throws, so parsing goes on to the end; parse then empties the map
            // because valid is false.
            valid = false;
            logger.error("fatalError - Failed parsing CDMMapping.xml", e);
        }

        @Override
        public void error(SAXParseException e) throws SAXException 
        {
            valid = false;
            logger.error("error - Failed parsing CDMMapping.xml", e);
        }

        public String getVersionStr()
        {
            return versionStr;
        }
    }

    private interface Rule
    {
        public String run(String input);
    }

    private static class UpperCase implements Rule
    {
        public String run(String input)
        {
            // Uses the default locale, so results for some letters depend on where the program
            // runs.
            return input.toUpperCase();
        }
    }

    private static class LowerCase implements Rule
    {
        public String run(String input)
        {
            return input.toLowerCase();
        }
    }

    private static class RegExReplace implements Rule
    {
        final private String pattern;  //allow "^"
        final private String format; //allow "$"

        private RegExReplace(String pattern, String format)
        {
            this.pattern = pattern;
            this.format = format;
        }
        
        public String run(String input)
        {
            // The regex is compiled on each call, so an invalid pattern only fails with
            // PatternSyntaxException when a value is cleansed, not while parsing.
            return input.replaceAll(pattern, format);
        }
    }

    private static class Trim implements Rule
    {
        public String run(String input)
        {
            // Removes characters at or below the space character from both ends.
            return input.trim();
        }
    }

    private class Variant implements Rule
    {
        /**
         * Maps each variant name to its standard name; it is filled once in the constructor and
         * only read afterwards.
         */
        Map<String, String> nameMap = new HashMap<String, String>();

        private Variant(String table, String name, String variant)
        {
            //if con is null just don't process any Variant elements in the mapping file
            if (con != null)
            {
                StringBuffer sql = new StringBuffer("select " );
                sql.append(name).append(", ").append(variant).append(" from ").append(table);
                // Rows whose name already equals the variant are excluded since they would map a
                // value to itself.
                sql.append(" where ").append(name).append("<>").append(variant);
                PreparedStatement pstmt = null;
                ResultSet rs = null;
                try
                {
                    pstmt = con.prepareStatement(sql.toString());
                    rs = pstmt.executeQuery();
                    while (rs.next())
                    {
                        String nameStr = rs.getString(1); //use standard name
                        String varStr = rs.getString(2); //use variant name
                        // When a variant appears in several rows, the last row read decides its
                        // standard name.
                        nameMap.put(varStr, nameStr);
                    }
                    rs.close();
                    rs = null;
                    pstmt.close();
                    pstmt = null;
                }
                catch (SQLException e)
                {
                    // On failure the rule is still added with whatever rows were read, so
                    // unmatched inputs pass through unchanged.
                    logger.error("Failed to read variant table " + table, e);
                }
                finally
                {
                    if (rs != null)
                    {
                        try
                        {
                            rs.close();
                        }
                        catch (SQLException e)
                        {
                            logger.error("Failed to close ResultSet ", e);
                        }
                    }
                    if (pstmt != null)
                    {
                        try
                        {
                            pstmt.close();
                        }
                        catch (SQLException e)
                        {
                            logger.error("Failed to close PreparedStatement", e);
                        }
                    }
                }
            }
        }
        
        public String run(String input) //see if we have a standard name for the variant name that is our input
        {
            // With nameMap {"srv01" -> "SERVER01"}, input "srv01" returns "SERVER01" and any other
            // input comes back as given.
            String output = nameMap.get(input);
            if (output == null)
                output = input;
            return output;
        }
    }
}
