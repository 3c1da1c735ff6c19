package com.ibm.ism.contentinstaller;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;
import org.junit.runners.Suite.SuiteClasses;

/**
 * The first commit's own JUnit classes (the main tree's package test.com.ibm.ism.contentinstaller) that need no data file, database row or
 * missing class; the others are named in README.
 */
@RunWith(Suite.class)
@SuiteClasses({ test.com.ibm.ism.contentinstaller.util.StringUtilTest.class,
		test.com.ibm.ism.contentinstaller.packages.visitors.ResetWhereClauseVisitorTest.class,
		test.com.ibm.ism.contentinstaller.packages.KeyColumnConcatenationsMapTest.class })
public class FirstCommitJUnitTest {
}
