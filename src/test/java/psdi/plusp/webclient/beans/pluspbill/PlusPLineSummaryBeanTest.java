package psdi.plusp.webclient.beans.pluspbill;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMboRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;

/** A bill's line summary counts and totals its lines by status; a ticket's bill history lists the moves of the batches that bill it, its own lines' and the batches' own, not another ticket's lines'. */
public class PlusPLineSummaryBeanTest
{
    @Test
    public void theSummaryAndTheHistoryReadTheBillsLines() throws Exception
    {
        new Console("tester", new PrintStream(new ByteArrayOutputStream(), true)).run("add PLUSPAGREEMENT AGREEMENT=AGRSUM ORGID=eagle CUSTOMER=c1");
        MboSetRemote batches = MXServer.getMXServer().getMboSet("PLUSPBILLBATCH", MXServer.getMXServer().getUserInfo("tester"));
        MboRemote batch = batches.add();
        batch.setValue("billbatchnum", "BBSUM");
        batch.setValue("orgid", "EAGLE");
        batch.setValue("customer", "C1");
        batch.setValue("revisionnum", 0);
        batch.setValue("agreement", "AGRSUM");
        batch.setValue("billenddate", MXServer.getMXServer().getDate());
        MboSetRemote lines = batch.getMboSet("PLUSPBILLBATCH_BILLLINE");
        String[] tickets = {"TKSUM1", "TKSUM1", "TKSUM2"};
        for (int i = 0; i < tickets.length; i++)
        {
            MboRemote line = lines.add();
            line.setValue("linenum", i + 1);
            line.setValue("ticketid", tickets[i]);
            line.setValue("ticketclass", "SR");
        }
        ((StatefulMboRemote) lines.getMbo(1)).changeStatus("HOLD", null, "wait", 0L);
        ((StatefulMboRemote) lines.getMbo(2)).changeStatus("HOLD", null, "other", 0L);
        for (int i = 0; i < tickets.length; i++)
            lines.getMbo(i).setValue("billedprice", 10.0 * (i + 1));
        batches.save();
        ((StatefulMboRemote) batch).changeStatus("PREBILL", null, "review", 0L);
        batches.save();

        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("PLUSPBILL");
        app.getAppBean().setUserWhere("billbatchnum = 'BBSUM'");
        app.getAppBean().reset();
        DataBean summary = app.addDataBean("summary", new PlusPLineSummaryBean(), "PLUSPLINESTSUMMARY");
        List<String> rows = new ArrayList<>();
        for (MboRemote m = summary.getMboSet().moveFirst(); m != null; m = summary.getMboSet().moveNext())
            rows.add(m.getString("linestatus") + " " + m.getInt("itemcount") + " " + m.getDouble("totalbillprice"));
        assertEquals(List.of("HOLD 2 50.0", "WAPPR 1 10.0", "APPROVED 0 0.0", "DISPUTE 0 0.0", "RESOLVED 0 0.0", "REMOVED 0 0.0"), rows);

        MboSetRemote srs = MXServer.getMXServer().getMboSet("SR", MXServer.getMXServer().getUserInfo("tester"));
        MboRemote sr = srs.add();
        sr.setValue("ticketid", "TKSUM1");
        sr.setValue("orgid", "EAGLE");
        srs.save();
        AppInstance srApp = session.openApp("SR");
        srApp.getAppBean().setUserWhere("ticketid = 'TKSUM1'");
        srApp.getAppBean().reset();
        DataBean history = srApp.addDataBean("history", new PlusPBatchStHistViewBean(), "PLUSPBATCHSTHISTVIEW");
        rows.clear();
        for (MboRemote m = history.getMboSet().moveFirst(); m != null; m = history.getMboSet().moveNext())
            rows.add(m.getString("linenum") + " " + m.getString("status") + " " + m.getString("linestatus") + " " + m.getString("memo"));
        assertEquals(List.of(" PREBILL  review", "2 INPROGRESS HOLD wait"), rows);
    }
}
