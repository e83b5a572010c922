package weblogic.jndi;

import com.valvalio.stubs.weblogicjta.TransactionService;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;
import javax.naming.spi.InitialContextFactory;

/**
 * Stand-in for WebLogic's JNDI client, the context factory used with a provider URL
 * (t3://host:port). Instead of reaching a WebLogic server, its context looks names up in the
 * in-process stand-in of WebLogic's transaction service ({@link TransactionService}): the JTA
 * TransactionManager and the XA data sources. It serves lookup and close only.
 */
public class WLInitialContextFactory implements InitialContextFactory {

	@Override
	public Context getInitialContext(final Hashtable<?, ?> environment) throws NamingException {
		return (Context) Proxy.newProxyInstance(WLInitialContextFactory.class.getClassLoader(),
				new Class<?>[] { Context.class }, new InvocationHandler() {
					@Override
					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
						String name = method.getName();
						if (name.equals("lookup")) {
							return TransactionService.lookup(String.valueOf(args[0]));
						} else if (name.equals("close")) {
							return null;
						} else if (name.equals("getEnvironment")) {
							return new Hashtable<Object, Object>(environment);
						} else if (name.equals("toString")) {
							return "WLInitialContext" + environment.get(Context.PROVIDER_URL);
						} else if (name.equals("hashCode")) {
							return System.identityHashCode(proxy);
						} else if (name.equals("equals")) {
							return proxy == args[0];
						}
						throw new OperationNotSupportedException(name);
					}
				});
	}
}
