/*
 * Runs custom ValueValidator objects, built from the property text by ExtraInfoUtils, in the order
 * they were created and after the inner chain has run.
 */
package com.valvalio.ecs.esf.service.eface.checker;

import com.valvalio.ecs.esf.service.eface.base.Direction;
import com.valvalio.ecs.esf.service.eface.base.EfaceException;
import com.valvalio.ecs.esf.service.eface.base.ValueValidator;
import com.valvalio.ecs.esf.service.eface.util.ExtraInfoUtils;

import java.util.ArrayList;
import java.util.List;

public class ValidatorChecker extends CheckerDecorator {
    /**
     * Setting the property again appends new validators, and the earlier ones stay.
     */
    private final List<ValueValidator> validators = new ArrayList<ValueValidator>();

    @Override
    public void setTagProperty(String propertyValue) {
        super.setTagProperty(propertyValue);
        try {
            List<Object> objects = ExtraInfoUtils.createObjects(propertyValue);
            for (Object object : objects) {
                validators.add((ValueValidator) object);
            }
        } catch (Exception e) {
            throw new EfaceException(getTagName() + "'s validator " + propertyValue + " is uncorrect: "
                    + e.getMessage());
        }
    }

    @Override
    public Object check(Object root, Object currValue, Direction dir) {
        currValue = super.check(root, currValue, dir);
        for (ValueValidator validator : validators) {
            // Validator results are not used, so the value returned is the one from the inner
            // chain.
            validator.validate(root, currValue, super.getTag(), dir);
        }
        return currValue;
    }
}
