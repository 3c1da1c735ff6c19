/*
 * Gives the tests two helpers: a single-value database query, and a SAX handler that pulls values
 * out of content XML files. The public lookup methods store the wanted key in a static field and
 * reset a static result. They then parse with a fresh JUnitHelper as the handler. That handler's
 * callbacks write back into the same statics, which the caller then returns. outputMessages echoes
 * a RootTag's error flag and message ids to a progress monitor.
 */
package test.com.ibm.ism.contentinstaller;

import com.ibm.ism.contentinstaller.packages.RootTag;
import com.ibm.ism.contentinstaller.tools.DBUtils;
import com.ibm.ism.contentinstaller.tools.model.XMLColumn;
import com.ibm.ism.contentinstaller.tools.monitors.IProgressMonitor;
import com.ibm.ism.contentinstaller.util.Message;

import java.io.FileReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class JUnitHelper extends DefaultHandler {
	
	/**
	 * Set to "" on every end tag, so text between elements never counts as value text.
	 */
	String currentElement;
	XMLColumn currentColumn = new XMLColumn();
	
	/**
	 * Maps each column name to the text of its latest value element, filled during one parse by
	 * the handler instance.
	 */
	HashMap<String, String> map = new HashMap<String, String>();
	
	/**
	 * Static so the handler instance created in parseDocument can pass its result back to the
	 * instance the caller used.
	 */
	static String result ="";
	
	static String attribute="";
	
	static String key;
	
	public static Object getResultFromDatabase(String sql, String columnName){

		Object resultObj = null;
		Connection con = DBUtils.getConnection();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try{
			pstmt = con.prepareStatement(sql.toString());
			rs = pstmt.executeQuery();
			// Each row overwrites the last, so the value comes from the final row; it stays null
			// when there are no rows or the query fails.
			while(rs.next()){
				resultObj = rs.getObject(columnName);
			}
		}catch(SQLException sqle){
			sqle.printStackTrace();
		}finally{
			if( rs != null ){
				try {
					rs.close();
				} catch(SQLException ignore ) { }
			}
			if( pstmt != null ){
				try {
					pstmt.close();
				} catch(SQLException ignore ) { }
			}
			// Runs in finally, so the connection goes back to DBUtils even after an SQLException.
			DBUtils.releaseDatabaseConnection(con);
		}
		return resultObj;
	}
	
	public String getValueFromXml(String fileName, String key){
		JUnitHelper.key = key;
		// Stays null when the parse fails or no column has this name, because endDocument then
		// never sets it or finds nothing.
		result = null;
		parseDocument(fileName);
		return result;
	}
	
	/**
	 * The key is stored but never selects the element; the value returned is the whereClause of
	 * the last deletion element in the file, or "" if there is none.
	 */
	public String getAttributeFromXml(String fileName, String key){
		JUnitHelper.key = key;
		attribute = "";
		parseDocument(fileName);
		return attribute;
	}
	
	public void endDocument() throws SAXException {
		// Only the requested key is read from the map. Example: with columns ACTION=TESTACTION1
		// and DESCRIPTION=x and key ACTION, the result is TESTACTION1.
		result = map.get(key);
	}
	
	/**
	 * Parse errors are only printed, so the caller then gets the value that was reset before the
	 * parse.
	 */
	private void parseDocument(String fileName) {
		try {  
	  	
	    	// use the default parser
		XMLReader parser = new SAXParser();
		
		// dont validate
		parser.setFeature("http://xml.org/sax/features/validation", false);
		
		// don't resolve external entities
		parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
		parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	
		// Create the object handler
		JUnitHelper handler  = new JUnitHelper();
		
		// set the handler
		parser.setContentHandler(handler);
		// DefaultHandler ignores warnings and recoverable errors and throws on fatal ones, which
		// ends up in the catch below.
		parser.setErrorHandler(handler); 
		        
	    // read and parse the xml
		InputSource input = new InputSource(new FileReader(fileName));
	
		parser.parse(input);
	
		} 
		catch (Exception ex) { 
	    	ex.printStackTrace();
		}
		}
	
	public void characters(char[] chars, int start, int length) {
    	
		// The SAX parser may split one text node across several calls, so the chunks are joined in
		// the map.
		if (currentElement.equals("value")) {
			
			String value = new String(chars,start,length);
			String previous = map.get(currentColumn.getName());
			map.put(currentColumn.getName(), previous == null ? value : previous + value);
		}  
	}
	
	public void startElement(String namespaceURL, String localName, String qName, Attributes attributes ) {
	    	
		// keep track of the current Element
		currentElement = qName;
		
		if (currentElement.equals("column")){
				// Later value text is stored under this name until the next column element
				// replaces it.
				String name = attributes.getValue("name");
		    	this.currentColumn.setName(name);
		}
		if (currentElement.equals("value")){
			// Clearing the entry means a repeated column keeps only its latest value; values A
			// then B for ACTION leave B.
			map.remove(currentColumn.getName());
		}
		if (currentElement.equals("deletion")){
			// Overwritten by each later deletion element, so the last one wins; SAX returns null
			// when the attribute is absent.
			attribute = attributes.getValue("whereClause");;
		}
    }
	 
    public void endElement ( String namespaceURL, String localName, String qName) {
    	// reset the current Element
    	currentElement = "";
    }
    
    public static void outputMessages(IProgressMonitor monitor, RootTag rootTag){
    	
    	// The error flag comes first, then one setTask call per message id.
    	monitor.setTask( "RootTag has errors: " + rootTag.getHasError() );
    	List<Message> messages = rootTag.getMessages();
		for(Message msg : messages){
			monitor.setTask( msg.getMsgId());
		}
    }

}
