/*
 * Imports objects described in XML into a database over JDBC, from one file, from a directory, or
 * from a list file of paths. Work starts either from main on the command line or from other
 * callers through the public importFile and importFromFile overloads. Each path gets a Connection,
 * records the database type from its metadata, builds a SAX reader that neither expands external
 * entities nor loads an external DTD, optionally validates against objectexport.xsd, and hands the
 * parse to ImportDocumentHandler. Options and caches are static fields, so every instance shares
 * them and they outlive a single run; the import methods clear the replacement caches before
 * parsing, and resetOptionsToDefaults clears the option flags.
 */
package com.ibm.ism.contentinstaller.tools;

import com.ibm.ism.contentinstaller.service.MaximoResolver;
import com.ibm.ism.contentinstaller.tools.monitors.ConsoleMonitor;
import com.ibm.ism.contentinstaller.tools.monitors.IProgressMonitor;
import com.ibm.ism.contentinstaller.util.ParameterizedExtensionUtil;
import com.ibm.ism.contentinstaller.util.StringUtil;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URI;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.sax.SAXSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

import psdi.configure.Util;

 /**
  * Instance state is only the progress monitor, the resolver and the Util built with each new
  * connection; every other field is static and shared by all instances in the JVM.
  */
 public class ImportSAXObject implements Constants {

        /**
         * Used only by the four-argument importFile, and only when output has been redirected away
         * from System.out.
         */
        private IProgressMonitor monitor = null;
        /**
         * The four-argument importFile sets IMPORT_CALLER to this value, while the two- and
         * three-argument overloads set it to IMPORT_CALLER_CONTENT_INSTALLER; being static, the
         * last import started wins.
         */
        public static final int IMPORT_CALLER_CMD_LINE = 1;
        public static final int IMPORT_CALLER_CONTENT_INSTALLER = 2;

        //Defaults to cmd line
        public static int IMPORT_CALLER = IMPORT_CALLER_CMD_LINE;

        /**
         * Returned by the importFrom methods and passed straight to System.exit by main, so 0 and
         * 1 are also the process exit codes.
         */
        private static final int STATUS_SUCCESS = 0;
        private static final int STATUS_FAILURE = 1;

        static final String PRE_IMPORT_JAVA_PACKAGE_NAME = "com.ibm.ism.contentinstaller.tools.preimport";

        //Regex Patterns
        static final Pattern relationShipPattern = Pattern.compile(":\\w+");

        /**
         * Written by setDBType on every import: 0 when the product name contains DB2, 1 for
         * Oracle, 2 for Microsoft; any other product keeps the previous value.
         */
        public static int databaseType = 0;
        /**
         * When set, the importFrom methods skip their commit, so the work done on the connection
         * is never committed by them.
         */
        static boolean validateOnly = false;
        static boolean disableUpdates = false;
        static boolean verbose = false;
        static boolean continueOnError = false;
        /**
         * Destination for progress and extension messages; setOutput replaces it for every
         * instance, since it is static.
         */
        static PrintStream output = System.out;

        /**
         * Extension instances keyed by the class name given to runExtension; one instance is
         * created per name and then reused across elements and runs.
         */
        static HashMap<String, ImportExtension> extensions = new HashMap<String, ImportExtension>();

        /**
         * Cleared at the start of each importFile call so values from one run are not found by
         * doReplacementLookup in the next.
         */
        static HashMap<String, String> replacements = new HashMap<String, String>();
        static Map<String, String> cachedKeyColumns = new HashMap<String, String>();
        /**
         * Same expression as relationShipPattern: a colon followed by word characters.
         */
        static Pattern sqlOverridePattern = Pattern.compile(":\\w+");
        /**
         * Set only by the four-argument importFile; the other overloads leave whatever connection
         * was stored last.
         */
        static Connection conn;

        /**
         * Cleared by the two- and three-argument importFile; the three-argument one then fills it
         * from its map, while the four-argument importFile leaves it as it was.
         */
        static Map<String, String []> columnValueReplacements= new HashMap<String, String []>();

        /**
         * Number of days given with -shiftDate on the command line; null when the option is
         * absent.
         */
        static Integer dateShift = null;
        //Use this to enable debugging.
        private static boolean DEBUG = false;

        /**
         * Set only through importFromFile with a stream; a null resolver makes the schema load
         * from the relative path schema/objectexport.xsd and is passed as-is to
         * DBUtils.getConnection.
         */
        private MaximoResolver maximoResolver = null;
        /**
         * Rebuilt around each new connection in getDatabaseConnection.
         */
        private Util util;

        /**
         * Creates an importer that reports progress to the console.
         */
        public ImportSAXObject() {
               // Console progress by default; main sets a fresh ConsoleMonitor again, and callers
               // can replace it with setProgressMonitor.
               setProgressMonitor(new ConsoleMonitor());
        }

        /**
         * Printed to System.err only when DEBUG is true, which the -debug option turns on.
         */
        private static void debug(final String m) {
            if (DEBUG) System.err.println("ImportSAXObject::Debug - " + m);
        }

        /**
         * Both the parsing reader and the reader behind the validation pass come from here, so
         * neither one expands external entities or fetches an external DTD named in the document.
         */
        private static XMLReader createImportReader() throws SAXException {
            final XMLReader reader = XMLReaderFactory.createXMLReader();
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            return reader;
        }

        /**
         * Any value set here is overwritten by setDBType when the next import runs against a DB2,
         * Oracle or Microsoft database.
         */
        protected void setDatabaseType(final int dbType) {
            ImportSAXObject.databaseType = dbType;
        }

        /**
         * Runs each extension in a comma-separated list against one element; a false return from
         * one does not stop the rest, but the method then returns false. Each entry is trimmed,
         * and if it still contains a space, the first word is the class name and the whole split
         * array, name included, goes to addParametersToElement. For "a.Ext x=1, b.Other" the first
         * call loads a.Ext with params ["a.Ext","x=1"] and the second loads b.Other. Parameters
         * are added to the same element, so later extensions in the list see them. An exception
         * from class loading or processObject ends the loop and propagates.
         */
        public boolean runExtension(
                final String extensionNames,
                final int mode,
                final Connection con,
                final Element e) throws Exception {

            final String[] list = extensionNames.split(",");
            boolean result = true;
            for (int i = 0; i < list.length; i++) {
                   String extensionName = list[i];
                   extensionName = StringUtil.lrtrim(extensionName);

                   if (extensionName.indexOf(' ') > -1) {
                          final String[] params = extensionName.split(" ");
                          if (params.length > 1)
                                 extensionName = params[0];

                          // look for parameters and add them to the element
                          ParameterizedExtensionUtil.addParametersToElement(e, params);
                   } //parse for parameters
                   output.println();
                   output.println("Running extension " + extensionName + " mode=" + mode + " Element=" + e.getNodeName() + ":" + e.getAttribute("name"));
                   ImportExtension ext = extensions.get(extensionName);
                   if (ext == null) {
                        // Instantiated through the public no-argument constructor and cached, so
                        // state an extension keeps carries over to its later calls.
                        ext = (ImportExtension) Class.forName(extensionName).newInstance();
                        extensions.put(extensionName, ext);
                   }
                   final boolean res = ext.processObject(con, output, e, mode);
                   output.println("Return Code of extension " + extensionName + ": " + res);
                   if (!res) {
                          result = false;
                   }
            }
            return result;
        }

        /**
         * True for null, for "" and for strings made only of whitespace, such as "   ".
         */
        public static boolean isNull(final String value) {

            return (value == null || (value.trim().equals("")));

        } //is null?

        /**
        * Imports new records from an xml file
        *
        * @param c -
        *
        * Database connection
        * @param inputFile -
        *
        * Stream of the input xml file
        * @param filepath -
        *
        * Full path and filename of input xml file
        * @param validateXML -
        *
        * Whether to validate the file against the schema
        */
        public void importFile(
                final Connection c,
                final InputStream inputFile,
                final String filepath,
                final boolean validateXML
                    ) throws ParserConfigurationException, SAXException, IOException, Exception, SQLException {

            // Opened only when a resolver is present, and closed in the finally block after the
            // input stream.
            InputStream schemaStream = null;
            try {
                IMPORT_CALLER = IMPORT_CALLER_CMD_LINE;

                //Global static connection.
                conn = c;

                setDBType(conn);

                final long start = System.currentTimeMillis();

                // Built before validation so that the schema location and full-checking settings
                // below apply to the reader that does the import parse.
                final XMLReader xmlReader = createImportReader();

               // Validation has two parts: schema properties on the import reader, and a separate
               // Validator pass over filepath before any import parsing begins.
               if (validateXML) {
                    boolean foundSchema = false;
                    Schema schema = null;
                    final String language = "http://www.w3.org/2001/XMLSchema";
                    final SchemaFactory factory = SchemaFactory.newInstance(language);

                    // Full schema constraint checking is switched on for the reader whether or not
                    // a schema is found.
                    xmlReader.setFeature("http://apache.org/xml/features/validation/schema-full-checking", true);
                    if ( getMaximoResolver() != null) {

                        schemaStream = maximoResolver.resolveSchemaPath("schema/objectexport.xsd");

                        xmlReader.setProperty("http://apache.org/xml/properties/schema/external-noNamespaceSchemaLocation", schemaStream);

                        try {

                            // The Validator needs a File, so the schema is resolved a second time
                            // as a URI; any failure prints a message and skips the Validator pass
                            // without stopping the import.
                            final URI schemaURI = maximoResolver.resolvePath("schema/objectexport.xsd");
                            schema = factory.newSchema(new File(schemaURI));

                            foundSchema = true;

                        } catch (final Exception e) {
                            System.out.println("Problem getting the schema.");
                            foundSchema = false;
                        }

                    } else {

                        // With no resolver, both the reader property and the Schema use the
                        // relative path, which resolves against the process working directory.
                        xmlReader.setProperty("http://apache.org/xml/properties/schema/external-noNamespaceSchemaLocation", "file:schema/objectexport.xsd");

                        try {

                            schema = factory.newSchema(new File("schema/objectexport.xsd"));
                            foundSchema = true;

                        } catch (final Exception e) {
                            // A missing schema here is silent and the import continues without the
                            // Validator pass.
                            foundSchema = false;
                        }
                    }

                    if (foundSchema) {

                        try {

                            final Validator validator = schema.newValidator();
                            // The Validator reads the document again from filepath as a system id,
                            // not from inputFile, so filepath must name a readable file;
                            // importFromFile passes an absolute path for this.
                            final SAXSource source = new SAXSource(createImportReader(), new InputSource(filepath));

                            validator.validate(source);
                        } catch (final SAXParseException e) {
                            // Parse and schema errors are rethrown, so an invalid document aborts
                            // before the import parse touches the database.
                            throw e;
                        } catch (final SAXException e) {
                            throw e;
                        } catch (final Exception e) {
                            // Other failures, such as an I/O error while reading filepath, are
                            // only printed, and the import goes on unvalidated.
                            System.out.println("Exception e " + e.getMessage());
                            System.out.println("Problem with validation...");
                        }

                    }
               }


                // Start parsing our import file.
                xmlReader.setErrorHandler(new SaxErrorHandler());
                // The handler gets the debug flag and the connection and does the per-element work
                // as the parser sends events.
                final ImportDocumentHandler documentHandler = new ImportDocumentHandler(DEBUG, c);
                xmlReader.setContentHandler(documentHandler);

                final String msg = "Importing or updating objects from " + filepath;
                output.println(msg);
                // The monitor is updated only when output is redirected; on the console the
                // message above is already visible.
                if (output != System.out) {
                       getProgressMonitor().setTask(msg);
                }

                //Clear replacement cache so things don't carry over from run to run
                replacements.clear();

                // Parsing reads the caller's stream, which is why the Validator pass above had to
                // reread the file by path.
                xmlReader.parse(new InputSource(inputFile));

                System.out.println();
                output.println("Done in " + (System.currentTimeMillis() - start) + " millisecs.");

            } finally {
                  // The input stream is closed even when parsing fails, and the nested finally
                  // closes the schema stream even when that close throws.
                  try {
                      inputFile.close();
                  } finally {
                      if (schemaStream != null) {
                          schemaStream.close();
                      }
                  }
            }
        }

        /**
         * Used when no file path is known: no schema validation, no timing messages, debug off,
         * and the static conn is left unchanged. Committing is left to the caller, and an error
         * message is written to output before the exception is rethrown.
         */
        public void importFile(
                final Connection c,
                final InputStream inputFile
                    ) throws SAXException, IOException, Exception {

            IMPORT_CALLER = IMPORT_CALLER_CONTENT_INSTALLER;

            try {
                setDBType(c);

                final XMLReader xmlReader = createImportReader();

                xmlReader.setErrorHandler(new SaxErrorHandler());
                final ImportDocumentHandler documentHandler = new ImportDocumentHandler(false, c);
                xmlReader.setContentHandler(documentHandler);

                // Both caches are cleared before parsing so entries from an earlier run are not
                // seen during this import.
                columnValueReplacements.clear();

                replacements.clear();

                xmlReader.parse(new InputSource(inputFile));

            } catch (final Exception e) {
                output.println(e.getMessage());
                throw e;
            } finally {
                inputFile.close();
            }
        }

        /**
         * Same as the two-argument overload, but the column value replacements are seeded from
         * replacementColumns; a null map leaves them empty.
         */
        public void importFile(
               final Connection c,
               final InputStream inputFile,
               final Map<String, String []> replacementColumns
        ) throws SAXException, IOException, Exception {

            IMPORT_CALLER = IMPORT_CALLER_CONTENT_INSTALLER;

            try {

                 setDBType(c);

                 final XMLReader xmlReader = createImportReader();

                 xmlReader.setErrorHandler(new SaxErrorHandler());
                 final ImportDocumentHandler documentHandler = new ImportDocumentHandler(false, c);
                 xmlReader.setContentHandler(documentHandler);

                 replacements.clear();
                 // Clearing must come before adding, otherwise entries from an earlier run would
                 // sit alongside the new ones.
                 columnValueReplacements.clear();
                 addColumnValueReplacements(replacementColumns);

                 xmlReader.parse(new InputSource(inputFile));

            } catch (final Exception e) {
                output.println(e.getMessage());
                throw e;
            } finally {
                inputFile.close();
            }
        }

        /**
        * Loads all XML files in a directory
        *
        * @param c -
        *
        * JDBC Connection
        * @param inputDirectory -
        *
        * Full path and directory name to load from. Only files whose name contains ".xml" are loaded
        * @return number of files processed
        */
        private int loadFilesFromDirectory(
            final Connection c,
            final String inputDirectory) throws SQLException {

            // Loads the matching files in a directory, one level deep, in the order listFiles
            // returns them.
            final File  directoryFile = new File(inputDirectory);

            if (directoryFile.isDirectory()) {

                   int counter = 0;
                   final FilenameFilter filter = new FilenameFilter() {

                          public boolean accept(final File dir, final String name) {

                                 // The match is case-insensitive and anywhere in the name, so
                                 // "a.XML" and "a.xml.bak" both pass while "a.txt" does not.
                                 final String f = new File(name).getName().toLowerCase();
                                 return f.indexOf(".xml") != -1;
                          }
                   };
                   // listFiles returns null on an I/O error, which the loop condition turns into
                   // zero files.
                   final File[] files = directoryFile.listFiles(filter);
                   for ( int f = 0; files != null && f < files.length; f++ ) {
                          // A savepoint per file lets a failed file be undone with
                          // rollback(beforeFile) while the files before it stay in the open
                          // transaction.
                          final Savepoint beforeFile = c.setSavepoint();
                          try {
                                 final File currentFile = files[f];
                                 final InputStream is = new BufferedInputStream(new FileInputStream(currentFile));
                                 // Every file is validated against the schema. A file that fails
                                 // is printed and skipped, its rows taken back, and it does not
                                 // count toward the returned total.
                                 importFile(c, is, currentFile.getAbsolutePath(), true);
                                 counter++;
                          } catch (final Exception any) {
                                 any.printStackTrace();
                                 c.rollback(beforeFile);
                          }
                   }

                   // Return number of files processed
                   return counter;
            } // isDirectory?
            else {
                   System.err.println(inputDirectory + " is not a directory.");
                   return 0;
            }

        }

        /**
        * Get a connection to the database
        *
        * @return connection to the current database
        */
        private Connection getDatabaseConnection() throws Exception {

            // Uses the resolver last set on this instance, which is null on a fresh importer until
            // importFromFile with a stream sets one.
            final Connection c = DBUtils.getConnection(getMaximoResolver());
            util = new Util(c, null, null);
            setDBType(c);
            return c;
        }

        /**
        * Set the current database type
        *
        * @throws SQLException
        */
        private void setDBType(final Connection c) throws SQLException {

            // Upper-casing makes the substring tests case-insensitive; for example, "Microsoft SQL
            // Server" gives 2, while "PostgreSQL" matches nothing and keeps the previous value.
            String dbName = c.getMetaData().getDatabaseProductName().toUpperCase();
            if (dbName.indexOf("DB2") > -1)
                   ImportSAXObject.databaseType = 0;
            else if (dbName.indexOf("ORACLE") > -1)
                   ImportSAXObject.databaseType = 1;
            else if (dbName.indexOf("MICROSOFT") > -1)
                   ImportSAXObject.databaseType = 2;

        }

        /**
        * Import objects from an XML file into Maximo
        *
        * @param filename -
        *
        * Path and Filename of file to Import
        * @return 0 if successful, 1 if failed
        */
        public int importFromFile(final String filename, final boolean xmlValidate) throws Exception {

                // A null filename fails without a message; a missing file prints one to
                // System.err.
                if (filename == null) return STATUS_FAILURE;
                final File inputFile = new File(filename);
                if (!inputFile.exists()) {
                    System.err.println( "Cannot find " + filename);
                    return STATUS_FAILURE;
                }

                // The stream opened here is normally closed by importFile, and is closed here
                // as well in case importFile is never reached.
                final InputStream is = new BufferedInputStream(new FileInputStream(inputFile));
                try {
                    // Passes a null resolver, which also replaces any resolver set earlier on this
                    // instance.
                    return importFromFile(
                            is,
                            inputFile.getAbsolutePath(),
                            xmlValidate,
                            null
                    );
                } finally {
                    is.close();
                }
        }

        /**
        * Import objects from an XML file into Maximo
        *
        * @param fileToImport -
        *
        * Stream of the file to Import
        * @param filepath -
        *
        * Path and Filename of file to Import
        * @return 0 if successful, 1 if failed
        */
        public int importFromFile(final InputStream fileToImport, final String filepath, final boolean xmlValidate, final MaximoResolver maximoResolver) {
                // The resolver is stored on the instance before the connection is opened, so
                // getDatabaseConnection and the schema lookup both use it, and it stays for later
                // calls.
                setMaximoResolver(maximoResolver);
                int status = STATUS_FAILURE;

                // This local connection shadows the static conn field, which importFile sets to
                // the same object.
                Connection conn = null;
                try {
                    conn = getDatabaseConnection();

                    // A null stream still opens and releases a connection, and the result is
                    // failure.
                    if (fileToImport != null) {
                        importFile(conn, fileToImport, filepath, xmlValidate);
                        // The commit happens once, after the whole file has parsed; on an
                        // exception no commit is made here, and the connection is handed to
                        // DBUtils for release.
                        if (!validateOnly) {
                                conn.commit();
                        }
                        status = STATUS_SUCCESS;
                    }
                } catch (final Exception e) {
                       // The trace goes to System.out and to output, so it appears twice when
                       // output is System.out.
                       e.printStackTrace(System.out);
                       e.printStackTrace(output);
                    status = STATUS_FAILURE;
                    return status;
                } finally {
                       DBUtils.releaseDatabaseConnection(conn);
                }

                return status;
        }

        /**
        * Load a directory of XML files into Maximo
        *
        * @param inputDirectory
        * @return 0 if successful, 1 if failed
        */
        public int importFromDirectory(
            final String inputDirectory) {

                // Succeeds even when some files fail, since those are rolled back to their
                // savepoints, and also when the path is not a directory, which loads 0 files; a
                // blank path fails.
                int status = STATUS_FAILURE;

                Connection conn = null;
                try {
                    conn = getDatabaseConnection();

                    // A blank directory name has already opened a connection, which the finally
                    // block releases.
                    if (!isNull(inputDirectory)) {
                        final int count = loadFilesFromDirectory(conn, inputDirectory);
                        if (!validateOnly) {
                            conn.commit();
                        }
                        output.println("Done: " + count + " files processed from directory, " + inputDirectory);
                        status = STATUS_SUCCESS;

                    }
                } catch (final Exception e) {
                   e.printStackTrace(System.out);
                   status = STATUS_FAILURE;
                   return status;
                } finally {
                       DBUtils.releaseDatabaseConnection(conn);
                }
                return status;
        }

        /**
        * Load a list of XML files (one file per line) into Maximo
        *
        * @param importXmlFileList
        * @return 0 if successful, 1 if failed
        */

        public int importFromFileList(
                final String importXmlFileList,
                final boolean validateXml ) {

                // Each line of the list file is trimmed, and blank lines or lines starting with
                // "#" are skipped. A directory line is loaded with per-file savepoints and
                // validation always on; a file line is imported with validateXml and no savepoint.
                // A missing path prints an error and the loop goes on. For lines "data/a.xml" and
                // "data/more", a.xml is imported, then every matching file in data/more.
                int status = STATUS_FAILURE;
                Connection conn = null;
                try {
                    conn = getDatabaseConnection();

                    if (isNull(importXmlFileList)) {

                        return status;

                    }
                    final File lf = new File(importXmlFileList);

                    if (lf.exists()) {

                        // Closed in the finally block below on every outcome, including the early
                        // returns.
                        final BufferedReader reader = new BufferedReader(new FileReader(lf));
                        String aLine = "";
                        try {

                            while ((aLine = reader.readLine()) != null) {

                                if (DEBUG) debug("Line: " + aLine);
                                aLine = aLine.trim();
                                if (!isNull(aLine) && !aLine.startsWith("#")) {
                                    final File aFile = new File(aLine);


                                    if (aFile.exists()) {
                                        if (aFile.isDirectory()) {
                                            final int count = loadFilesFromDirectory(conn, aLine);
                                            output.println("** " + count + " files processed from directory, " + aLine);

                                        } else {
                                            final InputStream is = new BufferedInputStream(new FileInputStream(aFile));
                                            try {
                                                // With no savepoint around it, an exception from a
                                                // listed file ends the loop and goes to the catch
                                                // below, so nothing from the list is committed.
                                                importFile(conn, is, aFile.getAbsolutePath(), validateXml);
                                            } finally {
                                                if (is != null) {
                                                       is.close();
                                                }
                                            }
                                        }
                                    } else {

                                        System.err.println("ERROR: File " + aLine + " does not exist!");

                                    } // file exists?
                                } // is empty line or comment line
                            } // loop thru lines
                            // One commit covers every file and directory in the list.
                            if (!validateOnly) {

                                conn.commit();

                            }
                            status = STATUS_SUCCESS;
                            return status;
                        } // try
                        catch (final Exception ex) {

                            // An exception while processing the list is printed, and the status
                            // is then set to failure without a commit.
                            ex.printStackTrace(System.out);

                            status = STATUS_FAILURE;
                            return status;


                        } // catch
                        finally {
                            reader.close();
                        }
                    } else {

                        // The connection opened above is still released by the outer finally.
                        System.err.println("ERROR: " + importXmlFileList + " does not exist!");

                        return STATUS_FAILURE;
                    }// file exists?
                } catch (final Exception e) {
                   e.printStackTrace(System.out);
                   status = STATUS_FAILURE;
                   return status;
                } finally {
                   DBUtils.releaseDatabaseConnection(conn);
                }
        }

        /**
        * Driver for running ImportSAXObject from the command line
        *
        * @param args
        */
        public static void main(final String[] args) {

            // Options beginning with "-input=", "-directory=", "-listfile=" and "-shiftDate=" take
            // their value after the first '='. Flag names are matched without regard to case,
            // while "-debug", "-noXmlValidate" and "-useKeyColumnsForUpdates" only need to be
            // prefixes. Unknown arguments are ignored, and -useKeyColumnsForUpdates is accepted
            // but has no effect here.
            try {

                String inputFilename = null;
                String inputDirectory = null;
                String listFilename = null;

                final ImportSAXObject importer = new ImportSAXObject();
                importer.setProgressMonitor(new ConsoleMonitor());

                boolean badParm = false;
                boolean xmlValidate = true;

                for ( int lcv = 0; lcv < args.length; lcv++ ) {

                    if ( args[lcv].startsWith("-input=")) {
                        inputFilename = args[lcv].substring(args[lcv].indexOf('=') + 1 );
                    } else if ( (args[lcv]).equalsIgnoreCase("-validateOnly")) {
                        importer.setValidateOnly(true);
                    } else if ((args[lcv]).equalsIgnoreCase("-disableUpdates")) {
                        importer.setDisableUpdates(true);
                    } else if ((args[lcv]).equalsIgnoreCase("-continueOnError")) {
                        importer.setContinueOnError(true);

                    } else if ( args[lcv].startsWith("-directory=")) {
                        inputDirectory = args[lcv].substring(args[lcv].indexOf('=') + 1 );

                    } else if ( args[lcv].startsWith("-listfile=")) {
                        listFilename = args[lcv].substring(args[lcv].indexOf('=') + 1 );
                    } else if ( (args[lcv]).equalsIgnoreCase("-verbose")) {
                        importer.setVerbose(true);
                    } else if((args[lcv].startsWith("-shiftDate="))) {
                        // A value that is not an integer throws NumberFormatException, which the
                        // outer catch turns into exit code 1.
                        final Integer dateShift = Integer.valueOf(args[lcv].substring(args[lcv].indexOf('=') + 1));
                        importer.setDateShift(dateShift);
                    } else if (args[lcv].startsWith("-debug")) {
                        DEBUG = true;
                    } else if (args[lcv].startsWith("-noXmlValidate")) {
                        // Affects -input and -listfile file lines only; directories are always
                        // validated by loadFilesFromDirectory.
                        xmlValidate = false;
                    } else if(args[lcv].startsWith("-useKeyColumnsForUpdates")) {
                    }
                }

                // At least one source is required; otherwise the usage text is printed and the
                // process exits with 1.
                if (badParm || ((inputFilename == null) && (inputDirectory == null) && (listFilename == null))) {
                    System.err.println(
                          "Usage: ImportSAXObject -input=XXXXX.xml [-shiftDate=NUMBER_OF_DAYS] [-noXmlValidate] [-validateOnly] [-disableUpdates] [-continueOnError] [-useKeyColumnsForUpdates] [-verbose]\n" +
                          "or     ImportSAXObject -directory=XXXXX [-shiftDate=NUMBER_OF_DAYS] [-noXmlValidate] [-validateOnly] [-disableUpdates] [-continueOnError] [-useKeyColumnsForUpdates] [-verbose]\n" +
                          "or     ImportSAXObject -listfile=xxxx [-shiftDate=NUMBER_OF_DAYS] [-noXmlValidate] [-validateOnly] [-disableUpdates] [-continueOnError] [-useKeyColumnsForUpdates] [-verbose]");

                System.exit(1);
                }


                if (importer.getValidateOnly()) System.out.println("Validation only!");

                // Only one source is used: -input first, then -directory, then -listfile, and the
                // process exits with that import's status.
                if (inputFilename != null) {

                    final int status = importer.importFromFile(inputFilename, xmlValidate);
                    System.exit(status);

                } else
                if (!isNull(inputDirectory)) {

                        final int status = importer.importFromDirectory(inputDirectory);
                        System.exit(status);
                } else
                if (!isNull(listFilename)) {

                        final int status = importer.importFromFileList(listFilename, xmlValidate);
                        System.exit(status);
                }

            } catch(final Exception e) {
                e.printStackTrace();
                System.exit(1);
            }

        } //main

        private IProgressMonitor getProgressMonitor() {

            return monitor;

        }

        public void setProgressMonitor(final IProgressMonitor monitor) {

            this.monitor = monitor;

        }


        /**
         * Stored in the static field, so it applies to every importer until it is changed again.
         */
        private void setDateShift(final Integer inDateShift) {

            dateShift = inDateShift;

        }

        private void setVerbose(final boolean shouldVerbose) {

            ImportSAXObject.verbose = shouldVerbose;
        }

    /**
     * @param shouldContinueOnError
     *            The continueOnError to set.
     */
    private void setContinueOnError(final boolean shouldContinueOnError) {
        ImportSAXObject.continueOnError = shouldContinueOnError;
    }


    /**
     * @param shouldDisableUpdates
     *            The disableUpdates to set.
     */
    private void setDisableUpdates(final boolean shouldDisableUpdates) {
        ImportSAXObject.disableUpdates = shouldDisableUpdates;
    }


    /**
     * @param shouldValidate
     *            The validateOnly to set.
     */
    private void setValidateOnly(final boolean shouldValidate) {
        ImportSAXObject.validateOnly = shouldValidate;
    }

    private boolean getValidateOnly() {
        return ImportSAXObject.validateOnly;
    }

    /**
     * Static, so the new stream receives the messages of every importer and every extension run
     * from here on.
     */
    public void setOutput(final PrintStream newOutput) {
       ImportSAXObject.output = newOutput;
    }

    private MaximoResolver getMaximoResolver() {
        return this.maximoResolver;
    }

    private void setMaximoResolver(final MaximoResolver newResolver) {
        this.maximoResolver = newResolver;
    }

    /**
     * Returns null when the key is absent; the map is emptied at the start of every import.
     */
    public static final String doReplacementLookup(final String lookup) {
        return replacements.get(lookup);
    }


    /**
     * Adds to the existing entries without clearing them; a key already present is overwritten,
     * and a null map is ignored.
     */
    public void addColumnValueReplacements(final Map<String, String[]> newColumnValueReplacements) {
        if(newColumnValueReplacements !=null) {
            columnValueReplacements.putAll(newColumnValueReplacements);
        }
    }

    /**
     * Resets the import options to their defaults, so that the state of one
     * import does not affect the next.
     */
    public void resetOptionsToDefaults() {
        // dateShift, DEBUG, output, databaseType and IMPORT_CALLER are not changed by this reset.
        setValidateOnly(false);
        setDisableUpdates(false);
        setContinueOnError(false);
        setVerbose(false);
    }

}
