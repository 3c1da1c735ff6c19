/*
 * Repairs job-plan links in the database after an import. It reads every JPNUM-to-JOBPLANID pair
 * from the jobplan table, then walks the imported data for JPNUM and NESTEDJPNUM columns. For each
 * distinct known JPNUM it sets that id on jobtask, joblabor and jobplanspec rows and adds an
 * ACTIVITY jobplanclass row. For each distinct JPNUM, known or not, it turns each task's
 * comma-separated predecessor list into jptaskrelation rows. NESTEDJPNUM values set
 * jobtask.nestedjobplanid, and new keys come from a sequence or from max-plus-one depending on the
 * database product.
 */
package com.ibm.ism.contentinstaller.tools.importextensions;

import com.ibm.ism.contentinstaller.tools.Constants;
import com.ibm.ism.contentinstaller.tools.ImportExtension;
import com.ibm.ism.contentinstaller.tools.model.ObjectExport;
import com.ibm.ism.contentinstaller.tools.model.Processable;
import com.ibm.ism.contentinstaller.tools.model.XMLColumn;
import com.ibm.ism.contentinstaller.tools.model.XMLObject;

import java.io.PrintStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Has no fields, so the jobplan map and the set of seen JPNUMs are rebuilt on every call and
 * nothing carries over between calls or overloads.
 */
public class FixJobPlans implements ImportExtension, Constants {
    /**
     * Handles the model form of the import, either an ObjectExport or an XMLObject. Both overloads
     * load the map first, because every later step looks ids up in it.
     */
    @Override
    public boolean processObject(Connection con, PrintStream log, Processable object, int type) throws Exception {
        log.println("Fixing JOBTASK's jobplanids / JOBLABOR's jobplanids / JOBPLANSPEC's jobplanids / JPTASKRELATION / NESTEDJOBPLANS");

        Statement stmt = con.createStatement();
        ResultSet rsJpNums = stmt.executeQuery("select jpnum, jobplanid from jobplan");

        HashMap<String, Integer> jobPlans = new HashMap<String, Integer>();
        while (rsJpNums.next()) {
            // HashMap.put keeps the last row for a repeated JPNUM. A NULL JOBPLANID is read by
            // getInt as 0 and stored as 0, not as null.
            jobPlans.put(rsJpNums.getString("JPNUM"), new Integer(rsJpNums.getInt("JOBPLANID")));
        }
        rsJpNums.close();
        stmt.close();

        log.println("Loaded " + jobPlans.size() + " jobplan ids");

        // If the object is neither type, root stays null and the method only loads the map before
        // returning true.
        ObjectExport root = null;
        if (object instanceof ObjectExport) {
            root = (ObjectExport) object;
        } else if (object instanceof XMLObject) {
            // Uses the export returned by getRoot, so every object in that export is scanned, not
            // only the XMLObject passed in.
            root = ((XMLObject)object).getRoot();
        }

        if (root != null) {
            // Spans all objects in this call, so a JPNUM repeated across several objects is
            // handled once.
            Set<String> jobPlansInXML = new HashSet<String>();

            // Iterate through all object nodes
            for (XMLObject ob : root.getObjects()) {

                // Iterate through all column nodes
                for (XMLColumn columnNode : ob.getColumns()) {

                    // If the column is the jpnum or nested jpnum, then we need to fix that stuff
                    if (columnNode.getName().equals("JPNUM") || columnNode.getName().equals("NESTEDJPNUM")) {
                        if (columnNode.getName().equals("JPNUM")) {
                            String jpNum = columnNode.getValue().getInnerText().trim();

                            // avoid to import the JP more than one time ...
                            if (!(jobPlansInXML.isEmpty() || !jobPlansInXML.contains(jpNum))) {
                                continue;
                            }

                            jobPlansInXML.add(jpNum);

                            // A JPNUM with no jobplan row gets no updates and no jobplanclass row,
                            // but the task-relation step below still runs for it.
                            if (jobPlans.containsKey(jpNum)) {
                                log.println("Fixing the JOBTASK's jobplanid " +
                                    "JPNUM: " + jpNum +
                                    " JOBPLANID: " + jobPlans.get(jpNum));

                                // Points every task of this plan at the id loaded from jobplan, so
                                // the jobplanid read in the task loop below is the new one.
                                PreparedStatement pstmt = con.prepareStatement("update jobtask set jobplanid = ? where jpnum = ?");
                                pstmt.setInt(1, jobPlans.get(jpNum).intValue());
                                pstmt.setString(2, jpNum);
                                pstmt.execute();
                                pstmt.close();

                                log.println("Fixing the JOBLABOR's jobplanid " +
                                    "JPNUM: " + jpNum + " JOBPLANID: " + jobPlans.get(jpNum));
                                pstmt = con.prepareStatement("update joblabor set jobplanid = ? where jpnum = ?");
                                pstmt.setInt(1, jobPlans.get(jpNum).intValue());
                                pstmt.setString(2, jpNum);
                                pstmt.execute();
                                pstmt.close();

                                log.println("Fixing the JOBPLANSPEC's jobplanid " +
                                    "JPNUM: " + jpNum + " JOBPLANID: " + jobPlans.get(jpNum));
                                // On jobplanspec the plan id is written to refobjectid, not to a
                                // jobplanid column.
                                pstmt = con.prepareStatement("update jobplanspec set refobjectid = ? where jpnum = ?");
                                pstmt.setInt(1, jobPlans.get(jpNum).intValue());
                                pstmt.setString(2, jpNum);
                                pstmt.execute();
                                pstmt.close();

                                log.println("Inserting the JOBPLANCLASS " +
                                    "JPNUM: " + jpNum +
                                    " woclass: ACTIVITY" +
                                    " IsDefault: 1");
                                // Runs once per distinct known JPNUM per call, with woclass
                                // ACTIVITY and isdefault 1.
                                insertJobPlanClass(con, (jobPlans.get(jpNum)).intValue(), "ACTIVITY", 1);

                            }

                            // get all the jptask of the jpnum

                            PreparedStatement taskStmt = con.prepareStatement("select jptask, jobplanid, predecessortasks from jobtask where jpnum = ? order by jptask");
                            // The try/finally closes taskStmt even when an insert or a predecessor
                            // parse throws.
                            try {
                            taskStmt.setString(1, jpNum);
                            ResultSet rsJpTasksForJpNum = taskStmt.executeQuery();

                            // Rows come in jptask order, so relations are inserted task by task in
                            // ascending order.
                            while (rsJpTasksForJpNum.next()) {
                                // fix JPTASKRELATION: one relation per comma-separated predecessor
                                String predecessorsString = rsJpTasksForJpNum.getString("PREDECESSORTASKS");
                                // A NULL, empty or all-blank predecessor list adds no relation for
                                // that task.
                                if (predecessorsString != null && !predecessorsString.trim().equals("")) {
                                    String[] tokens = predecessorsString.split(",");
                                    for (String t : tokens) {
                                        log.println("Inserting the JPTASKRELATION " +
                                            "JPNUM: " + jpNum +
                                            " Task: " + rsJpTasksForJpNum.getString("JPTASK") +
                                            " Predecessor: " + t);
                                        // Each predecessor token is trimmed and must then parse as
                                        // a plain integer, so "10, 20" gives 10 and 20. Any other
                                        // token makes Integer.valueOf throw NumberFormatException,
                                        // and that ends the whole call. The predecessor is always
                                        // in the same job plan, so predjpnum repeats jpNum.
                                        insertJptaskRelation(con, jpNum, rsJpTasksForJpNum.getInt("JPTASK"), rsJpTasksForJpNum.getInt("JOBPLANID"), Integer.valueOf(t.trim()));
                                    }
                                }
                            }
                            rsJpTasksForJpNum.close();
                            } finally {
                                taskStmt.close();
                            }

                        } // end jpnum

                        // Not deduplicated. Each NESTEDJPNUM column reruns the update, and a
                        // repeat writes the same id again.
                        if (columnNode.getName().equals("NESTEDJPNUM")) {

                            // Set NestedJobPlanId

                            String nestedJpNum = columnNode.getValue().getInnerText().trim();
                            // A nested number absent from jobplan is left unresolved, and no
                            // update is issued.
                            if (jobPlans.get(nestedJpNum) != null) {
                                log.println("Setting NESTEDJOBPLANID to " + jobPlans.get(nestedJpNum) + " for NESTEDJPNUM " + nestedJpNum);
                                updateNestedJobPlanId(con, nestedJpNum, jobPlans.get(nestedJpNum));
                            }

                        }  // end nestedjpnum

                    }
                }
            }
        }

        // Always returns true. Any database or parse failure leaves the method as an exception
        // instead.
        return true;
    }

    /**
     * Does the same work as the model overload, but on the DOM. It collects every element named
     * column in the whole owning document of e, not only below e, and reads the column name from
     * the name attribute.
     */
    @Override
    public boolean processObject(Connection con, PrintStream log, Element e, int type) throws Exception {
        log.println("Fixing JOBTASK's jobplanids / JOBLABOR's jobplanids / JOBPLANSPEC's jobplanids / JPTASKRELATION / NESTEDJOBPLANS");

        Statement stmt = con.createStatement();
        ResultSet rsJpNums = stmt.executeQuery("select jpnum, jobplanid from jobplan");

        HashMap<String, Integer> jobPlans = new HashMap<String, Integer>();
        while (rsJpNums.next()) {
            jobPlans.put(rsJpNums.getString("JPNUM"), new Integer(rsJpNums.getInt("JOBPLANID")));
        }
        rsJpNums.close();
        stmt.close();

        log.println("Loaded " + jobPlans.size() + " jobplan ids");

        // Grab the root element
        Element rootElement = e.getOwnerDocument().getDocumentElement();

        // Get all the column nodes in the entire document
        NodeList columnNodes = rootElement.getElementsByTagName("column");

        // A persistant store of the jobplans found in the XML
        Set<String> jobPlansInXML = new HashSet<String>();

        // Iterate through all column nodes
        for (int columnIndex = 0; columnIndex < columnNodes.getLength(); columnIndex++) {
            // getElementsByTagName yields only elements, so this cast holds for every item.
            Element columnNode = (Element)columnNodes.item(columnIndex);

            // If the column is the jpnum or nested jpnum, then we need to fix that stuff
            if (columnNode.getAttribute("name").equals("JPNUM") || columnNode.getAttribute("name").equals("NESTEDJPNUM")) {
                if (columnNode.getAttribute("name").equals("JPNUM")) {
                    String jpNum = columnNode.getTextContent().trim();

                    // avoid to import the JP more than one time ...
                    if (!(jobPlansInXML.isEmpty() || !jobPlansInXML.contains(jpNum))) {
                        continue;
                    }

                    jobPlansInXML.add(jpNum);

                    // Same gate as in the model overload. Only JPNUMs present in the jobplan table
                    // get the three updates and the jobplanclass insert.
                    if (jobPlans.containsKey(jpNum)) {
                            log.println("Fixing the JOBTASK's jobplanid " +
                                "JPNUM: " + jpNum +
                                " JOBPLANID: " + jobPlans.get(jpNum));

                        PreparedStatement pstmt = con.prepareStatement("update jobtask set jobplanid = ? where jpnum = ?");
                        pstmt.setInt(1, jobPlans.get(jpNum).intValue());
                        pstmt.setString(2, jpNum);
                        pstmt.execute();
                        pstmt.close();

                        log.println("Fixing the JOBLABOR's jobplanid " +
                                "JPNUM: " + jpNum +
                                " JOBPLANID: " + jobPlans.get(jpNum));
                        pstmt = con.prepareStatement("update joblabor set jobplanid = ? where jpnum = ?");
                        pstmt.setInt(1, jobPlans.get(jpNum).intValue());
                        pstmt.setString(2, jpNum);
                        pstmt.execute();
                        pstmt.close();

                        log.println("Fixing the JOBPLANSPEC's jobplanid " +
                                "JPNUM: " + jpNum +
                                " JOBPLANID: " + jobPlans.get(jpNum));
                        pstmt = con.prepareStatement("update jobplanspec set refobjectid = ? where jpnum = ?");
                        pstmt.setInt(1, jobPlans.get(jpNum).intValue());
                        pstmt.setString(2, jpNum);
                        pstmt.execute();
                        pstmt.close();

                        log.println("Inserting the JOBPLANCLASS " +
                                "JPNUM: " + jpNum +
                                " woclass: ACTIVITY" +
                                " IsDefault: 1");
                        insertJobPlanClass(con, (jobPlans.get(jpNum)).intValue(), "ACTIVITY", 1);

                    }

                    // get all the jptask of the jpnum

                    PreparedStatement taskStmt = con.prepareStatement("select jptask, jobplanid, predecessortasks from jobtask where jpnum = ? order by jptask");
                    try {
                    taskStmt.setString(1, jpNum);
                    ResultSet rsJpTasksForJpNum = taskStmt.executeQuery();

                    while (rsJpTasksForJpNum.next()) {
                        // fix JPTASKRELATION: one relation per comma-separated predecessor
                        String predecessorsString = rsJpTasksForJpNum.getString("PREDECESSORTASKS");
                        if (predecessorsString != null && !predecessorsString.trim().equals("")) {
                            String[] tokens = predecessorsString.split(",");
                            for (String t : tokens) {
                                log.println("Inserting the JPTASKRELATION " +
                                    "JPNUM: " + jpNum +
                                    " Task: " + rsJpTasksForJpNum.getString("JPTASK") +
                                    " Predecessor: " + t);
                                // Same parsing rule as above. "10,20" yields two relations for
                                // this task, with predecessors 10 and 20; surrounding spaces
                                // are trimmed.
                                insertJptaskRelation(con, jpNum, rsJpTasksForJpNum.getInt("JPTASK"), rsJpTasksForJpNum.getInt("JOBPLANID"), Integer.valueOf(t.trim()));
                            }
                        }
                    }
                    rsJpTasksForJpNum.close();
                    } finally {
                        taskStmt.close();
                    }

                } // end jpnum

                // Like the model path, this runs for each NESTEDJPNUM column without a seen-set.
                if (columnNode.getAttribute("name").equals("NESTEDJPNUM")) {
                    // Set NestedJobPlanId

                    String nestedJpNum = columnNode.getTextContent().trim();
                    if (jobPlans.get(nestedJpNum) != null) {
                        log.println("Setting NESTEDJOBPLANID to " + jobPlans.get(nestedJpNum) + " for NESTEDJPNUM " + nestedJpNum);
                        updateNestedJobPlanId(con, nestedJpNum, jobPlans.get(nestedJpNum));
                    }

                } // end nestedjpnum
            }
         }
        return true;
    }

    /**
     * Inserts one relation whose predecessor lies in the same plan, so predjpnum repeats jpNum,
     * with reltype !FS!. The key comes from the database's sequence syntax, or from max-plus-one
     * for type 2.
     */
    private void insertJptaskRelation(Connection con, String jpNum, int jpTask, int jobPlanId, int predJpTask) throws Exception {
        PreparedStatement pstmt = null;
        switch (getDBType(con)) {
            // Type 0 uses the NEXTVAL FOR sequence syntax.
            case 0 :
                pstmt =
                    con.prepareStatement(
                            "insert into jptaskrelation (jptaskrelationid,jpnum,jobplanid,jptask,predjpnum,predjptask,reltype) values "
                            + "( nextval for jptaskrelationseq,?,?,?,?,?,?)");
                pstmt.setString(1, jpNum);
                pstmt.setInt(2, jobPlanId);
                pstmt.setInt(3, jpTask);
                pstmt.setString(4, jpNum);
                pstmt.setInt(5, predJpTask);
                pstmt.setString(6, "!FS!");
                pstmt.execute();
                pstmt.close();
                break;
            // Type 1 uses the sequence.nextval syntax.
            case 1 :
                pstmt =
                    con.prepareStatement(
                            "insert into jptaskrelation (jptaskrelationid,jpnum,jobplanid,jptask,predjpnum,predjptask,reltype) values "
                            + "( jptaskrelationseq.nextval,?,?,?,?,?,?)");
                pstmt.setString(1, jpNum);
                pstmt.setInt(2, jobPlanId);
                pstmt.setInt(3, jpTask);
                pstmt.setString(4, jpNum);
                pstmt.setInt(5, predJpTask);
                pstmt.setString(6, "!FS!");
                pstmt.execute();
                pstmt.close();
                break;
            case 2 :
                // The max is read and the insert is issued as separate statements. For example, a
                // current maximum of 41 gives key 42, and an empty table gives 0 and then 1.
                int maxID = retrieveMaxID(con, "jptaskrelation");
                maxID++;
                pstmt =
                    con.prepareStatement(
                            "insert into jptaskrelation (jptaskrelationid,jpnum,jobplanid,jptask,predjpnum,predjptask,reltype) values "
                            + "("
                            + maxID
                            + ",?,?,?,?,?,?)");
                pstmt.setString(1, jpNum);
                pstmt.setInt(2, jobPlanId);
                pstmt.setInt(3, jpTask);
                pstmt.setString(4, jpNum);
                pstmt.setInt(5, predJpTask);
                pstmt.setString(6, "!FS!");
                pstmt.execute();
                pstmt.close();
                pstmt.close();
                pstmt =
                    con.prepareStatement("update maxsequence set maxreserved=" + maxID + " where sequencename='JPTASKRELATIONSEQ'");

                break;
            default :
                throw new Exception("Unknown DB");
        }
    }

    /**
     * Follows the same three-way key scheme as insertJptaskRelation, for one jobplanclass row that
     * links a plan id to a work-order class and default flag.
     */
    private void insertJobPlanClass(Connection con, int jobPlanId, String woClass, int isDefault) throws Exception {
        PreparedStatement pstmt = null;
        switch (getDBType(con)) {
            case 0 :
                pstmt = con.prepareStatement("insert into jobplanclass (jobplanclassid, jobplanid, woclass, isdefault) values "
                        + "( nextval for jobplanclassseq,?,?,?)");
                pstmt.setInt(1, jobPlanId);
                pstmt.setString(2, woClass);
                pstmt.setInt(3, isDefault);
                pstmt.execute();
                pstmt.close();
                break;
            case 1 :
                pstmt = con.prepareStatement("insert into jobplanclass (jobplanclassid, jobplanid, woclass, isdefault) values "
                        + "( jobplanclassseq.nextval,?,?,?)");
                pstmt.setInt(1, jobPlanId);
                pstmt.setString(2, woClass);
                pstmt.setInt(3, isDefault);
                pstmt.execute();
                pstmt.close();
                break;
            case 2 :
                // Same max-plus-one rule. For example, a largest jobplanclassid of 7 gives the new
                // row key 8.
                int maxID = retrieveMaxID(con, "jobplanclass");
                maxID++;
                pstmt = con.prepareStatement("insert into jobplanclass (jobplanclassid, jobplanid, woclass, isdefault) values "
                        + "(" + maxID + ",?,?,?)");
                pstmt.setInt(1, jobPlanId);
                pstmt.setString(2, woClass);
                pstmt.setInt(3, isDefault);
                pstmt.execute();
                pstmt.close();
                pstmt =
                    con.prepareStatement("update maxsequence set maxreserved=" + maxID + " where sequencename='JOBPLANCLASSSEQ'");
                break;
            default :
                throw new Exception("Unknown DB");
        }
    }

    /**
     * Sets the id on every jobtask row whose nestedjpnum matches, whatever plan the row belongs
     * to. The caller checks for null first, so intValue does not meet a null.
     */
    private void updateNestedJobPlanId(Connection con, String nestedJpNum, Integer nestedJobPlanId) throws Exception {
        PreparedStatement pstmt =
                con.prepareStatement("update jobtask set nestedjobplanid=? where nestedjpnum=?");
        pstmt.setInt(1, nestedJobPlanId.intValue());
        pstmt.setString(2, nestedJpNum);
        pstmt.executeUpdate();
        pstmt.close();
    }

    /**
     * Builds the key column as the lower-cased table name plus id, so jptaskrelation becomes
     * max(jptaskrelationid). It returns 0 when the query yields no row or a NULL maximum, since
     * getInt reads SQL NULL as 0.
     */
    protected int retrieveMaxID(Connection conn, String tableName) throws Exception {
        Statement st1 = null;
        st1 = conn.createStatement();
        int id = 0;
        try {
            ResultSet rs1 =
                st1.executeQuery("select max(" + tableName.toLowerCase() + "id) from " + tableName);
            if (rs1.next()) {
                id = rs1.getInt(1);
            }
        } finally {
            if (st1 != null) {
                // Closing the Statement also closes rs1, per JDBC, so the result set needs no
                // separate close.
                st1.close();
            }
        }
        return id;
    }

    // 0 = DB2 (also the fallback), 1 = Oracle, 2 = Microsoft SQL Server
    private int getDBType(Connection c) throws Exception {
        // Matches substrings of the upper-cased product name, tested in the order DB2, ORACLE,
        // MICROSOFT; the first hit wins. It asks the connection metadata on every insert call.
        int type = 0;
        String dbName = c.getMetaData().getDatabaseProductName().toUpperCase();
        if (dbName.indexOf("DB2") > -1) {
            type = 0;
        } else if (dbName.indexOf("ORACLE") > -1) {
            type = 1;
        } else if (dbName.indexOf("MICROSOFT") > -1) {
            type = 2;
        }
        return type;
    }


}
