package org.telnotro.core.base;

/**
 * 集成WQL类后事务Action需继承的抽象类<br>
 * 
 */
public abstract class TranAction extends BaseAction {

}
