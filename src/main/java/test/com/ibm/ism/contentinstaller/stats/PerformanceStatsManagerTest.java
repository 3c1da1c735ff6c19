/*
 * Times a simulated three-object job with a TaskStatistic from PerformanceStatsManager, then
 * checks what the statistic recorded. The statistic is created for SampleStructure.xml, which
 * ExportObjectStructureTest writes. JUnit does not order test classes, so that file must already
 * exist for a clean run. The calls go start(), then one processedObject() per object, then stop(),
 * and only after that is the manager visited with a SummaryTaskVisitor. The processed count must
 * equal the loop count, and the recorded time must fit inside a wall-clock span taken around start
 * and stop.
 */
package test.com.ibm.ism.contentinstaller.stats;

import com.ibm.ism.contentinstaller.stats.PerformanceStatsManager;
import com.ibm.ism.contentinstaller.stats.SummaryTaskVisitor;
import com.ibm.ism.contentinstaller.stats.TaskStatistic;
import com.ibm.ism.contentinstaller.tools.monitors.ConsoleMonitor;
import com.ibm.ism.contentinstaller.tools.monitors.IProgressMonitor;

import java.io.File;
import java.util.Calendar;
import java.util.Random;

import org.junit.Assert;
import org.junit.Test;

public class PerformanceStatsManagerTest {

    @Test
    public void testStatistics() {

        System.out.println("-------------------------------------------------------------------------------------"); //$NON-NLS-1$
        System.out.println("START JUnit Test: test.com.ibm.ism.contentinstaller.stats.PerformanceStatsManagerTest"); //$NON-NLS-1$

        IProgressMonitor consoleMonitor = new ConsoleMonitor();

        File tempFile = new File("tools/test/com/ibm/ism/contentinstaller/tools/SampleStructure.xml"); //$NON-NLS-1$
        // A missing file is only reported through the console monitor and the test carries on; the
        // statistic is still created for that path.
        if (!tempFile.exists()) {
            consoleMonitor.setError("Cannot find tools/test/com/ibm/ism/contentinstaller/tools/SampleStructure.xml"); //$NON-NLS-1$
        }

        PerformanceStatsManager performanceStats = new PerformanceStatsManager();
        TaskStatistic task = performanceStats.newTaskStatistic(tempFile);

        // get the time at the start
        long startTime = Calendar.getInstance().getTimeInMillis();

        // startTime is read before this call and endTime after stop(), so the span the test
        // measures encloses the one the statistic can see, and the later assertion expects the
        // recorded time to fit inside it.
        task.start();
        int dummyObjectsTotal = 0;
        int rand = 0;
        int randomTotal = 0;
        Random random = new Random();

        // dummy for loop to simulate the processing of three objects
        for (dummyObjectsTotal = 0; dummyObjectsTotal < 3; dummyObjectsTotal++) {
            System.out.println("Processing dummy object [" + dummyObjectsTotal + "]"); //$NON-NLS-1$ //$NON-NLS-2$
            task.processedObject();
            try {
                // Each pause is 0 to 1999 ms, so the three pauses add up to at most 5997 ms; for
                // example, 500, 1200 and 300 put at least 2000 ms between startTime and endTime.
                rand = random.nextInt(2000);
                randomTotal = randomTotal+rand;
                Thread.sleep(rand);
            } catch (InterruptedException e) {
                // ignore
            }
        }

        task.stop();

        // get the time at the end
        long endTime = Calendar.getInstance().getTimeInMillis();

        // work out the difference and therefore the total in 
        // elapsed milliseconds needed for the dummy processing involved above
        long elapsedTime = endTime - startTime;

        consoleMonitor.setTask(task.toString());

        SummaryTaskVisitor summaryTaskVisitor = new SummaryTaskVisitor();
        performanceStats.visit(summaryTaskVisitor);
        consoleMonitor.setTask(summaryTaskVisitor.getSummary());
        System.out.println("JUnit Assert Test: number of dummy objects to process = [" + dummyObjectsTotal + "] and " //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
                        + "total number of objects processed = [" + task.getProcessObjectsCount() + "]"); //$NON-NLS-1$ //$NON-NLS-2$
        Assert.assertEquals(
                "JUnit Assert Test: number of dummy objects to process = [" + dummyObjectsTotal + "] and " //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
                        + "total number of objects processed = [" + task.getProcessObjectsCount() + "]", Integer.valueOf(dummyObjectsTotal), Integer.valueOf(task.getProcessObjectsCount())); //$NON-NLS-1$ //$NON-NLS-2$
        
        System.out.println("JUnit Assert Test: time taken in milliseconds = [" + elapsedTime + "] and " //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                        + "total recorded time in milliseconds = [" + task.getElapsedTimeInMillis() + "]"); //$NON-NLS-1$ //$NON-NLS-2$
        Assert.assertTrue(
                "JUnit Assert Test: time taken in milliseconds = [" + elapsedTime + "] and " //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                        + "total recorded time in milliseconds = [" + task.getElapsedTimeInMillis() + "]", task.getElapsedTimeInMillis() <= elapsedTime); //$NON-NLS-1$ //$NON-NLS-2$

        System.out.println("END JUnit Test: test.com.ibm.ism.contentinstaller.stats.PerformanceStatsManagerTest"); //$NON-NLS-1$
        System.out.println("-----------------------------------------------------------------------------------"); //$NON-NLS-1$
    }
}
