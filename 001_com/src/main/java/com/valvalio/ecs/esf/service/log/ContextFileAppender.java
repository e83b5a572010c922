/*
 * Writes each log event either to one fixed daily-rolling file or, when the configured name
 * contains the %{ prefix, to a file named from the current log context. setFile picks the mode and
 * activateOptions opens the base file only in fixed mode. doAppend sends context events to
 * appenderCache, keyed by the configured keywords' LogContext values, and closeFile also closes
 * every cached appender.
 */
package com.valvalio.ecs.esf.service.log;

import com.valvalio.ecs.esf.base.utils.StrUtils;
import com.valvalio.ecs.esf.service.WeblogicUtils;
import com.ralsarex.base.util.Placeholder;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Appender;
import org.apache.log4j.DailyRollingFileAppender;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;

public class ContextFileAppender extends DailyRollingFileAppender {
  public static final String WEBLOGIC_PORT = "weblogic.port";
  static {
    // Runs once when the class loads, so the listen port is a system property before any instance
    // is configured.
    System.setProperty(WEBLOGIC_PORT, WeblogicUtils.getListenPort());
  }
  private static final String PREFIX = "%{";

  public ContextFileAppender() {
    // Field initializers run before this body, so placeholder already exists here.
    this.placeholder.setPrefix(PREFIX);
    this.appenderCache = new HashMap<String, Appender>();
  }

  private static Logger logger = Logger.getLogger(ContextFileAppender.class);

  @Override
  protected void closeFile() {
    super.closeFile();
    for (Appender appender : appenderCache.values()) {
      appender.close();
    }
  }

  private String[] keywords = new String[0];
  private boolean dynamicLogFile;
  private Placeholder placeholder = new Placeholder();
  private String baseFileName;
  private Map<String, Appender> appenderCache;

  @Override
  public void setFile(String fileName) {
    baseFileName = fileName;
    // Dynamic names skip super.setFile and, through activateOptions, never open the unresolved
    // template as a file.
    this.dynamicLogFile = StringUtils.contains(fileName, PREFIX);
    if (!this.dynamicLogFile) {
      super.setFile(fileName);
    }
  }

  @Override
  public void activateOptions() {
    if (!this.dynamicLogFile) {
      super.activateOptions();
    }
  }

  @Override
  public synchronized void doAppend(LoggingEvent event) {
    if (!this.dynamicLogFile) {
      super.doAppend(event);
      return;
    }

    doContextAppend(event);
  }

  private void doContextAppend(LoggingEvent event) {
    // Events whose keyword values match share one appender even if other context values differ,
    // and its file name comes from the first event with that key.
    String key = createKey();
    Appender appender = appenderCache.get(key);
    if (appender != null) {
      appender.doAppend(event);
      return;
    }

    try {
      String replacedFileName = placeholder.parse(baseFileName, LogContext.getContext());
      appender = new DailyRollingFileAppender(this.getLayout(), replacedFileName, this.getDatePattern());
      appenderCache.put(key, appender);
      appender.doAppend(event);
    } catch (IOException e) {
      // Nothing is cached on failure, so this event is dropped and the next event with the same
      // key tries again.
      logger.warn(e);
    }
  }

  private String createKey() {
    StringBuffer sb = new StringBuffer();
    for (String keyword : this.keywords) {
      sb.append(LogContext.get(keyword));
      sb.append('-');
    }
    // Joins the values with '-': keywords a,b with values x and y give x-y. A null value appears
    // as the text null, and with no keywords every event shares one key.
    return sb.length() > 0 ? sb.substring(0, sb.length() - 1) : sb.toString();
  }

  public void setKeywords(String keywords) {
    this.keywords = StrUtils.split(keywords, ",", true);
  }
}
