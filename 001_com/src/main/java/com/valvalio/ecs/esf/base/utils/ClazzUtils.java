/*
 * Static reflection helpers that check whether classes exist or are related by superclass or
 * interface, load classes, create instances, find methods and fields, read generic superclass
 * arguments and scan the classpath for classes. There are two loading paths. getClass, and
 * everything that resolves a class name through it, uses Class.forName with ClazzUtils's own
 * loader and initializes the class. loadClass, and everything built on it, uses the current
 * thread's context loader. Where a helper wraps a failure it uses EsfException, except getClass
 * and createObject, which use plain RuntimeException.
 */
package com.valvalio.ecs.esf.base.utils;

import com.valvalio.ecs.esf.base.exception.EsfException;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.beanutils.MethodUtils;
import org.apache.commons.collections.Predicate;
import org.apache.commons.lang.StringUtils;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.core.type.classreading.CachingMetadataReaderFactory;
import org.springframework.core.type.classreading.MetadataReader;

public abstract class ClazzUtils {
	
	/**
	 * Returns false for a null or empty name and for a name Class.forName cannot resolve. A class
	 * that is found is also initialized, so its static initializers run here.
	 */
	public static boolean classExists(final String classname) {
		if (StringUtils.isEmpty(classname)) {
			return false;
		}
		try {
			Class.forName(classname);
			return true;
		} catch (final ClassNotFoundException cnfe) {
			return false;
		} catch (final IllegalArgumentException iae) {
			return false;
		}
	}

	/**
	 * Only the superclass chain is walked, not interfaces, and a class whose own name equals exts
	 * counts as extending it. Any other exts that cannot be loaded makes getClass throw
	 * RuntimeException instead of this method returning false.
	 */
	public static boolean classExtends(final Class<?> clss, final String exts) {
		if (clss == null) {
			return false;
		}
		if (clss.getName().equals(exts)) {
			return true;
		}
		Class<?> sprcls = clss.getSuperclass();
		final Class<?> excls = getClass(exts);
		while (sprcls != null) {
			if (sprcls.equals(excls)) {
				return true;
			} else {
				sprcls = sprcls.getSuperclass();
			}
		}
		return false;
	}

	/**
	 * Checks only the interfaces listed directly on clss and on each superclass; interfaces those
	 * interfaces extend are not followed. For example, for class A implements List with superclass
	 * Object, asking about Collection gives false. A null clss gives false.
	 */
	public static boolean classImplements(Class<?> clss, final Class<?> excls) {
		while (clss != null) {
			final Class<?>[] interfaces = clss.getInterfaces();
			for (final Class<?> interface1 : interfaces) {
				if (interface1.equals(excls)) {
					return true;
				}
			}
			clss = clss.getSuperclass();
		}
		return false;
	}

	public static boolean classImplements(final Class<?> clss, final String exts) {
		final Class<?> excls = getClass(exts);
		return classImplements(clss, excls);
	}

	/**
	 * inst must be loadable, because classImplements resolves it through getClass before the
	 * superclass check runs.
	 */
	public static boolean classInstanceOf(final Class<?> clss, final String inst) {
		if (classImplements(clss, inst)) {
			return true;
		}
		if (classExtends(clss, inst)) {
			return true;
		}
		return false;
	}

	/**
	 * Needs an accessible no-argument constructor; access and instantiation failures come back
	 * wrapped in RuntimeException.
	 */
	public static Object createObject(final Class<?> clss) {
		try {
			return clss.newInstance();
		} catch (final IllegalAccessException iae) {
			throw new RuntimeException(iae);
		} catch (final InstantiationException ie) {
			throw new RuntimeException(ie);
		}
	}

	public static Object createObject(final String classname) {
		return createObject(getClass(classname));
	}

	/**
	 * Loads through ClazzUtils's own class loader and initializes the class, unlike loadClass; a
	 * missing class becomes RuntimeException.
	 */
	public static Class getClass(final String classname) {
		Class tmpClass = null;
		try {
			tmpClass = Class.forName(classname);
		} catch (final ClassNotFoundException cnfe) {
			throw new RuntimeException(cnfe);
		} catch (final IllegalArgumentException iae) {
			throw new RuntimeException(iae);
		}
		return tmpClass;
	}

	/**
	 * 根据表达式获得匹配的类列表
	 * 
	 * @param classPathPattern
	 *            通位符表达式
	 * @param predicate
	 *            对类进行过滤的条件表达
	 * @return 返回匹配的Class
	 */
	public static Class<?>[] getClasses(final String classPathPattern, final Predicate predicate) {

		PathMatchingResourcePatternResolver resolver = new PathMatchingResourcePatternResolver();

		final CachingMetadataReaderFactory factory = new CachingMetadataReaderFactory(resolver);
		try {
			final Resource[] resources = resolver.getResources("classpath*:" + classPathPattern);
			final ArrayList<Class<?>> clazzArr = new ArrayList();
			for (final Resource res : resources) {
				final MetadataReader metadataReader = factory.getMetadataReader(res);
				final String className = metadataReader.getClassMetadata().getClassName();
				// Every match is loaded through the context loader before predicate decides
				// whether to keep it, so predicate must not be null.
				final Class<?> clazz = loadClass(className);
				if (predicate.evaluate(clazz)) {
					clazzArr.add(clazz);
				}

			}
			return clazzArr.toArray(new Class[0]);
		} catch (final IOException e) {
			throw new EsfException(e);
		}
	}

	/**
	 * Results of loadClass and getResource depend on the context loader set on the calling thread.
	 */
	public static ClassLoader getClassLoader() {
		return Thread.currentThread().getContextClassLoader();
	}

	/**
	 * Finds only fields declared on cls itself, of any visibility; inherited fields are not found,
	 * and a missing name is wrapped as EsfException.
	 */
	public static Field getDeclaredField(final Class<?> cls, final String fieldName) {
		try {
			return cls.getDeclaredField(fieldName);
		} catch (final Exception e) {
			throw new EsfException(e);
		}
	}

	/**
	 * A path not on the classpath makes getResource return null, and this call then fails with
	 * NullPointerException.
	 */
	public static String getExternalForm(final String classPath) {
		return getClassLoader().getResource(classPath).toExternalForm();
	}

	public static <T> Class<T> getGenericArgsType(final Class<?> cls) {
		return getGenericArgumentsType(cls, 0);
	}

	/**
	 * Reads the type arguments of cls's direct superclass: for class Dao extends Base<User, Long>,
	 * pos 0 gives User and pos 1 gives Long. A non-generic superclass, or an argument that is
	 * itself parameterized or a type variable, fails with ClassCastException.
	 */
	public static <T> Class<T> getGenericArgumentsType(final Class<?> cls, final int pos) {
		return (Class<T>) ((ParameterizedType) cls.getGenericSuperclass()).getActualTypeArguments()[pos];
	}

	/**
	 * commons-beanutils returns a public method with these parameter types that is reachable
	 * through public types, or null if there is none.
	 */
	public static Method getMethod(final Class<?> cls, final String name, final Class<?>... parameterTypes) {
		return MethodUtils.getAccessibleMethod(cls, name, parameterTypes);
	}

	public static Method getMethod(final String className, final String name, final Class<?>... parameterTypes) {
		return getMethod(loadClass(className), name, parameterTypes);
	}

	public static URL getResource(final String resource) {
		return getClassLoader().getResource(resource);
	}

	/**
	 * 获得匹配表达式的、指定父类的所有非接口子类
	 */
	public static <T> Class<? extends T>[] getSubClasses(final String classPathPattern, final Class<T> superClass) {
		// The filter drops interfaces but keeps abstract classes, and keeps superClass itself when
		// the pattern matches it.
		return (Class<? extends T>[]) getClasses(classPathPattern, new Predicate() {
			@Override
			public boolean evaluate(final Object obj) {
				final Class<?> clazz = (Class<?>) obj;
				if (!clazz.isInterface() && superClass.isAssignableFrom(clazz)) {
					return true;
				} else {
					return false;
				}
			}
		});
	}

	/**
	 * Calls m with no arguments. Argument and access errors give null. When m itself throws, the
	 * stack trace is printed and a RuntimeException cause is rethrown, while any other cause gives
	 * null.
	 */
	public static Object invokeQuietly(final Object target, final Method m) {
		try {
			return m.invoke(target);
		} catch (final IllegalArgumentException e) {
		} catch (final IllegalAccessException e) {
		} catch (final InvocationTargetException e) {
			e.printStackTrace();
			if (e.getTargetException() instanceof RuntimeException) {
				throw (RuntimeException) e.getTargetException();
			}
		}
		return null;
	}

	/**
	 * Uses the thread context loader and does not run static initializers; a missing class becomes
	 * EsfException.
	 */
	public static <T> Class<T> loadClass(final String className) {
		try {
			return (Class<T>) getClassLoader().loadClass(className);
		} catch (final ClassNotFoundException e) {
			throw new EsfException(e);
		}
	}

	/**
	 * The caller owns the returned stream and must close it.
	 */
	public static InputStream loadResource(final String path) {
		try {
			return new ClassPathResource(path).getInputStream();
		} catch (final IOException e) {
			throw new EsfException(e);
		}
	}

	public static <T> T newInstance(final Class<T> clz) {
		try {
			return clz.newInstance();
		} catch (final InstantiationException e) {
			throw new EsfException(e);
		} catch (final IllegalAccessException e) {
			throw new EsfException(e);
		}
	}

	public static <T> T newInstance(final Class<T> impl, final Class<?>[] paramClasses, final Object[] params) {
		try {
			// getConstructor finds only public constructors whose declared parameter types equal
			// paramClasses exactly.
			final Constructor<T> constructor = impl.getConstructor(paramClasses);
			return constructor.newInstance(params);
		} catch (final InstantiationException e) {
			throw new EsfException(e);
		} catch (final IllegalAccessException e) {
			throw new EsfException(e);
		} catch (final IllegalArgumentException e) {
			throw new EsfException(e);
		} catch (final InvocationTargetException e) {
			throw new EsfException(e);
		} catch (final NoSuchMethodException e) {
			throw new EsfException(e);
		}
	}

	public static <T> T newInstance(final Class<T> impl, final Object... params) {
		// Types come from each argument's runtime class, so an Integer argument does not match an
		// int or Number parameter and ends as a wrapped NoSuchMethodException. A null argument
		// fails here with NullPointerException.
		final List<Class<?>> lstClass = new ArrayList(params.length + 1);
		for (final Object obj : params) {
			lstClass.add(obj.getClass());
		}
		final Class<?>[] paramClasses = lstClass.toArray(new Class[0]);
		return newInstance(impl, paramClasses, params);
	}

	public static Object newInstance(final String className) {
		Class<Object> loadClass;
		try {
			loadClass = loadClass(className);
			return loadClass.newInstance();
		} catch (final InstantiationException e) {
			throw new EsfException(e);
		} catch (final IllegalAccessException e) {
			throw new EsfException(e);
		}
	}

	public static Method getExactMethod(Class clazz, String methodName, Class[] types) {
		// Tries an exact match first, then the first public method with the same name and
		// parameter count, whatever the types. getMethods has no fixed order, so with several
		// overloads of the same count the one picked is not fixed.
		Method method = getMethod(clazz, methodName, types);
		if (method != null) {
			return method;
		} else {
			Method[] methods = clazz.getMethods();
			for (Method m : methods) {
				if (Modifier.isPublic(m.getModifiers()) && m.getName().equals(methodName)) {
					if (m.getParameterTypes().length == types.length) {
						return m;
					}

				}
			}
			throw new EsfException("Not Find ", clazz.getCanonicalName() + " 's method " + methodName);
		}
	}

}
