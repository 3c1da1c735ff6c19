/*
 * Checks three helper routines with fixed inputs: the random password generator over many draws,
 * the message bundle looked up by class name and formatted, and the numeric sort of workflow ids.
 */
package com.ibm.hipods.cloud.helper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.text.MessageFormat;
import java.util.ResourceBundle;

import org.junit.Test;

/** The cloud helpers: generated passwords, message bundles and the ordering of workflow ids. */
public class CloudHelpersTest
{
    @Test
    public void generatedPasswordsKeepTheDefaultRules()
    {
        // Generation is random, so 200 draws give the length, digit and special-character rules
        // many chances to break.
        for (int i = 0; i < 200; i++)
        {
            String p = CloudPassword.generate();
            assertEquals(p, 8, p.length());
            long digits = p.chars().filter(Character::isDigit).count();
            long specials = p.chars().filter(c -> CloudPassword.SPEC_CHARS.indexOf(c) >= 0).count();
            assertTrue(p, digits >= 1 && digits <= 3);
            assertTrue(p, specials <= 1);
            assertTrue(p, CloudPassword.SPEC_CHARS.indexOf(p.charAt(0)) < 0);
        }
    }

    @Test
    public void messagesAreFoundByKeyAndFormatted()
    {
        ResourceBundle b = ResourceBundle.getBundle(CloudTPMHelperMessages.CLASS_NAME);
        // The key constant selects the pattern and {0} receives 500; the expected text fixes both
        // the message id CTJZI1208I and its full wording.
        String text = MessageFormat.format(b.getString(CloudTPMHelperMessages.MSG_OPERATION_SLEEP), 500);
        assertEquals("CTJZI1208I We have more operations running then the limit. Let's sleep for 500 milliseconds before we try again;", text);
    }

    @Test
    public void workflowIdsSortAsNumbersAndAnyOtherEntryGivesNull()
    {
        // Numeric order gives 2, 9, 10, where string order would give 10, 2, 9; a single entry
        // that is not a number, like x, makes the whole result null.
        assertArrayEquals(new String[] {"2", "9", "10"}, WorkflowArray.sortIntArray(new String[] {"10", "2", "9"}));
        assertNull(WorkflowArray.sortIntArray(new String[] {"1", "x"}));
    }
}
