/*
 * Loads the object key definitions and checks that every key column of CLASSSTRUCTURE is flagged
 * to be quoted in SQL. The checks run only when CLASSSTRUCTUREID is among those keys, so otherwise
 * the test passes without asserting anything.
 */
package test.com.ibm.ism.contentinstaller.contentdelta;

import com.ibm.ism.contentinstaller.contentdelta.MaximoObjectKeys;

import java.util.Collection;

import org.junit.Assert;
import org.junit.Test;

public class MaximoObjectKeysTest {
		
	@Test
	public void testLoadFromDatabase() {
		
		System.out.println("-------------------------------------------------------------------------------------");
		System.out.println("START JUnit Test: test.com.ibm.ism.contentinstaller.contentdelta.MaximoObjectKeysTest");
		
		// Must run before getKeyNames so the key definitions are present.
		MaximoObjectKeys.load();
		
		Collection<String> keyNames = MaximoObjectKeys.getKeyNames("CLASSSTRUCTURE");
				
		if(keyNames.contains("CLASSSTRUCTUREID")){
			
			for (String keyName : keyNames) {
				// Each key of CLASSSTRUCTURE is asserted, not only CLASSSTRUCTUREID, although the
				// message names that column.
				boolean isQuotedInSql = MaximoObjectKeys.quoteValueInSql("CLASSSTRUCTURE", keyName);
				System.out.println("JUnit Assert Test: CLASSSTRUCTUREID contains alphanumeric so values must be quoted");
				Assert.assertEquals("JUnit Assert Test: CLASSSTRUCTUREID contains alphanumeric so values must be quoted", true, isQuotedInSql);
			}
			
		}
		
		System.out.println("END JUnit Test: test.com.ibm.ism.contentinstaller.contentdelta.MaximoObjectKeysTest");
		System.out.println("-----------------------------------------------------------------------------------");
		
	}

}
