/*
 * Builds a small catalog tree and checks what the shop shows as its nodes are chosen. The data is
 * organisation TREEORG with item set TREESET, classes TRHW with TRLAP under it and TRSW, catalog
 * TREECAT, and three offerings, each mapped into the catalog under one class. Six tree events are
 * then sent through the console. After each, the test reads the tree control's selected node, that
 * node's children and the rows of the offeringclassification bean, and builds a line of the
 * event's output, labels and item numbers. The concatenated lines are compared with one expected
 * text, so event order matters: Laptops is chosen before and after Hardware is expanded.
 */
package com.ibm.ism.pmsc.webclient.beans.shoppingcr;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.webclient.system.beans.DataBean;

/** The shop's catalog tree (catalogtree over SelectCatalogClassificationBean, 06-pmsc.reg): a class chosen narrows the offerings. */
public class CatalogTreeTest
{
    /**
     * Returns the first row's unique id as a string, the form tree node events and map rows take.
     */
    private static String id(String object, String where) throws Exception
    {
        MboSetRemote s = MXServer.getMXServer().getMboSet(object, null);
        s.setWhere(where);
        return String.valueOf(s.getMbo(0).getUniqueIDValue());
    }

    /** typed into the start: the catalog chosen shows its offerings' top classes, a class chosen lists the catalog's offerings of
     *  the class and of those above it (ANCESTORS), a class expanded its next class; two classes chosen, of two levels */
    @Test
    public void aClassChosenInTheTreeListsItsOfferings() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console c = new Console("treeshopper", new PrintStream(out, true));
        MXServer.getMXServer().getRegistry().properties.setProperty("profile.TREESHOPPER.org", "TREEORG");
        c.run("add ORGANIZATION ORGID=TREEORG ITEMSETID=TREESET");
        // Each entry is class id, description and an extra clause. The empty clause leaves a class
        // with no parent, and PARENT=TRHW puts Laptops under Hardware.
        for (String[] cls : new String[][] {{"TRHW", "Hardware", ""}, {"TRLAP", "Laptops", "PARENT=TRHW"}, {"TRSW", "Software", ""}})
        {
            c.run("add CLASSIFICATION CLASSIFICATIONID=" + cls[0] + " DESCRIPTION=" + cls[1]);
            c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=" + cls[0] + " CLASSIFICATIONID=" + cls[0] + " " + cls[2]);
        }
        c.run("add PMSCCATALOG ITEMNUM=TREECAT ITEMSETID=TREESET STATUS=ACTIVE DESCRIPTION=Office");
        // The offerings' own class is OCCATALOGTREE1; their tree class comes from the
        // CLASSSTRUCTUREID on each map row instead.
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=OCCATALOGTREE1 CLASSIFICATIONID=OCCATALOGTREE1");
        for (String[] off : new String[][] {{"TROFFHW", "TRHW"}, {"TROFFLAP", "TRLAP"}, {"TROFFSW", "TRSW"}})
        {
            // DISPLAYINITIAL is 1 only for TROFFSW, the one offering listed before any class is
            // chosen.
            c.run("add PMSCOFFERING ITEMNUM=" + off[0] + " ITEMSETID=TREESET CLASSSTRUCTUREID=OCCATALOGTREE1 DESCRIPTION=" + off[0] + " STATUS=ACTIVE DISPLAYINITIAL=" + (off[1].equals("TRSW") ? 1 : 0));
            c.run("add PMSCOFFERING " + id("PMSCOFFERING", "itemnum = '" + off[0] + "'") + " PMSCCATALOGOFFMAP ITEMNUM=TREECAT CLASSSTRUCTUREID=" + off[1]);
        }
        String hw = id("CLASSSTRUCTURE", "classstructureid = 'TRHW'"), lap = id("CLASSSTRUCTURE", "classstructureid = 'TRLAP'"), sw = id("CLASSSTRUCTURE", "classstructureid = 'TRSW'");
        String shown = "";
        // The sequence is: Laptops before the tree shows it, the catalog, Hardware, Hardware
        // expanded, Laptops and Software.
        for (String event : new String[] {"selectnode " + lap, "selectnode " + id("PMSCCATALOG", "itemnum = 'TREECAT'"), "selectnode " + hw, "togglechildren " + hw, "selectnode " + lap, "selectnode " + sw})
        {
            // Clearing the buffer makes each line carry only its own event's output.
            out.reset();
            c.run("event PMSCOFFCAT:catalogtree " + event);
            // The tree is the creator of the catalogclassification bean. Entry 4 of a node's data
            // is the label the expected text shows, for example Office or Hardware.
            psdi.webclient.controls.TreeNode node = ((psdi.webclient.controls.Tree) psdi.webclient.system.session.WebClientSessionManager.getWebClientSessionManager(null)
                .getWebClientSession("TREESHOPPER").getCurrentApp().getDataBean("catalogclassification").getCreator()).getSelectedNode();
            DataBean offerings = psdi.webclient.system.session.WebClientSessionManager.getWebClientSessionManager(null)
                .getWebClientSession("TREESHOPPER").getCurrentApp().getDataBean("offeringclassification");
            // When no node is selected, "null" is written and no children are listed.
            shown += out.toString().replace('\n', ' ') + (node == null ? null : node.getNodeData()[4].getData()) + " [";
            for (int i = 0; node != null && i < node.getChildren().size(); i++)
                shown += " " + ((psdi.webclient.controls.TreeNode) node.getChildren().get(i)).getNodeData()[4].getData();
            shown += " ]";
            // Rows are read until getMbo returns null, listing every offering the bean holds.
            for (int i = 0; offerings.getMbo(i) != null; i++)
                shown += " " + offerings.getMbo(i).getString("ITEMNUM");
            shown += "\n";
        }
        String sent = "sent selectnode to pmscoffcat ";
        // Choosing Laptops first is refused as system#nocontrol and leaves only the initial
        // TROFFSW. The catalog node lists the top classes Hardware and Software. Laptops lists its
        // own offering and Hardware's above it.
        assertEquals("system#nocontrol [" + lap + ", catalogtree] " + sent + "null [ ] TROFFSW\n" // not shown yet: refused
            + sent + "Office [ Hardware Software ] TROFFSW\n" // the catalog: its offerings' top classes; the offerings shown first
            + sent + "Hardware [ ] TROFFHW\n"
            + "sent togglechildren to pmscoffcat Hardware [ Laptops ] TROFFHW\n"
            + sent + "Laptops [ ] TROFFHW TROFFLAP\n" // the class and the one above it
            + sent + "Software [ ] TROFFSW\n", shown);
    }
}
