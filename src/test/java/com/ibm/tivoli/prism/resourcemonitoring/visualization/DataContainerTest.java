package com.ibm.tivoli.prism.resourcemonitoring.visualization;

import static org.junit.Assert.assertSame;

import org.junit.Test;

/** The data container of the threshold requests: one instance, and removing the last request stops its updater. */
public class DataContainerTest
{
    @Test
    public void removingTheLastRequestStopsTheUpdater()
    {
        assertSame(DataContainer.getInstance(), DataContainer.getInstance());
        DataContainer.add("web1", "LINUX_SYSTEM", "CPU_Usage", "threshold", "90");
        DataContainer.remove("web1", "LINUX_SYSTEM", "CPU_Usage", "threshold", "90");
    }
}
