/*
 * Reads an import XML document through SAX callbacks and builds model objects from its elements:
 * objects, columns, column overrides, values, deletions, replace queries and SQL commands. These
 * are applied to the database through DatabaseUtils. Mutable fields track where the parser is,
 * with flags for the open elements and current* references for the model objects being filled, so
 * the callbacks rely on SAX's start, characters and end order. The first element decides the mode.
 * If it names runBeforeImport or runAfterImport, top-level work is collected in rootObjectExport
 * and run when objectExport closes, between the before and after extensions; otherwise it is
 * applied as soon as its element ends.
 */
package com.ibm.ism.contentinstaller.tools;

import com.ibm.ism.contentinstaller.tools.model.Deletion;
import com.ibm.ism.contentinstaller.tools.model.ExecuteSql;
import com.ibm.ism.contentinstaller.tools.model.ObjectExport;
import com.ibm.ism.contentinstaller.tools.model.ReplaceQuery;
import com.ibm.ism.contentinstaller.tools.model.XMLColumn;
import com.ibm.ism.contentinstaller.tools.model.XMLColumnOverride;
import com.ibm.ism.contentinstaller.tools.model.XMLObject;
import com.ibm.ism.contentinstaller.tools.model.XMLSQLType;
import com.ibm.ism.contentinstaller.tools.model.XMLSequenceType;
import com.ibm.ism.contentinstaller.tools.model.XMLValue;
import com.ibm.ism.contentinstaller.tools.preimport.PreImportObjectDataProcessor;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

public class ImportDocumentHandler implements ContentHandler  {

	private Connection connection=null;
	private ObjectExport export =null;
	
	private DatabaseUtils dbUtils=null;
	/**
	 * Static, so each constructor call overwrites the debug setting for every handler and for the
	 * static debug helper.
	 */
	private	static boolean DEBUG = false;
	private boolean processingDeletion=false;
	private ExecuteSql currentSql;
	private ReplaceQuery currentQuery;
	private Deletion currentDeletion;
	private boolean parsingRoot=false;
	/**
	 * Set after the first startElement, so only the first element's attributes are read as
	 * document-level options.
	 */
	private boolean processedRoot=false;
	private boolean processingColumn=false;
	private boolean processingColumnOverride=false;
	private boolean parsingOriginalValueElement=false;
	private boolean parsingValueElement=false;
	private XMLValue currentValue;
	private boolean processingObject=false;
	private boolean processingChildObject=false;
	/**
	 * Read from the first element's useKeyColumnsForUpdates attribute; it stays false when that
	 * attribute is absent.
	 */
	boolean useKeyColumnsForUpdates;
	private XMLObject currentObject;
	private XMLColumnOverride currentColumnOverride;
	private XMLColumn currentColumn;
	/**
	 * Non-null only when the first element carried runBeforeImport or runAfterImport; it then
	 * queues the work that is deferred until objectExport ends.
	 */
	private ObjectExport rootObjectExport;
	private boolean saveEntireXML = false;
	
	public ImportDocumentHandler(boolean _DEBUG, Connection _con) 
	{
		DEBUG = _DEBUG;
		connection = _con;
		dbUtils = new DatabaseUtils(DEBUG, this);
	}
	
	public boolean getSaveEntireXML() {
		return this.saveEntireXML;
	}
	
	public void setSaveEntireXML(boolean saveEntireXML) {
		this.saveEntireXML = saveEntireXML;
	}
	
	
	public boolean useKeyColumnsForUpdates() {
		return useKeyColumnsForUpdates;
	}

	private static void debug(String _str) 
	{
		if (DEBUG) { System.err.println("ImportObject::Debug - " + _str); }
	}

	/**
	 * Counts every object element, parent or child, and is appended to the object name to form
	 * ids: the third object, if named X, gets id X2.
	 */
	private int objectCount;
	
	public void startDocument() throws SAXException {
		objectCount=0;
	}

	public void endDocument() throws SAXException {
		if (DEBUG) { debug( "objCount is " + objectCount); }
	}

	public void startElement(String uri, String localName, String name,
			Attributes atts) throws SAXException {
		try{
			
		// Only the first element, normally the root, supplies useKeyColumnsForUpdates,
		// runBeforeImport and runAfterImport.
		if(!processedRoot) {
			String _useKeyColumnsForUpdates = atts.getValue("useKeyColumnsForUpdates");
			// Any value other than true, ignoring case, leaves the flag false.
			if (_useKeyColumnsForUpdates!=null) { this.useKeyColumnsForUpdates = (_useKeyColumnsForUpdates.equalsIgnoreCase("true")); }
			String _runContents = atts.getValue("runBeforeImport");
			String _runAfterContents = atts.getValue("runAfterImport");
			// Either attribute switches to deferred mode, in which later objects and statements
			// are queued rather than run at once.
			if(_runContents != null || _runAfterContents != null) {
				this.setSaveEntireXML(true);
				rootObjectExport = new ObjectExport();
				rootObjectExport.setRunAfterImport(_runAfterContents);
				rootObjectExport.setRunBeforeImport(_runContents);
			}
			processedRoot=true;
		}
		
		// Each element name is tested separately and case-insensitively against localName. SAX may
		// pass an empty localName when namespace processing is off, and then no branch matches.
		if (localName.equalsIgnoreCase("object")) {
			startObjectElement(localName, atts);	
		}
		
		
		if (localName.equalsIgnoreCase("columnOverride")) {
			processingColumnOverride=true;
			processColumnOverride(atts);
		}
		
		// The parentValue, sequence, currentTimestamp and sql elements expect an enclosing
		// columnOverride, since they write to currentColumnOverride.
		if (localName.equalsIgnoreCase("parentValue")) {
			currentColumnOverride.setParentValueTag(atts.getValue("columnName"));
		}
		if (localName.equalsIgnoreCase("sequence")) {
			
			currentColumnOverride.setSequence(new XMLSequenceType());
			currentColumnOverride.getSequence().setName(atts.getValue("name"));
			currentColumnOverride.getSequence().setMode(atts.getValue("mode"));
		}
		if (localName.equalsIgnoreCase("currentTimestamp")) {
			currentColumnOverride.setTimestamp(true);
			currentColumnOverride.setTimestampOffset(atts.getValue("offset"));
			currentColumnOverride.setTimestampUnits(atts.getValue("units"));
		}
		if (localName.equalsIgnoreCase("value")) {
			parsingValueElement=true;
			currentValue = new XMLValue();
			String temp = atts.getValue("skipDuringUpdate");
			if(temp != null) {currentValue.setSkipDuringUpdate(temp.equalsIgnoreCase("true"));}
			// A value belongs to the column only inside a column and outside its override;
			// otherwise it belongs to the current override.
			if (processingColumn && ! processingColumnOverride) {
				currentColumn.setValue(currentValue);
			} else {
				currentColumnOverride.setValue(currentValue);
			} 
		}
		if (localName.equalsIgnoreCase("sql")) {
	
			currentColumnOverride.setSql(new XMLSQLType());
			currentColumnOverride.getSql().setQuery(atts.getValue("query"));
		}
		if (localName.equalsIgnoreCase("column")) {
			processingColumn=true;
			processColumn(atts);
		}
		if (localName.equalsIgnoreCase("originalValue")) {
			parsingOriginalValueElement=true;
		}
		
		// While processingDeletion is true, columns attach to this deletion instead of the current
		// object.
		if (localName.equalsIgnoreCase("deletion")) {
			currentDeletion = new Deletion();
			currentDeletion.setFailOnError(atts.getValue("failOnError"));
			currentDeletion.setTableName(atts.getValue("tableName"));
			currentDeletion.setDatabase(atts.getValue("database"));
			currentDeletion.setWhereClause(atts.getValue("whereClause"));
			processingDeletion=true;
		}
		if (localName.equalsIgnoreCase("replaceQuery")) {
			currentQuery = new ReplaceQuery();
			currentQuery.setDatabase(atts.getValue("database"));
			currentQuery.setReplace(atts.getValue("replace"));
			currentQuery.setQuery(atts.getValue("query"));
			currentQuery.setDefaultValue(atts.getValue("default"));
		}
		if (localName.equalsIgnoreCase("executeSQL"))
		{
			currentSql = new ExecuteSql();
			currentSql.setCommand(atts.getValue("command"));
			currentSql.setDatabase(atts.getValue("database"));
			currentSql.setFailOnError(atts.getValue("failOnError"));
		}
		}
		catch (Exception ex) {
			ex.printStackTrace();
			// Any failure is wrapped in a SAXException so that parsing stops.
			throw new SAXException(ex);
		}
	}

	/* (non-Javadoc)
	 * @see org.xml.sax.ContentHandler#characters(char[], int, int)
	 */
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		String nonWhiteSpace="";
		
		
			// SAX may split one text node across several calls, so each chunk, whitespace
			// included, is appended to the text gathered so far.
			nonWhiteSpace=String.valueOf(ch, start, length);
		String text = "";
		if (parsingOriginalValueElement || parsingValueElement) {
			// originalValue text wins when both flags are set.
			if (parsingOriginalValueElement) {
				text = currentColumn.getOriginalValue();
				text = text == null ? "" : text;
				text = text + nonWhiteSpace;
				currentColumn.setOriginalValue(text);			
			} else if (parsingValueElement) {
				text = currentValue.getInnerText(); 
				text = text == null ? "" : text;
				text = text + nonWhiteSpace;
				currentValue.setInnerText(text);
			}
		}
	}

	public void endElement(String uri, String localName, String name)
			throws SAXException {
		
		try{
		boolean wait=false;
		// wait mirrors the mode chosen at the first element; rootObjectExport is only created
		// there, so the result is the same on every end tag.
		if(rootObjectExport != null && (rootObjectExport.getRunBeforeImport() != null || rootObjectExport.getRunAfterExport() != null || rootObjectExport.getRunAfterImport() != null)) {
			wait=true;
		}
		
		// Clearing the flags stops later text, such as whitespace between elements, from being
		// appended.
		if (localName.equalsIgnoreCase("originalValue")) {
			parsingOriginalValueElement=false;
		}
		
		if (localName.equalsIgnoreCase("value")) {
			parsingValueElement=false;
		}
		
		if (localName.equalsIgnoreCase("columnOverride")) {
			processingColumnOverride=false;
		}
		
		if (localName.equalsIgnoreCase("column")) {
			processingColumn=false;
		}
		
		// An object end tag either folds a child back into its parent or, for a top-level object,
		// imports it or queues it.
		if (localName.equalsIgnoreCase("object")) {
			endObjectElement(wait);
		}
		
		if (localName.equalsIgnoreCase("deletion")) {
			processingDeletion=false;
			// In immediate mode the statement runs now on the connection; in deferred mode it is
			// queued on rootObjectExport.
			if(!wait) {
				try {
				dbUtils.runDeletion(connection, currentDeletion);
				} catch(Exception err) {
					throw err;
				}
			} else {
				rootObjectExport.addReplaceQuery(currentDeletion);
			}
		}
		
		if (localName.equalsIgnoreCase("replaceQuery")) {
		if(!wait) {
			try {
			dbUtils.runReplaceQuery(connection, currentQuery);
			} catch( Exception err) {
				throw err;
			}
			
		} else {
			rootObjectExport.addReplaceQuery(currentQuery);
		}
		}
		if (localName.equalsIgnoreCase("executeSQL")) {
		if(!wait) {
			try {
				dbUtils.runExecuteSQL(connection, currentSql);
				} catch( Exception err) {
					throw err;
				}
		} else {
			rootObjectExport.addExecuteSql(currentSql);
		}
		}
		// Deferred work runs when objectExport closes, in this order: the before extension,
		// objects, replace queries, SQL commands, deletions, and then the after extension.
		if(localName.equalsIgnoreCase("objectExport") && rootObjectExport != null && (rootObjectExport.getRunBeforeImport() != null || rootObjectExport.getRunAfterExport() != null || rootObjectExport.getRunAfterImport() != null)) {
			
				if(rootObjectExport.getRunBeforeImport() != null) {
					try {
						// If the before-import extension (phase 0) returns false, all queued work
						// and the after extension are skipped.
						if(!dbUtils.runExtension(rootObjectExport.getRunBeforeImport(), 0,connection, rootObjectExport)) return;
					} catch(Exception err) {
						throw err;
					}
				}
			
			if(rootObjectExport.getObjects()!= null) {
				for(XMLObject object: rootObjectExport.getObjects()) {
					try {
						runObjectImportProcess(object);
						run_MAXATTRIBUTECFG_SpecialCase(object);
					} catch (Exception err) {					
						throw err;
					}
				}
			}
		
			if(rootObjectExport.getReplaceQueries() != null) {
				
				for(ReplaceQuery query: rootObjectExport.getReplaceQueries()) {
					try {
					dbUtils.runReplaceQuery(connection,query);
					} catch(Exception err) {
						throw err;
					}
				}
			}
			if(rootObjectExport.getExecuteSQLs() != null) {
				
				for(ExecuteSql sql: rootObjectExport.getExecuteSQLs()) {
					try {
					dbUtils.runExecuteSQL(connection,sql);
					} catch(Exception err) {
						throw err;
					}
				}
			}
			if(rootObjectExport.getDeletions() != null) {
				for(Deletion del: rootObjectExport.getDeletions()) {
					try {
						dbUtils.runDeletion(connection, del);
					} catch(Exception err) {
						throw err;
					}
				}
			}
			
			if(rootObjectExport.getRunAfterImport() != null) {
				try {
					// Phase 1 is the after-import call; its result only decides whether the method
					// returns early.
					if(!dbUtils.runExtension(rootObjectExport.getRunAfterImport(), 1,connection, rootObjectExport)) return;
				} catch(Exception err) {
					throw err;
				}
			}
			
		}
		
		} catch(Exception ex ) {
			ex.printStackTrace();
			throw new SAXException(ex);
		}
	}

	
	/**
	 * Relies on currentObject being the innermost open object. A child gets its parentValue
	 * overrides resolved against the parent's columns, is added to the parent, and the parent
	 * becomes current again. A top-level object is imported now with the MAXATTRIBUTECFG step, or
	 * queued on rootObjectExport when wait is true.
	 */
	private void endObjectElement(boolean wait) throws Exception {
		boolean importParentObject=false;			
		if (processingChildObject)	{
			
			setColumnOverrideReferences(currentObject);
			//As the XML is read, the children are at the same structure as the parent , since the
			//processing of the children is being done when the children are read, the parent object has to be reconstructed
			currentObject.getParent().addObject(currentObject);
			currentObject=currentObject.getParent();
			// For A holding B holding C, closing C makes B current, and since B has a parent the
			// flag stays set; closing B makes A current and clears it, so closing A imports A.
			if (currentObject.getParent()==null) { 
					processingChildObject=false;
			} 
		} else {
			processingObject=false;
			importParentObject=true;
		}
		if (importParentObject) {
			if (!wait)
			{
			try {
			runObjectImportProcess(currentObject);
			run_MAXATTRIBUTECFG_SpecialCase(currentObject);
			} catch(Exception err) { throw err; }
			} else {
			rootObjectExport.addObject(currentObject);
			currentObject.setRoot(rootObjectExport);
			}
			
		}
	}
	
	/**
	 * This method, given the object configuration goes through the import process
	 * 
	 * @param currentObject
	 * @throws Exception
	 * @throws SQLException
	 */
	int runObjectImportProcess(XMLObject currentObject)
			throws Exception, SQLException {
		// Returns whatever count doDbInsert or doDbUpdate gives; skipped objects also return 0.
		int decrementCounterAfterDelete = 0;
		
		// Prints one progress dot per object unless IMPORT_CALLER is 2, and echoes it to the
		// console when output is another stream.
		if(ImportSAXObject.IMPORT_CALLER != 2) {
			ImportSAXObject.output.print(".");
			if(ImportSAXObject.output != System.out)	System.out.print(".");
		}		
		// Objects for another database, or rejected by their before-import extension, are skipped
		// before preImport and before any write.
		if (dbUtils.forThisDatabase(currentObject.getDatabase())) {
			
		
			if (currentObject.getRunBeforeImport()!= null) {
				if (!dbUtils.runExtension(currentObject.getRunBeforeImport(), 0, connection, currentObject ))	{
					//skipping this object processing
					return 0;
				}
			}
		} else {
			return 0;
		}
	
		try {
			preImport(connection, currentObject);
			boolean exists=false;
			// With no key element and no where clause there is nothing to match an existing row
			// on, so the row is inserted; otherwise an existence check chooses update or insert.
			if (dbUtils.getKeyElement(connection, currentObject)==null && currentObject.getWhereClause()==null) {
				//After running the key check, the main table where clause, this is just a straight insert 
				decrementCounterAfterDelete=dbUtils.doDbInsert(connection, currentObject);
			} else { //Update/Insert		
				exists=dbUtils.objectExistsInDatabase(connection, currentObject);
				if(exists) {
					decrementCounterAfterDelete=dbUtils.doDbUpdate(connection, currentObject);
				} else {
					decrementCounterAfterDelete=dbUtils.doDbInsert(connection, currentObject);
				}
			}			
			return decrementCounterAfterDelete;
		} catch (Throwable ex) {
			throw ex;
 		}
	}
			
	private void startObjectElement(String localName, Attributes atts) {
		
		// A nested object keeps the current object as its parent and becomes current;
		// endObjectElement later restores the parent.
		if (!processingObject) {
			//We begin processing a new object, so make a new one for this object
			processingObject=true;
			currentObject = new XMLObject();
			processObjectAttributes(currentObject, atts);
			currentObject.setId(currentObject.getName() + objectCount);
			currentObject.setParent(null);
		} else {
			//This is a child object of the existing objects.
			
			//Hold a reference to the current object,
			XMLObject parentObject=currentObject;
			//Discard it and create a new one
			currentObject = new XMLObject();
			//Mark that a child object is being processed
			processingChildObject=true;
			processObjectAttributes(currentObject, atts);
			currentObject.setId(currentObject.getName() + objectCount);
			currentObject.setParent(parentObject);
			 
		}
		objectCount++;
		
	}
	
	/**
	 * The new column becomes currentColumn for the value, originalValue and columnOverride
	 * elements that follow.
	 */
	private void processColumn(Attributes columnAttributes) {
		
		currentColumn = new XMLColumn();
		currentColumn.setName(columnAttributes.getValue("name"));
		currentColumn.setDataType(columnAttributes.getValue("dataType"));
		currentColumn.setDatabase(columnAttributes.getValue("database"));
		if (processingDeletion) {
			currentDeletion.addColumn(currentColumn);
		} else {
			currentObject.addColumn(currentColumn);
		}
		
	}
	
	private void processColumnOverride(Attributes attributes) {
				
		currentColumnOverride = new XMLColumnOverride();
			
		// Inside a column, the override and its column are linked both ways.
		if (processingColumn) {
			currentColumn.setColumnOverride(currentColumnOverride);
			currentColumnOverride.setParentObjectColumn(currentColumn);
		} else {
			currentObject.addColumn(currentColumn);
		}
		
	}
	
	private void processObjectAttributes(XMLObject object, Attributes attributes) {
		String database;
		
		//The name and runBeforeImport are only taken when the object is for this database
		database = attributes.getValue("database");
		// For another database, name and runBeforeImport stay unset; runObjectImportProcess skips
		// such objects before preImport would reject the missing name.
		if (dbUtils.forThisDatabase(database)) {
			object.setRunBeforeImport(attributes.getValue("runBeforeImport"));
			object.setName(attributes.getValue("name"));				
		}
		object.setTableName(attributes.getValue("tableName"));
		object.setWhereClause(attributes.getValue("whereClause"));
		object.setRelationshipName(attributes.getValue("relationshipName"));
		object.setRunAfterImport(attributes.getValue("runAfterImport"));
		object.setRunBeforeExport(attributes.getValue("runBeforeExport"));
		object.setRunAfterExport(attributes.getValue("runAfterExport"));
		
		object.setKeyColumn(attributes.getValue("keyColumn"));
		object.setDatabase(attributes.getValue("database"));
		object.setFailOnError(attributes.getValue("failOnError"));
		object.setObjectWhereClause(attributes.getValue("objectWhereClause"));       		
	}	
			
	/**
	 * Points each override that names a parent column through parentValue at the parent's column
	 * of that name, or at null when none matches.
	 */
	private void setColumnOverrideReferences(XMLObject childObject) {
		XMLColumn childColumn;
		XMLColumnOverride overrideColumn;
		XMLObject parent=childObject.getParent();
		for(int i=0; i < childObject.getColumns().size(); i++) {
			childColumn = childObject.getColumns().get(i);			
			overrideColumn=childColumn.getColumnOverride();
			if (overrideColumn!=null) {
				if (overrideColumn.getParentValueTag()!=null) {
					overrideColumn.setParentObjectColumn(findReferencedParent(parent, overrideColumn.getParentValueTag()));
				}
			}
		}
		
	}
	
	/**
	 * Matches names ignoring case and returns the first match in column order.
	 */
	private XMLColumn findReferencedParent(XMLObject parent, String parentValue) {
		
		XMLColumn referencedCol;
		for (int j=0; j<parent.getColumns().size(); j++) {
			referencedCol=parent.getColumns().get(j);
			if (referencedCol.getName().equalsIgnoreCase(parentValue)) {
				return referencedCol;
			}
		}
		return null;	
	}

	public void endPrefixMapping(String prefix) throws SAXException {
	}

	public void ignorableWhitespace(char[] ch, int start, int length)
			throws SAXException {
	}

	public void processingInstruction(String target, String data)
			throws SAXException {
	}

	public void setDocumentLocator(Locator locator) {
	}

	public void skippedEntity(String name) throws SAXException {
	}

	public void startPrefixMapping(String prefix, String uri)
			throws SAXException {
	}
	
	/**
	 * Caches keyed by object name hold loaded classes, reusable instances and names without a
	 * processor, so each name causes at most one class lookup per run.
	 */
	private static final Map<String, Class<PreImportObjectDataProcessor>> preImportProcessorClassesCache = new HashMap();
	private static final Map<String, PreImportObjectDataProcessor> preImportProcessorInstancesCache = new HashMap();
	private static final Set<String> preImportProcessorClassesNotFound = new HashSet();
	
	/**
	 * Before a row is written, runs an optional processor class named after the object: an object
	 * named X loads com.ibm.ism.contentinstaller.tools.preimport.X.
	 */
	private void preImport(Connection con, XMLObject objectElement) throws SQLException, IllegalAccessException, InstantiationException {
		String objectType = objectElement.getName();
		// A blank name throws here; runObjectImportProcess rethrows it and endElement wraps it in
		// a SAXException.
		if ((objectType == null) || (objectType.trim().length() == 0)) {
			throw new RuntimeException("The XML element to be imported does not have a 'name' attribute.");
		}
		if (preImportProcessorClassesNotFound.contains(objectType)) {
			return;
		}
		PreImportObjectDataProcessor preImportProcessor = preImportProcessorInstancesCache.get(objectType);
		if (preImportProcessor == null) {
			Class<PreImportObjectDataProcessor> preImportProcessorClass = (Class)preImportProcessorClassesCache.get(objectType);
			if (preImportProcessorClass == null) {
				String className = "com.ibm.ism.contentinstaller.tools.preimport." + objectType;
				try {
					preImportProcessorClass = (Class<PreImportObjectDataProcessor>) this.getClass().getClassLoader().loadClass(className);
				} catch (ClassNotFoundException e) {
					if (DEBUG) {
						debug(className + " is not defined.");
					}
					preImportProcessorClassesNotFound.add(objectType);
					return;
				}
				System.out.println("ImportObject.preImport() loaded class: " + className);
				preImportProcessorClassesCache.put(objectType, preImportProcessorClass);
			}
			// A new instance is made per call unless canReuseInstance() is true, in which case
			// later objects with this name reuse it; output is set only on new instances.
			preImportProcessor = preImportProcessorClass.newInstance();
			if (preImportProcessor.canReuseInstance()) {
				preImportProcessorInstancesCache.put(objectType, preImportProcessor);
			}
			preImportProcessor.setOutput(System.out);
		}
		preImportProcessor.process(con, objectElement);
	}

	
	//MAXATTRIBUTECFG rows mark the MAXOBJECTCFG entry named in their OBJECTNAME column as altered
	private void run_MAXATTRIBUTECFG_SpecialCase(XMLObject object) {
		if(!"MAXATTRIBUTECFG".equals(object.getName())) return;
		XMLColumn column;
		Iterator it = object.getColumns().iterator();
		while(it.hasNext()) {
			column = (XMLColumn)it.next();
			// Only the first OBJECTNAME column is used, and the method returns after it.
			if(column.getName().equalsIgnoreCase("OBJECTNAME")) {
				String value = null;
				// A column with no value element ends the method without any update.
				if(column.getValue() == null) return;
				else value = column.getValue().getInnerText();
				System.out.println("ImportDocumentHandler: Marking object " + value + " as altered");
				
				try {
					PreparedStatement pstmt = connection.prepareStatement("update maxobjectcfg set changed='A' where objectname=?");
					try {
						pstmt.setString(1, value);
						pstmt.executeUpdate();
					} finally {
						pstmt.close();
					}
				} catch (SQLException ex) {
					System.out.println("Problem running the special case for MAXATTRIBUTECFG.");
					System.out.println("update maxobjectcfg set changed='A' where objectname=" + value);
				}
				
				
				return;
			}
		}
	}

	
}
