/*
 * Checks PMCOMTASKCOMPMEMO on workflow transactions, which are added through a console and then
 * read back in order as business objects. The result is built as one string of TRANSTYPE=memo
 * pairs, so a single assertion covers carrying a memo forward, clearing it, and keeping workflows
 * apart.
 */
package com.ibm.ism.pmcom;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** A workflow transaction's task completion memo: an assignment's completion its own, another the one before it. */
public class PmComTaskCompMemoTest
{
    @Test
    public void eachTransactionShowsTheMemoOfTheCompletionThatLedToIt() throws Exception
    {
        Console console = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        console.run("add WFTRANSACTION WFID=9201 TRANSTYPE=WFSTART \"MEMO=started by hand\"");
        console.run("add WFTRANSACTION WFID=9201 TRANSTYPE=WFASSIGNCOMP \"MEMO=looks fine\"");
        console.run("add WFTRANSACTION WFID=9201 TRANSTYPE=WFTASK");
        console.run("add WFTRANSACTION WFID=9201 TRANSTYPE=WFASSIGNCOMP");
        // A transaction of another workflow, used to show that memos are not carried across
        // workflow ids.
        console.run("add WFTRANSACTION WFID=9202 TRANSTYPE=WFTASK");

        MboSetRemote transactions = MXServer.getMXServer().getMboSet("WFTRANSACTION", null);
        transactions.setWhere("wfid in (9201, 9202)");
        // Ordering by transid reads the rows in the order they were added, and the memo carry-over
        // depends on that order.
        transactions.setOrderBy("transid");
        StringBuilder memos = new StringBuilder();
        MboRemote t;
        // Reads rows until getMbo returns null past the last one.
        for (int i = 0; (t = transactions.getMbo(i)) != null; i++)
            memos.append(t.getString("TRANSTYPE")).append('=').append(t.getString("PMCOMTASKCOMPMEMO")).append(';');
        // Traced: WFSTART has no completion before it, so its memo is empty; the completion shows
        // "looks fine"; the task after it carries "looks fine"; the second completion has no memo,
        // so it is empty; the 9202 task is in another workflow, so it is empty.
        assertEquals("WFSTART=;WFASSIGNCOMP=looks fine;WFTASK=looks fine;WFASSIGNCOMP=;WFTASK=;", memos.toString());
    }
}
