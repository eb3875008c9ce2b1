/*
 * Declares an empty final class with no fields, methods or behavior.
 */
package net.qiujuer.genius.blur;

public final class BlurMarker {
}
