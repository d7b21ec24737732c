/*
 * A TaskResult subtype that adds no members of its own.
 */
package com.sellarel.medication.model;

import com.sellarel.framework.task.TaskResult;

public class DefaultTaskResult extends TaskResult {
}
