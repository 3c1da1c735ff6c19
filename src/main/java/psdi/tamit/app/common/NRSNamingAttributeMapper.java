package psdi.tamit.app.common;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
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

import psdi.mbo.SqlFormat;
import psdi.tloam.app.common.CopyRight;

/**
 * Maps MBO objects, classstructures and attributes to CDM classes and naming attributes, built
 * once in the constructor from a mapping file; the maps are read-only afterwards.
 */
public class NRSNamingAttributeMapper
{
	static final String COPYRIGHT = CopyRight.COPYRIGHT;

	// Members
	private Connection con;
	protected boolean valid = true;

	protected Map<String, ClassEntry> classMap;
	protected Map<MboAttribute, CdmAttribute> attributeMap;

	/**
	 * Constructor
	 * 
	 * @param mappingStream
	 *            CDMMapping XML InputStream
	 * @param dataStream
	 *            The valid CDM schema xml (data)stream
	 * @param xsd
	 *            The CDM xsd stream
	 * @param con
	 *            Database connection
	 */
	public NRSNamingAttributeMapper(InputStream mappingStream, InputStream dataStream,
			InputStream xsd, Connection con) throws Exception
	{

		// The connection is used only while parsing, to resolve classifications into
		// classstructureids, and is dropped in the finally block so the mapper never holds it.
		this.con = con;
		classMap = new HashMap<String, ClassEntry>();
		attributeMap = new HashMap<MboAttribute, CdmAttribute>();
		valid = true;

		// With no mapping or data stream the mapper stays valid but both maps stay empty, so every
		// lookup finds nothing.
		if (mappingStream == null || dataStream == null)
		{
			return;
		}

		try
		{
			parse(mappingStream, dataStream, xsd);
			if (tamitLogHelper.isDebugEnabled())
			{
				printMap();
			}
		}
		finally
		{
			this.con = null;
		}

	}

	/**
	 * Dumps both maps one line at a time, and is called only when debug logging is on.
	 */
	protected void printMap()
	{

		printLine("Attribute Map------");
		for (MboAttribute mboAttr : attributeMap.keySet())
		{
			CdmAttribute cdmAttr = attributeMap.get(mboAttr);
			printLine(mboAttr.toString() + " -> " + cdmAttr.toString());
		}

		printLine("Class Map------");
		for (String key : classMap.keySet())
		{
			ClassEntry entry = classMap.get(key);
			printLine(key + "->" + entry.cdmClass);
			for (MboAttribute mboAttr : entry.mboAttributes)
			{
				printLine("    ->" + mboAttr.toString());
			}
		}
		printLine("---------------");

	}

	protected void printLine(String line)
	{

		System.out.println(line);
		tamitLogHelper.debugNote(CLASS, "printMap", line);

	}

	public boolean isValid()
	{

		return valid;

	}

	/**
	 * Get the CDM class name for a mbo.
	 * 
	 * @param objectName
	 *            MBO object name
	 * @param classstructureid
	 *            classstructureid for the mbo
	 * @return CDM class name
	 */
	public String getCDMClass(String objectName, String classstructureid)
	{

		// Returns null when no entry exists for the key, as getAllMBONamingAttributes does.
		String key = classMapKey(objectName, classstructureid);
		ClassEntry entry = classMap.get(key);
		if (entry == null)
		{
			return null;
		}
		return entry.cdmClass;

	}

	/**
	 * Get all classstructures mapped for an Mbo.
	 * 
	 * @param mboObjectName
	 *            MBO object name
	 * @return the classstructureids mapped for the mbo
	 */
	public List<String> getAllClassesForMBO(String mboObjectName)
	{

		ArrayList<String> classes = new ArrayList<String>();

		// Keys have the form "object|classstructureid", so the text after the prefix is the
		// classstructureid. A key built with a null classstructureid gives an empty string here.
		String prefix = mboObjectName + "|";
		for (String key : classMap.keySet())
		{
			if (key.startsWith(prefix))
			{
				classes.add(key.substring(prefix.length()));
			}
		}

		return classes;

	}
	
  /**
   * Gets the mbo naming attributes.
   * 
   * @param objectName
   *          the object name
   * @param classstructureid
   *          the classstructureid
   * @return the mbo naming attributes
   */
	public List<MboAttribute> getAllMBONamingAttributes(String objectName, String classstructureid)
	{

		List<MboAttribute> attributes = null;
		
		String key = classMapKey(objectName, classstructureid);

		ClassEntry entry = classMap.get(key);
		if (entry == null)
		{
			return null;
		}
		
		// Returns the entry's own list, not a copy, so a caller that changes it changes the map.
		attributes = entry.mboAttributes;

		return attributes;

	}	
	
  /**
   * Gets the cdm naming attribute.
   * 
   * @param mboAttribute
   *          the MBO Attribute
   * @return the cDM naming attribute
   */
	public CdmAttribute getCDMNamingAttribute(MboAttribute mboAttribute)
	{

		return attributeMap.get(mboAttribute);

	}	
	

	/**
	 * Entry point of parsing two XML streams to create internal data structures.
	 * 
	 * @param mappingStream
	 *            stream read for the schema version
	 * @param dataStream
	 *            stream read for the mapping, validated against the xsd
	 * @param xsd
	 *            the schema stream
	 * @throws Exception
	 */
	private void parse(InputStream mappingStream, InputStream dataStream, InputStream xsd)
			throws Exception
	{

		final String METHOD = "parse";
		tamitLogHelper.debugEntry(CLASS, METHOD, "");

		Handler handler;

		try
		{
			// First pass reads only SchemaVersion and has no schema validation. An exception marks
			// the mapper invalid before it is rethrown.
			handler = parse1(mappingStream, true);
		}
		catch (Exception e)
		{
			valid = false;
			throw e;
		}
		
		// The parse error handlers can clear valid without throwing, so the flag is checked again
		// before the second pass.
		if (isValid())
		{
			String versionStr = handler.getVersionStr();
			
			if (validateVersion(versionStr))
			{
				// Version check was successful
				parse2(dataStream, xsd, false);
			}
			else
			{
				// Version mismatch
				valid = false;
			}
		}
		
		// Clearing the maps means a failed parse never leaves a partly filled mapping behind.
		if (!isValid())
		{
			// Mapping file is invalid for what ever reason ...
			classMap.clear();
			attributeMap.clear();
		}

		tamitLogHelper.debugExit(CLASS, METHOD, "");
		
	}

	/**
	 * Hook for checking the schemaVersion found in the CDMMapping.xml. This implementation accepts any version.
	 * 
	 * @param versionStr
	 *            the SchemaVersion read from the mapping
	 * @return <code>true</code> if the version is accepted, otherwise <code>false</code>
	 */
	protected boolean validateVersion(String versionStr)
	{

		return true;

	}

	/**
	 * Parse out version information and get the version string from the mapping xml.
	 * 
	 * @param stream
	 *            the xml stream
	 * @param pass1
	 *            whether the handler runs the version pass
	 * @return the handler holding the parsed data
	 * @throws Exception
	 */
	private Handler parse1(InputStream stream, boolean pass1) throws Exception
	{

		SAXParserFactory factory = SAXParserFactory.newInstance();
		// No external entities are resolved
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		SAXParser parser = factory.newSAXParser();
		XMLReader reader = parser.getXMLReader();
		Handler handler = new Handler(pass1);
		reader.setContentHandler(handler);
		reader.setErrorHandler(handler);
		reader.parse(new InputSource(stream));

		return handler;

	}

	/**
	 * Parse out the mapping information from the mapping xml.
	 * 
	 * @param stream
	 *            the xml stream
	 * @param xsd
	 *            the schema stream used for validation
	 * @param pass1
	 *            whether the handler runs the version pass
	 * @return the handler holding the parsed data
	 * @throws Exception
	 */
	private Handler parse2(InputStream stream, InputStream xsd, boolean pass1) throws Exception
	{

		SchemaFactory schemaFactory = SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema");
		Schema schema = schemaFactory.newSchema(new StreamSource(xsd));
		ValidatorHandler validatorHandler = schema.newValidatorHandler();
		Handler handler = new Handler(pass1);
		validatorHandler.setContentHandler(handler);
		validatorHandler.setErrorHandler(handler);
		// The second pass sends SAX events through a ValidatorHandler, so schema errors reach
		// Handler.error and clear valid while parsing goes on.
		XMLReader reader = XMLReaderFactory.createXMLReader();
		// No external entities are resolved
		reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		reader.setContentHandler(validatorHandler);
		reader.parse(new InputSource(stream));

		return handler;

	}

	/**
	 * Example: ("ASSET", "1001") gives "ASSET|1001", and ("ASSET", null) gives "ASSET|". The
	 * trailing separator lets prefix matching tell "ASSET" apart from "ASSETX".
	 */
	protected String classMapKey(String objectName, String classificationID)
	{

		final String METHOD = "classMapKey";
		tamitLogHelper.debugEntry(CLASS, METHOD, "");
		String key = objectName + "|";
		if (classificationID != null)
		{
			key += classificationID;
		}
		tamitLogHelper.debugExit(CLASS, METHOD, "");
		return key;

	}

	/**
	 * Get the classstructureid from the DB for the classificationid,
	 * 
	 * @param classificationID
	 *            the classificationid, or "-ALL-"
	 * @param allUnder
	 *            whether to fetch all lower level classstructureid
	 * @return a list of classstructureid, or null for "-ALL-"
	 */
	protected List<String> getClassstructureID(String classificationID, boolean allUnder)
	{

		final String METHOD = "getClassstructureID";
		tamitLogHelper.debugEntry(CLASS, METHOD, classificationID + ":" + allUnder);

		// "-ALL-" needs no database access. The null result tells the caller to build the
		// classification-free key.
		if (classificationID.equals("-ALL-"))
		{
			tamitLogHelper.debugExit(CLASS, METHOD, "null");
			return null;
		}

		List<String> cids = new ArrayList<String>();
		StringBuffer sql = new StringBuffer();
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		if (allUnder)
		{
			// With allUnder set, every classstructure that has this classification as an ancestor
			// is returned. DISTINCT removes duplicates.
			sql.append("select distinct classstructureid from classancestor where ancestorclassid='").append(
					SqlFormat.getSQLString(classificationID)).append("'");
		}
		else
		{
			sql.append("select classstructureid from classstructure where classificationid='")
					.append(SqlFormat.getSQLString(classificationID)).append("'");
		}

		try
		{
			pstmt = con.prepareStatement(sql.toString());
			rs = pstmt.executeQuery();
			while (rs.next())
			{
				cids.add(rs.getString(1));
			}
			rs.close();
		}
		catch (SQLException e)
		{
			// A SQL failure is logged and clears valid, so parse discards the maps instead of
			// keeping a mapping with fewer or no matches.
			valid = false;
			tamitLogHelper.errorNote(CLASS, METHOD, "Failed to read classstructure table.", e);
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
					tamitLogHelper.errorNote(CLASS, METHOD, "Failed to close ResultSet.", e);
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
					tamitLogHelper.errorNote(CLASS, METHOD, "Failed to close PreparedStatement.", e);
				}
			}
		}

		tamitLogHelper.debugExit(CLASS, METHOD, cids + "");
		return cids;

	}

	// ======================================================================================

	private class Handler extends DefaultHandler implements ContentHandler, ErrorHandler
	{

		private String cdmClass;
		private String mboObject;
		protected CdmAttribute cdmAttribute;
		protected List<String> classMapKeys;
		protected boolean pass1;
		protected String versionStr;

		private Handler(boolean pass1)
		{

			this.pass1 = pass1;

		}

		@Override
		public void startElement(String namespaceURI, String localName, String qName,
				Attributes attrs)
		{

			final String METHOD = "startElement";
			tamitLogHelper.debugEntry(CLASS, METHOD, "");

			if (pass1)
			{
				if (qName.equals("CDMMapping:Mapping"))
				{
					versionStr = attrs.getValue("SchemaVersion");
				}
			}
			else
			{
				if (qName.equals("CDMClass"))
				{
					cdmClass = attrs.getValue("class");
					// Keys collected for the current CDMClass let later MBOAttribute elements
					// attach to every classstructure listed under it. They are reset at the
					// class's end tag.
					classMapKeys = new ArrayList<String>();
				}
				else if (qName.equals("MBOObject"))
				{
					mboObject = attrs.getValue("object");
				}
				else if (qName.equals("MBOClassification"))
				{
					String classificationID = attrs.getValue("id");
					String allUnderStr = attrs.getValue("allUnder");
					boolean allUnder = false;
					if (allUnderStr != null && allUnderStr.equalsIgnoreCase("true"))
					{
						allUnder = true;
					}
					List<String> classstructureids = getClassstructureID(classificationID, allUnder);

					// The null condition here actually means that there will be no classstructure needed. The idea is for getting
					// the naming attributes for the asset that does not have any classificationid defined. The following logic
					// will create a classMap record that does not have any classstructure requirement. This means that any asset
					// that is not linked up with a classstructure at all will be mapped against this record.
					if (classstructureids == null)
					{
						String key = classMapKey(mboObject, null);
						// The key is recorded even when the entry already exists, so a second
						// CDMClass naming the same key adds its attributes to the entry made
						// first, which keeps the first class name.
						classMapKeys.add(key);
						ClassEntry entry = classMap.get(key);
						if (entry == null)
						{
							entry = new ClassEntry();
							entry.cdmClass = cdmClass;
							entry.mboAttributes = new ArrayList<MboAttribute>();
							classMap.put(key, entry);
						}
					}
					else
					{
						for (String classstructureid : classstructureids)
						{
							String key = classMapKey(mboObject, classstructureid);
							classMapKeys.add(key);
							ClassEntry entry = classMap.get(key);
							if (entry == null)
							{
								entry = new ClassEntry();
								entry.cdmClass = cdmClass;
								entry.mboAttributes = new ArrayList<MboAttribute>();
								classMap.put(key, entry);
							}
						}
					}
				}
				else if (qName.equals("CDMAttribute"))
				{
					// Holds the CDM attribute until the MBOAttribute elements that follow it,
					// which map onto it.
					cdmAttribute = new CdmAttribute(cdmClass, attrs.getValue("attribute"));
				}
				else if (qName.equals("MBOAttribute"))
				{
					MboAttribute mboAttribute = new MboAttribute(attrs.getValue("table"), attrs
							.getValue("attribute"), attrs.getValue("assetattrid"));
					// A later mapping of an equal MboAttribute replaces the earlier CDM attribute
					// in attributeMap.
					attributeMap.put(mboAttribute, cdmAttribute);
					String objectName = attrs.getValue("object") + "|";
					// The attribute joins only those keys of the current class whose object
					// matches its own "object" attribute.
					for (String key : classMapKeys)
					{
						if (key.startsWith(objectName))
						{
							ClassEntry entry = classMap.get(key);
							entry.mboAttributes.add(mboAttribute);
						}
					}
				}
			}

			tamitLogHelper.debugExit(CLASS, METHOD, "");

		}

		@Override
		public void endElement(String namespaceURI, String localName, String qName)
		{

			final String METHOD = "endElement";
			tamitLogHelper.debugEntry(CLASS, METHOD, "");

			if (!pass1 && qName.equals("CDMClass"))
			{
				classMapKeys = null;
			}

			tamitLogHelper.debugExit(CLASS, METHOD, "");

		}

		@Override
		public void fatalError(SAXParseException e) throws SAXException
		{

			// Errors do not stop the parse. They only clear valid, and parse later discards the
			// maps.
			valid = false;
			tamitLogHelper.errorNote(CLASS, "fatalError", "Failed parsing CDMMapping.xml", e);

		}

		@Override
		public void error(SAXParseException e) throws SAXException
		{

			valid = false;
			tamitLogHelper.errorNote(CLASS, "error", "Failed parsing CDMMapping.xml", e);

		}

		public String getVersionStr()
		{
			return this.versionStr;
		}

	}

	// ======================================================================================

	public static class MboAttribute
	{
		private String tableName;
		private String attributeName;
		private String assetattrid;

		/**
		 * Worked out once in the constructor; the fields are never reassigned, so the cached value
		 * stays correct.
		 */
		private int hash;

		public MboAttribute(String tableName, String AttributeName, String assetattrid)
		{
			this.tableName = tableName;
			this.attributeName = AttributeName;
			this.assetattrid = assetattrid;
			calculateHashCode();
		}

		public int hashCode()
		{

			return hash;

		}

		/**
		 * Two fields are equal when both are null or both are equal strings, and all three fields
		 * must match.
		 */
		public boolean equals(Object obj)
		{
			if (obj == null)
			{
				return false;
			}
			if (getClass() != obj.getClass())
			{
				return false;
			}
			final MboAttribute other = (MboAttribute) obj;
			if ((tableName == null && other.tableName == null)
					|| (tableName != null && other.tableName != null && tableName
							.equals(other.tableName)))
			{
				if ((attributeName == null && other.attributeName == null)
						|| (attributeName != null && other.attributeName != null && attributeName
								.equals(other.attributeName)))
				{

					if ((assetattrid == null && other.assetattrid == null)
							|| (assetattrid != null && other.assetattrid != null && assetattrid
									.equals(other.assetattrid)))
						return true;
					else
						return false;
				}
				else
				{
					return false;
				}
			}
			else
			{
				return false;
			}
		}

		private void calculateHashCode()
		{
			// Fields are concatenated with no separator, so ("AB","C") and ("A","BC") hash the
			// same. equals still tells them apart.
			StringBuffer buffer = new StringBuffer("");
			if (tableName != null)
			{
				buffer.append(tableName);
			}
			if (attributeName != null)
			{
				buffer.append(attributeName);
			}
			if (assetattrid != null)
			{
				buffer.append(assetattrid);
			}
			hash = buffer.toString().hashCode();
		}

		public String getTableName()
		{
			return tableName;
		}

		public String getAttributeName()
		{
			return attributeName;
		}

		public String getAssetattrid()
		{
			return assetattrid;
		}

		public String toString()
		{
			return tableName + "|" + attributeName + "|" + assetattrid;
		}

	}

	// ======================================================================================

	public static class CdmAttribute
	{
		private String className;
		private String attributeName;

		public CdmAttribute(String className, String attributeName)
		{
			this.className = className;
			this.attributeName = attributeName;
		}

		public String getClassName()
		{
			return className;
		}

		public String getAttributeName()
		{
			return attributeName;
		}

		public String toString()
		{
			return className + "|" + attributeName;
		}

	}

	// ======================================================================================

	public static class ClassEntry
	{
		private String cdmClass;
		private List<MboAttribute> mboAttributes;
	}

	private static final Class<NRSNamingAttributeMapper> CLASS = NRSNamingAttributeMapper.class;

}
