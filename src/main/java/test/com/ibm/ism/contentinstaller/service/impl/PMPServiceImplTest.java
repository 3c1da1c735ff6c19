/*
 * Exercises PMPServiceImpl against a live database and files under the tools/test directory:
 * opening a connection, importing one XML file, exporting rows chosen by a where clause, exporting
 * an object structure, and importing a whole package. The package tests parse the package XML with
 * PackageManager and DefaultPackageResolver into a RootTag, validate it with
 * PackageImportValidatorVisitor, mark the root selected and pass it to importFiles, with messages
 * shown through a ConsoleMonitor via JUnitHelper. Several tests only print a failed service call
 * and then let a later file or database check decide the outcome, so they need the database and
 * files to be in place.
 */
package test.com.ibm.ism.contentinstaller.service.impl;

import com.ibm.ism.contentinstaller.packages.AbstractReplacementValue;
import com.ibm.ism.contentinstaller.packages.ReplacementsInfo;
import com.ibm.ism.contentinstaller.packages.RootTag;
import com.ibm.ism.contentinstaller.packages.internal.PackageManager;
import com.ibm.ism.contentinstaller.packages.visitors.PackageImportValidatorVisitor;
import com.ibm.ism.contentinstaller.service.ExportOptions;
import com.ibm.ism.contentinstaller.service.ImportOptions;
import com.ibm.ism.contentinstaller.service.impl.PMPServiceImpl;
import com.ibm.ism.contentinstaller.tools.DBUtils;
import com.ibm.ism.contentinstaller.tools.monitors.ConsoleMonitor;
import com.ibm.ism.contentinstaller.tools.monitors.IProgressMonitor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URI;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

import org.junit.Assert;
import org.junit.Test;

import test.com.ibm.ism.contentinstaller.JUnitHelper;
import test.packages.DefaultPackageResolver;
import test.packages.DumpBaseTagInfoVisitor;

public class PMPServiceImplTest {

	/**
	 * Checks that the connection reaches a database whose current date matches the JVM's local
	 * date.
	 */
	@Test
	public void testGetMaximoConnection() {
		System.out.println("-----------------------------------------------------------------------------------");
		System.out.println("START JUnit Test: test.com.ibm.ism.contentinstaller.service.impl.PMPServiceImplTest");
		PMPServiceImpl pmp = new PMPServiceImpl();
		Connection con = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Date dbDate = null;
		
		// get connection and select current date
		try {
			// The query uses SYSIBM.SYSDUMMY1, a one-row system table, so the connected database
			// must accept that SQL dialect.
			con = pmp.getMaximoConnection(null);
			pstmt = con.prepareStatement("SELECT current date CURRDATE FROM SYSIBM.SYSDUMMY1");
			rs = pstmt.executeQuery();
			
			// Keeps the value from the last row read; the dummy table yields a single row.
			while (rs.next()) {
				// Relies on the driver returning java.sql.Date for the current date column, whose
				// toString gives the yyyy-mm-dd form compared below.
				dbDate = (Date) rs.getObject("CURRDATE");
			}
		} catch (Exception e) {
			// Errors are printed and not rethrown, so dbDate keeps whatever value it had when the
			// failure happened.
			e.printStackTrace();
		} finally {
			// clean up
			if (rs != null) {
				// Cleanup runs result set first, then statement, then hands the connection back
				// through DBUtils. Close failures are ignored so the connection is still released.
				try {
					rs.close();
				} catch (SQLException ignore) {}
			}
			if (pstmt != null) {
			    try {
			    	pstmt.close();
			    } catch (SQLException ignore) {}
			}
			DBUtils.releaseDatabaseConnection(con);
		}
		
		Calendar currentDate = Calendar.getInstance(); //Get the current date

	    // Formats the JVM's local date in the same pattern as java.sql.Date.toString, so the test
	    // passes only when the database and the JVM fall on the same calendar day.
	    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
	    String javaDate = formatter.format(currentDate.getTime());

	    System.out.println("JUnit Assert Test: Database current date is [" + dbDate.toString() +"] and Java current date [" + javaDate + "]");
	    Assert.assertEquals("JUnit Assert Test: Database current date is [" + dbDate.toString() +
	    		"] and Java current date [" + javaDate + "]", dbDate.toString(), javaDate);
	    System.out.println("END JUnit Test: test.com.ibm.ism.contentinstaller.service.impl.PMPServiceImplTest");
	    System.out.println("---------------------------------------------------------------------------------");
	}
	
	/**
	 * Imports SampleOutput0.xml and checks that the DESCRIPTION stored for TESTACTION0 equals the
	 * one read from the file.
	 */
	@Test
	public void testImportFromFile() {
		System.out.println("-----------------------------------------------------------------------------------");
		System.out.println("START JUnit Test: test.com.ibm.ism.contentinstaller.service.impl.PMPServiceImplTest");
		PMPServiceImpl pmp = new PMPServiceImpl();
	    File importXml = new File("tools/test/com/ibm/ism/contentinstaller/tools/content/SampleOutput0.xml");
	    ImportOptions options = new ImportOptions();
	    options.setVerbose(true);
	    try {
	    	// import TESTACTION0
			pmp.importFromFile(importXml, options, null, System.out);
		} catch (Exception e) {
			e.printStackTrace();
			// Wrapping the exception makes an import failure fail the test instead of going on to
			// the database comparison.
			throw new RuntimeException(e);
		}
	    JUnitHelper handler = new JUnitHelper();
	    // get DESCRIPTION from SampleOutput0
	    String valueInFile = handler.getValueFromXml("tools/test/com/ibm/ism/contentinstaller/tools/content/SampleOutput0.xml", "DESCRIPTION");
	    // get DESCRIPTION from imported TESTACTION0
	    String valueInDb = (String) JUnitHelper.getResultFromDatabase("select DESCRIPTION from ACTION where ACTION = 'TESTACTION0'", "DESCRIPTION");
	    
	    // compare imported TESTACTION0 with SampleOutput0
	    System.out.println("JUnit Assert Test: ACTION from SampleOutput0.xml is [" + valueInFile +
	    		"] and ACTION imported was [" + valueInDb + "]");
	    Assert.assertEquals("JUnit Assert Test: ACTION from SampleOutput0.xml is [" + valueInFile +
		    		"] and ACTION imported was [" + valueInDb + "]", valueInDb, valueInFile);
	    System.out.println("END JUnit Test: test.com.ibm.ism.contentinstaller.service.impl.PMPServiceImplTest");
	    System.out.println("---------------------------------------------------------------------------------");
	}
	
	/**
	 * Exports the row chosen by whereClause, using the SampleStructure.xml layout, then reads the
	 * ACTION value back from the written file.
	 */
	@Test
	public void testExportToFile() {
		System.out.println("-----------------------------------------------------------------------------------");
		System.out.println("START JUnit Test: test.com.ibm.ism.contentinstaller.service.impl.PMPServiceImplTest");
		PMPServiceImpl pmp = new PMPServiceImpl();
		String exportXmlStructure = "tools/test/com/ibm/ism/contentinstaller/tools/SampleStructure.xml";
	    // The value contains a space, so it is quoted to reach SQL as one string literal.
	    String whereClause = "ACTION='ACTIVITY APPLYSLA'";
	    String outputFile = "tools/test/com/ibm/ism/contentinstaller/service/impl/SamplePMPOutput.xml";
	    ExportOptions options = new ExportOptions();
		try {
			// export 'ACTIVITY APPLYSLA' id into SamplePMPOutput.xml
			pmp.exportToFile(exportXmlStructure, whereClause, outputFile, options, new ConsoleMonitor(), null);			
		} catch (Exception e) {
			// Export errors are only printed; the outcome rests on what SamplePMPOutput.xml holds
			// when it is read below.
			e.printStackTrace();
		}
	    JUnitHelper handler = new JUnitHelper();
	    
	    // compare 'ACTION' attribute from Sample PMP Output
	    String attribute = handler.getValueFromXml("tools/test/com/ibm/ism/contentinstaller/service/impl/SamplePMPOutput.xml", "ACTION");
	    System.out.println("JUnit Assert Test: ACTION [" + attribute +"] in SamplePMPOutput.xml exists");
	    Assert.assertEquals("JUnit Assert Test: ACTION [" + attribute +"] in SamplePMPOutput.xml exists", 
	    		attribute, "ACTIVITY APPLYSLA");
	    System.out.println("END JUnit Test: test.com.ibm.ism.contentinstaller.service.impl.PMPServiceImplTest");
	    System.out.println("---------------------------------------------------------------------------------");
	}

	@Test
	public void testExportFiles() {
		Assert.fail("Not yet implemented");
	}
	
	/**
	 * Runs the package path with no replacement handling: parse, validate, select, import. Monitor
	 * messages are output after validation and again after import.
	 */
	@Test
   public void testImportFilesNoReplacements()
   {

      System.out.println("-----------------------------------------------------------------------------------");
      System.out.println("START JUnit Test: test.com.ibm.ism.contentinstaller.service.impl.PMPServiceImplTest");
      
      IProgressMonitor monitor = new ConsoleMonitor();
      String importPkgFile = "tools/test/com/ibm/ism/contentinstaller/service/impl/ImportPackage.xml";

      File f = new File(importPkgFile);
      URI u = f.toURI();
      DefaultPackageResolver resolver = new DefaultPackageResolver(monitor);
      PackageManager mgr = new PackageManager();
      
      RootTag rootTag = null;
      
      try
      {

         // parse the import package quite verbosely
         rootTag = mgr.parsePackageImport(u, resolver);
         // Validation runs before setIsSelected here, while testImportFilesWithReplacements
         // validates a second time after selecting.
         rootTag.accept(new PackageImportValidatorVisitor(true));
         rootTag.setIsSelected();
         
         JUnitHelper.outputMessages(monitor, rootTag);
         
         PMPServiceImpl pmp = new PMPServiceImpl();

         pmp.importFiles(rootTag, System.out, null, monitor);
         
         JUnitHelper.outputMessages(monitor, rootTag);

      }
      catch (Exception e)
      {
         e.printStackTrace();
         throw new RuntimeException(e);
      }
      
      // TODO: Write assert tests to confirm imported package

      System.out.println("END JUnit Test: test.com.ibm.ism.contentinstaller.service.impl.PMPServiceImplTest");
      System.out.println("---------------------------------------------------------------------------------");
   }
   
   /**
    * Uses the same package as the previous test, but also reports the replacement ids and columns
    * the package declares. The import runs only when validation after selection finds no error.
    */
   @Test
   public void testImportFilesWithReplacements()
   {
      InputStream is = null;
      String importPkgFile = "tools/test/com/ibm/ism/contentinstaller/service/impl/ImportPackage.xml";
      IProgressMonitor monitor = new ConsoleMonitor();

      try
      {
         // The monitor's task text serves as this test's log throughout.
         monitor.setTask("Import Package XML: " + importPkgFile);

         DefaultPackageResolver resolver = new DefaultPackageResolver(monitor);
         
         PackageManager mgr = new PackageManager();
         
         File f = new File(importPkgFile);
         // Prints the URI and whether the file exists, because the relative path resolves against
         // the working directory.
         System.out.println("f.toURI()" + f.toURI() + " - " + f.exists());
         
         RootTag rootTag = mgr.parsePackageImport(f.toURI(), resolver);

         JUnitHelper.outputMessages(monitor, rootTag);

         // dump out replacements information; this is just for information
         // so we understand what the user will need to specify in the filter
         ReplacementsInfo info = rootTag.getReplacementsInfo();
         Map<String, AbstractReplacementValue> replacements = info.getReplacementValues();
         
         for (Map.Entry<String, AbstractReplacementValue> id : replacements.entrySet())
         {
            AbstractReplacementValue rValue = id.getValue();
            monitor.setTask("Replacement id: " + rValue.getId() + ", column: " + rValue.getColumnName());
         }
         
         // DUMP children information
         monitor.setTask("Children count: " + rootTag.getChildren().size());
         rootTag.accept(new DumpBaseTagInfoVisitor(monitor), true);

         // The first validation reflects the tree as parsed; the one after setIsSelected reflects
         // the selection. Messages are output after each so the two can be compared.
         rootTag.accept(new PackageImportValidatorVisitor(true));
         JUnitHelper.outputMessages(monitor, rootTag);

         monitor.setTask("*** Setting SELECTED to RootTag to import everything");
         
         rootTag.setIsSelected();
         rootTag.accept(new PackageImportValidatorVisitor(true));
         JUnitHelper.outputMessages(monitor, rootTag);

         // if we have no errors, then attempt to import
         if (!rootTag.getHasError())
         {
            // getHasError reflects the second validation; when it reports an error, the test ends
            // here without importing.
            try
            {
               PMPServiceImpl pmp = new PMPServiceImpl();
               PrintStream pStream = System.out;
               
               pmp.importFiles(rootTag, pStream, null, monitor);
               
            }
            catch (Exception e)
            {
               // The failure and its cause are reported to the monitor, then rethrown and wrapped
               // again by the outer catch.
               monitor.setError("Failed to import pkg", e);
               monitor.setError("Root cause of exception: " + e.getCause());
               throw new RuntimeException(e);
            }
         }

      }
      catch (Exception e)
      {
         e.printStackTrace();
         throw new RuntimeException(e);
      }
      finally
      {
         if (is != null)
         {
            try
            {
               is.close();
            }
            catch (IOException e)
            {
               monitor.setError("Failed closing import pkg xml stream", e);
            }
         }
      }
   }
   
	/**
	 * Writes the ACTION object structure two levels deep with key columns added, and passes when
	 * the file exists and is longer than 58 bytes.
	 */
	@Test
	public void testExportObjectStructure() {
		System.out.println("-----------------------------------------------------------------------------------");
		System.out.println("START JUnit Test: test.com.ibm.ism.contentinstaller.service.impl.PMPServiceImplTest");
		PMPServiceImpl pmp = new PMPServiceImpl();
		
		String objectName = "ACTION";
		int maxDepth = 2;
		File outputFile = new File("tools/test/com/ibm/ism/contentinstaller/service/impl/SamplePMPStructure.xml");
		boolean addKeyColumns = true;
		try {
			// Service errors are only printed, so the file check below decides the result.
			pmp.exportObjectStructure(null, objectName, maxDepth, outputFile, addKeyColumns);
		} catch (Exception e) {
			e.printStackTrace();
		}
		File file = new File("tools/test/com/ibm/ism/contentinstaller/service/impl/SamplePMPStructure.xml");
		// Same condition as the assertion below, evaluated first so the outcome is printed before
		// asserting.
		if (file != null && file.exists() && file.length() > 58) {
			System.out.println("JUnit Assert Test: file [" + file.getName() + "] created successfully");
		} else {
			System.out.println("JUnit Assert Test: file [" + file.getName() + "] NOT created successfully");
		}
		Assert.assertTrue("JUnit Assert Test: file [" + file.getName() + "] NOT created successfully", 
				file != null && file.exists() && file.length() > 58);
		System.out.println("END JUnit Test: test.com.ibm.ism.contentinstaller.service.impl.PMPServiceImplTest");
		System.out.println("---------------------------------------------------------------------------------");
	}
}
