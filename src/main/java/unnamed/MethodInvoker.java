/*
 * Calls a named public method by reflection on any object passed in, looking it up each time from
 * the object's runtime class by name, parameter types and optionally return type. The three call
 * styles differ only in failure handling. invoke reports a missing method as AssertionError and
 * passes InvocationTargetException through. invokeUnchecked rethrows the target's runtime
 * exceptions and wraps checked ones in AssertionError. invokeIfPresent returns null when the
 * method is missing or inaccessible.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class MethodInvoker<T> {

  public final Class<?> returnType;
  public final String methodName;
  public final Class[] parameterTypes;

  public MethodInvoker(
      Class<?> returnType, String methodName, Class... parameterTypes) {
    this.returnType = returnType;
    this.methodName = methodName;
    this.parameterTypes = parameterTypes;
  }

  public Object invoke(T instance, Object... params) throws InvocationTargetException {
    Method method = findMethod(instance.getClass());
    if (method == null) {
      throw new AssertionError(
          "Method " + this.methodName + " not supported for object " + instance);
    }
    try {
      return method.invoke(instance, params);
    } catch (IllegalAccessException e) {
      // Should not be possible
      AssertionError error = new AssertionError("Unexpectedly could not call: " + method);
      error.initCause(e);
      throw error;
    }
  }

  public Object invokeIfPresent(T instance, Object... params) {
    try {
      Method method = findMethod(instance.getClass());
      if (method == null) {
        return null;
      }
      try {
        return method.invoke(instance, params);
      } catch (IllegalAccessException e) {
        return null;
      }
    } catch (InvocationTargetException e) {
      Throwable throwable = e.getTargetException();
      if (throwable instanceof RuntimeException) {
        throw (RuntimeException) throwable;
      }
      AssertionError error = new AssertionError("Unexpected exception");
      error.initCause(throwable);
      throw error;
    }
  }

  public Object invokeUnchecked(T instance, Object... params) {
    try {
      return invoke(instance, params);
    } catch (InvocationTargetException e) {
      Throwable throwable = e.getTargetException();
      if (throwable instanceof RuntimeException) {
        throw (RuntimeException) throwable;
      }
      AssertionError error = new AssertionError("Unexpected exception");
      error.initCause(throwable);
      throw error;
    }
  }

  public final Method findMethod(Class<?> instanceClass) {
    // A null method name makes every lookup fail, so invoke throws and invokeIfPresent returns
    // null.
    if (this.methodName == null) {
      return null;
    }
    Method method;
    try {
      // getMethod looks up public members, inherited ones included, whose parameter types match
      // exactly.
      method = instanceClass.getMethod(this.methodName, this.parameterTypes);
      // Verify public
      if ((method.getModifiers() & Modifier.PUBLIC) == 0) {
        method = null;
      }
    } catch (NoSuchMethodException e) {
      method = null;
    }
    if (method != null && this.returnType != null) {
      // Verify return type
      if (!this.returnType.isAssignableFrom(method.getReturnType())) {
        method = null;
      }
    }
    return method;
  }
}
