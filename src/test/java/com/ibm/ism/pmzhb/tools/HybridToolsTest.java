/*
 * Drives the hybrid export programs and XML loaders against one named in-memory H2 database that
 * every test shares. Each test seeds rows through database(), then either points a program's main
 * at the database through the mxe.db.url system property or hands its own connection to a loader,
 * and finally reads back the files or rows the tool produced. The database outlives each test, so
 * tables are created with if not exists and each test works on table and object names of its own.
 */
package com.ibm.ism.pmzhb.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.ism.contentinstaller.tools.ImportObject;
import com.ibm.ism.pmzhb.tools.loaders.XmlLoader;
import com.ibm.ism.pmzhb.tools.loaders.XmlLoaderFixSequence;

import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.Test;

/**
 * The hybrid tools: the object structure program on the tools' database (mxe.db.url), and the XML
 * loader, whose import runs the hybrid import extensions through the content installer's import.
 */
public class HybridToolsTest {

	/**
	 * DB_CLOSE_DELAY=-1 keeps the named in-memory database alive when a connection closes, so an
	 * export program that opens its own connection by this URL sees the rows a test inserted. H2
	 * runs the INIT script each time a connection opens, so every call of database() runs the
	 * dictionary script again.
	 */
	static final String URL = "jdbc:h2:mem:hybridtools;DB_CLOSE_DELAY=-1;"
			+ "INIT=RUNSCRIPT FROM 'classpath:com/ibm/ism/contentinstaller/tools/dictionary.sql'";

	/**
	 * Opens a new connection and executes the statements in order on it. A failing statement
	 * throws before any connection is returned. The caller owns the returned connection and closes
	 * it.
	 */
	static Connection database(String... statements) throws Exception {
		Connection con = DriverManager.getConnection(URL);
		Statement st = con.createStatement();
		for (String s : statements) {
			st.execute(s);
		}
		st.close();
		return con;
	}

	@Test
	public void objectStructureListsTheRelatedObjects() throws Exception {
		// MAXRELATIONSHIP is filled without a column list, so the four values must follow the
		// column order the dictionary script gives that table.
		Connection con = database("insert into MAXOBJECTCFG (OBJECTNAME, ENTITYNAME) values ('HYTOPO', 'HYTOPO'), ('HYNODE', 'HYNODE')",
				"insert into MAXRELATIONSHIP values ('HYTOPO', 'HYNODE', 'NODES', 'topology_id=:hytopoid')");
		File out = File.createTempFile("structure", ".xml");
		// The property is set only for the call and cleared in finally, so a failing export does
		// not leave later tests in the same JVM pointed at this URL.
		System.setProperty("mxe.db.url", URL);
		try {
			ExportObjectStructure.main(new String[] { "-objectname=HYTOPO", "-output=" + out, "-maxdepth=2" });
		} finally {
			System.clearProperty("mxe.db.url");
			con.close();
		}
		String xml = new String(Files.readAllBytes(out.toPath()), "UTF-8");
		assertTrue(xml, xml.contains("<object name=\"HYNODE\"") && xml.contains("relationshipName=\"NODES\""));
	}

	@Test
	public void loaderImportsAndRunsTheHybridExtensions() throws Exception {
		Connection con = database("create table if not exists HYLOAD (NAME varchar(20))");
		// With autocommit off, the loaded row stays uncommitted unless the DatabaseCommit
		// extension commits it; the rollback below would then remove it and the count would be 0.
		con.setAutoCommit(false);
		File data = File.createTempFile("load", ".xml");
		Files.write(data.toPath(), ("<objectExport><object name=\"HYLOAD\" tableName=\"HYLOAD\" "
				+ "runAfterImport=\"com.ibm.ism.pmzhb.tools.importextensions.DatabaseCommit\">"
				+ "<column name=\"NAME\" dataType=\"java.lang.String\"><value>web</value></column></object></objectExport>").getBytes("UTF-8"));
		new XmlLoader().loadContent(data, con, new PrintStream(File.createTempFile("load", ".log")), 3);
		con.rollback();
		ResultSet rs = con.createStatement().executeQuery("select count(*) from HYLOAD where NAME = 'web'");
		rs.next();
		assertEquals("the extension committed the row", 1, rs.getInt(1));
		con.close();
	}

	@Test
	public void aConfiguredStructureKeepsOnlyTheAllowedRelationshipsAndRecordsTheRest() throws Exception {
		Connection con = database("insert into MAXOBJECTCFG (OBJECTNAME, ENTITYNAME) values ('HYOFFER', 'HYOFFER'), ('HYITEM', 'HYITEM'), ('HYLOG', 'HYLOG')",
				"insert into MAXRELATIONSHIP values ('HYOFFER', 'HYITEM', 'ITEMS', 'offer=:offer'), ('HYOFFER', 'HYLOG', 'LOGS', 'offer=:offer')");
		File dir = Files.createTempDirectory("configured").toFile();
		// The configuration keeps HYOFFER and its ITEMS relationship to HYITEM but does not list
		// LOGS to HYLOG, so the export is expected to leave HYLOG out.
		Files.write(new File(dir, "HYOFFER-structureConfiguration.txt").toPath(), "+HYOFFER\n+HYOFFER.<ITEMS>HYITEM\n".getBytes("UTF-8"));
		System.setProperty("mxe.db.url", URL);
		try {
			ExportConfiguredObjectStructure.main(new String[] { "-objectname=HYOFFER", "-exportPath=" + dir + File.separator });
		} finally {
			System.clearProperty("mxe.db.url");
			con.close();
		}
		String xml = new String(Files.readAllBytes(new File(dir, "HYOFFER-ObjectStructure.xml").toPath()), "UTF-8");
		assertTrue(xml, xml.contains("<object name=\"HYITEM\"") && !xml.contains("HYLOG"));
		String config = new String(Files.readAllBytes(new File(dir, "HYOFFER-structureConfiguration.new.txt").toPath()), "UTF-8");
		// The new configuration repeats the kept lines and appends the relationship it left out,
		// in the same notation with a leading minus sign.
		assertEquals("+HYOFFER\n+HYOFFER.<ITEMS>HYITEM\n-HYOFFER.<LOGS>HYLOG\n", config);
	}

	@Test
	public void aTopologyImportedUnderANewIdTakesItsRelationsOfTheSameContentAlong() throws Exception {
		Connection con = database("create table if not exists PMZHBWTOPO (PMZHBWTOPOID bigint, NAME varchar(20), CONTENTUID varchar(40))",
				"create table if not exists PMZHBWTR (TOPOLOGY_ID bigint, CONTENTUID varchar(40))",
				"create table if not exists PMZHBWATUD (TOPOLOGY_ID bigint, CONTENTUID varchar(40))",
				"insert into MAXSEQUENCE values ('PMZHBWTOPO', 'PMZHBWTOPOID', 'PMZHBWTOPOSEQ', 49)",
				"insert into PMZHBWTR values (5, 'web:link'), (5, 'db:link')");
		con.setAutoCommit(false);
		File data = File.createTempFile("topology", ".xml");
		// Here runAfterImport sits on objectExport rather than on an object. The column override
		// draws the topology's id from PMZHBWTOPOSEQ with nextval instead of keeping the exported
		// 5.
		Files.write(data.toPath(), ("<objectExport runAfterImport=\"com.ibm.ism.pmzhb.tools.importextensions.V721.FixRelationshipIds\">"
				+ "<object name=\"PMZHBWTOPO\" tableName=\"PMZHBWTOPO\"><column name=\"PMZHBWTOPOID\" dataType=\"java.lang.Long\"><value>5</value>"
				+ "<columnOverride><sequence mode=\"nextval\" name=\"PMZHBWTOPOSEQ\"/></columnOverride></column>"
				+ "<column name=\"CONTENTUID\" dataType=\"java.lang.String\"><value>web:topology</value></column></object></objectExport>").getBytes("UTF-8"));
		try {
			new XmlLoader().loadContent(data, con, new PrintStream(File.createTempFile("topology", ".log")), 2);
		} finally {
			// databaseType is static; resetting it to 0 in finally keeps whatever the load set
			// from carrying into other tests, even when the load throws.
			ImportObject.databaseType = 0;
		}
		ResultSet rs = con.createStatement().executeQuery("select CONTENTUID, TOPOLOGY_ID from PMZHBWTR order by CONTENTUID");
		StringBuilder rows = new StringBuilder();
		while (rs.next()) {
			rows.append(rs.getString(1)).append('=').append(rs.getLong(2)).append(' ');
		}
		// Traced: the sequence moves from 49 to 50 and the topology is stored as 50. Only
		// web:link, whose content matches web:topology's, follows it from 5 to 50.
		assertEquals("the topology's new id is 50; another content's relation keeps 5", "db:link=5 web:link=50 ", rows.toString());
		con.close();
	}

	@Test
	public void aRelationOfAnotherContentWhoseNameStartsTheSameKeepsItsId() throws Exception {
		Connection con = database("create table if not exists PMZHBPMAT (PMZHBPMATID bigint, CONTENTUID varchar(40))",
				"create table if not exists PMZHBWMAAS (AGENT_ID bigint, CONTENTUID varchar(40))",
				"insert into MAXSEQUENCE values ('PMZHBPMAT', 'PMZHBPMATID', 'PMZHBPMATSEQ', 69)",
				"insert into PMZHBWMAAS values (7, 'app22:agent'), (7, 'app220:agent')");
		con.setAutoCommit(false);
		File data = File.createTempFile("agent", ".xml");
		// The agent's content app22 is a prefix of app220, so matching on the leading characters
		// alone would also move app220:agent.
		Files.write(data.toPath(), ("<objectExport runAfterImport=\"com.ibm.ism.pmzhb.tools.importextensions.V711.FixRelationshipIds\">"
				+ "<object name=\"PMZHBPMAT\" tableName=\"PMZHBPMAT\"><column name=\"PMZHBPMATID\" dataType=\"java.lang.Long\"><value>7</value>"
				+ "<columnOverride><sequence mode=\"nextval\" name=\"PMZHBPMATSEQ\"/></columnOverride></column>"
				+ "<column name=\"CONTENTUID\" dataType=\"java.lang.String\"><value>app22:agent</value></column></object></objectExport>").getBytes("UTF-8"));
		try {
			new XmlLoader().loadContent(data, con, new PrintStream(File.createTempFile("agent", ".log")), 2);
		} finally {
			ImportObject.databaseType = 0;
		}
		ResultSet rs = con.createStatement().executeQuery("select CONTENTUID, AGENT_ID from PMZHBWMAAS order by CONTENTUID");
		StringBuilder rows = new StringBuilder();
		while (rs.next()) {
			rows.append(rs.getString(1)).append('=').append(rs.getLong(2)).append(' ');
		}
		// Ordering by CONTENTUID puts app220:agent first, because '0' sorts before ':'. Only
		// app22:agent follows the agent from 7 to its new id 70, drawn from 69.
		assertEquals("the agent's new id is 70; the content app220's relation keeps 7", "app220:agent=7 app22:agent=70 ", rows.toString());
		con.close();
	}

	@Test
	public void theSequenceGoesOnPastTheHighestIdAfterALoad() throws Exception {
		Connection con = database("create table if not exists PMZHBSQ22 (PMZHBSQ22ID bigint)",
				"create sequence if not exists PMZHBSQ22SEQ",
				"insert into PMZHBSQ22 values (1), (2), (3)",
				"insert into MAXSEQUENCE values ('PMZHBSQ22', 'PMZHBSQ22ID', 'PMZHBSQ22SEQ', 0)");
		File data = File.createTempFile("sequence", ".xml");
		// The export is empty, so no row is imported; any change to the sequence must come from
		// the loader itself.
		Files.write(data.toPath(), "<objectExport></objectExport>".getBytes("UTF-8"));
		new XmlLoaderFixSequence().loadContent(data, con, new PrintStream(File.createTempFile("sequence", ".log")), 3);
		ResultSet rs = con.createStatement().executeQuery("select next value for PMZHBSQ22SEQ");
		rs.next();
		// The sequence was created at H2's default start of 1 while the table already held ids up
		// to 3. After the load, the next value is 4.
		assertEquals("the next id is past the highest, 3", 4, rs.getLong(1));
		con.close();
	}
}
