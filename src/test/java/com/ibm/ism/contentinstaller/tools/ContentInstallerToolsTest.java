/*
 * Runs the content installer's export, split, transform, import and package tools against one
 * in-memory H2 database in DB2 mode, which setUp seeds with dictionary rows and two parent/child
 * table pairs: CIJOB/CITASK keyed by columns, and CIPL165/CIST165 keyed by sequence ids. Every
 * test shares the static connection, the temp directory and the mxe.db.url property, so rows one
 * test writes stay visible to the rest. Most tests keep apart by using their own key prefixes (J9,
 * P, Z, S, R, N, F) or by deleting or dropping what they create. Tools are called through main or
 * their file methods, and results are read back with plain SQL through query.
 */
package com.ibm.ism.contentinstaller.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import com.ibm.ism.contentinstaller.packages.DefaultPackageResolver;
import com.ibm.ism.contentinstaller.packages.RootTag;
import com.ibm.ism.contentinstaller.service.MaximoResolver;
import com.ibm.ism.contentinstaller.service.impl.PMPServiceImpl;
import com.ibm.ism.contentinstaller.tools.monitors.ConsoleMonitor;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The content installer's programs on a database of their own (the system property mxe.db.url): an
 * object structure from the data dictionary, the export of its rows, and their import.
 */
public class ContentInstallerToolsTest {

	/**
	 * DB_CLOSE_DELAY=-1 keeps the named in-memory database alive while connections come and go, so
	 * any later connection on this URL, such as one made from mxe.db.url, sees the tables setUp
	 * creates. H2 runs the INIT script each time a connection opens.
	 */
	static final String URL = "jdbc:h2:mem:contentinstallertools;DB_CLOSE_DELAY=-1;MODE=DB2;"
			+ "INIT=RUNSCRIPT FROM 'classpath:com/ibm/ism/contentinstaller/tools/dictionary.sql'";
	/**
	 * Opened in setUp and closed in tearDown; sql and query run on it, and the XmlLoader test
	 * passes it in directly.
	 */
	static Connection db;
	/**
	 * Every file a test writes goes here, and tests reuse names inside it such as "server" and
	 * plan.xml.
	 */
	static File dir;

	@BeforeClass
	public static void setUp() throws Exception {
		// Set before any tool runs, so tools that read the database URL from this property reach
		// the same database as db.
		System.setProperty("mxe.db.url", URL);
		db = DriverManager.getConnection(URL);
		dir = Files.createTempDirectory("contentinstaller").toFile();
		// Relationship TASKS links CIJOB to CITASK by jobnum=:jobnum. PRIMARYKEYCOLSEQ 1 and 2
		// give CITASK the ordered key JOBNUM, TASKID, and DESCRIPTION gets no key position. The
		// last value of each MAXSEQUENCE row equals the highest id inserted below (plans 1..2,
		// steps 1..3), and the loader test expects new ids to continue from those.
		sql("create table CIJOB (JOBNUM varchar(10), DESCRIPTION varchar(50))",
			"create table CITASK (JOBNUM varchar(10), TASKID int, DESCRIPTION varchar(50))",
			"insert into MAXOBJECTCFG (OBJECTNAME, ENTITYNAME) values ('CIJOB', 'CIJOB'), ('CITASK', 'CITASK')",
			"insert into MAXRELATIONSHIP values ('CIJOB', 'CITASK', 'TASKS', 'jobnum=:jobnum')",
			"insert into MAXATTRIBUTE (OBJECTNAME, ATTRIBUTENAME, COLUMNNAME, PRIMARYKEYCOLSEQ) values ('CIJOB', 'JOBNUM', 'JOBNUM', 1),"
				+ " ('CITASK', 'JOBNUM', 'JOBNUM', 1), ('CITASK', 'TASKID', 'TASKID', 2), ('CITASK', 'DESCRIPTION', 'DESCRIPTION', null)",
			"insert into CIJOB values ('J1', 'Patch'), ('J2', 'Reboot')",
			"insert into CITASK values ('J1', 10, 'Stop'), ('J1', 20, 'Start'), ('J2', 10, 'Halt')",
			"create table CIPL165 (CIPL165ID bigint, PLNUM varchar(10))", "create table CIST165 (CIST165ID bigint, CIPL165ID bigint, STEP varchar(10))",
			"insert into MAXOBJECTCFG (OBJECTNAME, ENTITYNAME) values ('CIPL165', 'CIPL165'), ('CIST165', 'CIST165')",
			"insert into MAXRELATIONSHIP values ('CIPL165', 'CIST165', 'STEPS', 'cipl165id=:cipl165id')",
			"insert into MAXSEQUENCE values ('CIPL165', 'CIPL165ID', 'CIPL165SEQ', 2), ('CIST165', 'CIST165ID', 'CIST165SEQ', 3)",
			"insert into CIPL165 values (1, 'P1'), (2, 'P2')", "insert into CIST165 values (1, 1, 'a1'), (2, 1, 'b1'), (3, 2, 'a2')");
	}

	@AfterClass
	public static void tearDown() throws Exception {
		// Cleared so the URL does not reach test classes that run later in the same JVM.
		System.clearProperty("mxe.db.url");
		db.close();
	}

	/**
	 * Runs the statements in order on one Statement; the first that fails throws, and the
	 * statements after it do not run.
	 */
	static void sql(String... statements) throws Exception {
		Statement st = db.createStatement();
		for (String s : statements) {
			st.execute(s);
		}
		st.close();
	}

	/**
	 * Joins the first column of each row with ';' in result order. For example, rows Stop and
	 * Start give "Stop;Start". A null column appends the text "null", and no rows give an empty
	 * result.
	 */
	static String query(String sql) throws Exception {
		ResultSet rs = db.createStatement().executeQuery(sql);
		StringBuilder rows = new StringBuilder();
		while (rs.next()) {
			rows.append(rows.length() == 0 ? "" : ";").append(rs.getString(1));
		}
		return rows.toString();
	}

	/**
	 * Writes the text as UTF-8 into dir, replacing any file of that name, and returns the file so
	 * callers can chain getPath().
	 */
	static File file(String name, String text) throws Exception {
		File f = new File(dir, name);
		Files.write(f.toPath(), text.getBytes("UTF-8"));
		return f;
	}

	@Test
	public void objectStructureFollowsTheRelationshipsWithTheirKeyColumns() throws Exception {
		File out = new File(dir, "structure.xml");
		// maxdepth=2 lets the structure reach the child CITASK through TASKS. The assertion
		// expects the child's keyColumn to list the dictionary key in PRIMARYKEYCOLSEQ order, and
		// the relationship's where clause to be copied through.
		ExportObjectStructure.main(new String[] { "-objectname=CIJOB", "-output=" + out, "-maxdepth=2", "-followAllRelationships" });
		String xml = new String(Files.readAllBytes(out.toPath()), "UTF-8");
		assertTrue(xml, xml.contains("name=\"CITASK\"") && xml.contains("keyColumn=\"JOBNUM,TASKID\"") && xml.contains("whereClause=\"jobnum=:jobnum\""));
	}

	@Test
	public void exportWritesTheSelectedRowsWithTheirChildRows() throws Exception {
		File structure = file("job.xml", "<objectStructure><object name=\"CIJOB\" tableName=\"CIJOB\">"
				+ "<object name=\"CITASK\" tableName=\"CITASK\" whereClause=\"jobnum=:jobnum\" "
				+ "runBeforeExport=\"com.ibm.ism.contentinstaller.tools.exportextensions.TestExportExtension\"/></object></objectStructure>");
		File out = new File(dir, "export.xml");
		// The where clause selects job J1 only, so its tasks Stop and Start are expected. J2
		// (Reboot) and its task Halt must be absent, and TASKID's type appears as
		// java.lang.Integer.
		new ExportObject().exportToFile(structure.getPath(), "jobnum='J1'", out.getPath());
		String xml = new String(Files.readAllBytes(out.toPath()), "UTF-8");
		assertTrue(xml, xml.contains("Stop") && xml.contains("Start") && xml.contains("java.lang.Integer"));
		assertTrue(xml, !xml.contains("Halt") && !xml.contains("Reboot"));
		// J1 has two tasks, so TestExportExtension is expected to mark them BEFORE__0 and
		// BEFORE__1, one mark per row it saw.
		assertTrue("the export extension ran on each task", xml.contains("BEFORE__0") && xml.contains("BEFORE__1"));
	}

	/** an export extension that leaves out the task to stop, seen by its description */
	public static class LeaveOutStop implements com.ibm.ism.pmzhb.tools.ExportExtension {
		/**
		 * Returning false makes the exporter drop that row, as the next test checks.
		 * getTextContent joins the text of every column, so Stop in any column drops the row.
		 */
		public boolean processObject(Connection con, java.io.PrintStream log, org.w3c.dom.Element e, int mode) {
			return !e.getTextContent().contains("Stop");
		}
	}

	@Test
	public void aRowThatAnExtensionRefusesBeforeItsExportIsLeftOut() throws Exception {
		// The structure has CITASK as its root, so the where clause picks J1's two tasks and
		// LeaveOutStop runs on each before it is written.
		File structure = file("refused.xml", "<objectStructure><object name=\"CITASK\" tableName=\"CITASK\" "
				+ "runBeforeExport=\"" + LeaveOutStop.class.getName() + "\"/></objectStructure>");
		File out = new File(dir, "refused-export.xml");
		new ExportObject().exportToFile(structure.getPath(), "jobnum='J1'", out.getPath());
		String xml = new String(Files.readAllBytes(out.toPath()), "UTF-8");
		assertTrue(xml, xml.contains("Start") && !xml.contains("Stop"));
	}

	/** typed into the tools: a structure's id sequences, exported with the rows of two plans, give the rows imported where a plan of
	 *  id 1 is new ids, each step under its own new plan, through the hybrid loader (MAXSEQUENCE) and the SAX import (it stopped,
	 *  "child" is null; the loader put the source ids in) */
	@Test
	public void anExportedStructuresSequencesGiveTheImportedRowsNewIds() throws Exception {
		// This test builds its structure from the dictionary (CIPL165 with child CIST165 through
		// STEPS) and exports both plans with their steps. It then re-imports them twice, through
		// two loaders, into tables holding only plan PX with id 1.
		File structure = new File(dir, "plans.xml"), out = new File(dir, "plans-export.xml");
		ExportObjectStructure.main(new String[] { "-objectname=CIPL165", "-output=" + structure, "-maxdepth=2" });
		new ExportObject().exportToFile(structure.getPath(), "plnum in ('P1', 'P2')", out.getPath());
		// No separator comes between step id and step text, so "P1:3:4a1" reads as plan P1, plan
		// id 3, step id 4, step a1.
		String steps = "select p.PLNUM || ':' || p.CIPL165ID || ':' || s.CIST165ID || s.STEP from CIST165 s join CIPL165 p on p.CIPL165ID = s.CIPL165ID order by 1";
		try {
			// PX and its step keep ids 1. This shows that the imported rows do not overwrite the
			// exported ids but receive fresh ones.
			sql("delete from CIST165", "delete from CIPL165", "insert into CIPL165 values (1, 'PX')", "insert into CIST165 values (1, 1, 'x')");
			// Databasetype 2 is expected to draw ids from MAXSEQUENCE. Plans get 3 and 4 and steps
			// get 4, 5 and 6, after the seeded 2 and 3, and each step's CIPL165ID is re-pointed to
			// its plan's new id.
			new com.ibm.ism.pmzhb.tools.loaders.XmlLoader().loadContent(out, db, System.out, 2);
			assertEquals("P1:3:4a1;P1:3:5b1;P2:4:6a2;PX:1:1x", query(steps));
			// This removes the first load's rows and keeps PX. The sequences are not reset, so the
			// second import is expected to go on from 4 and 6, giving plans 5 and 6 and steps 7, 8
			// and 9.
			sql("delete from CIST165 where CIST165ID > 1", "delete from CIPL165 where CIPL165ID > 1");
			ImportSAXObject.databaseType = 2;
			assertEquals(0, new ImportSAXObject().importFromFile(out.getPath(), false));
			assertEquals("P1:5:7a1;P1:5:8b1;P2:6:9a2;PX:1:1x", query(steps));
		} finally {
			// Databasetype is static and shared by every importer, so both fields go back to 0
			// even if an assertion fails, and later tests are not affected.
			ImportObject.databaseType = 0;
			ImportSAXObject.databaseType = 0;
		}
	}

	@Test
	public void importInsertsThenUpdatesByKeyColumnsAndRefusesAFileOutsideTheSchema() throws Exception {
		// useKeyColumnsForUpdates makes a second import with the same JOBNUM and TASKID update the
		// row in place. Only DESCRIPTION, filled in through %s, differs between the two files.
		String data = "<objectExport useKeyColumnsForUpdates=\"true\"><object name=\"CITASK\" tableName=\"CITASK\">"
				+ "<column name=\"JOBNUM\" dataType=\"java.lang.String\"><value>J9</value></column>"
				+ "<column name=\"TASKID\" dataType=\"java.lang.Integer\"><value>5</value></column>"
				+ "<column name=\"DESCRIPTION\" dataType=\"java.lang.String\"><value>%s</value></column></object></objectExport>";
		ImportObject importer = new ImportObject();
		assertEquals(0, importer.importFromFile(file("a.xml", String.format(data, "Drain")).getPath(), false));
		assertEquals(0, importer.importFromFile(file("b.xml", String.format(data, "Drain twice")).getPath(), false));
		// One row is expected; a second insert would make query return "Drain;Drain twice".
		assertEquals("Drain twice", query("select DESCRIPTION from CITASK where JOBNUM='J9'"));
		// The true flag turns on schema validation, and the import returns 1 for a root the schema
		// lacks.
		assertEquals("schema/objectexport.xsd has no root <tasks>", 1, importer.importFromFile(file("c.xml", "<tasks/>").getPath(), true));
	}

	@Test
	public void theServiceValidatesTheFileOnlyWhenNoXmlValidateIsFalse() throws Exception {
		com.ibm.ism.contentinstaller.service.ImportOptions options = new com.ibm.ism.contentinstaller.service.ImportOptions();
		// Setting noXmlValidate to false turns validation on, so this stream overload is expected
		// to refuse the same <tasks/> file with 1.
		options.setNoXmlValidate(false);
		File tasks = file("d.xml", "<tasks/>");
		assertEquals("schema/objectexport.xsd has no root <tasks>", 1,
				new ImportObject().importFromFile(new java.io.FileInputStream(tasks), tasks.getPath(), options, null));
	}

	@Test
	public void aMalformedPackageIsAParseErrorOfThePackage() throws Exception {
		// The server layout is the same one the package tests below rebuild. Its maximo.properties
		// points at this database with an empty user and password, so the MaximoResolver can reach
		// it.
		File server = new File(dir, "server");
		new File(server, "applications/maximo/lib").mkdirs();
		new File(server, "applications/maximo/properties").mkdirs();
		file("server/applications/maximo/properties/maximo.properties", "mxe.db.url=" + URL + "\nmxe.db.user=\nmxe.db.password=\n");
		// The XML ends inside <group, so parsing cannot finish.
		File pkg = file("broken-package.xml", "<package name=\"tasks\"><group");
		MaximoResolver resolver = new MaximoResolver(server.toURI(), null);
		try {
			new PMPServiceImpl().parsePackageImport(pkg.toURI(), new DefaultPackageResolver(resolver, new ConsoleMonitor(), dir, dir));
			fail("a malformed package was parsed");
		} catch (com.ibm.ism.contentinstaller.service.ContentLoaderException e) {
			// The service wraps the parse failure: the thrown ContentLoaderException carries the
			// parser's error as its cause.
			assertEquals("Failed to parse XML file.", e.getCause().getMessage());
		}
	}

	@Test
	public void aPackageImportsItsSelectedFilesIntoTheServersDatabaseAndFlagsAMissingFile() throws Exception {
		File server = new File(dir, "server");
		new File(server, "applications/maximo/lib").mkdirs();
		new File(server, "applications/maximo/properties").mkdirs();
		file("server/applications/maximo/properties/maximo.properties", "mxe.db.url=" + URL + "\nmxe.db.user=\nmxe.db.password=\n");
		String task = "<objectExport><object name=\"CITASK\" tableName=\"CITASK\"><column name=\"JOBNUM\" dataType=\"java.lang.String\">"
				+ "<value>%s</value></column><column name=\"TASKID\" dataType=\"java.lang.Integer\"><value>1</value></column></object></objectExport>";
		// Only p1.xml and p2.xml are written; p3.xml, named by the third group, stays missing.
		file("p1.xml", String.format(task, "P1"));
		file("p2.xml", String.format(task, "P2"));
		File pkg = file("package.xml", "<package name=\"tasks\"><group name=\"first\"><file path=\"p1.xml\"/></group>"
				+ "<group name=\"second\"><file path=\"p2.xml\"/></group><group name=\"third\"><file path=\"p3.xml\"/></group></package>");
		PMPServiceImpl service = new PMPServiceImpl();
		MaximoResolver resolver = new MaximoResolver(server.toURI(), null);
		RootTag root = service.parsePackageImport(pkg.toURI(), new DefaultPackageResolver(resolver, new ConsoleMonitor(), dir, dir));
		// A missing file marks the whole root as having an error, and its first message carries
		// the id Message.Invalid_Filepath.
		assertTrue("p3.xml is missing", root.getHasError());
		assertEquals("Message.Invalid_Filepath", root.getMessages().get(0).getMsgId());
		// Only the first group is selected, so only P1 should be imported. If P2 were imported
		// too, query would return "P1;P2".
		root.getChildren().get(0).setIsSelected();
		service.importFiles(root, System.out, resolver, new ConsoleMonitor());
		assertEquals("P1", query("select JOBNUM from CITASK where JOBNUM like 'P%'"));
	}

	@Test
	public void aZipPackageImportsItsEntriesAndFlagsAnEntryItLacks() throws Exception {
		File server = new File(dir, "server");
		new File(server, "applications/maximo/properties").mkdirs();
		file("server/applications/maximo/properties/maximo.properties", "mxe.db.url=" + URL + "\nmxe.db.user=\nmxe.db.password=\n");
		String task = "<objectExport><object name=\"CITASK\" tableName=\"CITASK\"><column name=\"JOBNUM\" dataType=\"java.lang.String\">"
				+ "<value>%s</value></column><column name=\"TASKID\" dataType=\"java.lang.Integer\"><value>1</value></column></object></objectExport>";
		File zip = new File(dir, "pkg.zip");
		java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(new java.io.FileOutputStream(zip));
		// The array holds pairs of entry name and entry text. ImportPackage.xml under Package/
		// names three data files, and only z1 and z2 are written.
		String[] entries = { "Package/ImportPackage.xml", "<package name=\"zipped\"><group name=\"g\"><file path=\"data/z1.xml\"/>"
				+ "<file path=\"data/z2.xml\"/><file path=\"data/z9.xml\"/></group></package>",
				"data/z1.xml", String.format(task, "Z1"), "data/z2.xml", String.format(task, "Z2") };
		for (int i = 0; i < entries.length; i += 2) {
			out.putNextEntry(new java.util.zip.ZipEntry(entries[i]));
			out.write(entries[i + 1].getBytes("UTF-8"));
		}
		// Closing writes the zip's central directory, which a reader needs before it can list the
		// entries.
		out.close();
		PMPServiceImpl service = new PMPServiceImpl();
		MaximoResolver resolver = new MaximoResolver(server.toURI(), null);
		RootTag root = service.parsePackageImport(zip.toURI(), new DefaultPackageResolver(resolver, new ConsoleMonitor(), dir, dir));
		java.util.List<com.ibm.ism.contentinstaller.packages.BaseTag> files = root.getChildren().get(0).getChildren();
		// Errors are flagged per file tag in group order, so only the third file, z9, carries one.
		assertEquals("z1 and z2 are in the zip, z9 is not", "[false, false, true]",
				java.util.Arrays.toString(new boolean[] { files.get(0).getHasError(), files.get(1).getHasError(), files.get(2).getHasError() }));
		files.get(0).setIsSelected();
		files.get(1).setIsSelected();
		// z1 and z2 are selected and z9 is not, so both Z rows are expected, sorted by the order
		// by.
		service.importFiles(root, System.out, resolver, new ConsoleMonitor());
		assertEquals("Z1;Z2", query("select JOBNUM from CITASK where JOBNUM like 'Z%' order by JOBNUM"));
	}

	@Test
	public void anObjectsExtensionsAndPreImportCheckChangeItBeforeItIsWritten() throws Exception {
		sql("create table SCCONFIG (CONFIGNAME varchar(20))");
		// AddPrefixToColumnValue takes its column and prefix as words after the class name, so
		// CONFIGNAME Main is expected to be stored as TestMain.
		File data = file("config.xml", "<objectExport><object name=\"SCCONFIG\" tableName=\"SCCONFIG\" runBeforeImport="
				+ "\"com.ibm.ism.contentinstaller.tools.importextensions.AddPrefixToColumnValue column=CONFIGNAME prefix=Test\">"
				+ "<column name=\"CONFIGNAME\" dataType=\"java.lang.String\"><value>Main</value></column>"
				+ "<column name=\"CONTENTUID\" dataType=\"java.lang.String\"><value>U1</value></column></object></objectExport>");
		// SCCONFIG has no CONTENTUID column, and the import is expected to skip that column and
		// still return 0.
		assertEquals("the dictionary has no SCCONFIG.CONTENTUID, which is left out", 0, new ImportObject().importFromFile(data.getPath(), false));
		assertEquals("TestMain", query("select CONFIGNAME from SCCONFIG"));
	}

	@Test
	public void theSaxImportDeletesTheRowsItsDeletionSelectsAndInsertsTheObjectsRows() throws Exception {
		// S0 task 1 (Old) matches the deletion and task 2 (Kept) does not, since whereClause adds
		// TASKID = 1 to the JOBNUM match.
		sql("insert into CITASK values ('S0', 1, 'Old'), ('S0', 2, 'Kept')");
		File data = file("sax.xml", "<objectExport><deletion tableName=\"CITASK\" whereClause=\"TASKID = 1\"><column name=\"JOBNUM\">"
				+ "<value>S0</value></column></deletion><object name=\"CITASK\" tableName=\"CITASK\"><column name=\"JOBNUM\" dataType=\"java.lang.String\">"
				+ "<value>S1</value></column><column name=\"TASKID\" dataType=\"java.lang.Integer\"><value>7</value></column></object></objectExport>");
		assertEquals(0, new ImportSAXObject().importFromFile(data.getPath(), false));
		assertEquals("7", query("select TASKID from CITASK where JOBNUM='S1'"));
		assertEquals("Kept", query("select DESCRIPTION from CITASK where JOBNUM='S0'"));
	}

	@Test
	public void theSaxImportOfARootWithAnExtensionStillRunsItsDeletionAndSql() throws Exception {
		sql("insert into CITASK values ('R0', 1, 'Old')");
		// The root has an extension and no arguments. The deletion removes R0, and the executeSQL
		// update can only reach R1 after the object below inserts it, so "R1:Ran" proves both ran.
		File data = file("saxroot.xml", "<objectExport runAfterImport=\"com.ibm.ism.contentinstaller.tools.importextensions.AddPrefixToColumnValue\">"
				+ "<deletion tableName=\"CITASK\"><column name=\"JOBNUM\"><value>R0</value></column></deletion>"
				+ "<executeSQL command=\"update CITASK set DESCRIPTION = 'Ran' where JOBNUM = 'R1'\"/><object name=\"CITASK\" tableName=\"CITASK\">"
				+ "<column name=\"JOBNUM\" dataType=\"java.lang.String\"><value>R1</value></column><column name=\"TASKID\" dataType=\"java.lang.Integer\">"
				+ "<value>3</value></column></object></objectExport>");
		assertEquals(0, new ImportSAXObject().importFromFile(data.getPath(), false));
		assertEquals("R1:Ran", query("select JOBNUM || ':' || DESCRIPTION from CITASK where JOBNUM like 'R%'"));
	}

	@Test
	public void aListWhoseFileFailsToImportReportsFailure() throws Exception {
		// The list file holds one path per line; its only entry is an XML file cut off
		// mid-element.
		File list = file("list.txt", file("broken.xml", "<objectExport><object").getPath() + "\n");
		// Both importers are expected to return 1 when any file in the list fails.
		assertEquals(1, new ImportSAXObject().importFromFileList(list.getPath(), false));
		assertEquals(1, new ImportObject().importFromFileList(list.getPath(), false));
	}

	@Test
	public void aSitesPlanWithoutAnOrganizationGivesItsTasksItsIdAndTheirSpacedPredecessorsRelations() throws Exception {
		// Tasks 10, 20 and 30 of JP1 start with JOBPLANID 0, no ORGID and site S1. Task 30 lists
		// its predecessors as "10, 20", with a space after the comma.
		sql("create sequence JOBPLANCLASSSEQ", "create sequence JPTASKRELATIONSEQ",
			"create table JOBPLAN (JPNUM varchar(10), JOBPLANID bigint, ORGID varchar(8), SITEID varchar(8))",
			"create table JOBTASK (JPNUM varchar(10), JOBPLANID bigint, JPTASK int, PREDECESSORTASKS varchar(20), ORGID varchar(8), SITEID varchar(8))",
			"create table JOBLABOR (JPNUM varchar(10), JOBPLANID bigint, ORGID varchar(8), SITEID varchar(8))",
			"create table JOBPLANSPEC (JPNUM varchar(10), REFOBJECTID bigint, ORGID varchar(8), SITEID varchar(8))",
			"create table JOBPLANCLASS (JOBPLANCLASSID bigint, JOBPLANID bigint, WOCLASS varchar(10), ISDEFAULT int)",
			"create table JPTASKRELATION (JPTASKRELATIONID bigint, JPNUM varchar(10), JOBPLANID bigint, JPTASK int, PREDJPNUM varchar(10),"
				+ " PREDJPTASK int, RELTYPE varchar(8), ORGID varchar(8), SITEID varchar(8))",
			"insert into JOBTASK values ('JP1', 0, 10, null, null, 'S1'), ('JP1', 0, 20, null, null, 'S1'), ('JP1', 0, 30, '10, 20', null, 'S1')");
		File plan = file("plan.xml", "<objectExport><object name=\"JOBPLAN\" tableName=\"JOBPLAN\" runAfterImport="
				+ "\"com.ibm.ism.contentinstaller.tools.importextensions.FixJobPlansForOrg\"><column name=\"JPNUM\" dataType=\"java.lang.String\">"
				+ "<value>JP1</value></column><column name=\"JOBPLANID\" dataType=\"java.lang.Long\"><value>42</value></column>"
				+ "<column name=\"SITEID\" dataType=\"java.lang.String\"><value>S1</value></column></object></objectExport>");
		// FixJobPlansForOrg runs after the plan insert. The assertions expect every JP1 task to
		// take JOBPLANID 42, and expect one JPTASKRELATION row for each predecessor of task 30,
		// ids drawn from JPTASKRELATIONSEQ.
		assertEquals(0, new ImportObject().importFromFile(plan.getPath(), false));
		assertEquals("42;42;42", query("select JOBPLANID from JOBTASK"));
		assertEquals("10;20", query("select PREDJPTASK from JPTASKRELATION order by PREDJPTASK"));
	}

	@Test
	public void aPlanImportedAgainKeepsItsOneClassRowAndItsRelations() throws Exception {
		// The tables and sequences are dropped first because the test called below creates them
		// without if not exists. That would fail if it had already run in this JVM.
		String[] drop = { "drop table if exists JOBPLAN, JOBTASK, JOBLABOR, JOBPLANSPEC, JOBPLANCLASS, JPTASKRELATION",
			"drop sequence if exists JOBPLANCLASSSEQ", "drop sequence if exists JPTASKRELATIONSEQ" };
		sql(drop);
		try {
			aSitesPlanWithoutAnOrganizationGivesItsTasksItsIdAndTheirSpacedPredecessorsRelations();
			// A second import of the same plan.xml must not add a second JOBPLANCLASS row or
			// duplicate the two relations.
			assertEquals(0, new ImportObject().importFromFile(new File(dir, "plan.xml").getPath(), false));
			assertEquals("42", query("select JOBPLANID from JOBPLANCLASS"));
			assertEquals("10;20", query("select PREDJPTASK from JPTASKRELATION order by PREDJPTASK"));
		} finally {
			// The drop runs again here so the called test can still create its tables if it runs
			// after this one.
			sql(drop);
		}
	}

	@Test
	public void aDeletionColumnWithoutValueDeletesTheRowsWhereItIsNull() throws Exception {
		sql("insert into CITASK values ('N0', 1, null), ('N0', 2, 'Kept')");
		// DESCRIPTION has no value, so the deletion is expected to match rows where it is null.
		// The result is that N0 task 1 is deleted and task 2 (Kept) stays.
		File data = file("nullcol.xml", "<objectExport><deletion tableName=\"CITASK\"><column name=\"JOBNUM\"><value>N0</value></column>"
				+ "<column name=\"DESCRIPTION\"/></deletion></objectExport>");
		assertEquals(0, new ImportObject().importFromFile(data.getPath(), false));
		assertEquals("2", query("select TASKID from CITASK where JOBNUM = 'N0'"));
	}

	@Test
	public void aDirectorysFileThatFailsPartwayLeavesNoneOfItsRows() throws Exception {
		File folder = new File(dir, "folder");
		folder.mkdirs();
		String task = "<object name=\"CITASK\" tableName=\"CITASK\"><column name=\"JOBNUM\" dataType=\"java.lang.String\"><value>%s</value></column>"
				+ "<column name=\"TASKID\" dataType=\"java.lang.Integer\"><value>%s</value></column></object>";
		file("folder/a.xml", "<objectExport>" + String.format(task, "F1", 1) + "</objectExport>");
		// TASKID "two" cannot be an Integer, so b.xml fails on its second object after F2's row.
		file("folder/b.xml", "<objectExport>" + String.format(task, "F2", 1) + String.format(task, "F3", "two") + "</objectExport>");
		// The directory import still returns 0, but only F1 remains, so F2 from the failed file
		// was not kept.
		assertEquals(0, new ImportSAXObject().importFromDirectory(folder.getPath()));
		assertEquals("F1", query("select JOBNUM from CITASK where JOBNUM like 'F%'"));
		// Without key columns, the import inserts F1 again as a second row. F2 is still absent, so
		// each failed file leaves none of its rows.
		assertEquals(0, new ImportObject().importFromDirectory(folder.getPath()));
		assertEquals("F1;F1", query("select JOBNUM from CITASK where JOBNUM like 'F%'"));
	}

	@Test
	public void splittingWritesAFileAnObjectNamedByItsKeysAndRefusesAnObjectWithoutKeys() throws Exception {
		File out = new File(dir, "split");
		out.mkdirs();
		String task = "<object name=\"CITASK\" keyColumn=\"%s\"><column name=\"JOBNUM\" dataType=\"java.lang.String\"><value>J1</value></column>"
				+ "<column name=\"TASKID\" dataType=\"java.lang.Integer\"><value>%s</value></column></object>";
		SplitObject splitter = new SplitObject();
		// Each object goes into a file named by its key values joined by '_'. Keys JOBNUM,TASKID
		// with values J1 and 10 give J1_10.xml.
		splitter.splitFile(file("split.xml", "<objectExport>" + String.format(task, "JOBNUM,TASKID", 10) + String.format(task, "JOBNUM,TASKID", 20) + "</objectExport>").getPath(), out.getPath());
		assertTrue(new File(out, "J1_10.xml").exists() && new File(out, "J1_20.xml").exists());
		try {
			// An empty keyColumn is refused with a SAXException that names the object.
			splitter.splitFile(file("nokeys.xml", "<objectExport>" + String.format(task, "", 30) + "</objectExport>").getPath(), out.getPath());
			fail("an object without key columns was split");
		} catch (org.xml.sax.SAXException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("keyColumn on object=CITASK"));
		}
	}

	@Test
	public void splittingRefusesAKeyWhoseDataTypeIsNoColumnType() throws Exception {
		File out = new File(dir, "splittype");
		out.mkdirs();
		try {
			// A dataType that is no column type is refused. The error names the type and the
			// column, and no J2.xml is left behind.
			new SplitObject().splitFile(file("splittype.xml", "<objectExport><object name=\"CITASK\" keyColumn=\"JOBNUM\"><column name=\"JOBNUM\""
					+ " dataType=\"java.lang.StringBuilder\"><value>J2</value></column></object></objectExport>").getPath(), out.getPath());
			fail("a key of a type no column has was split");
		} catch (Exception e) {
			assertTrue(e.getMessage(), e.getMessage().contains("dataType=java.lang.StringBuilder of column=JOBNUM"));
		}
		assertTrue(!new File(out, "J2.xml").exists());
	}

	@Test
	public void theTransformHandsTheStylesheetItsParameters() throws Exception {
		File xsl = file("t.xsl", "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\"><xsl:param name=\"site\"/>"
				+ "<xsl:output method=\"text\"/><xsl:template match=\"/\">site <xsl:value-of select=\"$site\"/></xsl:template></xsl:stylesheet>");
		File out = new File(dir, "t.txt");
		// Each -param:name=value becomes a stylesheet parameter, so $site prints North; the text
		// output method writes no XML declaration.
		XSLTransform.main(new String[] { "-xslt=" + xsl, "-param:site=North", "-output=" + out });
		assertEquals("site North", new String(Files.readAllBytes(out.toPath()), "UTF-8"));
	}

	@Test
	public void anUpdatedColumnOfDataTypeCurrentTimestampTakesTheDatabasesTime() throws Exception {
		sql("create table CISTAMP (STAMPID int, CHANGEDATE timestamp)", "insert into CISTAMP values (1, null)");
		// STAMPID is the key and row 1 already exists, so this import updates CHANGEDATE. The
		// dataType currentTimestamp makes the database supply the time, whatever text the value
		// holds.
		File data = file("stamp.xml", "<objectExport><object name=\"CISTAMP\" tableName=\"CISTAMP\" keyColumn=\"STAMPID\"><column name=\"STAMPID\""
				+ " dataType=\"java.lang.Integer\"><value>1</value></column><column name=\"CHANGEDATE\" dataType=\"currentTimestamp\"><value>now</value></column></object></objectExport>");
		assertEquals(0, new ImportObject().importFromFile(data.getPath(), false));
		assertEquals("1", query("select count(*) from CISTAMP where CHANGEDATE is not null"));
		sql("update CISTAMP set CHANGEDATE = null");
		// The column is reset to null so the SAX importer's update can be checked on the same row.
		assertEquals(0, new ImportSAXObject().importFromFile(data.getPath(), false));
		assertEquals("1", query("select count(*) from CISTAMP where CHANGEDATE is not null"));
	}

	@Test
	public void aColumnWithoutDataTypeIsImportedAsItsText() throws Exception {
		sql("create table CINOTE (NOTEID int, NOTE varchar(20))", "insert into CINOTE values (1, 'Old')");
		String note = "<objectExport><object name=\"CINOTE\" tableName=\"CINOTE\" keyColumn=\"NOTEID\"><column name=\"NOTEID\""
				+ " dataType=\"java.lang.Integer\"><value>%s</value></column><column name=\"NOTE\"><value>%s</value></column></object></objectExport>";
		// NOTE has no dataType and is stored as its text. In the SAX import, key 1 updates Old to
		// Sax and key 2 inserts New.
		assertEquals(0, new ImportSAXObject().importFromFile(file("note1.xml", String.format(note, 1, "Sax")).getPath(), false));
		assertEquals(0, new ImportSAXObject().importFromFile(file("note2.xml", String.format(note, 2, "New")).getPath(), false));
		assertEquals("Sax;New", query("select NOTE from CINOTE order by NOTEID"));
		// The DOM importer does the same: key 1 changes Sax to Dom and key 3 adds Newer, while row
		// 2 stays New.
		assertEquals(0, new ImportObject().importFromFile(file("note3.xml", String.format(note, 1, "Dom")).getPath(), false));
		assertEquals(0, new ImportObject().importFromFile(file("note4.xml", String.format(note, 3, "Newer")).getPath(), false));
		assertEquals("Dom;New;Newer", query("select NOTE from CINOTE order by NOTEID"));
	}

	@Test
	public void aRequiredColumnMissingTakesItsDefaultAndWithoutOneTheObjectIsRefused() throws Exception {
		// All three dictionary columns are REQUIRED. STATUS defaults to NEW, CHANGEDATE to
		// &SYSDATE&, and NOTE has no default.
		sql("create table CILOG (LOGID int, STATUS varchar(10), NOTE varchar(20), CHANGEDATE timestamp)",
			"insert into MAXATTRIBUTE (OBJECTNAME, ATTRIBUTENAME, COLUMNNAME, REQUIRED, DEFAULTVALUE, MAXTYPE) values"
				+ " ('CILOG', 'STATUS', 'STATUS', 1, 'NEW', 'ALN'), ('CILOG', 'NOTE', 'NOTE', 1, null, 'ALN'),"
				+ " ('CILOG', 'CHANGEDATE', 'CHANGEDATE', 1, '&SYSDATE&', 'DATETIME')");
		String log = "<objectExport><object name=\"CILOG\" tableName=\"CILOG\"><column name=\"LOGID\" dataType=\"java.lang.Integer\">"
				+ "<value>%s</value></column>%s</object></objectExport>";
		ImportObject importer = new ImportObject();
		// log1 supplies NOTE only, so STATUS and CHANGEDATE are expected to be filled in from
		// their defaults.
		assertEquals(0, importer.importFromFile(file("log1.xml", String.format(log, 1, "<column name=\"NOTE\" dataType=\"java.lang.String\"><value>n</value></column>")).getPath(), false));
		assertEquals("NEW", query("select STATUS from CILOG where LOGID=1"));
		assertEquals("&SYSDATE& is the time of the insert", "1", query("select count(*) from CILOG where LOGID=1 and CHANGEDATE is not null"));
		// log2 leaves out NOTE, which has no default, so the import returns 1.
		assertEquals("NOTE is required and has no default", 1, importer.importFromFile(file("log2.xml", String.format(log, 2, "")).getPath(), false));
	}
}
