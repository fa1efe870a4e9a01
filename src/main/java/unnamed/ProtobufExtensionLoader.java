package unnamed;

import com.google.protobuf.ExtensionRegistryLite;

/**
 * Looks up the full protobuf ExtensionRegistry by reflection, when it is present.
 */
public final class ProtobufExtensionLoader {
    /**
     * This is null when the full ExtensionRegistry class is not on the classpath.
     */
    public static final Class<?> registryClass = getRegistryClass();

    private static Class<?> getRegistryClass() {
        try {
            return Class.forName("com.google.protobuf.ExtensionRegistry");
        } catch (ClassNotFoundException e) {
            // Class not available; leave it null.
            return null;
        }
    }

    public static final ExtensionRegistryLite invokeRegistryMethod(String methodName)
            throws Exception{
        // Invokes a no-argument static method by name. registryClass must be non-null first, or
        // this throws.
        return (ExtensionRegistryLite)registryClass.getMethod(methodName).invoke(null);
    }
}
