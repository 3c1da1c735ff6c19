/*
 * Four JUnit tests for ParameterizedExtensionUtil. Each one calls Assert.fail at once, so each
 * reports a failure whenever the suite runs, and none of them calls the utility.
 */
package test.com.ibm.ism.contentinstaller.util;

import org.junit.Assert;
import org.junit.Test;

public class ParameterizedExtensionUtilTest {

    @Test
    public void testAddParametersToElementElementStringArray() {
       Assert.fail("Not yet implemented");
    }

    @Test
    public void testAddParametersToElementProcessableStringArray() {
        Assert.fail("Not yet implemented");
    }

    @Test
    public void testGetParametersElement() {
        Assert.fail("Not yet implemented");
    }

    @Test
    public void testGetParametersXMLObject() {
        Assert.fail("Not yet implemented");
    }
}
