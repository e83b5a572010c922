package com.ralsarex.base.validator;

import com.ralsarex.base.exception.ValidationException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Each check returns false on failure. With a BaseValidator the failure is only recorded; without
 * one it is thrown, so callers see false only in collecting mode.
 */
public class StringValidator {

	private BaseValidator baseValidator;

	public StringValidator(BaseValidator validator) {
		baseValidator = validator;
	}

	public StringValidator() {
		baseValidator = null;
	}

	/**
	 * 验证字符串是否以关键字开头
	 * 
	 * @param str
	 *            待验证的字符串
	 * @param key
	 *            关键字，将要验证待验证字符串是否以该关键字开头
	 * @param errCode
	 * @param errMsg
	 * @return
	 */
	public boolean startWith(String str, String key, String errCode, String errMsg) {

		// A null str throws NullPointerException here, as in most checks below. Only checkEqual,
		// isEmpty, notEmpty, notEmptyWithTrim and maxLength accept null.
		if (!str.startsWith(key)) {
			throwValidationException(errCode, errMsg);
			return false;
		}
		return true;
	}

	/**
	 * 验证字符串是否以关键字结尾
	 * 
	 * @param str
	 *            待验证的字符串
	 * @param key
	 *            关键字，将要验证待验证字符串是否以该关键字结尾
	 * @param errCode
	 * @param errMsg
	 * @return
	 */
	public boolean endWith(String str, String key, String errCode, String errMsg) {

		if (!str.endsWith(key)) {
			throwValidationException(errCode, errMsg);
			return false;
		}
		return true;
	}

	public boolean checkEqual(String str1, String str2, String errCode, String errMsg) {

		// Two nulls count as equal; exactly one null fails.
		if (str1 == null && str2 == null) {
			return true;
		}
		if (str1 == null || str2 == null || !str1.equals(str2)) {
			throwValidationException(errCode, errMsg);
			return false;
		}
		return true;
	}

	public boolean isEmpty(String str) {
		if (str == null || str.length() == 0) {
			return true;
		}
		return false;
	}

	public boolean notEmpty(String str, String errCode, String errMsg) {
		if (str == null || str.length() == 0) {
			throwValidationException(errCode, errMsg);
			return false;
		}
		return true;
	}

	public boolean notEmptyWithTrim(String str, String errCode, String errMsg) {
		if (str == null || str.trim().length() == 0) {
			throwValidationException(errCode, errMsg);
			return false;
		}
		return true;
	}

	public boolean maxLength(String str, int maxLength, String errCode, String errMsg) {
		// Null passes here, whereas minLength, minmaxLength and fixedLength throw
		// NullPointerException on null.
		if (str == null) {
			return true;
		}
		// Limits are in bytes, not characters; see getByteLenght.
		int byteLen = getByteLenght(str);
		if (byteLen > maxLength) {
			throwValidationException(errCode, errMsg);
			return false;
		}
		return true;
	}

	/**
	 * @param str
	 *            待验证的字符串
	 * @param minLength
	 *            最小长度
	 * @param maxLength
	 *            最大长度
	 * @param errCode
	 * @param errMsg
	 * @return
	 */
	public boolean minmaxLength(String str, int minLength, int maxLength, String errCode,
			String errMsg) {
		int byteLen = getByteLenght(str);
		if (byteLen > maxLength || byteLen < minLength) {
			throwValidationException(errCode, errMsg);
			return false;
		}
		return true;
	}

	public boolean minLength(String str, int minLength, String errCode, String errMsg) {
		int byteLen = getByteLenght(str);
		if (byteLen < minLength) {
			throwValidationException(errCode, errMsg);
			return false;
		}
		return true;
	}

	public boolean fixedLength(String str, int fixedLenght, String errCode, String errMsg) {
		int byteLen = getByteLenght(str);
		if (byteLen != fixedLenght) {
			throwValidationException(errCode, errMsg);
			return false;
		}
		return true;
	}

	/**
	 * 获取字符串的字节长度
	 */
	public static int getByteLenght(String s) {
		// Uses the platform default charset, so a CJK character counts 3 bytes under UTF-8 and 2
		// under GBK.
		return s.getBytes().length;
	}

	/**
	 * 验证字符串是否为字母数字组合
	 * 
	 * @deprecated
	 * @param s
	 * @param errCode
	 * @param errMsg
	 * @return
	 */
	@Deprecated
	public boolean isAlphaNumeric(String s, String errCode, String errMsg) {
		return beAlphaNumeric(s, errCode, errMsg);
	}

	/**
	 * 验证字符串是否为字母数字组合
	 * 
	 * @param s
	 * @param errCode
	 * @param errMsg
	 * @return
	 */
	public boolean beAlphaNumeric(String s, String errCode, String errMsg) {
		char[] chars = s.toCharArray();

		// Allows only ASCII letters and digits. An empty string passes because the loop never
		// runs.
		for (int x = 0; x < chars.length; x++) {
			char c = chars[x];
			if ((c < 'a' || c > 'z') && (c < 'A' || c > 'Z') && (c < '0' || c > '9')) {
				throwValidationException(errCode, errMsg);
				return false;
			}
		}
		return true;
	}

	/**
	 * 验证字符串是否为字母、数字及 -_().~ 的组合
	 * 
	 * @param s
	 * @param errCode
	 * @param errMsg
	 * @return
	 */
	public boolean beAlphaNumericSpec(String s, String errCode, String errMsg) {
		char[] chars = s.toCharArray();

		for (int x = 0; x < chars.length; x++) {
			char c = chars[x];
			if ((c < 'a' || c > 'z') && (c < 'A' || c > 'Z') && (c < '0' || c > '9')
					&& (c != '-') && (c != '_') && (c != '(') && (c != ')') && (c != '.')
					&& (c != '~')) {
				throwValidationException(errCode, errMsg);
				return false;
			}
		}
		return true;
	}

	/**
	 * 验证字符串是否为数字组合
	 * 
	 * @param s
	 * @param errCode
	 * @param errMsg
	 * @return
	 */
	public boolean beNumeric(String s, String errCode, String errMsg) {
		char[] chars = s.toCharArray();

		for (int x = 0; x < chars.length; x++) {
			char c = chars[x];
			// An empty string passes. Signs, spaces and non-ASCII digits fail.
			if ((c < '0') || (c > '9')) {
				throwValidationException(errCode, errMsg);
				return false;
			}
		}
		return true;
	}

	/**
	 * 验证字符串是否为数字组合，"-" 可作为首字符
	 * 
	 * @param s
	 * @param errCode
	 * @param errMsg
	 * @return
	 */
	public boolean beNumeric2(String s, String errCode, String errMsg) {
		char[] chars = s.toCharArray();

		for (int x = 0; x < chars.length; x++) {
			char c = chars[x];
			// '-' is allowed only at index 0, so "-12" and even "-" pass, while "1-2" fails.
			if ((c < '0' || c > '9') && (('-' != c) || (0 != x))) {
				throwValidationException(errCode, errMsg);
				return false;
			}
		}
		return true;
	}

	public void throwValidationException(String errCode, String errMsg) {
		ValidationException ex = new ValidationException(errCode, errMsg);
		if (baseValidator == null) {
			throw ex;
		} else {
			baseValidator.addThrow(ex);
		}
	}

	/**
	 * 检查字符串是否符合给定正则表达式
	 * 
	 * @param str
	 *            给定待比较的字符串
	 * @param pattern
	 *            匹配的正则表达式
	 * @param errCode
	 * @param errMsg
	 * @return
	 */
	public boolean matches(String str, String pattern, String errCode, String errMsg) {
		if (!str.matches(pattern)) {
			throwValidationException(errCode, errMsg);
			return false;
		}
		return true;
	}

	/**
	 * 校验15位身份证号码
	 * 
	 * @param paperNo
	 * @param errCode
	 * @param errMsg
	 * @return
	 */
	public boolean be15IdCardNo(String paperNo, String errCode, String errMsg) {
		// Fifteen digits: eight, then a month 01-12, a day 00-31, then three more.
		if (!paperNo.matches("^\\d{8}(?:1[012]|0[1-9])(?:[012]\\d|3[01])\\d{3}$")) {
			throwValidationException(errCode, errMsg);
			return false;
		}
		// 全1号码需要特殊判断
		if (paperNo.equals("111111111111111")) {
			throwValidationException(errCode, errMsg);
			return false;
		}
		return true;
	}

	/**
	 * 校验18位身份证号码
	 * 
	 * @param paperNo
	 * @param errCode
	 * @param errMsg
	 * @return
	 */
	public boolean be18IdCardNo(String paperNo, String errCode, String errMsg) {
		GregorianCalendar date = new GregorianCalendar();
		int nowyear = java.lang.Integer.valueOf(date.get(Calendar.YEAR));
		// The birth year is at indexes 6-9 and must lie strictly between nowyear-100 and nowyear.
		// In year Y, that means Y-99 through Y-1 pass. The last character may be a digit, x or X.
		if (paperNo.matches("^\\d{10}(?:1[012]|0[1-9])(?:[012]\\d|3[01])\\d{3}([0-9]|[xX])$")
				&& java.lang.Integer.valueOf(paperNo.substring(6, 10)) < nowyear
				&& java.lang.Integer.valueOf(paperNo.substring(6, 10)) > (nowyear - 100)) {
			return true;
		}
		throwValidationException(errCode, errMsg);
		return false;
	}

	/**
	 * 验证字符串是否全为汉字
	 * 
	 * @param custName
	 * @param errCode
	 * @param errMsg
	 * @return
	 */
	public boolean isalchina(String custName, String errCode, String errMsg) {
		// Needs at least one character, all from U+4E00 to U+9FA5. Digits, spaces and punctuation
		// fail.
		if (!custName.matches("[\\u4e00-\\u9fa5]+")) {
			throwValidationException(errCode, errMsg);
			return false;
		}
		return true;
	}

	/**
	 * 验证字符串是否为数字或汉字组合
	 * 
	 * @param paperAddr
	 * @param errCode
	 * @param errMsg
	 * @return
	 */
	public boolean isnumchina(String paperAddr, String errCode, String errMsg) {
		// The * admits an empty string, unlike the + in isalchina.
		if (!paperAddr.matches("(?:[\\u4e00-\\u9fa5]|[0-9])*")) {
			throwValidationException(errCode, errMsg);
			return false;
		}
		return true;
	}

	/**
	 * 手机号码的验证
	 * 
	 * @param mobileNo
	 * @param errCode
	 * @param errMsg
	 * @return
	 */
	public boolean isHandset(String mobileNo, String errCode, String errMsg) {
		// Accepts 1 to 20 digits, with no other rule on length or prefix.
		if (!mobileNo.matches("\\d{1,20}")) {
			throwValidationException(errCode, errMsg);
			return false;
		}
		return true;
	}

	/**
	 * 验证字符串是否为日期格式
	 * 
	 * @param strDate
	 * @param fmt
	 * @param errCode
	 * @param errMsg
	 * @return
	 */
	public Date beDate(String strDate, String fmt, String errCode, String errMsg) {

		SimpleDateFormat sdf = new SimpleDateFormat(fmt);
		// Non-lenient parsing rejects values such as month 13 instead of rolling them into the
		// next year.
		sdf.setLenient(false);
		try {

			return sdf.parse(strDate);
		} catch (ParseException e) {
			throwValidationException(errCode, errMsg);
			return null;
		}
	}

	/**
	 * @deprecated
	 */
	@Deprecated
	static public SimpleDateFormat StandardDateFormat = new SimpleDateFormat("yyyyMMdd");

	static {
		StandardDateFormat.setLenient(false);

	}

	/**
	 * 只允许yyyyMMdd格式
	 * 
	 * @param strDate
	 * @param errCode
	 * @param errMsg
	 * @return
	 */
	public Date beDate(String strDate, String errCode, String errMsg) {
		// DateFormat.parse(String) may ignore trailing text, so this byte limit stops longer input
		// from passing. A failure here was already reported, so it is not reported a second time.
		boolean ok = maxLength(strDate, 8, errCode, errMsg);
		if (!ok) {
			return null;
		}
		try {
			// The shared format is not thread-safe, so parsing holds its lock.
			synchronized (StandardDateFormat) {
				return StandardDateFormat.parse(strDate);
			}
		} catch (ParseException e) {
			throwValidationException(errCode, errMsg);
			return null;
		}
	}

	/**
	 * 验证ip地址正确性
	 * 
	 * @param ipaddr
	 * @param errCode
	 * @param errMsg
	 * @return
	 */
	public boolean isipaddr(String ipaddr, String errCode, String errMsg) {
		if (!ipaddr
				.matches("^(\\d{1,2}|1\\d\\d|2[0-4]\\d|25[0-5])\\.(\\d{1,2}|1\\d\\d|2[0-4]\\d|25[0-5])\\.(\\d{1,2}|1\\d\\d|2[0-4]\\d|25[0-5])\\.(\\d{1,2}|1\\d\\d|2[0-4]\\d|25[0-5])$")) {
			throwValidationException(errCode, errMsg);
			return false;
		}
		return true;
	}

	/**
	 * 验证Email
	 * 
	 * @param email
	 * @return
	 */
	public boolean isEmail(String email, String errCode, String errMsg) {
		// The top-level domain must be two or three lowercase letters, so ".com" passes but
		// ".info" and ".COM" fail.
		if (!email.matches("[\\w|\\d]+@(\\w+\\.)+[a-z]{2,3}")) {
			throwValidationException(errCode, errMsg);
			return false;
		}
		return true;
	}

	/**
	 * 邮编的验证
	 * 
	 * @param postalcode
	 * @param errCode
	 * @param errMsg
	 * @return
	 */
	public boolean bePostalcode(String postalcode, String errCode, String errMsg) {
		if (!postalcode.matches("^[0-9]{6}$")) {
			throwValidationException(errCode, errMsg);
			return false;
		}
		return true;
	}

	/**
	 * 验证字符串是否为字母或汉字组合
	 * 
	 * @param str
	 * @param errCode
	 * @param errMsg
	 * @return
	 */
	public boolean isChinaAndAlphabet(String str, String errCode, String errMsg) {
		String pattern = "^[a-zA-Z\u4E00-\u9FA5]+$";
		if (!str.matches(pattern)) {
			throwValidationException(errCode, errMsg);
			return false;
		}
		return true;
	}

}
