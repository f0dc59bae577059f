package syrevan.karo.ceramcenter;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * ObjectBox's native library may be loaded only once per JVM, so its classes are kept out of the
 * sandboxes' class loaders and shared by all of them.
 */
public class ShopTestRunner extends RobolectricTestRunner {

    public ShopTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("io.objectbox.")
                .build();
    }
}
