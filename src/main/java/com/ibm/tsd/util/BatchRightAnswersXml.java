/*
 * Splits the direct children of an XML document's root element into batches and sends each batch,
 * wrapped in a copy of the root, to a configured URL together with an XSL file. Two SAX passes run
 * over the same file. The first records the root's start tag, attributes, leading text and end
 * tag. The second re-serializes each child into an in-memory buffer and closes and sends the batch
 * once it holds the configured number of children, then sends any remainder at document end. main
 * builds settings from defaults, an optional properties file and command-line pairs, calls
 * validate and then batch, and turns each failure into a bundle message code.
 */
package com.ibm.tsd.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintStream;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Command-line utility which reads RightAnswers XML rules as input, combines them into batches of arbitrary size, and POSTs them in batches to MEA via SOAP messages.
 */
public class BatchRightAnswersXml
{
	// common strings
	public static final String TAB = "\t";
	/**
	 * Markup fragments that doStartElement, doEndElement and doCharacters print piece by piece to
	 * rebuild tags and CDATA sections.
	 */
	public static final String LT = "<";
	public static final String GT = ">";
	public static final String SPACE = " ";
	public static final String EQ = "=";
	public static final String EMPTY = ""; 
	public static final String CDATA_OPEN = "<![CDATA[";
	public static final String CDATA_CLOSE = "]]>";
	public static final String LTS = "</";
	public static final String Q = "\"";
	
	// config property keys
	public static final String XML_PATH_KEY = "-xmlPath";
	/**
	 * Keys keep their leading dash because Config stores command-line arguments verbatim as
	 * property names, so a properties file named by -raCfgPath must use the same dashed keys, e.g.
	 * -batchSize=10.
	 */
	public static final String BATCH_SIZE_KEY = "-batchSize";
	public static final String DEFAULT_BATCH_SIZE = "1";
	public static final String MEA_URL_KEY = "-meaUrl";
	public static final String DEFAULT_MEA_URL = "http://localhost:9080";
	public static final String XSL_PATH_KEY = "-xslPath";
	public static final String RA_CFG_PATH_KEY = "-raCfgPath";
	public static final String SECURE_KEY = "-secure";
	public static final String USER_KEY = "-user";
	public static final String PASSWORD_KEY = "-password";
	public static final String LOG_LEVEL_KEY = "-logLevel";
	
	public static final boolean SECURE_DEFAULT = true;
	public static final String  SECURE_DEFAULT_STR = "true";
	
	public static final String DEBUG_KEY = "-debug";
	public static final String DEFAULT_DEBUG = "false";
	
	
	// message codes (keys for indexing into message bundle)
	public static final String BATCH_RIGHT_ANSWERS_XML_BUNDLE = "com.ibm.tsd.util.BatchRightAnswersXmlBundle";
	/**
	 * Each code is a key into the resource bundle bound to LOGGER; the pattern is looked up there
	 * and its placeholders are filled from the parameters passed with the log call.
	 */
	public static final String SUCCESS_MESSAGE = "CTGRD8000I";
	public static final String CONFIG_IO_EXCEPTION = "CTGRD8001E";
	public static final String UNSPECIFIED_XML_PATH_EXCEPTION = "CTGRD8002E";
	public static final String UNSPECIFIED_XSL_PATH_EXCEPTION = "CRGRD80003";
	public static final String XML_FILE_NOT_FOUND_EXCEPTION = "CTGRD8004E";
	public static final String XSL_FILE_NOT_FOUND_EXCEPTION = "CTGRD8005E";
	public static final String XML_IO_EXCEPTION = "CTGRD8006E";
	public static final String PARSER_CONFIGURATION_EXCEPTION = "CTGRD8007E";
	public static final String SAX_EXCEPTION = "CTGRD8008E";
	public static final String SHOW_CONFIG_MSG_KEY = "CTGRD8009I";
	public static final String USAGE = "CTGRD8010I";
	public static final String CONNECTION_EXCEPTION = "CTGRD8011E";
	public static final String NO_USER_EXCEPTION = "CTGRD8012E";
	public static final String NO_PASSWORD_EXCEPTION = "CTGRD8013E";
	
	public static final String LOGGER_NAME = "com.ibm.tsd.util.logger";
	
	/**
	 * Becomes true only after the static initializer has loaded the bundle and logger; main does
	 * nothing while it is false.
	 */
	protected static boolean _initialized = false;
	protected static ResourceBundle RESOURCE_BUNDLE = null;
	protected static Logger LOGGER = null;
	/**
	 * Set from -debug in main; when true, processBatch logs each batch at INFO instead of posting
	 * it.
	 */
	protected static boolean DEBUG = false;
	
	/**
	 * Set once by the constructor and read by SecondPassHandler.processBatch through the enclosing
	 * instance for every batch.
	 */
	protected URLSender _urlSender = null;
	
	protected int _batchSize = 1;
	protected String _xmlPath = null;
	protected StartElement _rootStart = null;
	protected String _meaUrl = null;
	protected String _xslPath = null;
	protected boolean _secure = true;
	protected String _user = null;
	protected String _password = null;
	
	
	/*
	 * Nested classes
	 */
	public class StartElement
	{
		/**
		 * Snapshot of the root start tag from the first pass, replayed at the head of every batch.
		 */
		protected final String _uri;
		protected final String _localHome;
		protected final String _qName;
		protected final Attributes _attributes;
		
		public StartElement( String uri,
				String localHome,
				String qName,
				Attributes attributes )
		{
			_attributes = attributes;
			_localHome = localHome;
			_qName = qName;
			_uri = uri;
		}
		public final String getUri()
		{
			return _uri;
		}
		
		public final String getLocalHome()
		{
			return _localHome;
		}
		
		public final String getQName()
		{
			return _qName;
		}
		
		public final Attributes getAttributes()
		{
			return _attributes;
		}
	}
	
	/**
	 * Copies the chars, because a SAX parser may reuse the array it passes to characters() after
	 * the callback returns; e.g. offset 4 and length 3 copy buffer[4..6] into a new three-element
	 * array.
	 */
	public class Characters
	{
		protected final char [] _buffer;	
		
		public Characters( char [ ] buffer, int offset, int length )
		{
			_buffer = new char[length];
			for ( int i = 0; i < length; i++ )
				_buffer[i] = buffer[offset+i];
		}
		
		public final char [ ] getBuffer()
		{
			return _buffer;
		}
	}
	
	public class EndElement
	{
		/**
		 * Records the root end tag so the second pass can close each batch; doEndElement prints
		 * only the qualified name.
		 */
		protected final String _namespaceURI;
		protected final String _sName;
		protected final String _qName;
		
		public EndElement ( String namespaceURI_,
				            String sName_,
				            String qName_ )
		{
			_namespaceURI = namespaceURI_;
			_sName = sName_;
			_qName = qName_;
		}
		
		public final String getNamespaceURI()
		{
			return _namespaceURI;
		}
		public final String getSName()
		{
			return _sName;
		}
		public final String getQName()
		{
			return _qName;
		}
	}
	
	public class SecondPassHandler extends DefaultHandler
	{
		/**
		 * _depth is 0 outside the root, 1 inside the root and 2 or more inside a child; _count is
		 * the number of children already written into the open batch.
		 */
		protected int _count = 0;
		protected int _depth = 0;
		
		/**
		 * Compared for equality with _count after each child closes; a value of zero or less never
		 * matches, so every child lands in the single batch that endDocument sends.
		 */
		protected final int _batchSize;		
		
		/**
		 * Hold the open batch; _ps becomes null when getBatch hands a batch off, and the next
		 * writer call allocates both afresh.
		 */
		protected ByteArrayOutputStream _baos = null;
		protected PrintStream _ps  = null;
		
		protected final StartElement _rootStart;
		/**
		 * Text that preceded the root's first child, replayed after the root start tag in every
		 * batch.
		 */
		protected final ArrayList<Characters> _charactersArray;
		protected final EndElement _rootEnd;
		
		protected boolean _error = false;
		
		/**
		 * Lazily allocate a byte array output stream and corresponding print stream
		 * 
		 * We do this so as not to output empty batches 
		 */
		protected void newPrintStream( )
		{
			// Both objects are replaced rather than reset, so an array already returned by
			// getBatch is never written into again.
			_baos = new ByteArrayOutputStream();
			_ps  = new PrintStream( _baos );
		}
		/**
		 * Allocate a print stream if one is not allocated
		 */
		protected void verifyPrintStream( )
		{
			if ( _ps == null )
			{
				newPrintStream( );
			}
		}
		/**
		 * Return a new byte [ ] reflecting the current batch which has been buffered.  Make sure the batch is completely buffered.
		 * 
		 * @returns a new byte [ ] reflecting the current batch which has been buffered.
		 */
		protected byte [ ] getBatch( ) throws IOException
		{
			byte [ ] bytes = null;
			// Flushing the PrintStream pushes its buffered chars into _baos before toByteArray
			// copies them; _ps must be non-null here, which each caller ensures by calling
			// verifyPrintStream first.
			_ps.flush();
			_baos.flush();
			bytes = _baos.toByteArray( );
			// set print stream to null to signify that it is now de-allocated so as to meet lazy allocation for next batch
			_ps = null;
			
			return bytes;
		}
		
		public SecondPassHandler( StartElement rootStart_, 
				                  ArrayList<Characters> charactersArray_,
				                  EndElement rootEnd_,
				                  int batchSize_ )
		{
			_batchSize = batchSize_;
			_rootStart = rootStart_;
			_rootEnd = rootEnd_;
			_charactersArray = charactersArray_;			
		}
		
		public void startElement( String uri,
                                  String localName,
                                  String qName,
                                  Attributes attributes )
        {
			
			// Depth 0 is the root itself, which is not written here because each batch gets its
			// own copy built from _rootStart.
			if ( 0 != _depth )
			{
				if ( 1 ==_depth )
				{
					// outputting a complete Program
					_count ++;
					// The first child of a batch opens it: with batch size 2 and children A, B, C,
					// both A and C start a buffer with the root tag and its leading text, while B
					// is preceded by a newline and a tab.
					if ( 1 == _count )
					{
						// outputting the first Program that matches [/Programs]/[Progam]
						
						// _rootStart and _rootEnd represent /Programs
						// lazily open up the batch buffer
						verifyPrintStream();
						
						// output /Programs start
						this.doStartElement( _rootStart.getUri(), _rootStart.getLocalHome(),_rootStart.getQName(), _rootStart.getAttributes( ) );
						
						// output /Programs characters
						Iterator iterator = _charactersArray.iterator( );
						while( iterator.hasNext( ) )
						{
							Characters characters = (Characters)iterator.next( );
							char [ ] buffer = characters.getBuffer( );
							
							this.doCharacters( buffer, 0, buffer.length );
						}
					}
					else
					{
						// for each Program after the first, insert a blank line
						_ps.println( );
						_ps.print( TAB );
					}
					
					// output [Progam] start
					this.doStartElement( uri,
							             localName,
							             qName,
							             attributes );
				}
				else
				{
					// output interior elements
					this.doStartElement( uri,
					                     localName,
					                     qName,
					                     attributes );
				}
			}
			
			// Raised after writing, so the checks above see the depth of the parent rather than of
			// this element.
			_depth++;
        }
		
		public void doStartElement( String uri,
                                  String localName,
                                  String qName,
                                  Attributes attributes )
		{
			_ps.print( LT );
			_ps.print( qName );
			if ( null != attributes )
			{
				for ( int i=0; i < attributes.getLength(); i++ )
				{
					String curLocalName = attributes.getLocalName( i );
					String curQName = attributes.getQName( i );
					
					// A parser that is not namespace-aware supplies an empty local name for
					// attributes, so the qualified name is printed instead.
					if ( 0 == EMPTY.compareTo( curLocalName ) )
						curLocalName = curQName;
					
					_ps.print( SPACE );
					_ps.print( curLocalName );
					_ps.print( EQ );
					_ps.print( Q );
					_ps.print( attributes.getValue( i ) );
					_ps.print( Q );
				}
			}
			
			_ps.print( GT );
		}
		
		public void doEndElement( String namespaceURI,
                String sName,
                String qName )
		{
			// Only the qualified name is written; the namespace and simple name are ignored.
			_ps.print( LTS );
			_ps.print( qName );
			_ps.print( GT );			
		}
		
		public void endElement( String namespaceURI,
                String sName,
                String qName ) throws SAXException
        {
			// lazily open up the batch buffer
			verifyPrintStream();
			
			// After the decrement _depth is the level of the closing element's parent: 0 means the
			// root itself closed, and its end tag is written only per batch from _rootEnd.
			_depth--;
			
			if ( 0 != _depth )
			{
				// output interior elements
				this.doEndElement( namespaceURI, sName, qName );
			}
			
			// Depth 1 means a direct child of the root has just closed, so the batch may be full;
			// with batch size 3 the post happens after the third child, and _count returns to 0 so
			// the next child opens a fresh buffer.
			if ( 1 == _depth )
			{
				// outputting a complete Program
				
				if ( _batchSize == _count )
				{
					// hit the end of a batch:  post it to MEA
					_ps.println( );
					
					this.doEndElement( _rootEnd.getNamespaceURI(), _rootEnd.getSName(),_rootEnd.getQName() );
					
					_count = 0;
					
					_ps.println( );
					
					byte [ ] bytes = null;
					try
					{
						bytes = getBatch( );
					}
					catch ( IOException ioe )
					{
						// SAX callbacks may throw only SAXException, so the IOException is wrapped
						// and reaches batch() through parse.
						throw new SAXException( ioe );
					}
					
					// Posting runs inside the parse, so a send failure stops the rest of the
					// document after earlier batches have already gone out.
					processBatch( bytes );
				}
			}
        }
		
		public void characters (char[ ] buffer,
                        int offset,
                        int len)
		{
			// lazily open up the batch buffer
			verifyPrintStream();
			
			// Only text inside a child (depth 2 or more) is written; text directly under the root,
			// such as whitespace between children, is dropped, and the root's leading text comes
			// from the first pass instead.
			if ( 1 < _depth )
			{
				// output character data inside an element
				doCharacters( buffer, offset, len );
			}
		}
		
		public void doCharacters (char[ ] buffer,
                        int offset,
                        int len)
		{
			String str = new String( buffer, offset, len );
			// The parser has already turned entities such as &lt; into plain characters, so
			// non-blank text is wrapped in CDATA to keep it from being read as markup; a text run
			// split over several callbacks yields several adjacent CDATA sections.
			if ( 0 != EMPTY.compareTo( str.trim() ) )
			{
				// output non-empty character data
				_ps.print( CDATA_OPEN );
				_ps.print( str );
				_ps.print( CDATA_CLOSE );
			}
			else
				// just output for minimum size
				_ps.print( str );
		}
		
		public void endDocument ()
        throws SAXException
        {
			// lazily open up the batch buffer
			verifyPrintStream();
			
			// A non-zero _count means a partly filled batch is open; 5 children with batch size 2
			// leave one here. With an exact multiple, _count is 0 and no empty batch is sent.
			if ( 0 != _count )
			{
				// last batch didn't reach _batchSize, but we still want to POST it
				
				_ps.println( );
				
				this.doEndElement( _rootEnd.getNamespaceURI(), _rootEnd.getSName(),_rootEnd.getQName() );				
				
				byte [ ] bytes = null;
				try
				{
					bytes = getBatch( );
				}
				catch ( IOException ioe )
				{
					throw new SAXException( ioe );
				}
				
				processBatch( bytes );
			}
        }
		
		public void processBatch( byte [ ] bytes ) throws SAXException
		{
			// Reaches the enclosing instance for the sender, URL, XSL path and credentials, so a
			// SecondPassHandler works only when created from a BatchRightAnswersXml.
			BatchRightAnswersXml brax = BatchRightAnswersXml.this;
			FileInputStream xslFis = null;
			
			try
			{
				if ( null != bytes )
				{
					ByteArrayInputStream xmlIs = new ByteArrayInputStream( bytes );
					
					// With null bytes or no URL sender, the batch is discarded without error.
					if ( null != brax._urlSender )
					{
						// The XSL file is reopened for every batch, in debug mode too, so a
						// missing XSL file fails the batch even when nothing is posted.
						File xslFile = new File( brax._xslPath );
						
						xslFis = new FileInputStream( xslFile );
						
						if ( DEBUG )
						{
							// output the batch instead of posting it
							String text = new String(bytes);
							LOGGER.log( Level.INFO, text );
						}
						else
						{
							// Secure mode passes the user and password, which validate has
							// required to be non-null.
							if ( brax._secure )
							{
								brax._urlSender.postSOAPMessageSecurely(xmlIs,xslFis,brax._meaUrl,brax._user,brax._password);
							}
							else
							    brax._urlSender.postSOAPMessage(xmlIs,xslFis,brax._meaUrl);
						}						
						
						xslFis.close();
						// Clearing the reference after a normal close keeps the finally block from
						// closing it a second time; if an exception skipped the close, finally
						// closes it.
						xslFis = null;
					}
				}
			}
			catch (ConnectException e)
			{
				// A connection failure is wrapped together with the target URL, so main can find
				// it as the SAXException's cause and report that URL.
				MEAConnectException me = new MEAConnectException(e,brax._meaUrl);
				throw new SAXException(me);
			}
			catch (Exception e)
			{
				SAXException x = new SAXException(e);
				x.initCause(e);
				throw x;
			}
			finally
			{
				if (xslFis != null)
				{
					try
					{
						xslFis.close();
					}
					catch (IOException e)
					{
						SAXException x = new SAXException(e);
						x.initCause(e);
						throw x;
					}
				}
			}
		}
	}
	
	public class FirstPassHandler extends DefaultHandler
	{
		/**
		 * _count counts every start tag, so it is 1 only between the root start and its first
		 * child; e.g. for a root whose first child follows a newline and indent, that whitespace
		 * is captured. A root with no children keeps all of its text, and the second pass then
		 * sends nothing.
		 */
		protected int _count = 0;
		protected int _depth = 0;
		protected StartElement _rootStart;
		protected EndElement _rootEnd;
		protected final ArrayList<Characters> _charactersArray = new ArrayList<Characters>( );
		
		public void startElement( String uri,
				                  String localName,
				                  String qName,
				                  Attributes attributes )
		{
			// The parser reuses its Attributes: the root's are copied, to be replayed in every batch.
			if ( 0 == _depth )
				_rootStart = new StartElement( uri, localName, qName, new org.xml.sax.helpers.AttributesImpl( attributes ) );			
			_count++;
			_depth++;
		}
		
		public void characters (char[ ] buffer,
                                int offset,
                                int len)
		{
			if ( 1 == _count )
			{			
				Characters characters = new Characters( buffer, offset, len );
				_charactersArray.add( characters );
			}
		}
		
		public void endElement ( String namespaceURI,
				                 String sName,
				                 String qName )
		{
			_depth--;
			
			// Depth 0 after the decrement means the root closed; its end tag is stored for closing
			// each batch.
			if ( 0 == _depth )
			{
				_rootEnd = new EndElement( namespaceURI, sName, qName );
			}
		}
		
		public StartElement getRootStart()
		{
			return _rootStart;
		}
		
		public final ArrayList<Characters> getCharactersArray()
		{
			return _charactersArray;
		}
		
		public EndElement getRootEnd()
		{
			return _rootEnd;
		}
	}
	
	/**
	 * Inner exception classes need an enclosing BatchRightAnswersXml, which validate and batch
	 * provide; main reads the file name back to fill the message.
	 */
	public class XslFileNotFoundException extends FileNotFoundException
	{
		protected final String _file;
		
		public XslFileNotFoundException( String file_ )
		{
			_file = file_;
		}
		
		public final String getFileName()
		{
			return _file;
		}
	}
	
	public class XmlFileNotFoundException extends FileNotFoundException
	{
		protected final String _file;
		
		public XmlFileNotFoundException( String file_ )
		{
			_file = file_;
		}
		
		public final String getFileName()
		{
			return _file;
		}
	}
	
	public class UnspecifiedXmlPathException extends Exception
	{
	}
	
	public class UnspecifiedXslPathException extends Exception
	{
	}
	
	public class XmlIOException extends IOException
	{
		protected final String _file;
		
		public XmlIOException( String file_, IOException cause_ )
		{
			_file = file_;
			initCause( cause_ );
		}
		
		public final String getFileName()
		{
			return _file;
		}
	}
	
	/**
	 * Static because the static Config throws it before any BatchRightAnswersXml exists.
	 */
	public static class ConfigIOException extends IOException
	{
		protected final String _file;
		
		public ConfigIOException( String file_, IOException cause_ )
		{
			_file = file_;
			initCause( cause_ );
		}
		
		public String getFileName()
		{
			return _file;
		}
	}
	
	public static class UsageException	extends Exception
	{	    
	}
	
	public static class NoUserException	extends Exception
	{
	}
	
	public static class NoPasswordException	extends Exception
	{
	}
	
	/**
	 * Carries the target URL out of processBatch as the cause of a SAXException.
	 */
	public static class MEAConnectException extends Exception
	{
		protected String _meaURL = null;
		
		public MEAConnectException( Throwable cause, String meaURL )
		{
			_meaURL = meaURL;
			initCause( cause );
		}
		
		public final String getURL( )
		{
			return _meaURL;
		}
	}
	
	public static class Config
	{
		/**
		 * Settings are layered in three steps: built-in defaults, then an optional properties file
		 * named by -raCfgPath, then every command-line pair. A command-line value therefore
		 * overrides the file, and the file overrides the defaults.
		 */
		protected java.util.Properties _properties = new java.util.Properties();
		
		public Config( )
		{
			_properties.setProperty( BATCH_SIZE_KEY, DEFAULT_BATCH_SIZE );
			_properties.setProperty( MEA_URL_KEY, DEFAULT_MEA_URL );
			_properties.setProperty( LOG_LEVEL_KEY, Level.WARNING.getName() );
			_properties.setProperty( DEBUG_KEY, DEFAULT_DEBUG );
			_properties.setProperty( SECURE_KEY, SECURE_DEFAULT_STR );
		}
		
		public Config( String [ ] args ) throws ConfigIOException, UsageException
		{
			this();
			
			// search for -raCfgPath <file> in args
			String raCfgPath = null;
			// This first scan only looks for -raCfgPath, skipping its value; a trailing -raCfgPath
			// with no value throws UsageException.
			for ( int i=0; i < args.length; i++ )
			{
				if ( 0 == RA_CFG_PATH_KEY.compareTo( args[i] ) )
				{
					i++;
					if ( i >= args.length )
						throw new UsageException();
					
					raCfgPath = args[i];
				}
			}
			
			// If a RightAnswers config file was specified, try to load it
			if ( null != raCfgPath )
			{
				java.io.File file = new java.io.File( raCfgPath );
				
				FileInputStream fis = null;
				try
				{
					fis = new FileInputStream( file );
					
					_properties.load( fis );
				}
				catch ( IOException ioe )
				{
					throw new ConfigIOException( raCfgPath, ioe );
				}
				finally
				{
					if ( fis != null )
					{
						try
						{
							fis.close();
						}
						catch (IOException e)
						{
							throw new ConfigIOException( raCfgPath, e );
						}
					}
				}
			}
			
			// Override any current settings with command-line parameters
			for ( int i=0; i < args.length; i++ )
			{
				String key = args[i];
				i++;
				if ( i >= args.length )
					throw new UsageException();
								
				String value = args[i];
				
				setValue( key, value );
			}
			
			Object [ ] logArgs = new Object[1];
			logArgs[0] = _properties.toString( );
		}
		
		public int getIntValue( String key )
		{
			String str = _properties.getProperty( key );
			// Integer.parseInt throws NumberFormatException on a missing or non-numeric value;
			// -batchSize always has the default 1.
			return Integer.parseInt( str );
		}
		
		public void setValue( String key, String value )
		{
			_properties.setProperty( key, value );
		}
		
		public String getValue( String key )
		{
			return _properties.getProperty( key );
		}
		
		public boolean getBoolean( String key )
		{
			String strResult = _properties.getProperty( key );
			// Boolean.parseBoolean yields true only for "true" in any letter case, so a missing
			// key or any other text reads as false.
			return Boolean.parseBoolean( strResult );
		}
		
		
		public Level getLogLevel( String logLevelKey )
		{
			Level result = Level.ALL;
			
			String level = getValue( logLevelKey );
			// Level.parse accepts level names such as FINE or numeric values and throws
			// IllegalArgumentException otherwise; WARNING is the constructor's default.
			result = Level.parse( level );
			
			return result;
		}
		
		public String toString( )
		{
			return _properties.toString( );
		}
	}
	
	public void batch( ) throws XmlFileNotFoundException, UnspecifiedXmlPathException, XmlIOException, ParserConfigurationException, SAXException
	{
		FirstPassHandler firstPassHandler = new FirstPassHandler( );
		SAXParserFactory factory = SAXParserFactory.newInstance( );
		SAXParser parser = null;
		
		// do not resolve external entities in the input document
		factory.setFeature( "http://xml.org/sax/features/external-general-entities", false );
		factory.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
		
		parser = factory.newSAXParser();
		
		// The path checks come after parser creation, so a parser configuration failure is
		// reported before a missing path; null and blank paths both raise
		// UnspecifiedXmlPathException.
		if ( null == _xmlPath )
			throw new UnspecifiedXmlPathException( );
		
		if ( 0 == _xmlPath.trim().compareTo( "" ) )
			throw new UnspecifiedXmlPathException( );
		
		File file = new File( _xmlPath );
		
		if( !file.exists() )
			throw new XmlFileNotFoundException( _xmlPath );
		
		try
		{
			// The first pass must finish before the second handler is built, because it supplies
			// the root tag, leading text and end tag that wrap every batch.
			parser.parse( file, firstPassHandler );
		}
		catch (IOException ioe)
		{
			throw new XmlIOException( _xmlPath, ioe );
		}
		
		SecondPassHandler secondPassHandler = new SecondPassHandler( firstPassHandler.getRootStart(),
                                                                     firstPassHandler.getCharactersArray(),
                                                                     firstPassHandler.getRootEnd( ),
                                                                     _batchSize );
		
		try
		{
			// The same parser is reused, which a SAXParser allows once the previous parse has
			// returned; batches are posted from inside this call.
			parser.parse( file, secondPassHandler );
		}
		catch (IOException ioe)
		{
			throw new XmlIOException( _xmlPath, ioe );
		}
	}
	
	public BatchRightAnswersXml( boolean secure_, String user_, String password_, int batchSize_, String xmlPath_, URLSender urlSender_, String xslPath_, String meaUrl_ )
	{
		_secure = secure_;
		_user = user_;
		_password = password_;
		_batchSize = batchSize_;
		_xmlPath = xmlPath_;
		_urlSender = urlSender_;
		_meaUrl = meaUrl_;
		_xslPath = xslPath_;
	}
	
	protected void validate( ) throws NoUserException, NoPasswordException, UnspecifiedXslPathException, XslFileNotFoundException
	{
		// Only null counts as unspecified here; an empty path goes on to the existence check.
		if ( null == _xslPath )
			throw new UnspecifiedXslPathException( );
		
		File xslFile = new File( _xslPath );		
		if( !xslFile.exists() )
			throw new XslFileNotFoundException( _xslPath );
		
		// Credentials are required only in secure mode, which Config defaults to true; empty
		// strings pass because only null is rejected.
		if (_secure)
		{
			if (_user == null)
				throw new NoUserException();
			if (_password == null)
				throw new NoPasswordException();
		}
	}
	
	
	protected final static void usage()
	{
		// The nine option keys fill the placeholders of the USAGE pattern in this order; logging
		// at SEVERE shows it under the default WARNING threshold.
		Object [ ] arguments = new Object[9];
		
		arguments[0] = USER_KEY;
		arguments[1] = PASSWORD_KEY;
		arguments[2] = XML_PATH_KEY;
		arguments[3] = BATCH_SIZE_KEY;
		arguments[4] = MEA_URL_KEY;
		arguments[5] = XSL_PATH_KEY;
		arguments[6] = DEBUG_KEY;
		arguments[7] = LOG_LEVEL_KEY;
		arguments[8] = SECURE_KEY;
		
		LOGGER.log(Level.SEVERE,USAGE,arguments);
	}
	
	protected final static void setLogLevel(Level l)
	{
		LOGGER.setLevel(l);
		// Only this logger's own handlers are adjusted; handlers reached through parent loggers
		// keep their own levels.
		Handler []handlerArr = LOGGER.getHandlers();
		if (null != handlerArr)
		{
			for (int i=0; i<handlerArr.length; i++)
				handlerArr[i].setLevel(l);
		}
	}
	
	
	public static void main(String[] args)
	{
		if (_initialized == true)
		{
			try
			{
				// May throw UsageException for an incomplete argument list or ConfigIOException
				// for an unreadable -raCfgPath file.
				Config config = new Config(args);
				
				// DEBUG and the log level are applied before anything else is logged, so the
				// configuration message below already follows -logLevel.
				DEBUG = config.getBoolean(DEBUG_KEY);
				
				Level level = config.getLogLevel(LOG_LEVEL_KEY);
				
				setLogLevel(level);
				
				if (LOGGER.isLoggable(Level.INFO))
				{
					// mask the password before showing the configuration
					Properties shown = (Properties) config._properties.clone();
					if (null != shown.getProperty(PASSWORD_KEY))
						shown.setProperty(PASSWORD_KEY, "****");
					Object[] arguments = new Object[1];
					arguments[0] = shown.toString();
					LOGGER.log(Level.INFO,SHOW_CONFIG_MSG_KEY,arguments);
				}
				
				// xmlPath, xslPath, user and password are null when not given; validate and batch
				// turn those cases into the exceptions handled below.
				int batchSize = config.getIntValue(BATCH_SIZE_KEY);
				String xmlPath = config.getValue(XML_PATH_KEY);
				String xslPath = config.getValue(XSL_PATH_KEY);
				String meaURL = config.getValue(MEA_URL_KEY);
				boolean secure = config.getBoolean(SECURE_KEY);
				String user = config.getValue(USER_KEY);
				String password = config.getValue(PASSWORD_KEY);
				
				URLSender urlSender = new URLSender();
				
				BatchRightAnswersXml brax = new BatchRightAnswersXml(secure,user,password,batchSize,xmlPath,urlSender,xslPath,meaURL);
								
				// Runs before batch, so XSL and credential problems are reported before the XML
				// file is opened.
				brax.validate();
				
				brax.batch();
				
				// success
				Object [ ] arguments = new Object[1];
				arguments[0] = xmlPath;
				// Logged at SEVERE, so it passes the default WARNING threshold.
				LOGGER.log(Level.SEVERE,SUCCESS_MESSAGE,arguments);
			}
			catch (NoUserException e)
			{
				Object [ ] arguments = new Object[1];
				arguments[0] = USER_KEY;
				LOGGER.log(Level.SEVERE,NO_USER_EXCEPTION,arguments);
				// usage is printed after errors about a missing option or bad arguments, but not
				// after errors about unreadable or missing files.
				usage();
			}
			catch (NoPasswordException e)
			{
				Object [ ] arguments = new Object[1];
				arguments[0] = PASSWORD_KEY;
				LOGGER.log(Level.SEVERE,NO_PASSWORD_EXCEPTION,arguments);
				usage();
			}
			catch (ConfigIOException e)
			{
				String fileName = e.getFileName();
				Object [ ] arguments = new Object[1];
				arguments[0] = fileName;
				LOGGER.log(Level.SEVERE,CONFIG_IO_EXCEPTION,arguments);
			}
			catch (UnspecifiedXmlPathException e)
			{
				Object [ ] arguments = new Object[1];
				arguments[0] = XML_PATH_KEY;
				LOGGER.log(Level.SEVERE,UNSPECIFIED_XML_PATH_EXCEPTION,arguments);
				usage();
			}
			catch (XmlFileNotFoundException e)
			{
				String fileName = e.getFileName();
				Object [ ] arguments = new Object[1];
				arguments[0] = fileName;
				LOGGER.log(Level.SEVERE,XML_FILE_NOT_FOUND_EXCEPTION,arguments);
			}
			catch (XmlIOException e)
			{
				String fileName = e.getFileName();
				Object [ ] arguments = new Object[1];
				arguments[0] = fileName;
				LOGGER.log(Level.SEVERE,XML_IO_EXCEPTION,arguments);
			}
			catch (ParserConfigurationException e)
			{
				LOGGER.log(Level.SEVERE,PARSER_CONFIGURATION_EXCEPTION);
			}
			catch (XslFileNotFoundException e)
			{
				String fileName = e.getFileName();
				Object [ ] arguments = new Object[1];
				arguments[0] = fileName;
				LOGGER.log(Level.SEVERE,XSL_FILE_NOT_FOUND_EXCEPTION,arguments);
			}
			catch (UnspecifiedXslPathException e)
			{
				Object [ ] arguments = new Object[1];
				arguments[0] = XSL_PATH_KEY;
				LOGGER.log(Level.SEVERE,UNSPECIFIED_XSL_PATH_EXCEPTION,arguments);
				usage();
			}
			catch (SAXException e)
			{
				// a failed connection to MEA arrives wrapped as the cause of the SAXException
				Throwable t = e.getCause( );
				if( null != t )
				{
				    // Any other cause is logged as the thrown object; a SAXException without a
				    // cause is logged itself.
				    if ( t instanceof MEAConnectException )
				    {
				    	MEAConnectException me = (MEAConnectException)t;
				    	String meaURL = me.getURL();
				    	Object [ ] arguments = new Object[1];
				    	arguments[0] = meaURL;
				        LOGGER.log( Level.SEVERE, CONNECTION_EXCEPTION, arguments );
					}
				    else
				    	LOGGER.log( Level.SEVERE, SAX_EXCEPTION, t );
				}
				else
					LOGGER.log( Level.SEVERE, SAX_EXCEPTION, e );
			}
			catch (UsageException e)
			{
				usage();
			}
		}
	}
	
	
	/**
	 * Placed after the static field declarations, so it runs after their initializers and its
	 * assignments to RESOURCE_BUNDLE, LOGGER and _initialized are not overwritten by the declared
	 * defaults.
	 */
	static
	{
		try
		{
			// initialize the resource bundle
			RESOURCE_BUNDLE = ResourceBundle.getBundle(BATCH_RIGHT_ANSWERS_XML_BUNDLE);
            
            // Binding the logger to the same bundle makes the message codes passed to LOGGER.log
            // resolve there when records are formatted.
            LOGGER = Logger.getLogger(LOGGER_NAME,BATCH_RIGHT_ANSWERS_XML_BUNDLE);
            
            setLogLevel(Level.WARNING);

            
            // Set last, so any exception above leaves _initialized false and main inert.
            _initialized = true;
		}
        catch(Exception e)
        {
            e.printStackTrace();
        }
	}
}
