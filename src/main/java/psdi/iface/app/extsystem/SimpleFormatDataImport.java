/*
 * Imports a data-load file for an external system and hands it to the inherited MaxExtIfaceIn
 * import after checking and rewriting it. XML goes straight to the base class. A flat file is read
 * through a UTF-8 reader, copied without blank lines by ignoreExtraCommasBlankLines, counted
 * against a record limit that the constructor reads from MAXPROPVALUE, and checked by
 * validateExtSysEntServ against the external system and enterprise service on this record. When
 * the first non-blank line is SIMPLECI, the file is also expanded through the column lists in
 * CILoadUtility into a comma-separated file with one or more rows per CI. The reader, writer,
 * buffer and stream fields are shared by these methods, so ignoreExtraCommasBlankLines must run
 * before validation and parsing, because it swaps the reader for one over its rebuilt copy.
 */
package psdi.iface.app.extsystem;

import com.ibm.ism.srmapp.ci.iface.load.CILoadUtility;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import psdi.iface.load.FileLoaderImpl;
import psdi.iface.load.FlatFileParser;
import psdi.iface.mic.MicUtil;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;
import psdi.webclient.system.session.WebClientSession;

/**
 * The record limit is fixed when an instance is built, and every importData call overwrites the
 * stream fields below.
 */
public class SimpleFormatDataImport extends MaxExtIfaceIn implements MaxExtIfaceInRemote {
    
    /**
     * Static, so the value is shared by all instances and holds the classification read from the
     * latest SIMPLECI file.
     */
    private static String ciClassificationId;
    /**
     * Starts over the caller's stream; ignoreExtraCommasBlankLines replaces it with a reader over
     * the rebuilt buffer.
     */
    private BufferedReader reader = null;
    private Writer formattedWriter = null;
    /**
     * Holds the rebuilt file. The blank-line-free copy and the SIMPLECI rows each get a new
     * buffer.
     */
    private ByteArrayOutputStream buffer = null;
    /**
     * Stream over the latest rebuilt buffer, which is what the base importData receives.
     */
    private InputStream is = null;
    protected WebClientSession clientSession = null;
    private static final long serialVersionUID = 1L;
    private static HashSet<String> skipCopyFields = new HashSet<>();
    private static final MXLogger logger = MicUtil.INTEGRATIONLOGGER;
    /**
     * Used when the property is missing, is not an integer, is below 1, or cannot be read.
     */
    private static int MAXRECORDLIMITDEFAULT = 3000; 

    private int maxRecordLimit = MAXRECORDLIMITDEFAULT;

    static {
        skipCopyFields.add("EXTSYSNAME");
    }

    public SimpleFormatDataImport(MboSet ms) throws MXException, RemoteException {
        super(ms);
        //Check the value of sda.dataload.recordlimit in MAXPROPVALUE, if invalid or not exists set the limit value to default

        MXLogger logger1 = MXLoggerFactory.getLogger("maximo.application.SDACONFIG");
        logger1.debug("Entering SimpleFormatDataImport constructor");
        MXServer mxServer = MXServer.getMXServer();
        // The limit is read only here, so a changed property takes effect only for an instance
        // built after the change.
        MboSetRemote objSet = mxServer.getMboSet("MAXPROPVALUE", mxServer.getSystemUserInfo());
        objSet.reset();
        SqlFormat sqlFormat = null;
        try {
            sqlFormat = new SqlFormat("PROPNAME='sda.dataload.recordlimit'");
            objSet.setWhere(sqlFormat.format());
            objSet.reset();
            MboRemote mbo;

            // Only the first matching row is used. A non-numeric PROPVALUE makes parseInt throw,
            // and the catch below turns that into the default.
            if ((mbo = objSet.getMbo(0)) != null) {
                maxRecordLimit = Integer.parseInt(mbo.getMboValueData("PROPVALUE").getData());
            } else {
                logger1.debug("SimpleFormatDataImport sda.dataload.recordlimit not Found. Setting to default: "+MAXRECORDLIMITDEFAULT);
                maxRecordLimit = MAXRECORDLIMITDEFAULT;
            }
            //If less than 1 then set it to default
            if (maxRecordLimit < 1) {
                logger1.debug("SimpleFormatDataImport sda.dataload.recordlimit not valid. Setting to default: "+MAXRECORDLIMITDEFAULT);
                maxRecordLimit = MAXRECORDLIMITDEFAULT;
            }
        } catch (Exception ex) {
            logger1.debug("Exception while reading SimpleFormatDataImport sda.dataload.recordlimit. Setting to default: "+MAXRECORDLIMITDEFAULT);
            maxRecordLimit = MAXRECORDLIMITDEFAULT;
        } finally {
            sqlFormat = null;
            // Runs whether the lookup succeeds or fails.
            objSet.close();
        }
    }

    @Override
    public FileLoaderImpl importData(InputStream in, String fileType, String delimiter, boolean ispreview, MboRemote npMbo, boolean isFileExtract, String fileName, String textQualifier) throws MXException, RemoteException
    {
        logger.debug("Entering SimpleFormatDataImport.importData");

        // The comparison ignores case, so xml and Xml also take the base path unchanged.
        if (fileType.equalsIgnoreCase("XML"))
        {
            logger.debug("File type is XML. Call base class importData instead of processing");
            return super.importData(in, fileType, delimiter, ispreview, npMbo, isFileExtract, fileName, textQualifier);
        }

        FileLoaderImpl flImp = null;
        FlatFileParser parser = null;
        String firstLine = null;
        
        try {
            // Construct a UTF-8 reader over the input stream
            reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            // We start reading the file manually, so need to mark the beginning
            reader.mark(10000);
            // Skip leading blank lines
            firstLine = reader.readLine();
            
            while (firstLine != null && firstLine.trim().length() == 0) {
                // Re-marking before each read leaves the mark at the start of the first non-blank
                // line. The reset below then replays that line instead of the skipped blank ones,
                // provided it is shorter than the 10000-character mark limit.
                reader.mark(10000);  
                firstLine = reader.readLine();
            } 

            if (firstLine != null) {
                // Delimiters and text qualifiers are removed as literal text.
                // A line such as "SIMPLECI,,," with delimiter "," becomes "SIMPLECI" before it is
                // compared.
                firstLine = firstLine.replace(delimiter,"").replace(textQualifier,"");
            }

            // A UTF-8 byte order mark is not removed by the decoder and arrives as U+FEFF, so it
            // is dropped before the comparison.
            if (firstLine != null && !firstLine.isEmpty() && firstLine.charAt(0) == '\uFEFF'){
                firstLine = firstLine.substring(1); 
            }   
            
            //If no Simple CI Identification please ignoreExtraCommasBlankLines as normal process
            if (firstLine == null || !firstLine.equalsIgnoreCase("SIMPLECI"))
            {
                // Rewinds so that the rebuilt copy starts with the interface header line, not with
                // the line after it.
                reader.reset();
                int recordCount = ignoreExtraCommasBlankLines();    // Directly process the reader from here
                this.checkAllowedRecordLimit(recordCount);
                //Compare the ifacename&extsysname selected by user in UI and the value in the file, throw exception if they are not matched
                is.mark(1000);  // Save off current stream position so we can reset it for passing it down-stack
                validateExtSysEntServ(delimiter, textQualifier);
                is.reset();     // Reset stream to pass along already-validated file
                // Passes the rebuilt stream rather than in, because in has already been read to
                // its end.
                return super.importData(is, fileType, delimiter, ispreview, npMbo, isFileExtract, fileName, textQualifier);
            }
            
            // Skip blank lines before the CI classification line
            String ciClassificationLine = reader.readLine();
            while (ciClassificationLine != null && ciClassificationLine.trim().length() == 0) {
                ciClassificationLine = reader.readLine();
            } 
            if (ciClassificationLine != null){
                // Only the first non-blank line after SIMPLECI is used. For example, "server,,"
                // with delimiter "," becomes SERVER.
                ciClassificationId = ciClassificationLine.toUpperCase().replace(delimiter,"").replace(textQualifier,"");
                CILoadUtility.loadStaticLists(ciClassificationId);
            }
            // Starts after the classification line, so the interface header is the line trimmed of
            // trailing commas. The count covers only the data lines after the column line.
            int recordCount = ignoreExtraCommasBlankLines();
            this.checkAllowedRecordLimit(recordCount);
 
            // Validation marks and resets the reader, so the parser below still starts at the
            // interface header.
            validateExtSysEntServ(delimiter, textQualifier);

            int startIndex = 0;
            
            // The rebuilt SIMPLECI content is parsed with the caller's delimiter and text
            // qualifier. The rows written below are always comma-separated.
            parser = new FlatFileParser(reader, delimiter, textQualifier.charAt(0), startIndex);                

            // The first line of the rebuilt file repeats the interface header from the parsed
            // values, joined with commas.
            String header = parser.getExtSysName() + "," + parser.getInterface() + ","
                    + parser.getAction() + "," + parser.getTransLanguage();
            
            buffer = new ByteArrayOutputStream();
            formattedWriter = new OutputStreamWriter(buffer, "UTF-8");
			
            //writing interface and other header line
            formattedWriter.write(header + "\r\n");
            // Each call yields one record, and only the first map of the list is used. The loop
            // ends when this returns null.
            List<Map<String, String>> lstOneRecord = parser.nextRecord();
            Map<String, String> mappingHeaderDatum = null;
            Map<String, String> mappingHeader = null;
            String rowData = "";
            Collection<String> data = null;
            boolean firstRecord = true;
            // Columns of child objects. They are removed from every row.
            List<String>[] childrenColumnsNames = CILoadUtility.retrieveMboInfo(parser.getInterface(), false);
            
            while (lstOneRecord != null) {
               boolean firstRowPerRecord = true;
               // The TreeMap sorts the record's columns by name, and that sorted order is where
               // the LinkedHashMap copy starts.
               mappingHeaderDatum = new TreeMap<String, String>(lstOneRecord.iterator().next());
               // Read the field headers and build the header row per record in data import file
               mappingHeader = new LinkedHashMap<String, String>(mappingHeaderDatum);
               mappingHeader.put("CI_CLASSSTRUCTUREID", CILoadUtility.classstructureId);
               mappingHeader.put("HIERARCHYPATH", CILoadUtility.ciHierarchyPath);
               // Check the header's columns and fix the order for the CI MBO before writing to file
               List<String> parentColumnsNames = CILoadUtility.retrieveMboInfo(parser.getInterface(), true)[0];
               // Missing parent columns are appended empty, and present ones are moved to the end.
               // For example, file columns A,B with parent list A,B,C leave CI_CLASSSTRUCTUREID
               // and HIERARCHYPATH first, then A,B,C with C empty.
               for (String col:parentColumnsNames) {
                  if (!mappingHeader.containsKey(col)) {
                       mappingHeader.put(col, "");
                   }
                   else  {
                       String temp = mappingHeader.get(col);
                       //remove and add it will add the key to end of the mappingHeader
                       mappingHeader.remove(col);
                       mappingHeader.put(col, temp);
                   }
               }
               for (int i=0;i<childrenColumnsNames.length;i++)               	   	
               	for (String colCIChild : childrenColumnsNames[i]) {
               		// remove the children columns from the mapping header
               		mappingHeader.remove(colCIChild);
               	}
               
               //add the target columns as empty values
               for (String key : CILoadUtility.TARGET_COLUMNS){
                   // Target columns are appended after the parent columns. A target column that
                   // the record already has keeps its place and is blanked.
                   mappingHeader.put(key, "");
               }
               
               if (CILoadUtility.sourceColumnsCiRel != null) {
                   // remove the CI relationship columns
                   for (String colCIRel : CILoadUtility.sourceColumnsCiRel) {
                       mappingHeader.remove(colCIRel);
                   }
               }
               
               // Specification columns are removed here, but their values are still read later
               // from mappingHeaderDatum, which keeps every original cell.
               if (CILoadUtility.sourceColumnsCiSpec != null) {
                   for (String colCISpec : CILoadUtility.sourceColumnsCiSpec.keySet()) {
                       mappingHeader.remove(colCISpec);
                   }
               }
               
               // Copying the keys first lets the loop below remove entries without changing the
               // set it iterates.
               String [] mappingHeaderKeySet = mappingHeader.keySet().toArray(new String[mappingHeader.size()]);
               
               // drop columns that belong neither to the parent MBO nor to the target columns
               for (String column : mappingHeaderKeySet) {
                   // This also drops CI_CLASSSTRUCTUREID and HIERARCHYPATH unless the parent or
                   // target list names them.
                   if (!parentColumnsNames.contains(column) && !Arrays.asList(CILoadUtility.TARGET_COLUMNS).contains(column)) {
                       mappingHeader.remove(column);
                   }
               }
               //To add header to the data import csv file for the first record
               if (firstRecord) {
                  // Written from the first record's keys only. The kept keys depend on the column
                  // lists, not on which cells are filled, so the line fits later rows while those
                  // lists and the record's column names stay the same. For example, "[A, B]"
                  // becomes "A,B".
                  formattedWriter.write(mappingHeader.keySet().toString().replace("[","").replace("]","").replace(", ",",") + "\r\n");
               } 

               // For RelationShip Source and Target CI_CINUM
               if (CILoadUtility.sourceColumnsCiRel != null) {

                   for (String colCIRel : CILoadUtility.sourceColumnsCiRel) {
                       // entry to create relationship (if target_ci cell has value)
                       if (mappingHeaderDatum.get(colCIRel) != null && !mappingHeaderDatum.get(colCIRel).equals("")) {
                           // Writes one row per filled relationship column. For example, CI_CINUM
                           // CI1 with two filled relationship columns writes two rows, each
                           // repeating the parent columns, with SOURCECI CI1 and that column's
                           // name as RELATIONNUM.
                           mappingHeader.put("SOURCECI", mappingHeaderDatum.get("CI_CINUM"));
                           mappingHeader.put("RELATIONNUM", colCIRel);
                           mappingHeader.put("TARGETCI", mappingHeaderDatum.get(colCIRel));
                           data = mappingHeader.values();
                           // Values are joined with commas. A value that contains a comma or
                           // the text qualifier is wrapped in the text qualifier.
                           rowData = toRow(data, textQualifier);
                           //To write each CI Record
                           formattedWriter.write(rowData + "\r\n");
                           // Records that this CI already produced a row, so the plain row at the
                           // end is skipped.
                           firstRowPerRecord = false;
                           //clear the ciRel values from the record map 
                           for (String key : CILoadUtility.TARGET_COLUMNS) {
                               mappingHeader.put(key, "");
                           }
                       }
                   }
               } 
               //For Specification Data
               String colCISpec = "";
               String dataTypeCISpec = "";
               if (CILoadUtility.sourceColumnsCiSpec != null) {
                   for (Map.Entry<String, String> colCISpecMap : CILoadUtility.sourceColumnsCiSpec.entrySet()) {
                       colCISpec = colCISpecMap.getKey();
                       dataTypeCISpec = colCISpecMap.getValue();
                       if (mappingHeaderDatum.get(colCISpec) != null && !mappingHeaderDatum.get(colCISpec).equals("")) {
                           mappingHeader.put("ASSETATTRID", colCISpec);
                           
                           // The type is compared with the external value of NUMERIC in the
                           // DATATYPE domain. A numeric specification goes to NUMVALUE, and any
                           // other type, including a null type, goes to ALNVALUE.
                           String numericTranslated = MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue("DATATYPE","NUMERIC",null);
                           if (dataTypeCISpec !=null && dataTypeCISpec.equalsIgnoreCase(numericTranslated)) {
                               mappingHeader.put("NUMVALUE", mappingHeaderDatum.get(colCISpec));
                               
                           } else {
                               mappingHeader.put("ALNVALUE", mappingHeaderDatum.get(colCISpec));
                           }
                           data = mappingHeader.values();
                           rowData = toRow(data, textQualifier);
                           formattedWriter.write(rowData + "\r\n");
                           // A CI with one filled relationship column and two filled specification
                           // columns therefore writes three rows and no plain row.
                           firstRowPerRecord = false;
                           for (String key : CILoadUtility.TARGET_COLUMNS){
                               mappingHeader.put(key, "");
                           }
                       } 
                   }
               } 

               // A CI with no filled relationship or specification cell still yields exactly one
               // row, with empty target columns.
               if (firstRowPerRecord){
                   data = mappingHeader.values();
                   rowData = toRow(data, textQualifier);
                   //To write each CI Record
                   formattedWriter.write(rowData + "\r\n");
               }
               lstOneRecord = parser.nextRecord();
               firstRecord = false;
            }//end while
            
            // The writer must be flushed before the buffer is copied, or characters still held by
            // its encoder would be missing.
            formattedWriter.flush();
            is = new ByteArrayInputStream(buffer.toByteArray());
            // The rebuilt rows are comma-separated, so "," replaces the caller's delimiter. The
            // text qualifier matches the one toRow used.
            flImp = super.importData(is, fileType, ",", ispreview, npMbo, isFileExtract, fileName, textQualifier);
        } catch (Exception ee) {
            // Every exception from the try ends up here, including the record-limit and validation
            // errors and errors from the base import on either path.
            logger.error(ee.getMessage(), ee);
            ee.printStackTrace();
            if (logger.isInfoEnabled()) {
                logger.info(ee.getMessage(), ee);
            }
                               
            // Only these two error keys pass through unchanged. Any other MXException, such as
            // dataLoadRecordLimitExceeded, is wrapped as import_flat_parsing_error with the
            // original as its cause.
            if (ee instanceof MXException) {
                if (((MXException) ee).getErrorKey()
                        .equalsIgnoreCase("import_mx_processing_error")) {
                    throw (MXException) ee;
                }else if (((MXException) ee).getErrorKey()
                        .equalsIgnoreCase("incorrectciclass")) {
                	throw (MXException) ee;
                } else {
                    // The reported line is the parser's current line plus one. It is 0 when the
                    // failure came before the SIMPLECI parser was built, for example on the plain
                    // path or during the record-limit check.
                    String[] params = {String.valueOf(parser == null ? 0 : (parser.getCurrentLine() + 1))};
                    if (logger.isInfoEnabled()) {
                        logger.info("Error processing inbound flat file line " + params[0] + ee.getMessage(), ee);
                    }
                    throw new MXApplicationException("iface", "import_flat_parsing_error", params, ee);
                }
            }
            // Exceptions that are not MXException become import_flat_processing_error.
            throw new MXApplicationException("iface", "import_flat_processing_error", ee);
        } finally {
            // Closes the caller's stream as well as the rebuilt resources, and ignores any
            // IOException from closing.
            try {
                if (reader != null) {
                    reader.close();
                }
                if (in != null) {
                    in.close();
                }
                if (formattedWriter != null) {
                    formattedWriter.close();
                }
                if (buffer != null) {
                    buffer.close();
                }
            } catch (IOException e) {
            }
        }
        return flImp;
    }
    
    /**
     * Copies the rest of the reader into a new buffer without blank lines, then points is and
     * reader at that copy and returns the number of lines after the first, minus one for the
     * column line. For example, an interface line, a column line, two blank lines and three data
     * lines give 3. A reader with only its first line left gives -1.
     */
    public int ignoreExtraCommasBlankLines() throws IOException,MXException {
        //Read from file line by line and calculate record count
            buffer = new ByteArrayOutputStream();
            formattedWriter = new OutputStreamWriter(buffer, "UTF-8");
            //To ignore trailing commas on the header line
    
            String lastCommasRegex = "[,]+$";
            String mainHeader = reader.readLine();
            while (mainHeader != null && mainHeader.trim().length() == 0) {
                mainHeader = reader.readLine(); 
            }//end while  

            if (mainHeader != null) {
                // Only commas are trimmed, whatever delimiter the caller uses. For example,
                // SYS,IFACE,,, becomes SYS,IFACE. Later lines keep their trailing commas.
                mainHeader = mainHeader.replaceAll(lastCommasRegex, "");
            }

            // Every kept line is rewritten with a CRLF ending, whatever ending the input used.
            formattedWriter.write(mainHeader + "\r\n"); 

            String lineFile = reader.readLine();

            while (lineFile != null && lineFile.trim().length() == 0) {
                lineFile = reader.readLine(); 
            }//end while 

            int recordCount = 0;

            while (lineFile != null) {
                recordCount++;
                formattedWriter.write(lineFile + "\r\n"); 
                lineFile = reader.readLine();

                while (lineFile != null && lineFile.trim().length() == 0) {
                    lineFile = reader.readLine(); 
                }//end while  
            }//end while
            
            recordCount--; //RecordCount doesn't include the column header line, only data lines.
            
            formattedWriter.flush();
            is = new ByteArrayInputStream(buffer.toByteArray());
            // From here on, validateExtSysEntServ and FlatFileParser see only this rebuilt copy.
            reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
        logger.debug("SimpleFormatDataImport Record count for Data Import is "+recordCount);
        return recordCount;
    }
    
    
    /*
     * Rejects the import when the number of data records exceeds the configured limit.
     */
    public void checkAllowedRecordLimit(int recordCount) throws MXApplicationException {
        MXLogger logger1 = MXLoggerFactory.getLogger("maximo.application.SDACONFIG");
        logger1.debug("SimpleFormatDataImport.checkAllowedRecordLimit");
        // A count equal to the limit passes. With the default, 3000 records pass and 3001 fail.
        if (recordCount > maxRecordLimit) {
            logger1.debug("DataLoad record number" + recordCount + " exceeds dataload import limit of " + maxRecordLimit);
            String [] params = {Integer.toString(maxRecordLimit)};
            throw new MXApplicationException("tfmsda", "dataLoadRecordLimitExceeded",params);
        } else {
            logger1.debug("DataLoad record number " + recordCount + " below data import limit of " + maxRecordLimit);
        }
    }

    /**
     * Quoting doubles any qualifier inside the cell. With qualifier ", the cell 10,5 becomes
     * "10,5" and a"b becomes "a""b". A null value is written as the text null.
     */
    private static String toRow(Collection<String> values, String textQualifier) {
        StringBuilder row = new StringBuilder();
        boolean first = true;
        for (String value : values) {
            String cell = String.valueOf(value);
            if (cell.contains(",") || cell.contains(textQualifier)) {
                cell = textQualifier + cell.replace(textQualifier, textQualifier + textQualifier) + textQualifier;
            }
            if (!first) {
                row.append(',');
            }
            row.append(cell);
            first = false;
        }
        return row.toString();
    }
    
    /**
     * Checks the external system and enterprise service selected in the UI
     * against the ones in the file for consistency.
     * 
     * @throws MXException
     * @throws RemoteException
     * @throws IOException
     * @param delimiter
     * @param textQualifier
     */
    
    private void validateExtSysEntServ (String delimiter, String textQualifier) throws MXException, RemoteException, IOException {
        try {
            logger.debug("Making sure the external system and the enterprise service in the file are consistent with the ones associated with the selected row.");
            // The selected values come from this record's own extsysname and ifacename fields.
            String extsysFromUI = this.getString("extsysname");
            String entServFromUI = this.getString("ifacename");
            
            logger.debug("External System From UI: " + extsysFromUI);        
            logger.debug("Enterprise Service From UI: " + entServFromUI);
            
            String extsysFromFile = "";
            String entServFromFile = "";
            
            try {
                // Marking lets the header be parsed without consuming it. The reset succeeds only
                // if the parser reads fewer than 10000 characters.
                reader.mark(10000);
                FlatFileParser parser = new FlatFileParser(reader, delimiter, textQualifier.charAt(0), 0);
                extsysFromFile = parser.getExtSysName();
                entServFromFile = parser.getInterface();
                logger.debug("External System From File: " + extsysFromFile);
                logger.debug("Enterprise Service From File: " + entServFromFile);
            } finally {
                reader.reset();
            }
            
            // Fails when the file names no external system, or when the UI value is non-empty and
            // differs ignoring case. An empty UI value accepts any non-empty file value, and file
            // EXTSYS1 against UI extsys1 passes.
            if (extsysFromFile == null || extsysFromFile.length() == 0 || extsysFromUI != null
                    && extsysFromUI.length() != 0 && !extsysFromFile.equalsIgnoreCase(extsysFromUI)) {
                throw new MXApplicationException("tfmsda", "errorDataloadExtSys",
                        new String[]{extsysFromFile, extsysFromUI});
            }
            // The enterprise service follows the same rule as the external system above.
            if (entServFromFile == null || entServFromFile.length() == 0 || entServFromUI != null
                    && entServFromUI.length() != 0 && !entServFromFile.equalsIgnoreCase(entServFromUI)) {
                throw new MXApplicationException("tfmsda", "errorDataloadEntServ",
                        new String[]{entServFromFile, entServFromUI});
            }
        } catch (MXException mxe) {
            throw mxe;
        }
    }
}
