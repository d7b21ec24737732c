/*
 * Sends a module update to the server, either as a status value with no module list or as a list
 * of module specifications with no status. Each constructor fills one of the two and sets the
 * other to null, and runTask forwards both.
 */
package com.sellarel.cloud.base.task;

import com.sellarel.framework.data.controller.module.ModuleSpecification;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.mcloud.network.NetworkClient;

import java.util.ArrayList;
import java.util.List;

public class UpdateModuleTask extends NetworkTask {

	private List<ModuleSpecification> modules;
	private Integer status;

	private String accessToken;

	public UpdateModuleTask(String accessToken, Integer accountType) {
		super(0);
		this.accessToken = accessToken;
		this.modules = null;
		this.status = accountType;
	}

	public UpdateModuleTask(String accessToken,
			List<ModuleSpecification> moduleList) {
		super(0);
		this.accessToken = accessToken;
		this.modules = moduleList;
		this.status = null;
	}

	public UpdateModuleTask(String accessToken, ModuleSpecification module) {
		super(0);
		this.accessToken = accessToken;
		this.status = null;
		// A single module is wrapped in a new one-element list.
		this.modules = new ArrayList<>();
		this.modules.add(module);
	}

	@Override
	protected TaskResult runTask(Void... params) {
		return NetworkClient.getInstance().updateModules(accessToken, modules,
				status);
	}

}
