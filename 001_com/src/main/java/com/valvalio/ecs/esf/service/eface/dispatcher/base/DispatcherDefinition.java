/*
 * Pairs a Worker subclass with the conditions that select it; the setter keeps the list reference
 * it receives, so later changes to that list show here.
 */
package com.valvalio.ecs.esf.service.eface.dispatcher.base;

import java.util.List;

/**
 * 分发定义：一组条件及其对应的工作类
 * 
 */
public class DispatcherDefinition
{
	private Class<? extends Worker> workerClass;

	private List<Condition> conditions;

	public Class<? extends Worker> getWorkerClass()
	{
		return workerClass;
	}

	public void setWorkerClass(Class<? extends Worker> workerClass)
	{
		this.workerClass = workerClass;
	}

	public List<Condition> getConditions()
	{
		return conditions;
	}

	public void setConditions(List<Condition> conditions)
	{
		this.conditions = conditions;
	}
}
