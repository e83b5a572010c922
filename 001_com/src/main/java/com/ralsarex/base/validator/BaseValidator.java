/*
 * Gathers validation errors instead of throwing each one at once. Callers add errors through
 * addThrow, then endValidate throws a single ValidationException holding all of them if any were
 * added.
 */
package com.ralsarex.base.validator;

import com.ralsarex.base.exception.BaseException;
import com.ralsarex.base.exception.ValidationException;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseValidator {

	private List<BaseException> throwsList = new ArrayList<BaseException>();

	public void addThrow(BaseException ex) {
		throwsList.add(ex);
	}

	public boolean isValid() {
		return (throwsList.size() == 0);
	}

	public void endValidate() {
		if (!isValid()) {
			throw new ValidationException(throwsList);
		}
	}

}
