// Stands in for Google Fit's com.google.android.gms.fitness.FitnessOptions: the Fit scopes a sign-in asks for.
package com.google.android.gms.fitness;

import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignInOptionsExtension;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.fitness.data.DataType;

import java.util.ArrayList;
import java.util.List;

public class FitnessOptions implements GoogleSignInOptionsExtension {
    public static final int ACCESS_READ = 0;
    public static final int ACCESS_WRITE = 1;

    private static final String SCOPE_ACTIVITY_READ = "https://www.googleapis.com/auth/fitness.activity.read";
    private static final String SCOPE_ACTIVITY_WRITE = "https://www.googleapis.com/auth/fitness.activity.write";

    private List<Scope> mScopes = new ArrayList<>();

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public int getExtensionType() {
        return FITNESS;
    }

    @Override
    public List<Scope> getImpliedScopes() {
        return mScopes;
    }

    @Override
    public Bundle toBundle() {
        return new Bundle();
    }

    public static final class Builder {
        private FitnessOptions mOptions = new FitnessOptions();

        /**
         * Steps and calories are activity data: read or write access to the activity scope.
         */
        public Builder addDataType(DataType dataType, int access) {
            // The data type is ignored and every type gets an activity scope, while Google Fit
            // picks the scope from the type's own category.
            Scope scope = new Scope(access == ACCESS_WRITE ? SCOPE_ACTIVITY_WRITE : SCOPE_ACTIVITY_READ);
            if (!mOptions.mScopes.contains(scope)) {
                mOptions.mScopes.add(scope);
            }
            return this;
        }

        public FitnessOptions build() {
            return mOptions;
        }
    }
}
