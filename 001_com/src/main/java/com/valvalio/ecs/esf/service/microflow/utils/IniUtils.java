/*
 * Turns INI text into trimmed content lines, then picks out the lines of one named section.
 * getValidLines is meant to run first, since parseIniSection matches headers only by their first
 * and last characters and keeps body lines exactly as given.
 */
package com.valvalio.ecs.esf.service.microflow.utils;

import com.valvalio.ecs.esf.base.exception.EsfException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;

public class IniUtils {

	/**
	 * 从Ini的行[起始行]中找到对应sectionName，返回该节中的行
	 * 
	 * @param lines Ini的有效行
	 * @param sectionName section名称
	 * @param unique 为true时，不允许同名的节出现多次
	 * @return 该节中的行
	 */
	public static List<String> parseIniSection(List<String> lines, String sectionName, boolean unique) {
		
		// Starts false, so any lines before the first header are dropped.
		boolean validLineFlag = false;
		boolean foundSection = false;

		List<String> ret = new ArrayList<String>();
		
		for (String line : lines) {
			
			if(line.startsWith("[")&& line.endsWith("]")){
                
				// 【group】
                String sectionStr = StringUtils.substringBetween(line, "[", "]");
                
                // For example "[ Group ]" yields "Group", which matches "group" because case is
                // ignored.
                String currName = StringUtils.trim(sectionStr);

                if(StringUtils.equalsIgnoreCase(currName ,sectionName)){
                	//需要处理的节
                	validLineFlag = true;
	                // Checked before foundSection is set, so only a repeated matching header
	                // throws; without unique, repeated sections are joined in file order.
	                if(unique && foundSection){
	                	throw new EsfException("不允许多个段存在:"+ sectionName);
	                }
	                foundSection = true;	                
                }else{
                	//不处理的节
                	validLineFlag = false;
                }
                
			}else{
				if(validLineFlag){
					//该节中的行
					ret.add(line);
				}
			}

		}
		
		// Empty if the section is missing or has no lines.
		return ret;
		
	}
	/**
	 * 从Ini文件中读取非空，非注释（;or#开头），没有左右空格的行，并关闭给定的输入流
	 * @param in 输入流
	 * @return 有效行
	 */
	public static List<String> getValidLines(InputStream in){
		
		List<String> ret = new ArrayList<String>();
		try {
			List<String> lines = IOUtils.readLines(in);
			for (String line : lines) {
				line = StringUtils.trim(line);
				// Lines are trimmed first, so indented comment markers such as "  ;x" are skipped
				// too.
				if(StringUtils.isEmpty(line)){
					continue;
				}
				else if(line.startsWith(";")){
					continue;
				}
				else if(line.startsWith("#")){
					continue;
				}else{
					ret.add(line);
				}
			}
		} catch (IOException ex) {
			throw new EsfException("INI读取失败",ex);
		}finally{
			IOUtils.closeQuietly(in);
		}
		return ret;
	}
}
