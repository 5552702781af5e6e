package net.brironix.stubs;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

/**
 * A stand-in for the GL context that Android hands a renderer on a phone, from its GPU. Here nothing
 * renders: every call does nothing and returns 0, false or null.
 */
public class GL10Stub {

	public static GL10 create() {
		return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
				(proxy, method, args) -> {
					Class<?> r = method.getReturnType();
					return r == int.class ? (Object) 0 : r == boolean.class ? (Object) false : null;
				});
	}
}
