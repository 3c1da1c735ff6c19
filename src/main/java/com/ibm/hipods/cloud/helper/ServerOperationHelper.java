/*
 * Throttles server provisioning and deprovisioning workflows by polling deployment requests until
 * the number pending or running for a fixed set of workflows drops below a configured limit.
 * Callers are serialized by one fair semaphore per direction, so only one caller of each kind
 * polls at a time. A shared flag lets a caller that got only just under the limit make the next
 * caller wait briefly before its first count.
 */
package com.ibm.hipods.cloud.helper;

import com.ibm.hipods.cloud.common.logging.Logger;
import com.ibm.tivoli.orchestrator.de.expressionevaluator.DCMQueryExpressionEvaluator;
import com.thinkdynamics.kanaha.datacentermodel.DcmObject;
import com.thinkdynamics.kanaha.datacentermodel.inprocess.ConnectionManager;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Semaphore;

public class ServerOperationHelper {
    
    public static final String IBM_COPYRIGHT =
        "Licensed Materials - Property of IBM\n" + "5724-W78\n" + "(C) Copyright IBM Corp. 2010\n"
        + "All Rights Reserved\n"
        + "US Government Users Restricted Rights - Use, duplication or\n "
        + "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
    
    /**
     * Name of the DCM property holding the concurrency limit that throttle reads; a missing or
     * non-numeric value leaves the default of 15 in place.
     */
    final static String MAX_CONCURRENT_SERVER_OPERATIONS = "Cloud.MAX_CONCURRENT_SERVER_OPERATIONS";
    
    /**
     * Only requests whose workflow name is in this list are counted toward the limit.
     */
    final static String[] WORKFLOWS_TO_CHECK = { "RP.ClusterProvision", "Cloud_Destroy_Server",
        "Cluster.RemoveServer", "Cloud_Delete_Cluster" };
    final static boolean DEBUG = false;
    private static final String resourceBundleName = "com.ibm.hipods.cloud.helper.CloudTPMHelperMessages";
    
    private static final Logger logger = Logger.getLogger(ServerOperationHelper.class.getPackage().getName(),
        resourceBundleName);
    
    /**
     * Single-permit fair semaphores: callers passing overLimit 0 queue on provision and all others
     * on deprovision, so the two kinds poll independently of each other.
     */
    private final static Semaphore provision = new Semaphore(1, true);
    private final static Semaphore deprovision = new Semaphore(1, true);
    
    /**
     * Set when a caller leaves the polling loop close to the limit. The next caller of either
     * kind, while holding its semaphore, sleeps 1 to 2 seconds once and then clears the flag.
     */
    private static boolean followerShouldSleep = false;
    
    /**
     * Uses a semaphore in order to prevent having all the workflows check at once
     * 
     * @param overLimit
     *            Amount over of the limit to allow through
     * @return always 0
     */
    public static int throttle(int overLimit) {
        final String method = "throttle";
        DCMQueryExpressionEvaluator eval = new DCMQueryExpressionEvaluator();
        Map<Object, Object> map = new HashMap<Object, Object>();
        
        Connection conn = ConnectionManager.getConnection();
        Semaphore held = null;
        try {
            
            String maxOperationsStr = DcmObject.getProperty(conn, 0, 0, MAX_CONCURRENT_SERVER_OPERATIONS);
            int maxOperations = 15;
            if (maxOperationsStr != null) {
                try {
                    maxOperations = Integer.parseInt(maxOperationsStr);
                } catch (NumberFormatException ne) {
                    logger.traceThrowable(ne);
                }
            }
            
            // If this is the CLOUD_Destroy flow, and we're over the limit,
            // allow an absolute limit of passes
            maxOperations += overLimit;
            
            Semaphore sem = null;
            if (overLimit == 0) {
                sem = provision;
            } else {
                sem = deprovision;
            }
            
            try {
                // If interrupted the thread still waits for a permit before going on.
                sem.acquire();
            } catch (InterruptedException ie) {
                logger.traceThrowable(ie);
                sem.acquireUninterruptibly();
            }
            held = sem;
            
            int currentDeploymentRequestCount = 10000;
            
            Random rand = new Random();
            
            int sleepTime = rand.nextInt(1000) + 1000;
            if (followerShouldSleep && !DEBUG) {
                try {
                    Thread.sleep(sleepTime);
                } catch (InterruptedException ie) {
                    logger.traceThrowable(ie);
                }
                
                followerShouldSleep = false;
            }
            
            // Each pass sums, for every listed workflow, the requests not yet attempted and the
            // requests in progress. While that sum is at or above the limit, it sleeps 5 to 10
            // seconds and recounts.
            do {
                currentDeploymentRequestCount = 0;
                
                for (int i = 0; i < WORKFLOWS_TO_CHECK.length; i++) {
                    Object[] deploymentResult = eval.evaluateArray("/deploymentrequest[@workflowname=\""
                        + WORKFLOWS_TO_CHECK[i] + "\" and @attempts=\"0\" ]", map);
                    currentDeploymentRequestCount += deploymentResult.length;
                    
                    deploymentResult = eval.evaluateArray("/deploymentrequest[@workflowname=\""
                        + WORKFLOWS_TO_CHECK[i] + "\" and @inprogress=\"Y\" ]", map);
                    currentDeploymentRequestCount += deploymentResult.length;
                }
                
                if (currentDeploymentRequestCount >= maxOperations) {
                    sleepTime = rand.nextInt(5000) + 5000;
                    if (!DEBUG) {
                        try {
                            Thread.sleep(sleepTime);
                        } catch (InterruptedException ie) {
                            logger.traceThrowable(ie);
                        }
                    }
                }
            } while (currentDeploymentRequestCount >= maxOperations);
            
            // The margin is a tenth of the limit plus one. With a limit of 15 it is 2, so leaving
            // with 13 or 14 counted requests sets the flag; with a limit of 20 it is 3, covering
            // counts 17 to 19.
            if (currentDeploymentRequestCount >= maxOperations - (maxOperations / 10 + 1)) {
                followerShouldSleep = true;
            }
            
            // The semaphore is released in the finally block below, even if a query throws.
        }
        
        finally {
            
            // held is set only after a permit is acquired, so a failure while reading the property
            // releases no permit this call does not own.
            if (held != null) {
                held.release();
            }
            
            if (conn != null) {
                ConnectionManager.closeConnection(conn);
            }
            
        }
        
        return 0;
        
    }
    
    /**
     * Blocks the calling thread indefinitely, sleeping one second at a time. Interruptions are
     * logged and the loop continues, so this method never returns.
     */
    public static void dummy() {
        while (true) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException ie) {
                logger.traceThrowable(ie);
            }
        }
    }
}
