/*
 * Generates bean classes from an XML description read from a stream by walking the element tree
 * recursively, where a null creator means top level. Each element is either skipped, handled as a
 * directive (_include, _const, _flagstart, _flagend), or turned into a BeanClassCreator plus a
 * property on its enclosing creator. Each child class is built before its parent receives the
 * property that refers to it. A _const directive can replace the name converter inside the one
 * Wrapper that every creator is given.
 */
package com.valvalio.ecs.esf.service.eface.beancreator;

import com.valvalio.ecs.esf.base.exception.EsfException;
import com.valvalio.ecs.esf.base.lang.Wrapper;
import com.valvalio.ecs.esf.base.utils.ArrUtils;
import com.valvalio.ecs.esf.base.utils.ClazzUtils;
import com.valvalio.ecs.esf.base.utils.StrUtils;
import com.valvalio.ecs.esf.base.utils.XmlUtils;
import com.valvalio.ecs.esf.service.eface.base.EfaceException;
import com.valvalio.ecs.esf.service.eface.base.NameConverter;
import com.valvalio.ecs.esf.service.eface.base.UncapitalizeNameConverter;
import com.valvalio.ecs.esf.service.eface.tag.EfaceTag;

import java.io.InputStream;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Element;

public class EfaceBeanCreator implements BeanCreatorConstants {
    private final String targetDir;

    /**
     * Kept in a Wrapper so that a _const element can swap the converter inside the same holder
     * that each BeanClassCreator received.
     */
    private Wrapper<NameConverter> nameConverter = new Wrapper<NameConverter>(new UncapitalizeNameConverter());

    public EfaceBeanCreator(String targetDir) {
        this.targetDir = targetDir;
    }

    public void create(InputStream is) {
        // The root has no enclosing creator, so it is handled as a top-level element.
        walkXmlElement(null, XmlUtils.getRootElement(is));
    }

    /**
     * Only the _flagstart branch of walkXmlElements uses the result, as the creator that the
     * following siblings attach to. Directives return the given creator unchanged.
     */
    private BeanClassCreator walkXmlElement(BeanClassCreator classBeanCreator, Element elem) {
        if ("_include".equals(elem.getName())) {
            processInclude(classBeanCreator, elem);

            return classBeanCreator;
        }
        // 不需要处理以"_"开头的其他标签
        if (!ArrUtils.inArray(elem.getName(), new String[] { "_flagstart", "_flagend", "_const" })
                && StrUtils.startsWith(elem.getName(), "_")) {
            return classBeanCreator;
        }

        // _flagstart must name a class, because its creator collects the sibling elements that
        // follow it as properties of that class.
        if (StringUtils.equals(elem.getName(), "_flagstart")
                && StringUtils.isEmpty(elem.attributeValue("class"))) {
            throw new EsfException("_flagstart: class is empty");
        }
        if ("_const".equals(elem.getName())) {
            if ("NameConverter".equals(elem.attributeValue("name"))) {
                String attributeValue = elem.attributeValue("value");
                // An unknown class name is ignored silently, and the current converter stays in
                // place.
                if (ClazzUtils.classExists(attributeValue)) {
                    nameConverter.set((NameConverter) ClazzUtils.createObject(attributeValue));
                }
            }

            return classBeanCreator;
        }

        return createClassAndProperty(classBeanCreator, elem);
    }

    /**
     * The src attribute is loaded as a separate document. A root without a class acts as inline
     * content, so its children are walked under the current creator as if written here. A root
     * with a class becomes one class-typed element under the current creator.
     */
    private void processInclude(BeanClassCreator classBeanCreator, Element elem) {
        Element src = XmlUtils.getRootElementByFile(elem.attributeValue("src"));
        if (StringUtils.isEmpty(src.attributeValue("class"))) {
            List<Element> srcElements = src.elements();
            walkXmlElements(classBeanCreator, srcElements);
        } else {
            createClassAndProperty(classBeanCreator, src);
        }
    }

    /**
     * createClass runs first, so the child class is fully built with its children before
     * createProperty hands it to the parent as a property type.
     */
    private BeanClassCreator createClassAndProperty(BeanClassCreator classBeanCreator, Element src) {
        BeanClassCreator newCreateClass = createClass(classBeanCreator, src);
        createProperty(newCreateClass, classBeanCreator, src);
        return newCreateClass;
    }

    /**
     * Leaves become plain properties and created classes become typed properties. Children of a
     * classless mappedOut container flatten into the parent. With no parent and no class created,
     * children are walked as top-level elements.
     */
    private void createProperty(BeanClassCreator newCreateClass, BeanClassCreator classBeanCreator, Element elem) {
        if (classBeanCreator != null) {
            if (elem.elements().size() == 0 && !StringUtils.equals("_include", elem.getName())) {
                classBeanCreator.addProperty(newCreateClass, elem);
            } else if (newCreateClass != null) {
                classBeanCreator.addProperty(newCreateClass, elem);
            } else if ("true".equals(elem.attributeValue("mappedOut"))) {
                walkXmlElements(classBeanCreator, elem.elements());
            }
        } else if (newCreateClass == null) {
            walkXmlElements(null, elem.elements());
        }
    }

    private BeanClassCreator createClass(BeanClassCreator classBeanCreator, Element elem) {
        // A class is made for a non-empty class attribute, or for a nested element with children
        // unless mappedOut is true. For example, <order><item>x</item></order> under a parent
        // gives order a class and item a plain property. A top-level element without a class
        // attribute never gets its own class.
        boolean needCreateClass = !StringUtils.isEmpty(elem.attributeValue("class"))
                || (classBeanCreator != null && elem.elements().size() > 0 && !"true".equals(elem
                        .attributeValue("mappedOut")));
        if (!needCreateClass) {
            return null;
        }
        BeanClassCreator creator = new BeanClassCreator(classBeanCreator, nameConverter, targetDir, elem);
        // A _flagstart is left open: its children are not walked, and createClass waits until
        // walkXmlElements meets _flagend, another _flagstart or the end of the list.
        if (!StringUtils.equals(elem.getName(), "_flagstart")) {
            walkXmlElements(creator, elem.elements());
            creator.createClass();
        }
        return creator;
    }

    @SuppressWarnings("unchecked")
    private void walkXmlElements(BeanClassCreator creator, List<Element> elements) {
        BeanClassCreator flagClassCreator = creator;
        EfaceTag.Flag flag = EfaceTag.Flag.NONE;
        for (Element elem : elements) {
            if (StringUtils.equals(elem.getName(), "_flagend")) {
                // A _flagend without an open _flagstart in the same sibling list is rejected.
                if (flag != EfaceTag.Flag.START) {
                    throw new EfaceException("_flagend没有对应的_flagstart");
                }
                flagClassCreator.createClass();
                flagClassCreator = creator;
                flag = EfaceTag.Flag.NONE;
                continue;
            }

            if (StringUtils.equals(elem.getName(), "_flagstart")) {
                // A second _flagstart closes the open group before opening its own, so groups
                // never nest.
                if (flag == EfaceTag.Flag.START) {
                    flagClassCreator.createClass();
                    flagClassCreator = creator;
                }

                flag = EfaceTag.Flag.START;
                flagClassCreator = walkXmlElement(flagClassCreator, elem);
                continue;
            }
            walkXmlElement(flagClassCreator, elem);
        }

        // A group still open at the end of the list is closed here. The isCreated check keeps an
        // already built class from being created again.
        if (flagClassCreator != null && flag == EfaceTag.Flag.START && !flagClassCreator.isCreated()) {
            flagClassCreator.createClass();
        }
    }
}
