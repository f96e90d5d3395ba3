package app.proxy;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Forwards each proxied call to target. The method is looked up by name and parameter types on its
 * declaring type as loaded by target's class loader.
 */
public final class ProxyHandler implements InvocationHandler {

    public final Object target;

    public ProxyHandler(Object target) {
        this.target = target;
    }

    @Override
    public final Object invoke(Object invoked, Method method, Object[] args) throws Throwable {
        try {
            Object target = this.target;
            ClassLoader classLoad = target.getClass().getClassLoader();
            try {
                // Re-resolving by name lets the proxy interface and the target come from different
                // class loaders.
                Class<?> classDec = Class.forName(method.getDeclaringClass().getName(), true, classLoad);
                Class<?>[] classPre = method.getParameterTypes();
                // getDeclaredMethod finds only methods declared directly on that type, not
                // inherited ones.
                Method met = classDec.getDeclaredMethod(method.getName(), classPre);
                return met.invoke(target, args);
            } catch (InvocationTargetException t) {
                // Unwraps the target's own exception so callers see it rather than
                // InvocationTargetException.
                throw t.getTargetException();
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Reflection failed for method " + method, e);
            }
        } catch (Throwable t) {
            throw t;
        }
    }

}
