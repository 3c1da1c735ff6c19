/*
 * Upgrade step that makes sure nine global measure units exist: five byte sizes (BYTE through
 * TBYTE) and four frequencies (HZ through GHZ). process runs createMeasureUnits, which looks up
 * each unit id with both orgid and siteid null. It inserts a row only when no match is found, so
 * running the step again adds no duplicate global rows. init only sets scriptFileName, and the
 * constructors pass their arguments straight to PMCOMParentV.
 */
package psdi.cires.en;

import java.io.PrintStream;
import java.sql.Connection;
import java.util.HashMap;

import psdi.common_pmp.PMCOMParentV;

/**
 * Upgrade 19: creates the byte and hertz measure units if they are missing.
 */
public class V711e_19 extends PMCOMParentV {

	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n" +
	"5724-W78\n" +
	"(C) Copyright IBM Corp. 2010\n" +
	"All Rights Reserved\n" +
	"US Government Users Restricted Rights - Use, duplication or\n" +
	" disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	/**
	 * Creates new instance of install class
	 *
	 * @param sql Connection
	 */
	public V711e_19(Connection sql) throws Exception{
		super(sql);
	}

	/**
	 * Creates new instance of install class
	 *
	 * @param sql Connection
	 * @param out PrintStream
	 */
	public V711e_19(Connection sql, PrintStream out) throws Exception
	{
		super(sql, out);
	}

	/**
	 * Creates new instance of install class
	 *
	 * @param sql Connection
	 * @param parms HashMap
	 * @param o PrintStream
	 */
	public V711e_19(Connection sql, HashMap parms,  PrintStream o) throws Exception
	{
		super(sql, parms, o);
	}

	/**
	 * Sets the scriptFileName using the class name
	 *
	 * @see psdi.common_pmp.PMCOMParentV#init()
	 */
	@Override
	protected void init() throws Exception
	{
		scriptFileName = "V711e_19";
	}


	/**
	 * Private and called only from process, so the list of units is fixed in code.
	 */
	private void createMeasureUnits(){

		// Only a unit with no org and no site counts as present, so a BYTE row scoped to an org or
		// site does not stop the global row from being inserted.
		String query = "select measureunitid from measureunit where measureunitid = 'BYTE' and siteid is null and orgid is null";
		String result = queryOneResult(query);
		// An empty string from queryOneResult is read as no global BYTE row, which triggers the
		// insert.
		if (result.equals("")){
			// The uid value is the text from getSequenceTextFor for MEASUREUNITSEQ, spliced into
			// the SQL. The other columns are literals: the id, description, abbreviation, null org
			// and site, and a content uid formed as CIRES plus the unit id.
			executeSQL("insert into measureunit (measureunituid, measureunitid, description, abbreviation,"+
					"orgid, siteid, contentuid) values ("+getSequenceTextFor("MEASUREUNITSEQ")+
					",'BYTE','BYTE','BYTE', null, null, 'CIRESBYTE')");
		}

		// The same check-then-insert pattern repeats for each unit, reusing query and result. The
		// inserts are independent, so a unit already present is skipped while the missing ones are
		// still added.
		query = "select measureunitid from measureunit where measureunitid = 'KBYTE' and siteid is null and orgid is null";
		result = queryOneResult(query);
		if (result.equals("")){
			executeSQL("insert into measureunit (measureunituid, measureunitid, description, abbreviation,"+
					"orgid, siteid, contentuid) values ("+getSequenceTextFor("MEASUREUNITSEQ")+
					",'KBYTE','KILOBYTE','KB', null, null, 'CIRESKBYTE')");
		}

		query = "select measureunitid from measureunit where measureunitid = 'MBYTE' and siteid is null and orgid is null";
		result = queryOneResult(query);
		if (result.equals("")){
			executeSQL("insert into measureunit (measureunituid, measureunitid, description, abbreviation,"+
					"orgid, siteid, contentuid) values ("+getSequenceTextFor("MEASUREUNITSEQ")+
					",'MBYTE','MEGABYTE','MB', null, null, 'CIRESMBYTE')");
		}

		query = "select measureunitid from measureunit where measureunitid = 'GBYTE' and siteid is null and orgid is null";
		result = queryOneResult(query);
		if (result.equals("")){
			executeSQL("insert into measureunit (measureunituid, measureunitid, description, abbreviation,"+
					"orgid, siteid, contentuid) values ("+getSequenceTextFor("MEASUREUNITSEQ")+
					",'GBYTE','GIGABYTE','GB', null, null, 'CIRESGBYTE')");
		}

		query = "select measureunitid from measureunit where measureunitid = 'TBYTE' and siteid is null and orgid is null";
		result = queryOneResult(query);
		if (result.equals("")){
			executeSQL("insert into measureunit (measureunituid, measureunitid, description, abbreviation,"+
					"orgid, siteid, contentuid) values ("+getSequenceTextFor("MEASUREUNITSEQ")+
					",'TBYTE','TERABYTE','TB', null, null, 'CIRESTBYTE')");
		}

		// Frequency units start here. For HZ and its multiples the abbreviation equals the id,
		// whereas the byte multiples use short forms such as KB and MB.
		query = "select measureunitid from measureunit where measureunitid = 'HZ' and siteid is null and orgid is null";
		result = queryOneResult(query);
		if (result.equals("")){
			executeSQL("insert into measureunit (measureunituid, measureunitid, description, abbreviation,"+
					"orgid, siteid, contentuid) values ("+getSequenceTextFor("MEASUREUNITSEQ")+
					",'HZ','HERTZ','HZ', null, null, 'CIRESHZ')");
		}

		query = "select measureunitid from measureunit where measureunitid = 'KHZ' and siteid is null and orgid is null";
		result = queryOneResult(query);
		if (result.equals("")){
			executeSQL("insert into measureunit (measureunituid, measureunitid, description, abbreviation,"+
					"orgid, siteid, contentuid) values ("+getSequenceTextFor("MEASUREUNITSEQ")+
					",'KHZ','KILOHERTZ','KHZ', null, null, 'CIRESKHZ')");
		}

		query = "select measureunitid from measureunit where measureunitid = 'MHZ' and siteid is null and orgid is null";
		result = queryOneResult(query);
		if (result.equals("")){
			executeSQL("insert into measureunit (measureunituid, measureunitid, description, abbreviation,"+
					"orgid, siteid, contentuid) values ("+getSequenceTextFor("MEASUREUNITSEQ")+
					",'MHZ','MEGAHERTZ','MHZ', null, null, 'CIRESMHZ')");
		}

		query = "select measureunitid from measureunit where measureunitid = 'GHZ' and siteid is null and orgid is null";
		result = queryOneResult(query);
		if (result.equals("")){
			executeSQL("insert into measureunit (measureunituid, measureunitid, description, abbreviation,"+
					"orgid, siteid, contentuid) values ("+getSequenceTextFor("MEASUREUNITSEQ")+
					",'GHZ','GIGAHERTZ','GHZ', null, null, 'CIRESGHZ')");
		}


	}

	/**
	 * The unit creation is the only work this step does.
	 */
	@Override
	protected void process() throws Exception{

		createMeasureUnits();

	}

}
