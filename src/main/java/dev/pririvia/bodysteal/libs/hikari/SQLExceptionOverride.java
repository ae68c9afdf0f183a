/*
 * A hook that maps an SQLException to an Override value. The default method returns CONTINUE_EVICT
 * for every exception, whatever its contents.
 */
package dev.pririvia.bodysteal.libs.hikari;

import java.sql.SQLException;

public interface SQLExceptionOverride {
	public static enum Override {
		CONTINUE_EVICT,

		DO_NOT_EVICT;
	}

	default Override adjudicate(final SQLException sqlException) {
		return Override.CONTINUE_EVICT;
	}
}
