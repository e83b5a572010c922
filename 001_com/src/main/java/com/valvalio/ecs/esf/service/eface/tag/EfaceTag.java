/*
 * Describes one node of an XML interface template as a mutable tree node. addChild links parent,
 * root and children, while getMappedParents and getNamespace walk upward through parent links.
 * Besides the links, a tag carries mapping names, validation settings, value creation and mapping
 * hooks, and typing. setType picks the value comparator and type converter that go with the
 * declared type. Apart from those methods and toString, the members are plain field accessors.
 */
package com.valvalio.ecs.esf.service.eface.tag;

import com.valvalio.ecs.esf.base.range.TypeConverter;
import com.valvalio.ecs.esf.service.eface.base.Callback;
import com.valvalio.ecs.esf.service.eface.base.NameConverter;
import com.valvalio.ecs.esf.service.eface.base.SizeChecker;
import com.valvalio.ecs.esf.service.eface.base.TagChecker;
import com.valvalio.ecs.esf.service.eface.base.ValueComparator;
import com.valvalio.ecs.esf.service.eface.base.ValueCreator;
import com.valvalio.ecs.esf.service.eface.base.ValueMapper;
import com.valvalio.ecs.esf.service.eface.converter.DateConverter;
import com.valvalio.ecs.esf.service.eface.converter.DecimalConverter;
import com.valvalio.ecs.esf.service.eface.converter.IntegerConverter;
import com.valvalio.ecs.esf.service.eface.converter.LongConverter;
import com.valvalio.ecs.esf.service.eface.converter.StringConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Namespace;

/**
 * 一个XML节点对应一个EfaceTag
 */
public class EfaceTag {
    /**
     * Every tag starts with NONE; START and END are not interpreted anywhere in this class.
     */
    public enum Flag {
        NONE, START, END
    }

    /**
     * Constant order matters: setType uses the ordinal as the index into
     * ValueComparator.COMPARATORS, so NONE is 0 and LONG is 5.
     */
    public enum Type {
        NONE, INTEGER, STRING, DECIMAL, DATE, LONG
    }

    /**
     * Set by addChild from the parent. A tag never added as a child keeps null here and is the top
     * of its own tree.
     */
    private EfaceTag root;
    private EfaceTag parent;
    /**
     * Null until the first addChild call.
     */
    private List<EfaceTag> children;
    /**
     * 检查器
     */
    private TagChecker tagChecker;
    /**
     * 是否叶子节点
     */
    private boolean leaf;
    private String description;
    private String descriptionName;
    private Map<String, String> descriptionMap;
    /**
     * Replaced by setType with the comparator matching the type.
     */
    private ValueComparator comparator;
    /**
     * 回调处理器
     */
    private Callback callback;
    /**
     * 用于指定下级数据是否是cdata
     */
    private boolean cdata;

    /**
     * 为true时本节点不出现在映射的父级路径中
     */
    private boolean mappedOut;
    /**
     * 是否要求必填的
     */
    private boolean required;
    /**
     * 节点名称(tag的名称) 
     */
    private String tagName;
    /**
     * Name used when mapping the node. getConvertedName applies the template's name converter only
     * when this equals tagName.
     */
    private String mappedName;
    /**
     * 节点默认值 
     */
    private String defaultValue;
    /** 是否忽略映射 */
    private boolean ignoredMapping;
    /**
     * 简单值的创建器
     */
    private ValueCreator creator;
    private SizeChecker sizeChecker;
    private boolean nullable;
    /**
     * 是否去除首尾空白
     */
    private boolean trim = true;
    private boolean truncated;
    /**
     * 是否允许多个
     */
    private boolean allowMultiple;

    /**
     * 上下文以指定的字段相关
     */
    private String contextMapping;
    
    /**
     * 字段值映射
     */
    private String valueMapping;
    
    /**
     * 字段为空的默认值
     */
	private String emptyDefault; 
    
	/**
	 * 导出名称
	 */
    private String exportName;
    
	/**
	 * 导入名称
	 */
    private String importName;
    
    /**
     * 备注说明
     */
    private String remark;
    
    /**
     * 是否不参与映射
     */
    private boolean nonMappingAble;
    
	private String clazz;
	private String prop;

    private Flag flag = Flag.NONE;
    /**
     * Both defaults bypass setType, so the comparator and typeConverter stay null until setType is
     * called.
     */
    private Type type = Type.NONE;
    /**
     * Set by setType or directly through setTypeConverter; whichever call comes later wins.
     */
    private TypeConverter typeConverter;
    /**
     * 日期的格式化
     */
    private String dateFormat;
    /**
     * 命名空间前缀
     */
    private String namespacePrefix;
    /**
     * 当前声明所有命名空间。
     */
    private List<Namespace> declaredNamespaces;
    /**
     * 节点值映射器
     */
    private ValueMapper valueMapper;

    public ValueMapper getValueMapper() {
		return valueMapper;
	}

	public boolean isNonMappingAble() {
		return nonMappingAble;
	}

	public void setNonMappingAble(boolean nonMappingAble) {
		this.nonMappingAble = nonMappingAble;
	}

    /**
     * Normally called by addChild. Setting it alone updates neither root nor the parent's children
     * list.
     */
    public void setParent(EfaceTag parent) {
        this.parent = parent;
    }

    /**
     * @return the parent
     */
    public EfaceTag getParent() {
        return parent;
    }

    /**
     * @return the children
     */
    public List<EfaceTag> getChildren() {
        // Returns the live list, or null when no child has been added.
        return children;
    }

    public void setTagChecker(TagChecker tagChecker) {
        this.tagChecker = tagChecker;
    }

    public TagChecker getTagChecker() {
        return tagChecker;
    }

    public void setCdata(boolean cdata) {
        this.cdata = cdata;
    }

    public boolean isCdata() {
        return cdata;
    }

    public void setMappedOut(boolean mappedOut) {
        this.mappedOut = mappedOut;
    }

    public boolean isMappedOut() {
        return mappedOut;
    }

    public void setMappedName(String mappedName) {
        this.mappedName = mappedName;
    }

    public String getMappedName() {
        return mappedName;
    }

    /**
     * Example: a tag named staffId with mappedName staffId goes through the template's
     * NameConverter when one is set. A mappedName of staff_id differs from the tag name and is
     * returned unchanged. With no converter, the mapped name is returned as is.
     */
    public String getConvertedName(TemplateDefinition tmplDef) {
        // 映射名与节点名不同时不做转换
        if (!StringUtils.equals(mappedName, tagName))
            return mappedName;
        NameConverter nameConverter = tmplDef.getNameConverter();
        if (nameConverter != null)
            return nameConverter.convert(mappedName);

        return mappedName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public String getTagName() {
        return tagName;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setLeaf(boolean leaf) {
        this.leaf = leaf;
    }

    public boolean isLeaf() {
        return leaf;
    }

    public void setIgnoredMapping(boolean ignoredMapping) {
        this.ignoredMapping = ignoredMapping;
    }

    public boolean isIgnoredMapping() {
        return ignoredMapping;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public boolean isRequired() {
        return required;
    }

    public void setCreator(ValueCreator creator) {
        this.creator = creator;
    }

    public ValueCreator getCreator() {
        return creator;
    }

    public void setComparator(ValueComparator comparator) {
        this.comparator = comparator;
    }

    public ValueComparator getComparator() {
        return comparator;
    }

    public boolean isNullable() {
        return nullable;
    }

    public void setNullable(boolean nullable) {
        this.nullable = nullable;
    }

    public void setSizeChecker(SizeChecker sizeChecker) {
        this.sizeChecker = sizeChecker;
    }

    public boolean isTruncated() {
        return truncated;
    }

    public void setTruncated(boolean truncated) {
        this.truncated = truncated;
    }

    public SizeChecker getSizeChecker() {
        return sizeChecker;
    }

    /**
     * The child's root is inherited from this tag, or is this tag when it has no root yet.
     * Children added to a tag before that tag is itself attached record it as their root. The tree
     * must therefore be built top-down for every node to share the topmost tag as root.
     */
    public void addChild(EfaceTag newTag) {
        // 设置自己父亲
        newTag.setParent(this);
        // 设置自己根
        newTag.setRoot(getRoot() == null ? this : getRoot());
        // 设置子节点
        if (getChildren() == null) {
            // Lazy creation; this is the only place the children list is assigned.
            children = new ArrayList<EfaceTag>();
        }
        children.add(newTag);
    }

    /**
     * 获得当前节点的映射父级，如果父级被忽略了，则一直向上走，返回"."连接的字符串
     */
    public String getMappedParents() {
        // Ancestors are prepended nearest-first, each followed by a dot. Example: A > B
        // (mappedOut) > C > this tag gives "C." then "A.C."; a tag without a parent gets "".
        String parents = "";
        // 开始向上找
        EfaceTag parentTag = getParent();
        while (parentTag != null) {
            // Mapped-out ancestors are skipped, but the walk still continues through them to their
            // own parents.
            if (!parentTag.isMappedOut())
                parents = parentTag.getTagName() + "." + parents;

            parentTag = parentTag.getParent();
        }
        return parents;
    }

    public void setAllowMultiple(boolean allowMultiple) {
        this.allowMultiple = allowMultiple;
    }

    public boolean isAllowMultiple() {
        return allowMultiple;
    }

    /**
     * Setting the root here does not change the roots already recorded by descendants.
     */
    public void setRoot(EfaceTag root) {
        this.root = root;
    }

    public EfaceTag getRoot() {
        return root;
    }

    public void setContextMapping(String contextMapping) {
        this.contextMapping = contextMapping;
    }

    public String getContextMapping() {
        return contextMapping;
    }

    public void setTrim(boolean trim) {
        this.trim = trim;
    }

    public boolean isTrim() {
        return trim;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescriptionName() {
        return descriptionName;
    }

    public void setDescriptionName(String descriptionName) {
        this.descriptionName = descriptionName;
    }

    public Map<String, String> getDescriptionMap() {
        return descriptionMap;
    }

    public void setDescriptionMap(Map<String, String> descriptionMap) {
        this.descriptionMap = descriptionMap;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public Callback getCallback() {
        return callback;
    }

    public void setValueMapping(String valueMapping) {
        this.valueMapping = valueMapping;
    }

    public String getValueMapping() {
        return valueMapping;
    }
    
    public void setEmptyDefault(String emptyDefault){
    	this.emptyDefault = emptyDefault;
    }
    
	public String getEmptyDefault() {
		return emptyDefault;
	}

	public void setExportName(String exportName){
		this.exportName = exportName;
    }
	
	public String getExportName(){
		return this.exportName;
	}
	
	public void setImportName(String importName){
		this.importName = importName;
	}
	
	public String getImportName(){
		return this.importName;
	}

	public void setClazz(String clazz) {
        this.clazz = clazz;
    }

    public String getClazz() {
        return clazz;
    }
    
    public void setProp(String prop) {
        this.prop = prop;
    }

    public String getProp() {
        return prop;
    }
    
    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRemark() {
        return remark;
    }

	public void setFlag(Flag flag) {
        this.flag = flag;
    }

    public Flag getFlag() {
        return flag;
    }

    public void setType(Type type) {
        this.type = type;
        // The comparator comes from COMPARATORS at the type's ordinal, so that array must line up
        // with the Type constants.
        this.setComparator(ValueComparator.COMPARATORS[type.ordinal()]);
        switch (this.type) {
        case INTEGER:
            setTypeConverter(IntegerConverter.getInstance());
            break;
        case LONG:
            setTypeConverter(LongConverter.getInstance());
            break;
        case DECIMAL:
            setTypeConverter(DecimalConverter.getInstance());
            break;
        case DATE:
            // The converter captures dateFormat at this moment. The format has to be set before
            // setType(DATE), since later setDateFormat calls do not reach the existing converter.
            setTypeConverter(new DateConverter(this.dateFormat));
            break;
        // NONE and STRING both get the string converter.
        default:
            setTypeConverter(StringConverter.getInstance());
            break;
        }
    }

    public Type getType() {
        return type;
    }
    
    public void setDateFormat(String fmt) {
        this.dateFormat = fmt;
    }

    public String getDateFormat() {
        return this.dateFormat;
    }

    public void setNamespacePrefix(String namespacePrefix) {
        this.namespacePrefix = namespacePrefix;
    }

    public String getNamespacePrefix() {
        return namespacePrefix;
    }

    public void setDeclaredNamespaces(List<Namespace> declaredNamespaces) {
        this.declaredNamespaces = declaredNamespaces;
    }

    public List<Namespace> getDeclaredNamespaces() {
        return declaredNamespaces;
    }

    /**
     * Searches this tag's declared namespaces for the prefix, then repeats the search on each
     * ancestor. It returns null when no tag up to the top declares the prefix. Every tag on that
     * path needs a non-null declaredNamespaces list, because the loop iterates it directly.
     */
    public Namespace getNamespace(String prefix) {
        for (Namespace ns : getDeclaredNamespaces()) {
            if (ns.getPrefix().equals(prefix)) {
                return ns;
            }
        }
        EfaceTag parentTag = getParent();
        if (parentTag != null) {
            return getParent().getNamespace(prefix);
        } else {
            return null;
        }
    }

    public void setValueMapper(ValueMapper valueMapper) {
        this.valueMapper = valueMapper;
    }
    
	public void setTypeConverter(TypeConverter typeConverter) {
        this.typeConverter = typeConverter;
    }
    public TypeConverter getTypeConverter() {
        return typeConverter;
    }
    
	@Override
	public String toString() {
		// Lists only this node's own settings. Root, parent and children are left out, so printing
		// a tag does not print the tree around it.
		return "EfaceTag [tagChecker=" + tagChecker + ", leaf=" + leaf
				+ ", description=" + description + ", descriptionName="
				+ descriptionName + ", descriptionMap=" + descriptionMap
				+ ", comparator=" + comparator + ", callback=" + callback
				+ ", cdata=" + cdata + ", mappedOut=" + mappedOut
				+ ", required=" + required + ", tagName=" + tagName
				+ ", mappedName=" + mappedName + ", defaultValue="
				+ defaultValue + ", ignoredMapping=" + ignoredMapping
				+ ", creator=" + creator + ", sizeChecker=" + sizeChecker
				+ ", nullable=" + nullable + ", trim=" + trim + ", truncated="
				+ truncated + ", allowMultiple=" + allowMultiple
				+ ", contextMapping=" + contextMapping + ", valueMapping="
				+ valueMapping + ", emptyDefault=" + emptyDefault
				+ ", exportName=" + exportName + ", importName=" + importName
				+ ", nonMappingAble=" + nonMappingAble + ", clazz=" + clazz
				+ ", prop=" + prop + ", remark=" + remark + ", flag=" + flag
				+ ", type=" + type + ", typeConverter=" + typeConverter
				+ ", dateFormat=" + dateFormat + ", namespacePrefix="
				+ namespacePrefix + ", declaredNamespaces="
				+ declaredNamespaces + ", valueMapper=" + valueMapper + "]";
	}
    
}
