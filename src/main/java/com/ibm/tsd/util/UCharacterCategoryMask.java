package com.ibm.tsd.util;

import com.ibm.icu.lang.UCharacterCategory;

/**
 * Bit masks of the Unicode general categories that UCharacter.getType() returns.
 */
final class UCharacterCategoryMask
{
	/** the mask of one category */
	static int UMASK(int type)
	{
		return 1 << type;
	}

	/** letters and digits */
	static final int alnum = UMASK(UCharacterCategory.UPPERCASE_LETTER) | UMASK(UCharacterCategory.LOWERCASE_LETTER)
			| UMASK(UCharacterCategory.TITLECASE_LETTER) | UMASK(UCharacterCategory.MODIFIER_LETTER)
			| UMASK(UCharacterCategory.OTHER_LETTER) | UMASK(UCharacterCategory.DECIMAL_DIGIT_NUMBER);

	private UCharacterCategoryMask()
	{
	}
}
