package com.ralsarex.base.util;

import com.ralsarex.base.exception.AppException;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Replaces ${key} or ${key:default} with values from a map. Placeholders may nest inside keys,
 * defaults and resolved values.
 */
public class Placeholder {
	
	static final Log logger = LogFactory.getLog(Placeholder.class);
	
	private String prefix = "${";
	
	/**
	 * Must stay equal to prefix.length(), so change prefix only through setPrefix, which updates
	 * both.
	 */
	private int prefixLen = 2;
	
	private String suffix = "}";
	
	private int suffixLen = 1;
	
	/**
	 * With no map, a placeholder resolves to its default, else to a system property or environment
	 * variable of its key; any other throws.
	 */
	public String parse(String strVal){
		Set<String> visitedHolders = new HashSet<String>();
		return parse(strVal,null, visitedHolders, false);
	}
	
	public String parse(String strVal, Map<Object,Object> props){
		Set<String> visitedHolders = new HashSet<String>();
		return parse(strVal, props,visitedHolders, false);
	}

	/**
	 * Recursive method for parsing a String, resolving Holders.
	 * 
	 * @param strVal
	 *            the String to parse
	 * @param props
	 *            the Properties to perform substitution with
	 * @param visitedHolders
	 *            the Holders that have already been visited during the current
	 *            resolution chain. Note that this is not just a record of all
	 *            Holders that have been resolved so far but rather just the
	 *            Holders that are part of the current chain. Lower-level
	 *            recursive invocations "pop" an element from the 'chain' when
	 *            they are finished.
	 * @param ignoreBadHolders
	 *            whether to ignore unresolvable Holders; otherwise, throw an
	 *            AppException.
	 * @return the resolved String
	 */
	private String parse(String strVal, Map<Object,Object> props, Set<String> visitedHolders, boolean ignoreBadHolders) {
		StringBuffer buf = new StringBuffer(strVal);

		int startIndex = strVal.indexOf(this.prefix);
		while (startIndex != -1) {
			int endIndex = findHolderEndIndex(buf, startIndex);
			if (endIndex != -1) {
				String holder = buf.substring(startIndex + prefixLen, endIndex);
				String defValue = null;
				// The last colon outside nested placeholders splits key from default, so
				// "${a:b:c}" looks up "a:b" with default "c", and "${a:${b:c}}" looks up "a" with
				// default "${b:c}".
				int defIndex = -1;
				for (int i = 0; i < holder.length(); i++) {
					if (holder.startsWith(this.prefix, i)) {
						i = findHolderEndIndex(holder, i) + suffixLen - 1;
					} else if (holder.charAt(i) == ':') {
						defIndex = i;
					}
				}
				if (defIndex >= 0) {
					defValue = org.springframework.util.StringUtils.trimWhitespace(holder.substring(defIndex + 1));
					holder = org.springframework.util.StringUtils.trimWhitespace(holder.substring(0, defIndex));
				}
				// A key already on the current chain is a cycle, e.g. a=${b} and b=${a}.
				if (!visitedHolders.add(holder)) {
					throw new AppException("Circular PlaceHolder reference '" + holder
							+ "' in property definitions");
				}
				String originalHolder = holder;
				// Recursive invocation, parsing placeholders contained in the previously
				// extracted key.
				holder = parse(holder, props, visitedHolders, ignoreBadHolders);

				// Now obtain the value for the fully resolved key...
				String propVal = resolve(holder, props, defValue);

				if (propVal != null) {
					// The value is parsed too, so a default or map value containing placeholders
					// is expanded.
					propVal = parse(propVal, props, visitedHolders, ignoreBadHolders);
					buf.replace(startIndex, endIndex + suffixLen, propVal);
					if (logger.isTraceEnabled()) {
						logger.trace("Resolved Holder '" + holder + "'");
					}
					// Scanning resumes after the inserted text, which was already expanded. With
					// no map, "x${n:ab}y" becomes "xaby" and the next search starts at index 3.
					startIndex = buf.indexOf(this.prefix, startIndex + propVal.length());
				} else if (ignoreBadHolders) {
					startIndex = buf.indexOf(this.prefix, endIndex + suffixLen);
				} else {
					throw new AppException("Could not resolve Placeholder '" + holder + "'");
				}
				visitedHolders.remove(originalHolder);
			} else {
				// An unclosed prefix ends the scan and leaves the rest of the text unchanged.
				startIndex = -1;
			}
		}
		return buf.toString();
	}

	/**
	 * Return the end index for a Holder, taking nested Holders into account.
	 * 
	 * @param buf
	 *            the String buffer
	 * @param startIndex
	 *            index of the Holder String prefix
	 * @return the index of the matching suffix, or -1 if none found
	 */
	private int findHolderEndIndex(CharSequence buf, int startIndex) {
		// Counts nested prefixes, so "${a${b}}" returns the index of the last "}", not the first.
		int index = startIndex + prefixLen;
		int withinNestedHolder = 0;
		while (index < buf.length()) {
			if (org.springframework.util.StringUtils.substringMatch(buf, index, suffix)) {
				if (withinNestedHolder > 0) {
					withinNestedHolder--;
					index = index + suffixLen;
				} else {
					return index;
				}
			} else if (org.springframework.util.StringUtils.substringMatch(buf, index, prefix)) {
				withinNestedHolder++;
				index = index + prefixLen;
			} else {
				index++;
			}
		}
		return -1;
	}

	/**
	 * Resolve the given holder from the properties, falling back to {@link #resolveSystemProperty}.
	 * 
	 * @param holder
	 *            the holder to resolve
	 * @return the resolved value, or <code>null</code> if none found
	 */
	protected String resolve(String holder, Map<Object,Object> props, String defaultValue) {
		String propVal = resolveHolder(holder, props, defaultValue);
		if (propVal == null) {
			propVal = resolveSystemProperty(holder);
		}
		return propVal;
	}
	
	/**
	 * A key mapped to null counts as absent. Other values become strings by concatenation, e.g.
	 * Integer 5 gives "5".
	 */
	protected static String resolveHolder(String holder, Map<Object,Object> props, String defaultValue) {
		if (props != null) {
			Object o = props.get(holder);
			if (o != null) {
				return ""+o;
			}else{
				if(defaultValue != null){
					return defaultValue; 
				}
			}
		}
		return defaultValue;
	}

	/**
	 * Resolve the given key as SystemProperty. Tried first as JVM SystemProperty, then as environment variable.
	 * 
	 * @param key
	 *            the holder to resolve as SystemProperty key
	 * @return the SystemProperty value, or <code>null</code> if none found
	 */
	protected String resolveSystemProperty(String key) {
		// A lookup that throws, such as one blocked by a security manager, is logged at debug and
		// treated as not found.
		try {
			String value = System.getProperty(key);
			if (value == null) {
				value = System.getenv(key);
			}
			return value;
		} catch (Exception ex) {
			if (logger.isDebugEnabled()) {
				logger.debug("Could not access system property '" + key + "': " + ex);
			}
			return null;
		}
	}

	public String getPrefix() {
		return prefix;
	}

	public String getSuffix() {
		return suffix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
		this.prefixLen = prefix.length();
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
		this.suffixLen = suffix.length();
	}
	
	
}
