package org.telnotro.core.base;

import org.quartz.Job;

/**
 * 作业需继承的抽象类<br>
 * 具体实现具体的Job<br>
 * 
 */
public abstract class BaseJob implements Job {

}
