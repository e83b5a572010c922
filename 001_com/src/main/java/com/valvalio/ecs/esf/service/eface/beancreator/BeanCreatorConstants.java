package com.valvalio.ecs.esf.service.eface.beancreator;

/**
 * MAPPEDNAME, CLASS and TYPE hold the same strings as their TagProperties counterparts.
 */
interface BeanCreatorConstants {
    /* name defined */
    String MAPPEDNAME = "mappedName";

    String REMARK = "remark";

    /* for list constraint */
    String CONSTRAINT = "constraint";

    /* for list and bean creator */
    String CLASS = "class";

    /* type */
    String TYPE = "type";

    /* include prefix */
    String INCLUDE = "_include";

    String SRC = "src";

    String MAPPEDOUT = "mappedOut";

    String FLAG_START = "_flagstart";

    String FLAG_END = "_flagend";

    String CONST = "_const";

    String NAME = "name";

    String NAMECONVERTER = "NameConverter";

    String VALUE = "value";

}
