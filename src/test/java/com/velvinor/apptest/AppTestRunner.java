package com.velvinor.apptest;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric's runner, with the stand-in server's classes left to the JVM's own class loader:
 * test classes with other configurations get sandboxes of their own, and all of them must meet
 * the one server (one port, one set of users). After each test the app's crash handler (which
 * ends the process) is taken down before Robolectric resets the sandbox, so a thread of a
 * finished test that throws against the reset sandbox can't end the JVM that runs the next one.
 */
public class AppTestRunner extends RobolectricTestRunner {
    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("standin.")
                .build();
    }

    @Override
    protected void finallyAfterTest(FrameworkMethod method) {
        Thread.setDefaultUncaughtExceptionHandler(null);
        super.finallyAfterTest(method);
    }
}
