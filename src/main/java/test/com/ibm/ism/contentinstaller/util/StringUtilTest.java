/*
 * JUnit tests for the static helpers in StringUtil: isEmpty, ltrim, rtrim, lrtrim and
 * checkIfNumber. Each test method passes literal strings straight to one helper and shares no
 * state with the others, so the methods can run in any order. For every case the helper's result
 * is printed to standard output before it is asserted, so the console shows the actual value even
 * when the assertion then fails. A START line with no matching END line marks the method that
 * failed, because the END banner is reached only after every assertion passes.
 */
package test.com.ibm.ism.contentinstaller.util;

import com.ibm.ism.contentinstaller.util.StringUtil;

import org.junit.Assert;
import org.junit.Test;

/*
 * ---------------------------------------------------------------------------
 * Java Class: StringUtilTest
 * 
 * DESCRIPTION: Used to test various functions in the com.ibm.ism.contentinstaller.util.StringUtil class.  
 *     This JUnit test provides several methods to test.
 * ---------------------------------------------------------------------------
 */
public class StringUtilTest 
{
    /**
     * @see com.ibm.ism.contentinstaller.util.StringUtil 
     * @see test.com.ibm.ism.contentinstaller.util.StringUtilTest
     */
    @Test
	public void testIsEmpty() 
	{
        // START Test
        System.out.println("-----------------------------------------------------------------------------");
        System.out.println("START JUnit Test: test.com.ibm.ism.contentinstaller.tools.util.StringUtilTest");

        // null is empty
        String empty = null;
        // The println already calls isEmpty(null), so if the helper threw on null the test would
        // end here, before the assertion. Concatenating null into the text prints the word "null".
        System.out.println("JUnit Assert Test: testing if variable containing " + empty + " isEmpty - " + StringUtil.isEmpty(empty));
        Assert.assertTrue("JUnit Assert Test: testing if variable containing " + empty + "] isEmpty", StringUtil.isEmpty(empty));
        
        // empty string is empty
        empty = "";
        // The zero-length string is the plain empty case and must return true.
        System.out.println("JUnit Assert Test: testing if variable containing '" + empty + "' isEmpty - " + StringUtil.isEmpty(empty));
        Assert.assertTrue("JUnit Assert Test: testing if variable containing '" + empty + "' isEmpty", StringUtil.isEmpty(empty));
        
        // space is empty
        empty = " ";
        // A single blank must count as empty, so isEmpty has to ignore whitespace. String.isEmpty
        // would return false for " ", which would make this assertion fail.
        System.out.println("JUnit Assert Test: testing if variable containing '" + empty + "' isEmpty - " + StringUtil.isEmpty(empty));
        Assert.assertTrue("JUnit Assert Test: testing if variable containing '" + empty + "' isEmpty", StringUtil.isEmpty(empty));
        	
    	// String is NOT empty
    	String notEmpty = "TEST";
        // A string with visible characters must return false, so a helper that always returned
        // true would fail here.
        System.out.println("JUnit Assert Test: testing if variable containing '" + notEmpty + "' isEmpty - " + StringUtil.isEmpty(notEmpty));
        Assert.assertFalse("JUnit Assert Test: testing if variable [" + notEmpty + "] isEmpty", StringUtil.isEmpty(notEmpty));
        	
        // END Test
        System.out.println("END JUnit Test: test.com.ibm.ism.contentinstaller.tools.util.StringUtilTest");
        System.out.println("---------------------------------------------------------------------------");
	}

    /**
     * @see com.ibm.ism.contentinstaller.util.StringUtil 
     * @see test.com.ibm.ism.contentinstaller.util.StringUtilTest
     */
    @Test
	public void testLtrim() 
	{
        // START Test
        System.out.println("-----------------------------------------------------------------------------");
        System.out.println("START JUnit Test: test.com.ibm.ism.contentinstaller.tools.util.StringUtilTest");
        	
    	// Only one leading blank is given, so this case does not check what ltrim does with
    	// trailing blanks or with other whitespace.
    	String ltrim = " TEST";
        System.out.println("JUnit Assert Test: testing ltrim for variable containing '" + ltrim + "'. Result: '" + StringUtil.ltrim(ltrim) + "'");
        // ltrim(" TEST") is evaluated for the message and for the compared value, and it must
        // equal "TEST" exactly. A result that kept the blank, " TEST", would fail.
        Assert.assertEquals("JUnit Assert Test: testing ltrim for variable containing '" + ltrim + "'. Result: '" + StringUtil.ltrim(ltrim) + "'", StringUtil.ltrim(ltrim), "TEST");
		
        // END Test
        System.out.println("END JUnit Test: test.com.ibm.ism.contentinstaller.tools.util.StringUtilTest");
        System.out.println("---------------------------------------------------------------------------");
	}

    /**
     * @see com.ibm.ism.contentinstaller.util.StringUtil 
     * @see test.com.ibm.ism.contentinstaller.util.StringUtilTest
     */
    @Test
	public void testRtrim() 
	{
        // START Test
        System.out.println("-----------------------------------------------------------------------------");
        System.out.println("START JUnit Test: test.com.ibm.ism.contentinstaller.tools.util.StringUtilTest");
        	
    	// This is the mirror of the ltrim case: only a single trailing blank is removed and
    	// compared with "TEST".
    	String rtrim = "TEST ";
        System.out.println("JUnit Assert Test: testing rtrim for variable containing '" + rtrim + "'. Result: '" + StringUtil.rtrim(rtrim) + "'");
        Assert.assertEquals("JUnit Assert Test: testing rtrim for variable containing '" + rtrim + "'. Result: '" + StringUtil.rtrim(rtrim) + "'", StringUtil.rtrim(rtrim), "TEST");
		
        // END Test
        System.out.println("END JUnit Test: test.com.ibm.ism.contentinstaller.tools.util.StringUtilTest");
        System.out.println("---------------------------------------------------------------------------");
	}

    /**
     * @see com.ibm.ism.contentinstaller.util.StringUtil 
     * @see test.com.ibm.ism.contentinstaller.util.StringUtilTest
     */
    @Test
	public void testLrtrim() 
	{
        // START Test
        System.out.println("-----------------------------------------------------------------------------");
        System.out.println("START JUnit Test: test.com.ibm.ism.contentinstaller.tools.util.StringUtilTest");
        	
    	// With blanks on both sides, lrtrim must strip both ends. For example, a helper that
    	// trimmed only the left side would return "TEST " and fail the comparison.
    	String lrtrim = " TEST ";
        System.out.println("JUnit Assert Test: testing lrtrim for variable containing '" + lrtrim + "'. Result: '" + StringUtil.lrtrim(lrtrim) + "'");
        Assert.assertEquals("JUnit Assert Test: testing lrtrim for variable containing '" + lrtrim + "'. Result: '" + StringUtil.lrtrim(lrtrim) + "'", StringUtil.lrtrim(lrtrim), "TEST");
        
        // END Test
        System.out.println("END JUnit Test: test.com.ibm.ism.contentinstaller.tools.util.StringUtilTest");
        System.out.println("---------------------------------------------------------------------------");
	}	


    /**
     * @see com.ibm.ism.contentinstaller.util.StringUtil 
     * @see test.com.ibm.ism.contentinstaller.util.StringUtilTest
     */
    @Test
	public void testCheckIfNumber() 
	{
        // START Test
        System.out.println("-----------------------------------------------------------------------------");
        System.out.println("START JUnit Test: test.com.ibm.ism.contentinstaller.tools.util.StringUtilTest");
        	
    	// An all-digit string must be accepted. Signs, decimals and empty input are not covered by
    	// this test.
    	String num = "1234";
        System.out.println("JUnit Assert Test: testing if variable '" + num + "' contains number. Result: '" + StringUtil.checkIfNumber(num) + "'");
        Assert.assertTrue("JUnit Assert Test: testing if variable '" + num + "' contains number. Result: '" + StringUtil.checkIfNumber(num) + "'", StringUtil.checkIfNumber(num));
		
        // An all-letter string must be rejected. Strings that mix digits and letters are not
        // tried.
        String nan = "TEST";
        System.out.println("JUnit Assert Test: testing if variable '" + nan + "' does NOT contains number. Result: '" + StringUtil.checkIfNumber(nan) + "'");
        Assert.assertFalse("JUnit Assert Test: testing if variable '" + nan + "' does NOT contains number. Result: '" + StringUtil.checkIfNumber(nan) + "'", StringUtil.checkIfNumber(nan));
		
        // END Test
        System.out.println("END JUnit Test: test.com.ibm.ism.contentinstaller.tools.util.StringUtilTest");
        System.out.println("---------------------------------------------------------------------------");
	}

}
