/*
 * Holds one node of a tag tree that pairs each tag name with its value-mapping settings, such as
 * the mapped name, default, format, trim and truncation flags, and the checker, creator,
 * comparator and callback hooks. Trees are built with addChild, which links the parent, sets the
 * root reference and creates the child list on first use. getMappedParents walks the parent links
 * upward and builds a dotted prefix from the names of ancestors whose mappedOut flag is false.
 */
package com.ralsarex.ess.eface.tag;

import com.ralsarex.ess.eface.base.ICallback;
import com.ralsarex.ess.eface.base.ISizeChecker;
import com.ralsarex.ess.eface.base.ITagChecker;
import com.ralsarex.ess.eface.base.IValueComparator;
import com.ralsarex.ess.eface.base.IValueCreator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A new tag has every boolean false except trim, which starts true, and every string, hook and map
 * null until a setter assigns it.
 */
public class Tag
{
    // 根节点
    private Tag root;

    // 所属父亲节点标签
    private Tag parent;

    // 标签的所有子标签
    private List<Tag> children;

    // 标签校验接口
    private ITagChecker tagChecker;

    // 是否是叶子节点
    private boolean leaf;

    // 类型
    private String type;

    // 影射到message类型前的value格式化字符串
    private String format;

    // 使用inner cdata来装value
    private boolean cdata;

    // 是否映射到目标类的字段
    private boolean mappedOut;

    // 是否必须
    private boolean required;

    // 标签的名称
    private String tagName;

    // 映射后的名字
    private String mappedName;

    // 标签是否映射
    private boolean ignoredMapping;

    // 构造标签默认值的接口
    private IValueCreator creator;

    // 默认值
    private String defaultValue;

    // value类型转换的比较接口
    private IValueComparator comparator;

    // value 是否可以为空
    private boolean nullable;

    // valueAdapter的校验接口
    private ISizeChecker sizeChecker;

    // 是否对value进行trim
    private boolean trim=true;

    // 是否截断value
    private boolean truncated;

    // 是否允许同级别多个子标签
    private boolean allowMultiple;

    // 上下文映射（不被映射）
    private String contextMapping;

    // 复杂对象转字符串取值表达式
    private String valueMapping;

    // 空值对应的默认值,默认空值
    private String emptyDefault;

    //导出到页面上的名称
    private String exportName;

    //导入时的名称
    private String importName;

    // 是否是add,modify中无法转Mapping的属性
    private boolean nonMappingAble;

    /**
     * Only stores and returns the flag; no method of this class reads it.
     */
    public boolean isNonMappingAble() {
		return nonMappingAble;
	}

	public void setNonMappingAble(boolean nonMappingAble) {
		this.nonMappingAble = nonMappingAble;
	}

	// 字段描述
    private String description;

    // 描述字段对应map名称
    private String descriptionName;
    
    // 描述字段对应map
    private Map<String,String> descriptionMap;

    // 回调处理类
    private ICallback callback;
	
	/**
	 * Only sets the upward link: it neither adds this tag to the parent's child list nor sets
	 * root, both of which addChild does.
	 */
	public void setParent(Tag parent)
    {
        this.parent = parent;
    }

    public Tag getParent()
    {
        return this.parent;
    }

    /**
     * Returns null until the first addChild, and otherwise returns the backing list itself, so
     * tags added through it get no parent or root.
     */
    public List<Tag> getChildren()
    {
        return children;
    }

    public void setTagChecker(ITagChecker tagChecker)
    {
        this.tagChecker = tagChecker;
    }

    public ITagChecker getTagChecker()
    {
        return this.tagChecker;
    }

    public void setCdata(boolean cdata)
    {
        this.cdata = cdata;
    }

    public boolean isCdata()
    {
        return cdata;
    }

    public void setMappedOut(boolean mappedOut)
    {
        this.mappedOut = mappedOut;
    }

    public boolean isMappedOut()
    {
        return mappedOut;
    }

    public void setMappedName(String mappedName)
    {
        this.mappedName = mappedName;
    }

    public String getMappedName()
    {
        return mappedName;
    }

    public void setTagName(String tagName)
    {
        this.tagName = tagName;
    }

    public String getTagName()
    {
        return tagName;
    }

    public void setDefaultValue(String defaultValue)
    {
        this.defaultValue = defaultValue;
    }

    public String getDefaultValue()
    {
        return defaultValue;
    }

    public void setLeaf(boolean leaf)
    {
        this.leaf = leaf;
    }

    public boolean isLeaf()
    {
        return leaf;
    }

    public void setIgnoredMapping(boolean ignoredMapping)
    {
        this.ignoredMapping = ignoredMapping;
    }

    public boolean isIgnoredMapping()
    {
        return ignoredMapping;
    }

    public void setRequired(boolean required)
    {
        this.required = required;
    }

    public boolean isRequired()
    {
        return required;
    }

    public void setCreator(IValueCreator creator)
    {
        this.creator = creator;
    }

    public IValueCreator getCreator()
    {
        return creator;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public String getType()
    {
        return type;
    }

    public void setComparator(IValueComparator comparator)
    {
        this.comparator = comparator;
    }

    public IValueComparator getComparator()
    {
        return comparator;
    }

    public boolean isNullable()
    {
        return nullable;
    }

    public void setNullable(boolean nullable)
    {
        this.nullable = nullable;
    }

    public void setSizeChecker(ISizeChecker sizeChecker)
    {
        this.sizeChecker = sizeChecker;
    }

    public boolean isTruncated()
    {
        return truncated;
    }

    public void setTruncated(boolean truncated)
    {
        this.truncated = truncated;
    }

    public ISizeChecker getSizeChecker()
    {
        return sizeChecker;
    }

    /**
     * 添加子标签
     * 
     * @param newTag
     */
    public void addChild(Tag newTag)
    {
        // The tag is not removed from any list it already sits in, so re-adding a child that has
        // another parent leaves it listed under both.
        newTag.setParent(this);
        // The root is copied at attach time: with top tag A, A.addChild(B) gives B root A, and a
        // later B.addChild(C) gives C root B.getRoot(), which is A. If C is added to B before B
        // joins A, C keeps root B, so trees must be built from the top down.
        newTag.setRoot(this.getRoot()==null?this:this.getRoot());
        // The list is created lazily, so a tag that never receives a child keeps a null children
        // field.
        if (getChildren() == null)
        {
            this.children = new ArrayList<Tag>();
        }
        // Nothing checks for duplicates; adding the same tag twice lists it twice, in insertion
        // order.
        this.children.add(newTag);
    }

    /**
     * 拼接所有未映射出的父标签名称，以"."分隔
     */
    public String getMappedParents()
    {
        // This tag's own name is never included, and a tag with no parent gets "". For msg, then
        // body with mappedOut true, then amt, calling it on amt skips body and returns "msg.",
        // with a trailing dot.
        String parents = "";
        Tag tmpTag = this.getParent();
        while (tmpTag != null)
        {
            if (!tmpTag.isMappedOut())
            {
                // Prepending puts the outermost ancestor first, and each kept name carries its own
                // trailing dot.
                parents = tmpTag.getTagName() + "." + parents;
            }
            tmpTag = tmpTag.getParent();
        }
        return parents;
    }

    public void setAllowMultiple(boolean allowMultiple)
    {
        this.allowMultiple = allowMultiple;
    }

    public boolean isAllowMultiple()
    {
        return allowMultiple;
    }

    /**
     * Sets only this tag's root; tags already below it keep whatever root addChild gave them.
     */
    public void setRoot(Tag root)
    {
        this.root = root;
    }

    public Tag getRoot()
    {
        return root;
    }

    public void setFormat(String format)
    {
        this.format = format;
    }

    public String getFormat()
    {
        return format;
    }

    public void setContextMapping(String contextMapping)
    {
        this.contextMapping = contextMapping;
    }

    public String getContextMapping()
    {
        return this.contextMapping;
    }

    /**
     * Defaults to true, so a value is trimmed unless this is set to false.
     */
    public void setTrim(boolean trim)
    {
        this.trim = trim;
    }

    public boolean isTrim()
    {
        return trim;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public String getDescriptionName()
    {
        return descriptionName;
    }

    public void setDescriptionName(String descriptionName)
    {
        this.descriptionName = descriptionName;
    }

    public Map<String, String> getDescriptionMap()
    {
        return descriptionMap;
    }

    public void setDescriptionMap(Map<String, String> descriptionMap)
    {
        this.descriptionMap = descriptionMap;
    }

    public void setCallback(ICallback callback)
    {
        this.callback = callback;
    }

    public ICallback getCallback()
    {
        return callback;
    }

    public void setValueMapping(String valueMapping)
    {
        this.valueMapping = valueMapping;
    }

    public String getValueMapping()
    {
        return valueMapping;
    }

    public void setEmptyDefault(String emptyDefault)
    {
        this.emptyDefault = emptyDefault;
    }

    public String getEmptyDefault()
    {
        return emptyDefault;
    }

    public void setExportName(String exportName)
    {
        this.exportName = exportName;
    }

    public String getExportName()
    {
        return exportName;
    }

    public void setImportName(String importName)
    {
        this.importName = importName;
    }

    public String getImportName()
    {
        return importName;
    }
}
