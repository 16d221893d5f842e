/*
 * Immutable holder of a remote host, port, user and password; Serializable so a CloudFile can
 * write it into a Parcel with writeSerializable.
 */
package com.rentenix.filemanager.models.files;

import java.io.Serializable;

public final class CloudCredentials implements Serializable {
    private final String host;
    private final String password;
    private final int port;
    private final String user;

    public CloudCredentials(String host, int port, String user, String password) {
        this.host = host;
        this.port = port;
        this.user = user;
        this.password = password;
    }

    public final String getHost() {
        return this.host;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof CloudCredentials)) {
            return false;
        }
        CloudCredentials cloudCredentials = (CloudCredentials) obj;
        // Equal only when all four fields match; this instance's host, user and password must be
        // non-null or the comparison throws.
        return this.host.equals(cloudCredentials.host) && this.port == cloudCredentials.port && this.user.equals(cloudCredentials.user) && this.password.equals(cloudCredentials.password);
    }
}
