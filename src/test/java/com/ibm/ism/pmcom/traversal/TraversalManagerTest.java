package com.ibm.ism.pmcom.traversal;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Collection;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.Console;
import psdi.server.MXServer;

/** The traversal manager's queueable jobs (TM_FLAG_QUEUEABLE_JOB) run one at a time. */
public class TraversalManagerTest
{
    /** an action that counts the nodes it processes, each taking the time given */
    private static ITraversableAction counting(AtomicInteger runs, long millis)
    {
        return new ITraversableAction()
        {
            public void processState(TraversalState state, UserInfo ui) throws Throwable
            {
                Thread.sleep(millis);
                runs.incrementAndGet();
            }

            public void postTraverseAction(UserInfo ui)
            {
            }
        };
    }

    /** a queueable job started while another runs, not asynchronously, waits for its turn and runs once before its caller goes on */
    @Test
    public void aQueueableJobRunsOnceInItsTurnBeforeItsCallerGoesOn() throws Exception
    {
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add RELATION RELATIONNUM=TMFIRST");
        c.run("add RELATION RELATIONNUM=TMSECOND");
        MboSetRemote relations = MXServer.getMXServer().getMboSet("RELATION", MXServer.getMXServer().getUserInfo("tester"));
        relations.setWhere("relationnum in ('TMFIRST', 'TMSECOND')");
        relations.setOrderBy("relationnum");
        AtomicInteger first = new AtomicInteger(), second = new AtomicInteger();
        TraversalManager.getInstance().Traverse(relations.getMbo(0), new EmptyTraversableScope(), counting(first, 500), 2 | 4);
        Collection<MboRemote> nodes = Collections.singletonList(relations.getMbo(1));
        TraversalManager.getInstance().Traverse(nodes, new EmptyTraversableScope(), counting(second, 0), 4 | 1);
        assertEquals(1, first.get());
        assertEquals(1, second.get());
        Thread.sleep(2000);
        assertEquals(1, second.get());
    }
}
