/*
 * Final class with no declared members or behaviour.
 */
package jalvotra.app.android.yyago;

public final class AppMarker {
}
