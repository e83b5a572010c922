/*
 * Maps a province code and a zone code to data-source connection properties, read once from
 * dsrouting.conf on the classpath when the class loads. Each usable config line becomes a Route,
 * kept in file order. getDsProperties returns a copy of the properties of the first route whose
 * wildcard patterns match both codes, and throws if no route matches.
 */
package com.ralsarex.base.ejb;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.Resource;

/**
 * 路由数据源动态参数生成器
 */
public final class DsRouting {
    private DsRouting() {}

    /**
     * 路由入口
     *
     */
    private static class Route {
        String provinceCode;  // 省份
        String zoneCode;      // 地区
        String dsName;        // 目标数据源

        String providerUrl;   // 远程服务器Socket地址，仅跨服务器路由使用

        Map properties;       // 目标属性
    }

    /**
     * Filled only by the static initializer and read afterwards; file order decides precedence
     * because lookup returns the first match.
     */
    private static ArrayList<Route> routes = new ArrayList<Route>();
    static {
        // An IOException, such as a missing file, is only printed, which leaves the list empty so
        // every later lookup throws.
        try {
            loadConfig();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }    

    /**
     * 读取配置
     * @throws IOException
     */
    private static void loadConfig() throws IOException {
        Resource res = new ClassPathResource("dsrouting.conf");
        List<String> lines = IOUtils.readLines(res.getInputStream());
        for(String line: lines) {
            line = line.trim();

            if(line.length() == 0 || line.startsWith("#"))
                continue;

            // Format province,zone,dataSource[,providerUrl]; e.g. "81,8120*,dsA" sends province
            // 81, zone 812000 to dsA locally, and a line with fewer than three fields is skipped
            // silently.
            String[] fields = line.split(",");
            if(fields.length < 3) continue;

            Route route = new Route();
            route.provinceCode = fields[0].trim();
            route.zoneCode = fields[1].trim();
            route.dsName = fields[2].trim();

            if(fields.length > 3) // 指定了Socket(跨服务器)地址
                route.providerUrl = fields[3].trim();
            else
                route.providerUrl = "";

            Map properties = new HashMap(3);            
            properties.put("DataSource", route.dsName);

            // A provider URL adds the WebLogic JNDI factory and the URL under "context."-prefixed
            // keys next to DataSource.
            if(route.providerUrl.length() > 0) {
                properties.put("context.java.naming.factory.initial",
                    "weblogic.jndi.WLInitialContextFactory");
                properties.put("context.java.naming.provider.url", route.providerUrl); 
            }

            route.properties = properties; //目标数据源参数

            routes.add(route);
        }
        routes.trimToSize();
    }

    /**
     * 根据省和地区代码，确定路由入口（Route对象）: 通配符匹配，取第一个匹配项
     * @param provinceCode 省代码
     * @param zoneCode 行政地区代码 如4位8120-6位812000
     * @return
     */
    private static Route getRoute(String provinceCode, String zoneCode) {
        // Config values are the pattern argument of wildcardMatch, so '*' and '?' there match the
        // caller's codes; a null code matches no route.
        for(Route route: routes) {
            if(FilenameUtils.wildcardMatch(provinceCode, route.provinceCode)
                    && FilenameUtils.wildcardMatch(zoneCode, route.zoneCode)) {
                return route;
            }
        }
        return null;
    }

    /**
     * 按指定的省和地区代码，获取建立数据源连接需要的参数
     * @param provinceCode
     * @param zoneCode
     * @return
     */
    public static synchronized
        Map getDsProperties(String provinceCode, String zoneCode) throws Exception
    {
        Route route = getRoute(provinceCode, zoneCode);
        if(route == null) {
            throw new RuntimeException("没有找到数据源配置(provinceCode:"
                    + provinceCode + ", zoneCode:" + zoneCode + ")");
        }

        // Returns a fresh HashMap on each call, so callers may change it without altering the
        // route's shared properties.
        return new HashMap(route.properties);
    }
}
