/*
 * Gives each thread its own lazily created SimpleDateFormat for yyyy-MM-dd HH:mm:ss, because that
 * class keeps mutable state.
 */
package com.jalvotra.util;

import java.text.SimpleDateFormat;

final class DateTimeFormatHolder extends ThreadLocal {
	
    protected SimpleDateFormat createFormatter() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    @Override
    protected final Object initialValue() {
        return createFormatter();
    }

}
