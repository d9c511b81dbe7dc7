// Stands in for AndroidAcp's com.mylhyl.acp.AcpOptions (the permissions to request).
package com.mylhyl.acp;

/**
 * Carries only the permission list, which stays empty until setPermissions is called.
 */
public class AcpOptions {

    private String[] mPermissions;

    private AcpOptions(Builder builder) {
        mPermissions = builder.mPermissions;
    }

    public String[] getPermissions() {
        return mPermissions;
    }

    public static class Builder {
        private String[] mPermissions = new String[0];

        public Builder setPermissions(String... permissions) {
            mPermissions = permissions;
            return this;
        }

        public AcpOptions build() {
            return new AcpOptions(this);
        }
    }
}
