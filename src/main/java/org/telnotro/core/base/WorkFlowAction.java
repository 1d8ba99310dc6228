package org.telnotro.core.base;

/**
 * 集成工作流引擎后事务Action需继承的抽象类<br>
 * 
 */
public abstract class WorkFlowAction extends BaseAction {

}
