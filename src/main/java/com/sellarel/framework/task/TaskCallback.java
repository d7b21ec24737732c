/*
 * No-op task lifecycle hooks; subclasses override only what they need.
 */
package com.sellarel.framework.task;

public class TaskCallback{
	
	public void onPostExecute(int taskId, TaskResult result){
		
	}
		
	public void onPreExecute(int taskId){
		
	}
	
	public void onCancelled(int taskId){
		
	}
	
}
