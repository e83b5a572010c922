/*
 * Generates the Java source of one serializable bean class from a dom4j element and writes it
 * under a target directory. The constructor resolves the class and package names and at once
 * writes the package line, the Serializable import and the class header. Each addProperty call
 * then builds a BeanPropertyCreator that shares the two builders, adding its imports to the head
 * and its field to the body. createClass then appends every accessor and the closing brace and
 * writes the head and then the body to targetDir/package path/SimpleName.java, so all properties
 * must be added before it runs.
 */
package com.valvalio.ecs.esf.service.eface.beancreator;

import com.valvalio.ecs.esf.base.exception.EsfException;
import com.valvalio.ecs.esf.base.lang.Wrapper;
import com.valvalio.ecs.esf.base.utils.CalendarUtils;
import com.valvalio.ecs.esf.base.utils.LangUtils;
import com.valvalio.ecs.esf.service.eface.base.NameConverter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.LinkedList;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.dom4j.Element;

/**
 * a bean
 */
class BeanClassCreator implements BeanCreatorConstants {
    private static final String DOT = ".";
    private boolean created;

    /**
     * Without a class attribute the bean takes the package of the creator passed in, which must
     * then be non-null. With one, the value should be fully qualified: "a.b.Foo" gives package
     * "a.b" and simple name "Foo".
     */
    public BeanClassCreator(BeanClassCreator classBeanCreator,
                            Wrapper<NameConverter> nameConverter, String targetDir, Element elem) {
        this.remark = elem.attributeValue(REMARK);
        this.nameConverter = nameConverter;
        if (!StringUtils.isEmpty(elem.attributeValue(CLASS))) {
            this.beanClassName = elem.attributeValue(CLASS);
            this.packageName = StringUtils.substringBeforeLast(beanClassName, DOT);
            this.simpleClassName = StringUtils.substringAfterLast(beanClassName, DOT);
        } else {
            this.packageName = classBeanCreator.packageName;
            // Example: parent package "a.b" and mappedName "order" give "a.b.Order"; without a
            // mappedName the element name goes through the converter first.
            String mappedName = elem.attributeValue(MAPPEDNAME);
            if (StringUtils.isEmpty(mappedName)) {
                mappedName = nameConverter.get().convert(elem.getName());
            }
            this.simpleClassName = StringUtils.capitalize(mappedName);
            this.beanClassName = packageName + "." + simpleClassName;
        }

        this.targetDir = targetDir;
        // Runs last because the header uses the remark, packageName and simpleClassName set above.
        prepare();
    }


    /**
     * The property's constructor appends its field declaration immediately, so fields appear in
     * the order addProperty is called.
     */
    public void addProperty(BeanClassCreator classBeanCreator, Element elem) {
        beanCreatorList.add(new BeanPropertyCreator(classBeanCreator, classContent, packageName,
                classHead, elem, nameConverter));
    }


    /**
     * The class is marked created even when it has no properties; in that case the method returns
     * false and writes no file.
     */
    public boolean createClass() {
        setCreated(true);
        if (beanCreatorList.size() == 0) {
            return false;
        }

        createXetters();

        File fileDir = createClassPackage();
        createClassFile(fileDir);
        return true;
    }

    /**
     * The package and import lines go to classHead and everything else to classContent, so imports
     * that properties add later still end up above the class.
     */
    private void prepare() {
        // defined imports
        classHead.append("package ").append(packageName).append(";").append(IOUtils.LINE_SEPARATOR + IOUtils.LINE_SEPARATOR);
        classHead.append("import java.io.Serializable;" + IOUtils.LINE_SEPARATOR);


        // class
        classContent.append("/**").append(IOUtils.LINE_SEPARATOR);
        if (StringUtils.isNotBlank(remark)) {
            classContent.append("  * ").append(remark).append("." + IOUtils.LINE_SEPARATOR);
        }
        classContent.append("  * auto created at ").append(CalendarUtils.timeNow()).append("." + IOUtils.LINE_SEPARATOR);
        classContent.append("  * @author EfaceBeanCreator").append(IOUtils.LINE_SEPARATOR);
        classContent.append("  */").append(IOUtils.LINE_SEPARATOR);
        classContent.append("public class ").append(simpleClassName);
        classContent.append(" implements Serializable {" + IOUtils.LINE_SEPARATOR);
        // The serialVersionUID is the current time in milliseconds with a minus sign, so it is
        // always negative.
        classContent.append("    private static final long serialVersionUID = -");
        classContent.append(Calendar.getInstance().getTimeInMillis()).append("L;" + IOUtils.LINE_SEPARATOR);

        // Pausing 1 ms moves the clock on, so a creator prepared right after this one normally
        // gets a different serialVersionUID.
        LangUtils.sleepMillis(1L);
    }

    /**
     * Every getter/setter pair comes after all the field declarations, and then the class is
     * closed.
     */
    private void createXetters() {
        classContent.append(IOUtils.LINE_SEPARATOR + IOUtils.LINE_SEPARATOR);
        for (BeanPropertyCreator creator : beanCreatorList) {
            creator.createXetters();
        }

        // end
        classContent.append("}\n");
    }

    private File createClassPackage() {
        // Example: "a.b.Foo" becomes "a/b/Foo", so the directory is targetDir/a/b.
        String className = StringUtils.replace(beanClassName, DOT, "/");
        File fileDir = new File(targetDir,
                StringUtils.substringBeforeLast(className, "/"));
        // An existing directory is reused; the method throws only when the directory is missing
        // and mkdirs fails.
        if (!fileDir.exists() && !fileDir.mkdirs()) {
            throw new EsfException("Failed to create dirs:" + fileDir);
        }
        return fileDir;
    }

    private void createClassFile(File fileDir) {
        FileOutputStream fos = null;
        // toInputStream without a charset encodes with the platform default encoding.
        InputStream importIs = IOUtils.toInputStream(classHead.toString());
        InputStream is = IOUtils.toInputStream(classContent.toString());
        try {
            fos = new FileOutputStream(new File(fileDir, simpleClassName
                    + ".java"));
            // The head is written first so the package and import lines come before the class
            // body.
            IOUtils.copy(importIs, fos);
            IOUtils.copy(is, fos);
        } catch (IOException e) {
            throw new EsfException(e);
        } finally {
            // All three streams are closed quietly whether or not the copy failed; an IOException
            // is rethrown wrapped in EsfException.
            IOUtils.closeQuietly(fos);
            IOUtils.closeQuietly(importIs);
            IOUtils.closeQuietly(is);
        }
    }

    /**
     * BeanPropertyCreator uses this to name properties whose element name contains "include" or
     * "flagstart".
     */
    public String getSimpleClassName() {
        return simpleClassName;
    }

    public void setCreated(boolean created) {
        this.created = created;
    }

    public boolean isCreated() {
        return created;
    }

    /**
     * Holds the javadoc, class declaration, fields and accessors, and is shared with every
     * BeanPropertyCreator.
     */
    private final StringBuilder classContent = new StringBuilder();

    private final LinkedList<BeanPropertyCreator> beanCreatorList = new LinkedList<>();

    private final String beanClassName;

    private final String targetDir;

    private final String remark;

    private final String simpleClassName;

    private final String packageName;

    /**
     * Holds the package and import lines; BeanPropertyCreator appends imports here.
     */
    private final StringBuilder classHead = new StringBuilder();


    /**
     * Read through get() only at the point where a name must be converted.
     */
    private Wrapper<NameConverter> nameConverter;
}
