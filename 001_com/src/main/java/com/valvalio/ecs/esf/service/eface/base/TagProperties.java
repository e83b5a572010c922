package com.valvalio.ecs.esf.service.eface.base;

/**
 * the properties on the eface tag
 */
public interface TagProperties {
    /* name defined */
    String mappedName = "mappedName";

    /* for list constraint */
    String constraint = "constraint";

    /* value validator */
    String validator = "validator";

    /* default value */
    String defaultValue = "defaultValue";

    /* type */
    String type = "type";

    /* range */
    String range = "range";

    /* length */
    String length = "length";

    /* regex */
    String regex = "regex";

    /* creator */
    String creator = "creator";

    /* context mapping */
    String contextMapping = "contextMapping";

    /* cdata */
    String cdata = "cdata";

    /* required */
    String required = "required";

    /* ignored mapping */
    String ignoredMapping = "ignoredMapping";

    /* mappedOut */
    String mappedOut = "mappedOut";

    /* trim */
    String trim = "trim";

    /* truncated */
    String truncated = "truncated";

    /* description */
    String description = "description";

    /* callback */
    String callback = "callback";

    /* value mapping */
    String valueMapping = "valueMapping";

    /* empty default will be set when the value is empty */
    String emptyDefault = "emptyDefault";

    /**
     * Every field here is an implicitly public static final attribute name, usable unqualified by
     * implementing classes.
     */
    String exportName = "exportName";

    /**
     * The string is the attribute key. clazz below holds "class" because class cannot be a Java
     * field name.
     */
    String importName = "importName";

    /* for bean creator */
    String clazz = "class";


    /* for bean creator */
    String remark = "remark";


    /* ValueMapper */
    String valueMapper = "valueMapper";

}
