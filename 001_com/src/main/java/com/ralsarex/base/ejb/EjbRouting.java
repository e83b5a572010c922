/*
 * Chooses, for each province code, zone code and remote interface class, between a JNDI-looked-up
 * EJB and a local CGLIB proxy of the implementation class. Routes come from ejbrouting.conf at
 * class load, followed by a catch-all route, and each lookup takes the first route that matches.
 * On the EJB path the route's InitialContext is created lazily and looked-up objects are cached
 * per route and class. On the local path, public calls get EjfContext and Map arguments bound to
 * the thread, as EjbAccessUtils.intercept does. getRemoteEjbClass separately resolves a short call
 * name to a remote interface class.
 */
package com.ralsarex.base.ejb;

import com.valvalio.ecs.esf.base.utils.ClazzUtils;
import com.ralsarex.base.common.ConfigLoader;
import com.ralsarex.base.exception.AppException;
import com.valvalio.ecs.esf.base.utils.CglibUtils;
import com.valvalio.ecs.esf.base.utils.EsfLocal;
import com.ralsarex.base.util.LocalUtils;
import com.ralsarex.ess.base.context.EjfContext;

import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import net.sf.cglib.proxy.CallbackFilter;
import net.sf.cglib.proxy.MethodInterceptor;
import net.sf.cglib.proxy.MethodProxy;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.Resource;

/**
 * 
 * 作用是控制本地版结果与EJB模式的切换。
 */
public final class EjbRouting {
    private EjbRouting() {}

    /**
     * 根据省/地区代码和远程接口类获取EJB
     *
     */
    private static class Route {
        String provinceCode;        // 省代码
        String zoneCode;            // 地市州代码，兼容老的配置字段

        /**
         * False when the config's class field starts with "!", which selects the local proxy even
         * when USE_EJB is on.
         */
        boolean useEjb;             // 实时接口转EJB调用的标志
        String remoteClass;         // 远程EJB类名(也作为路由表达式)
        String ejbCallShortName;    // 远程EJB路由表达式，为字符，非完整的Java表达式
        String providerUrl;         // Provider URL
        Properties env;             // 属性设置
        /**
         * Created lazily by createContext under the route's lock; volatile so the unlocked null
         * check sees a fully built context.
         */
        volatile Context context;   // 远程Ejb调用的context
    }

    private static List<Route> routes;
    private volatile static ConcurrentHashMap<String, Class> ejbClassMap; //缓存已经加载的class
    private static boolean globalUseEjb;
    private static MethodInterceptor methodInterceptor;
    private static CallbackFilter methodFilter;
    /**
     * Keys are the two-element list [route, class]; Route does not override equals, so routes
     * compare by identity.
     */
    private static ConcurrentHashMap<List<Object>, Object> ejbMap; // 按路由和类缓存已查找到的EJB实例
    static {
        try {
            // If reading fails, the error is printed and routes is never assigned.
            loadConfig();
        } catch (IOException e) {
            e.printStackTrace();
        }
        ejbClassMap = new ConcurrentHashMap<String, Class>();
        // USE_EJB defaults to "true"; when it is false, every route takes the local proxy path.
        globalUseEjb = ConfigLoader.getBoolWebConfig("USE_EJB", "true");

        // simulate method intercept
        methodInterceptor = new MethodInterceptor() {
            public Object intercept(Object object, Method method,
                    Object[] args, MethodProxy methodProxy) throws Throwable
            {
                // The last EjfContext and last Map argument stay bound, and the finally block
                // clears thread state whether the super call returns or throws.
                for(Object obj: args) {
                    if(obj instanceof EjfContext) {
                    	LocalUtils.setEjfContext((EjfContext)obj);
                    }
                    else if(obj instanceof Map) {
                    	LocalUtils.setInputMap((Map)obj);
                    }
                }

                try {
                    return methodProxy.invokeSuper(object, args);
                }
                finally {
                    EsfLocal.clear();
                }
            }
        };

        methodFilter = new CallbackFilter() {
            // Returns 0 for public methods other than processBiz, the ones to intercept, and 1 for
            // the rest, matching the exclusions in EjbAccessUtils.intercept.
            public int accept(java.lang.reflect.Method method) {
                if("processBiz".equals(method.getName())
                        || !Modifier.isPublic(method.getModifiers())) {
                    return 1;
                }
                else {
                    return 0;
                }
            }

        };

        ejbMap = new ConcurrentHashMap<List<Object>, Object>();
    }

    /**
     * 读取配置
     * @throws IOException
     */
    private static void loadConfig() throws IOException {
        // Line format province,zone,[!]remoteClass[#shortName][,providerUrl]; if the file is
        // absent, only the catch-all route exists.
        ArrayList<Route> routings = new ArrayList<Route>();
        Resource res = new ClassPathResource("ejbrouting.conf");
        if (res.exists()) {
            List<String> lines = IOUtils.readLines(res.getInputStream());
            for (String line : lines) {
                line = line.trim();

                if (line.length() == 0 || line.startsWith("#")) continue;

                String[] fields = line.split(",");
                // Lines with fewer than three fields are skipped silently.
                if (fields.length < 3) continue;

                Route route = new Route();

                // 省地区代码
                int pos = 0;
                route.provinceCode = fields[pos++].trim();
                route.zoneCode = fields[pos++].trim();

                // EJB/本地标志，
                // * 以"!"开头为本地模式，无需EJB调用
                // * 否则为EJB远程调用模式，值为EJB类名
                String remoteClass = fields[pos++].trim();
                parseSimulateEjb(route, remoteClass);
                parseEjbCallShortName(route);

                // Provider Url,如果为空，则为本地调用
                route.providerUrl = fields.length > pos ? fields[pos++].trim() : "";
                createContextProperty(route);

                routings.add(route);
            }
        }

        // 添加一个默认的路由项目，匹配所有省/地区/类
        Route route = new Route();
        // Added last so configured routes take precedence; its "*" patterns match any non-null
        // value, and because useEjb keeps its default false, unmatched calls use the local proxy.
        routings.add(route);
        route.provinceCode = "*";
        route.zoneCode = "*";

        route.remoteClass = "*";
        route.ejbCallShortName = "*";
        route.providerUrl = null;
        route.env = new Properties();

        routes = Collections.unmodifiableList(routings);
    }

    /**
     * 构造EJB上下文参数
     * 
     * @param route
     */
    private static void createContextProperty(Route route) {
        Properties env = new Properties();

        // 指定远程主机的JNDI地址，如果为空，则为本地调用
        if(!StringUtils.isBlank(route.providerUrl)) {
            env.setProperty(InitialContext.INITIAL_CONTEXT_FACTORY,
                "weblogic.jndi.WLInitialContextFactory");
            env.setProperty(InitialContext.PROVIDER_URL,
                route.providerUrl);
        }

        route.env = env;
    }
    
    private static void parseSimulateEjb(Route route, String remoteClass) {
        // 以"!"开头为本地模式，无需EJB调用
        if(remoteClass.startsWith("!")) {
            route.useEjb = false;
            route.remoteClass = remoteClass.substring(1);
        }
        else {
            route.useEjb = true;
            route.remoteClass = remoteClass;
        }
    }

    /**
     *  构造EJB调用表达式。有两种模式
     *  t1) 使用#号明确指定，格式为 "类名#短名"
     *  t2) 兼容老的配置，缺省为EJB类名去掉EJBRemote后缀后首字母小写
     * 
     */ 
    private static void parseEjbCallShortName(Route route) {
        // A '#' at index 0 or 1 counts as absent. "a.b.AcctEJBRemote" yields short name "acct",
        // while "a.b.AcctEJBRemote#acctSvc" yields class "a.b.AcctEJBRemote" and short name
        // "acctSvc".
        int crossPos = route.remoteClass.indexOf('#');
        if(crossPos <= 1) {
            int lastDotPos = StringUtils.lastIndexOf(route.remoteClass, '.');
            String simpleName = route.remoteClass.substring(lastDotPos + 1);
            int ejbRemotePos = simpleName.indexOf("EJBRemote");
            // An "EJBRemote" found at index 0 or 1 is kept rather than cut off.
            if(ejbRemotePos > 1) {
                simpleName = simpleName.substring(0, ejbRemotePos);
            }
            route.ejbCallShortName = StringUtils.uncapitalize(simpleName);
        }
        else {
            String remoteClass = route.remoteClass;
            route.remoteClass = StringUtils.trim(remoteClass.substring(0, crossPos));
            route.ejbCallShortName = StringUtils.trim(remoteClass.substring(crossPos + 1));
        }
    }

    /**
     * 优先使用路由配置中的类名，
     * 如果该类不存在，则依次尝试 "com.valvalio.rpt.ejb.XxxEJBRemote" 和 "com.ralsarex.ess.ejb.XxxEJBRemote"
     */
    public static <T> Class<T> getRemoteEjbClass(String shortName) {
        // The unlocked read serves known names, and the locked re-read ensures each short name is
        // resolved once.
        Class<T> ejbClass = (Class<T>)ejbClassMap.get(shortName);
        if(ejbClass != null) return ejbClass;

        synchronized(ejbClassMap) {
            ejbClass = (Class<T>)ejbClassMap.get(shortName);
            if(ejbClass != null) return ejbClass;

            String remoteClass = getRoute(shortName).remoteClass;

            // 短名首字母大写，用于拼接缺省类名
            String capitalizedShortName = StringUtils.capitalize(shortName);

            // If the routed class does not exist (the catch-all's "*" never does), two
            // package-qualified guesses are tried, e.g. "acct" becomes
            // "com.valvalio.rpt.ejb.AcctEJBRemote"; the last candidate is passed to getClass
            // either way.
            if (!ClazzUtils.classExists(remoteClass)) {
                remoteClass = "com.valvalio.rpt.ejb." + capitalizedShortName + "EJBRemote";
            }
            
            if (!ClazzUtils.classExists(remoteClass)) {
                remoteClass = "com.ralsarex.ess.ejb." + capitalizedShortName + "EJBRemote";
            }

            ejbClass = (Class<T>)ClazzUtils.getClass(remoteClass);

            ejbClassMap.put(shortName, ejbClass);
            return ejbClass;
        }
    }


    /**
     * 根据EJB调用短表达式，获取路由配置项目
     * 
     * @param shortName
     * @return
     */
    private static Route getRoute(String shortName) {
        // Matches on the short name alone; for a non-null name, the catch-all "*" ensures a route
        // is found once routes are loaded.
        for(Route route: routes) {
            if(FilenameUtils.wildcardMatch(shortName, route.ejbCallShortName)) {
                return route;
            }
        }

        throw new AppException("No routing for EJB call");
    }


    /**
     * 根据省和地区代码及远程接口类，获取EJB实例或本地仿真代理
     * @param provinceCode 省代码
     * @param zoneCode 行政地区代码 如4位8120-6位812000
     * @return
     */
    public static <T> T getRemoteEjb(String provinceCode, String zoneCode, Class<T> clazz) {
        // 根据省和地区代码，查找合适的路由参数
        Route route = getRoute(provinceCode, zoneCode, clazz);
        // A JNDI lookup needs both the global switch and the route's flag to be on.
        if(globalUseEjb && route.useEjb) {
            createContext(clazz, route);
            return lookupEJB(clazz, route); // 从容器中查找实例
        }
        else {
            // 本地仿真模式下，创建一个代理类，该类能
            // 1) 将参数保存在线程本地，以符合EJB中参数保存方式
            // 2) 使用本地变量实例化指定类来替代EJB的真实运行
            //
            // 通过ejbrouting.conf中的remoteClass字段实现，如果开头有"!"表示使用本地仿真模式
            // 本地类名为远程接口类名去掉"Remote"及其后部分
            String name = clazz.getName();
            // The implementation class is the interface name cut before its first "Remote", e.g.
            // "a.b.AcctEJBRemote" becomes "a.b.AcctEJB"; a name without "Remote" makes substring
            // throw.
            Class loadClass = ClazzUtils.loadClass(name.substring(0, name.indexOf("Remote")));

            return (T)CglibUtils.newProxyInstance(loadClass, methodInterceptor, methodFilter);
        }
    }

    /**
     * 根据省地区、EJB类对象，找到对应的路由配置项目
     * @param provinceCode
     * @param zoneCode
     * @param clazz
     * @return
     */
    private static Route getRoute(String provinceCode, String zoneCode, Class<?> clazz) {
        // All three route fields are wildcard patterns, checked in file order with the catch-all
        // last.
        for(Route route: routes) {
            if(FilenameUtils.wildcardMatch(provinceCode, route.provinceCode)
                    && FilenameUtils.wildcardMatch(zoneCode, route.zoneCode)
                    && FilenameUtils.wildcardMatch(clazz.getName(), route.remoteClass)) 
            {
                return route;
            }
        }

        throw new AppException("No routing for EJB call");
    }

    /**
     * @param clazz
     * @param route
     */
    private static <T> T lookupEJB(Class<T> clazz, Route route) {
        List<Object> key = Arrays.<Object>asList(route, clazz);
        Object ejbObject = ejbMap.get(key);
        if(ejbObject != null) return (T)ejbObject;

        // Locks the route so only one lookup runs per route at a time; route.context must already
        // exist, which getRemoteEjb ensures by calling createContext first.
        synchronized(route) {
            ejbObject = ejbMap.get(key);
            if(ejbObject != null) return (T)ejbObject;

            try {
                String ejbName = StringUtils.substringBefore(clazz.getSimpleName(), "Remote");
                // The JNDI name is the simple name before "Remote", then "#", then the full
                // interface name, e.g. "AcctEJB#a.b.AcctEJBRemote".
                ejbObject = route.context.lookup(ejbName + "#" + clazz.getName());
                ejbMap.put(key, ejbObject);
                return (T)ejbObject;
            }
            catch (NamingException e) {
                // Nothing is cached on failure, so the next call retries the lookup.
                throw new AppException(e);
            }
        }

    }

    /**
     * @param clazz
     * @param route
     */
    private static <T> void createContext(Class<T> clazz, Route route) {
        // Double-checked under the route's lock, so each route builds at most one InitialContext,
        // and a failed attempt is retried on the next call.
        if(route.context != null) return;
        synchronized(route) {
            if(route.context != null) return;
            try {
                route.context = new InitialContext(route.env);
            } catch (NamingException e) {
                throw new AppException(e);
            }
        }


    }
}
