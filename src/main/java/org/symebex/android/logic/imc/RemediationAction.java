/*
 * Maps four remediation actions to integer codes, and back again through fromCode.
 */
package org.symebex.android.logic.imc;

public enum RemediationAction {
    UNKNOWN(0),
    ALLOW(1),
    BLOCK(2),
    ISOLATE(3);

    private final int code;

    private RemediationAction(final int code) {
        this.code = code;
    }

    /**
     * Scans values() in declaration order; a code with no match, such as 7, returns null rather
     * than UNKNOWN.
     */
    public static RemediationAction fromCode(final int code) {
        for (RemediationAction remediationAction : values()) {
            if (remediationAction.code == code) {
                return remediationAction;
            }
        }

        return null;
    }
}
