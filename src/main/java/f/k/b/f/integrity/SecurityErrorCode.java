/*
 * Immutable holder for a single integer security error code.
 */
package f.k.b.f.integrity;

public class SecurityErrorCode {
    public final int code;

    public SecurityErrorCode(int code) {
        this.code = code;
    }
}
