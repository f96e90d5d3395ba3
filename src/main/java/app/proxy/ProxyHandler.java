/*
 * Forwards each call made on a dynamic proxy to a target object. The proxied method's declaring
 * class is looked up by name in the target's class loader, and the method is found there by name
 * and parameter types, so proxy and target may see same-named types loaded separately.
 */
package app.proxy;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ProxyHandler implements InvocationHandler {

    public final Object target;

    public ProxyHandler(Object target) {
        this.target = target;
    }

    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        ClassLoader loader = target.getClass().getClassLoader();
        try {
            // Loads and initializes the declaring class by name through the target's loader rather
            // than using the proxy's Class object.
            Class<?> declaringClass = Class.forName(method.getDeclaringClass().getName(), true, loader);
            Class<?>[] parameterTypes = method.getParameterTypes();
            // getDeclaredMethod finds only methods declared on that exact class, not inherited
            // ones, and matches the proxy method's parameter types.
            Method targetMethod = declaringClass.getDeclaredMethod(method.getName(), parameterTypes);
            return targetMethod.invoke(target, args);
        } catch (InvocationTargetException t) {
            // Rethrows the target's own exception so that callers see it unwrapped.
            throw t.getTargetException();
        } catch (ReflectiveOperationException e) {
            // Any other reflective failure, such as a missing class or method or denied access, is
            // wrapped in an unchecked exception naming the method.
            throw new RuntimeException("Reflection failed for method " + method, e);
        }
    }

}
