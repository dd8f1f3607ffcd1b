/*
 * Gives each thread its own lazily created SimpleDateFormat for yyyy-MM-dd, because that class
 * keeps mutable state.
 */
package com.jalvotra.util;

import java.text.SimpleDateFormat;

final class DateFormatHolder extends ThreadLocal {

    protected SimpleDateFormat createFormatter() {
        return new SimpleDateFormat("yyyy-MM-dd");
    }

    @Override
    protected final Object initialValue() {
        return createFormatter();
    }
}
