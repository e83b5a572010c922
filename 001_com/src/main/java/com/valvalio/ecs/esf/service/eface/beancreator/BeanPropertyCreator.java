/*
 * Generates one property of a bean that BeanClassCreator is building. The constructor works out
 * the Java type and the field name from a dom4j element, adds any import it needs to the shared
 * head and appends the private field to the shared class body. createXetters, called later by
 * BeanClassCreator, appends the matching getter and setter. Type resolution must run before name
 * resolution, since list properties wrap the resolved type, and both must run before prepare,
 * which writes them out.
 */
package com.valvalio.ecs.esf.service.eface.beancreator;

import com.valvalio.ecs.esf.base.lang.Wrapper;
import com.valvalio.ecs.esf.base.utils.ArrUtils;
import com.valvalio.ecs.esf.service.eface.base.NameConverter;
import com.valvalio.ecs.esf.service.eface.tag.TagTypeUtils;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Element;

/**
 * property in a bean
 */
class BeanPropertyCreator implements BeanCreatorConstants {
    /**
     * Each of these imports is added to the head at most once, checked with indexOf, because many
     * properties may need it.
     */
    private static final String IMPORTLIST = "import java.util.List;\n";
    private static final String IMPORTDATE = "import java.util.Date;\n";

    public BeanPropertyCreator(BeanClassCreator beanClassCreator, StringBuilder classContent,
                               String packageName, StringBuilder classHead, Element elem,
                               Wrapper<NameConverter> nameConverter) {
        this.beanClassCreator = beanClassCreator;
        this.classContent = classContent;
        this.nameConverter = nameConverter;

        this.remark = elem.attributeValue(REMARK); // 属性描述信息
        this.constraint = elem.attributeValue(CONSTRAINT); // list类型

        parseType(packageName, classHead, elem);
        parsePropertyType(classHead, elem);
        prepare();
    }


    /**
     * A mappedName wins and is only uncapitalized; otherwise the element name goes through the
     * converter. Example: constraint "*", type Item, element "Item", no mappedName and an
     * uncapitalizing converter give "List<Item> items".
     */
    private void parsePropertyType(StringBuilder importList, Element elem) {
        // name
        String mappedNameValue = elem.attributeValue(MAPPEDNAME);
        if (StringUtils.isNotEmpty(mappedNameValue)) {
            this.propertyName = StringUtils
                    .uncapitalize(mappedNameValue);
        }

        // The constraints "*" and "+" make a List property; any other value, including none, makes
        // a single one.
        if (ArrUtils.inArray(constraint, new String[]{"*", "+"})) {
            if (importList.indexOf(IMPORTLIST) < 0) {
                importList.append(IMPORTLIST);
            }
            propertyType = "List<" + type + ">";

            if (StringUtils.isEmpty(propertyName)) {
                this.propertyName = nameConverter.get().convert(
                        elem.getName())
                        + "s";
            }
        } else { // single
            propertyType = type;

            if (StringUtils.isEmpty(propertyName)) {
                this.propertyName = nameConverter.get().convert(
                        elem.getName());

                // Names containing "include" or "flagstart" (case-sensitive) are replaced by the
                // converted simple class name of the BeanClassCreator passed in.
                if (StringUtils.indexOf(propertyName, "include") >= 0
                        || StringUtils.indexOf(propertyName, "flagstart") >= 0) {
                    this.propertyName = nameConverter.get().convert(
                            beanClassCreator.getSimpleClassName());
                }
            }
        }
    }

    /**
     * Three cases in order: an explicit class attribute; an element with children, named the way
     * BeanClassCreator names a class that has no class attribute, so no import is added; or a leaf
     * typed by its type attribute.
     */
    private void parseType(String packageName, StringBuilder importList,
                           Element elem) {
        String beanClassName = elem.attributeValue(CLASS); // 具体包装类的类路径
        if (StringUtils.isNotBlank(beanClassName)) {

            String pkg = StringUtils.substringBeforeLast(beanClassName,
                    ".");
            // Example: "x.y.Item" in bean package "a.b" adds "import x.y.Item;" and sets type
            // "Item"; a class in the same package adds no import.
            if (!StringUtils.equals(pkg, packageName)) {
                importList.append("import ").append(beanClassName)
                        .append(";\n");
            }
            this.type = StringUtils
                    .substringAfterLast(beanClassName, ".");
        } else if (elem.elements().size() > 0) {
            String mappedName = elem.attributeValue(MAPPEDNAME);
            if (StringUtils.isEmpty(mappedName)) {
                mappedName = nameConverter.get().convert(elem.getName());
            }
            this.type = StringUtils.capitalize(mappedName);
        } else { // single

            type = elem.attributeValue(TYPE);
            // Drops everything from the last colon, so "abc:10" gives "abc"; a value without a
            // colon is kept whole.
            type = StringUtils.substringBeforeLast(type, ":");

            type = TagTypeUtils.getTagType(type);
            // Of the resolved types, only "Date" adds an import here.
            if ("Date".equals(type)) {
                if (importList.indexOf(IMPORTDATE) < 0) {
                    importList.append(IMPORTDATE);
                }
            }
        }
    }

    /**
     * Writes, for example, "    private List<Item> items; // remark" into the body, right after
     * earlier fields, because it runs during construction.
     */
    private void prepare() {
        // property
        classContent.append("    private ").append(propertyType).append(' ');
        classContent.append(propertyName).append(';');
        if (StringUtils.isNotBlank(remark)) {
            classContent.append(" // ").append(remark);
        }
        classContent.append('\n');
    }


    /**
     * Called by BeanClassCreator after all fields are written; "items" yields getItems() and
     * setItems(List<Item> items).
     */
    public void createXetters() {
        String capitalizedProperty = StringUtils.capitalize(propertyName);

        // getter
        createGetter(capitalizedProperty);

        // setter
        createSetter(capitalizedProperty);
    }

    /**
     * Like the getter, adds a javadoc quoting the remark only when the remark is not blank; the
     * parameter reuses the field name, so the body assigns through this.
     */
    private void createSetter(String capitalizedProperty) {
        if (StringUtils.isNotBlank(remark)) {
            classContent.append("    /**\n");
            classContent.append("      * 设置\"").append(remark)
                    .append("\".\n");
            classContent.append("      */\n");
        }
        classContent.append("    public void set")
                .append(capitalizedProperty).append('(')
                .append(propertyType).append(' ')
                .append(propertyName).append(") {\n");
        classContent.append("        this.").append(propertyName)
                .append(" = ").append(propertyName)
                .append(";\n");
        classContent.append("    }\n\n");
    }

    private void createGetter(String capitalizedProperty) {
        if (StringUtils.isNotBlank(remark)) {
            classContent.append("    /**\n");
            classContent.append("      * 取得\"").append(remark)
                    .append("\".\n");
            classContent.append("      */\n");
        }
        classContent.append("    public ").append(propertyType)
                .append(" get")
                .append(capitalizedProperty).append("() {\n");
        classContent.append("        return this.").append(propertyName)
                .append(";\n");
        classContent.append("    }\n\n");
    }

    /**
     * The creator passed in by the caller, used only by the include/flagstart naming fallback.
     */
    private final BeanClassCreator beanClassCreator;
    private String propertyName;
    private final String remark;
    private final String constraint;

    private String type;
    /**
     * Either type itself or List<type> for the "*" and "+" constraints; the field, getter and
     * setter all use it.
     */
    private String propertyType;

    /**
     * The same builder as the creating BeanClassCreator's body, so appends go straight into the
     * generated class.
     */
    private final StringBuilder classContent;

    private Wrapper<NameConverter> nameConverter;
}
