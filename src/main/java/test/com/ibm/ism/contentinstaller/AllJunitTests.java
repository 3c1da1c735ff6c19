/*
 * Gathers the content installer's JUnit test classes into one suite, so that running this class
 * runs every class listed in the annotation below. The class has no body because the Suite runner
 * only reads the annotations. A test class added to the project runs through this suite only once
 * it is both imported above and named in the list.
 */
package test.com.ibm.ism.contentinstaller;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;

import test.com.ibm.ism.contentinstaller.contentdelta.ContentDeltaGeneratorTest;
import test.com.ibm.ism.contentinstaller.contentdelta.MaximoObjectKeysTest;
import test.com.ibm.ism.contentinstaller.packages.KeyColumnConcatenationsMapTest;
import test.com.ibm.ism.contentinstaller.packages.visitors.ResetWhereClauseVisitorTest;
import test.com.ibm.ism.contentinstaller.stats.PerformanceStatsManagerTest;
import test.com.ibm.ism.contentinstaller.tools.AddKeyColumnsTest;
import test.com.ibm.ism.contentinstaller.tools.ExportObjectStructureTest;
import test.com.ibm.ism.contentinstaller.tools.ExportObjectTest;
import test.com.ibm.ism.contentinstaller.tools.ExportPmpObjectsTest;
import test.com.ibm.ism.contentinstaller.tools.ImportObjectTest;
import test.com.ibm.ism.contentinstaller.tools.ImportSAXObjectTest;
import test.com.ibm.ism.contentinstaller.tools.SplitObjectTest;
import test.com.ibm.ism.contentinstaller.tools.XmlHelperTest;
import test.com.ibm.ism.contentinstaller.tools.exportextensions.TestExportExtensionTest;
import test.com.ibm.ism.contentinstaller.tools.exportextensions.ValidateAutoNumFieldTest;
import test.com.ibm.ism.contentinstaller.tools.exportextensions.ValidateContentUIDFieldTest;
import test.com.ibm.ism.contentinstaller.tools.importextensions.AddNewWorkflowRevisionTest;
import test.com.ibm.ism.contentinstaller.tools.importextensions.AddPrefixToColumnValueTest;
import test.com.ibm.ism.contentinstaller.tools.importextensions.FixAssetAttributesForOrgTest;
import test.com.ibm.ism.contentinstaller.tools.importextensions.FixAssetAttributesTest;
import test.com.ibm.ism.contentinstaller.tools.importextensions.FixJobPlansForOrgTest;
import test.com.ibm.ism.contentinstaller.tools.importextensions.FixJobPlansTest;
import test.com.ibm.ism.contentinstaller.tools.loaders.XmlLoaderTest;
import test.com.ibm.ism.contentinstaller.tools.preimport.CTRLCONDITIONTest;
import test.com.ibm.ism.contentinstaller.tools.preimport.CTRLCONDPROPTest;
import test.com.ibm.ism.contentinstaller.tools.preimport.KPITRENDCFGTest;
import test.com.ibm.ism.contentinstaller.tools.preimport.MAXATTRIBUTECFGTest;
import test.com.ibm.ism.contentinstaller.tools.preimport.SCCONFIGTest;
import test.com.ibm.ism.contentinstaller.util.StringUtilTest;

/**
 * The Suite runner runs the listed classes one after another in the order they appear. A test that
 * relies on files or database rows written by an earlier test relies on this order.
 */
@RunWith(Suite.class)
@Suite.SuiteClasses({
	// Entries need not follow the import order. ResetWhereClauseVisitorTest and
	// KeyColumnConcatenationsMapTest run last even though they are imported earlier.
	ContentDeltaGeneratorTest.class,
	MaximoObjectKeysTest.class,
	PerformanceStatsManagerTest.class,
	AddKeyColumnsTest.class,
	ExportObjectStructureTest.class,
	ExportObjectTest.class,
	ExportPmpObjectsTest.class,
	ImportObjectTest.class,
	ImportSAXObjectTest.class,
	SplitObjectTest.class,
	XmlHelperTest.class,
	TestExportExtensionTest.class,
	ValidateAutoNumFieldTest.class,
	ValidateContentUIDFieldTest.class,
	AddNewWorkflowRevisionTest.class,
	AddPrefixToColumnValueTest.class,
	FixAssetAttributesForOrgTest.class,
	FixAssetAttributesTest.class,
	FixJobPlansForOrgTest.class,
	FixJobPlansTest.class,
	XmlLoaderTest.class,
	CTRLCONDITIONTest.class,
	CTRLCONDPROPTest.class,
	KPITRENDCFGTest.class,
	MAXATTRIBUTECFGTest.class,
	SCCONFIGTest.class,
	StringUtilTest.class,
	ResetWhereClauseVisitorTest.class,
	KeyColumnConcatenationsMapTest.class
	})
public class AllJunitTests {

}
