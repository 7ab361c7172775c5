/*
 * Holds the connection settings of one VPN profile, readable through getters, with a shallow clone
 * and identity based on id.
 */
package org.symebex.android.profile;

/**
 * Equality and the hash use only id. New profiles start at -1, so all profiles not yet given an id
 * compare equal.
 */
public final class VpnProfile implements Cloneable {

    private String address;
    private String identity;
    private Integer port;
    private Integer dnsPort;
    private Integer timeout;
    private VpnType type = VpnType.IKEV2_EAP;
    private long id = -1L;

    public final String getAddress() {
        return this.address;
    }

    public final String getIdentity() {
        return this.identity;
    }

    public final Integer getPort() {
        return this.port;
    }

    public final Integer getDnsPort() {
        return this.dnsPort;
    }

    public final Integer getTimeout() {
        return this.timeout;
    }

    public final VpnType getType() {
        return this.type;
    }

    /**
     * The class implements Cloneable, so super.clone cannot throw here; the catch only satisfies
     * the checked exception. The copy is shallow and shares field references.
     */
    private VpnProfile copy() {
        try {
            return (VpnProfile) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError();
        }
    }

    @Override
    public final Object clone() {
        return this.copy();
    }

    @Override
    public final boolean equals(Object obj) {
        return (obj != null) && (obj instanceof VpnProfile) && this.id == ((VpnProfile) obj).id;
    }

    @Override
    public final int hashCode() {
        // Consistent with equals; for the default id -1 the long hash folds to 0.
        return Long.valueOf(this.id).hashCode();
    }
}
