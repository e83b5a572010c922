/*
 * Splits log output by subscriber province. When the configured file name contains
 * %{provincecode}, each event goes to a DailyRollingFileAppender that is created on first use for
 * the current EjfContext province and cached under that code. Otherwise the inherited
 * daily-rolling file is used, and activateOptions skips opening a templated base file.
 */
package com.valvalio.ecs.esf.service.log;

import com.valvalio.ecs.esf.service.WeblogicUtils;
import com.ralsarex.base.util.LocalUtils;
import com.ralsarex.ess.base.context.EjfContext;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Appender;
import org.apache.log4j.DailyRollingFileAppender;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;

public class CustomCatalogDailyRollingFileAppender extends DailyRollingFileAppender {
  public static final String CATALOG_WEBLOGIC_PORT = "weblogic.port";
  static {
    System.setProperty(CATALOG_WEBLOGIC_PORT, WeblogicUtils.getListenPort());
  }
  private static final String PROVINCE_CODE_STRING = "%{provincecode}";
  public CustomCatalogDailyRollingFileAppender() {
    appenderCache = new HashMap<String, Appender>();
  }
  private static Logger logger = Logger.getLogger(CustomCatalogDailyRollingFileAppender.class);
  private Map<String, Appender> appenderCache;

  @Override
  protected void closeFile() {
    super.closeFile();
    // Per-province appenders are closed together with the base file.
    for (Appender appender : appenderCache.values()) {
      appender.close();
    }
  }

  @Override
  public synchronized void doAppend(LoggingEvent event) {
    // fileName keeps the inherited, unreplaced template, so this check is repeated on every event.
    if (!StringUtils.contains(fileName, PROVINCE_CODE_STRING)) {
      super.doAppend(event);
      return;
    }
    String provinceCode = getProvinceCode();
    doAppend(provinceCode, event);
  }

  private void doAppend(String key, LoggingEvent event) {
    Appender appender = appenderCache.get(key);
    if (appender != null) {
      appender.doAppend(event);
      return;
    }

    try {
      // For example, /logs/app_%{provincecode}.log with code 31 gives /logs/app_31.log, and an
      // empty code simply removes the placeholder.
      String replacedFileName = StringUtils.replace(fileName, PROVINCE_CODE_STRING, key);
      appender = new DailyRollingFileAppender(layout, replacedFileName, this.getDatePattern());
      appenderCache.put(key, appender);
      appender.doAppend(event);
    } catch (IOException e) {
      // Nothing is cached on failure, so the next event for this province tries again.
      logger.warn(e);
    }
  }

  @Override
  public void activateOptions() {
    if (!StringUtils.contains(fileName, PROVINCE_CODE_STRING)) {
      super.activateOptions();
    }
  }

  private String getProvinceCode() {
    EjfContext ejfContext = LocalUtils.getEjfContext();
    // Without an EjfContext, all events share the appender for the empty code.
    return ejfContext == null ? "" : ejfContext.getSubScribe_Province();
  }
}
