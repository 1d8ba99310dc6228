/*
 * Wraps a Quartz scheduler so that jobs described by database scheduler records (a job class name
 * plus a cron expression) can be scheduled, paused, resumed, removed and queried by record id.
 * start must run first, because it creates the Quartz scheduler that every other instance method
 * uses. addJob and the lookup methods key each job and its trigger by the record id in the
 * "DEFAULT" group. The static scheduler_* helpers forward to the instance held in
 * WDKCore.inst.scheduler and turn any exception into false.
 */
package org.telnotro.core.scheduler;

import java.util.HashMap;

import org.quartz.CronTrigger;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SchedulerFactory;
import org.quartz.impl.StdSchedulerFactory;
import org.telnotro.WDKCore;
import org.telnotro.core.base.BaseModule;
import org.telnotro.core.bean.WDKLogger;
import org.telnotro.db.po.po_scheduler;
import org.telnotro.db.services.SchedulerService;

public class WDKScheduler extends BaseModule{
	
	public static WDKLogger logger = new WDKLogger(WDKScheduler.class.getName());
	/**
	 * Created by start; it stays null until then, so the other instance methods need start to have
	 * run.
	 */
	private Scheduler sched;

	/**
	 * Demo run: it schedules two jobs with different "myparam" values, then pauses, resumes and
	 * removes them at timed intervals, printing the removal result.
	 */
	public static void main(String[] args) throws Exception {
		WDKCore.inst = new WDKCore();
		WDKCore.inst.start();
		
		WDKScheduler s = new WDKScheduler();
		s.start();
		
		HashMap map1 = new HashMap();
		map1.put("myparam", "haha 111111");
		HashMap map2 = new HashMap();
		map2.put("myparam", "haha 222222");

		
		System.out.println("启动第一个job");
		s.addJob("job1",map1);
		
		System.out.println("过5秒启动第二个job");
		Thread.sleep(5000);
		s.addJob("job2",map2);
		
		s.getJobState("job1");
		System.out.println("过2秒暂停第1个job");
		Thread.sleep(2000);
		s.pasuseJob("job1");
		s.getJobState("job1");
		
		System.out.println("过3秒恢复第1个job");
		Thread.sleep(3000);
		s.resumeJob("job1");
		s.getJobState("job1");
		
		
		System.out.println("过5秒删除第二个job");
		Thread.sleep(5000);
		System.out.println(s.removeJob("job2"));
	}
	
	@Override
	public boolean start() {
		try
		{
			// If this throws, the error is only printed and start still returns true, so a true
			// result does not prove the scheduler exists.
			SchedulerFactory schedFact = new StdSchedulerFactory();
			sched = schedFact.getScheduler();
			sched.start();
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return true;
	}
	
	public void shutdown(){
		try
		{
			// Logged at error level, so shutdown is recorded under any logging threshold that
			// still shows errors.
			logger.errorWithNoException("WDKScheduler shutdown ...");
			sched.shutdown();
		}catch(Exception e){
			logger.errorWithNoException("WDKScheduler shutdown error:"+e.getMessage());
		}
	}
	
    /**
     * 修改job，如果不存在则添加job
     * @param schid
     * @return
     * @throws Exception
     */
	public boolean addJob(String schid) throws Exception{
		// Schedules the job with no extra job data.
		return addJob(schid, null);
	}
	
	public boolean addJob(String schid, HashMap param) throws Exception{
		logger.debug("【WDK】-【启动调度】："+schid);
		// The record must exist, since its job path and cron expression are read without a null
		// check.
		po_scheduler ps = SchedulerService.querySchedulerById(null, schid);
		JobDetail jobDetail = sched.getJobDetail(schid, "DEFAULT");
		if(jobDetail != null)
		{
			// An existing job is deleted first, so this replaces a running schedule rather than
			// failing on a duplicate name.
			removeJob(schid);
		}
		
		//解析类
		String jobpath = ps.getJobpath();
		// The job class is loaded by name, and ClassNotFoundException is thrown if it is not on
		// the classpath.
		Class c = Class.forName(jobpath);
		jobDetail = new JobDetail(ps.getSchid(), "DEFAULT", c);
		// Entries in param become the job's JobDataMap, which the job reads when it runs.
		if(param != null)	jobDetail.getJobDataMap().putAll(param);
		
		//解析频率
	    CronTrigger trigger = (CronTrigger) sched.getTrigger(schid, "DEFAULT");
	    if(trigger == null)
	    {
	    	trigger = new CronTrigger(ps.getSchid(),"DEFAULT");
	    }
	    
	    // Tell the schedular about  the trigger expression from database.
	    trigger.setCronExpression(ps.getCronexpress());
	    // Registers the job and trigger together, both named by the record's schid.
	    sched.scheduleJob(jobDetail,trigger);
		
		return true;
	}
    
    public boolean removeJob(String schid) throws SchedulerException
    {
    	// Returns false when no job of that name exists in "DEFAULT".
    	return sched.deleteJob(schid, "DEFAULT");
    }
	
	public boolean pasuseJob(String schid) throws Exception
	{
		JobDetail jobDetail = sched.getJobDetail(schid, "DEFAULT");
		// A missing job gives false instead of an exception from Quartz.
		if(jobDetail != null)
		{
			sched.pauseJob(schid, "DEFAULT");
			return true;
		}
		else
		{
			return false;
		}
	}
	
	public boolean resumeJob(String schid) throws SchedulerException
	{
		JobDetail jobDetail = sched.getJobDetail(schid, "DEFAULT");
		if(jobDetail != null)
		{
			sched.resumeJob(schid, "DEFAULT");
			return true;
		}
		else
		{
			return false;
		}
	}
	
	public int getJobState(String schid) throws Exception
    {
		// The trigger shares the job's name, as set up in addJob, so the job id finds its trigger;
		// the result is a Quartz trigger state code.
		int state = sched.getTriggerState(schid, "DEFAULT");
		return state;
    }
    
	public void startJob(String jobpath,String cronexpress,String schid, HashMap param) throws Exception
    {
       Class c = Class.forName(jobpath);
       // Uses the group "defaultgroup", not "DEFAULT", so pasuseJob, resumeJob, removeJob and
       // getJobState, which all look in "DEFAULT", do not reach jobs scheduled here.
       JobDetail jobDetail = new JobDetail(schid,"defaultgroup",c);
       // param must not be null here, unlike in addJob.
       jobDetail.getJobDataMap().putAll(param);
       
       CronTrigger trigger = new CronTrigger(schid,"defaultgroup");
       trigger.setCronExpression(cronexpress);
       sched.scheduleJob(jobDetail,trigger);
    }
        
	/**
	 * These static helpers reach the shared scheduler through WDKCore.inst and print any
	 * exception, reporting it as false.
	 */
	public static boolean scheduler_pause(String schid){
		try {
			return WDKCore.inst.scheduler.pasuseJob(schid);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	public static boolean scheduler_resume(String schid){
		try {
			return WDKCore.inst.scheduler.resumeJob(schid);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	public static boolean scheduler_remove(String schid){
		try {
			return WDKCore.inst.scheduler.removeJob(schid);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	public static boolean scheduler_add(String schid, HashMap param){
		try {
			return WDKCore.inst.scheduler.addJob(schid, param);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	public static boolean scheduler_add(String schid){
		try {
			return WDKCore.inst.scheduler.addJob(schid);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
