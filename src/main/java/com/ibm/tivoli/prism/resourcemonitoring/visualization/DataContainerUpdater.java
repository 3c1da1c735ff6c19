/*
 * Runs a polling loop on whatever thread calls run, creating system information and fetching the
 * DataContainer singleton on each pass until stop clears the thread field. getInstance returns one
 * shared updater, which is the one DataContainer holds, while main starts a separate instance on a
 * new thread.
 */
package com.ibm.tivoli.prism.resourcemonitoring.visualization;

import com.ibm.tivoli.prism.resourcemonitoring.dataprovider.RMRealTimeDataProvider;
import com.ibm.tivoli.prism.resourcemonitoring.requestresponse.RequestResponse;
import com.ibm.tivoli.prism.resourcemonitoring.system.RMSystemInformation;

public class DataContainerUpdater implements Runnable {
    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Corp.\n5724-W78\n(C) Copyright Example Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

    private static DataContainerUpdater instance = null;

    private class LastRequestUpdated {
        public String monitoringTarget;
        public String monitoringAgent;
        public String attribute;
    }

    public static DataContainerUpdater getInstance() {
        if(instance == null) {
            instance = new DataContainerUpdater();
        }
        return instance;
    }

    /**
     * Returns a new RequestResponse without reading dataContainer.
     */
    private static RequestResponse copy(DataContainer dataContainer, int nRequests) {
        RequestResponse requests = new RequestResponse();
        
        for(int i=0;i<nRequests;i++) {
        }
        return requests;
    }
            
    /**
     * Volatile so that the null written by stop on another thread is seen by the looping thread at
     * its next check.
     */
    private volatile Thread thread = null;

    /**
     * The loop runs while the thread field names the current thread, so clearing it in stop
     * ends this method.
     */
    public void run() {
        RMRealTimeDataProvider dataProvider = new RMRealTimeDataProvider();

        thread = Thread.currentThread();
        while(thread == Thread.currentThread()) {
            new RMSystemInformation();
            DataContainer.getInstance();
        }
    }

    public void stop() {
        // Any thread may call this; the loop in run ends at its next comparison, not at once.
        thread = null;
    }

    public static void main(String args[]) {
        // This instance is not the one from getInstance, so stopping the shared updater does not
        // end this thread.
        new Thread(new DataContainerUpdater()).start();
    }
}
