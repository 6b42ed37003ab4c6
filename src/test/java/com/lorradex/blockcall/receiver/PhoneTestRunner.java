/*
 * Runs Robolectric tests with one change to the sandbox class loader:
 * com.android.internal.telephony.ITelephony is delegated to the parent loader, so tests see the
 * test classpath's declaration with endCall().
 */
package com.lorradex.blockcall.receiver;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Stands in for a phone whose framework still has ITelephony.endCall(): the app's own declaration
 * of ITelephony is used instead of the Android jar's, which lacks endCall().
 */
public class PhoneTestRunner extends RobolectricTestRunner {

    public PhoneTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Builds on the default per-method configuration, so every other Robolectric loading rule
        // stays as it is.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquireClass("com.android.internal.telephony.ITelephony")
                .build();
    }
}
